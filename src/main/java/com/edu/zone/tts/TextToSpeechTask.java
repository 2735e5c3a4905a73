/*
 * Worker thread that handles announcements one at a time. Callers enqueue Student objects through
 * addSpeak. run takes each student, builds class-and-name text, gets a speak command for the
 * student's channel from the factory, and writes the command bytes to the shared serial port. An
 * interrupt ends the loop, and shutdown then empties the queue.
 */
package com.edu.zone.tts;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import com.edu.zone.command.Command;
import com.edu.zone.command.CommandFactory;
import com.edu.zone.command.juncheng.JunChengCommandFactory;
import com.edu.zone.command.juncheng.JunChengSpeakCommand;
import com.edu.zone.command.yuben.YuBenSpeakCommand;
import com.edu.zone.utils.HexUtils;
import com.edu.zone.utils.SerialPortUtils;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class TextToSpeechTask extends Thread {

	private static final String TAG = TextToSpeechTask.class.getName();

	private TextToSpeech textToSpeech;

	private Context context;
	
	/**
	 * Unbounded queue, filled by the receiver and drained by run, so offer in addSpeak never
	 * blocks.
	 */
	private BlockingQueue<Student> ttsQueue;

	private CommandFactory commandFactory;

	public TextToSpeechTask(Context context) {
		this.context = context;
		this.ttsQueue = new LinkedBlockingQueue<Student>();
		this.commandFactory = new JunChengCommandFactory();
	}

	@Override
	public void run() {
		try {
			while (!isInterrupted()) {
				// take blocks while the queue is empty. An interrupt during it throws and ends the
				// loop, and an interrupt that arrives between items is caught by the isInterrupted
				// check.
				speak(ttsQueue.take());
			}
		} catch (InterruptedException e) {
		}
		shutdown();
		Log.i(TAG, "TTS报读任务已停止...");
	}
	
	private void sleep(int millis) {
		try {
			// An interrupt cuts this pause short and is swallowed here.
			TimeUnit.MILLISECONDS.sleep(millis);
		} catch (InterruptedException e) {
		}
	}

	private void switchChannel(int channel, boolean isOpen) throws IOException {
		String cmd = isOpen ? BroadcastCommand.getChannelOpenCmd(channel) : BroadcastCommand.getChannelEmgCmd(channel);
		sendChannelCmd(cmd);
	}
	
	private void sendChannelCmd(String cmd) throws IOException {
		try {
			SerialPortUtils.getInstance().sendData(HexUtils.hexToByteArray(cmd));
			// 间隔50毫秒
			sleep(50);
		} catch (IOException e) {
			Log.e(TAG, e.getMessage(), e);
			throw e;
		}
	}

	private void shutdown() {
		ttsQueue.clear();
		ttsQueue = null;
		if (textToSpeech != null) {
			textToSpeech.stop();
			textToSpeech.shutdown();
		}
	}

	/**
	 *  添加到TTS队列
	 * @param student
	 */
	public void addSpeak(Student student) {
		ttsQueue.offer(student);
	}
	
	private String buildSpeakText(Student student) {
		StringBuilder speakBuilder = new StringBuilder();
		// For class name C and student name N, the text is C,N followed by the full-width period
		// as written.
		speakBuilder.append(student.getClassName()).append(",").append(student.getStudentName()).append("。");
		return speakBuilder.toString();
	}

	public void speak(Student student) {
		String speakText = buildSpeakText(student);
		Command command = commandFactory.createSpeakCommand(speakText, student.getChannel());
		try {
			// One command type is logged as its readable command string and the other as the hex
			// of its content bytes.
			if (command instanceof YuBenSpeakCommand) {
				Log.i(TAG, ((YuBenSpeakCommand) command).getCommand());
			}
			if (command instanceof JunChengSpeakCommand) {
				Log.i(TAG, HexUtils.byte2Hex(command.getContent()));
			}
			SerialPortUtils.getInstance().sendData(command.getContent());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
