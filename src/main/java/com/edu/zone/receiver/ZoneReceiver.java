/*
 * Turns each received broadcast into a Student and sends it one of two ways, depending on whether
 * a serial port path is saved in preferences. With no port, the student's fields are posted as a
 * form to the saved server URL on a background thread. With a port, the student is queued on the
 * shared TextToSpeechTask, which speaks it over the serial port.
 */
package com.edu.zone.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.edu.zone.exception.HttpRequestException;
import com.edu.zone.tts.Student;
import com.edu.zone.tts.TextToSpeechTask;
import com.edu.zone.utils.HttpUtils;
import com.edu.zone.utils.PreferencesTool;
import com.edu.zone.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class ZoneReceiver extends BroadcastReceiver {

	private static final String TAG = ZoneReceiver.class.getName();

	private TextToSpeechTask ttsTask;

	/**
	 * ZoneService creates and starts this task before registering the receiver, so addSpeak has a
	 * running consumer.
	 */
	public ZoneReceiver(TextToSpeechTask ttsTask) {
		this.ttsTask = ttsTask;
	}

	@Override
	public void onReceive(final Context context, Intent intent) {
		final Student student = buildStudent(intent);
		String port = PreferencesTool.loadPort(context);
		// A blank check also covers null, which loadPort returns before any port has been saved.
		if (StringUtils.isBlank(port)) {
			final Map<String, String> params = new HashMap<String, String>();
			params.put("studentName", student.getStudentName());
			params.put("className", student.getClassName());
			params.put("channelId", String.valueOf(student.getChannel()));
			params.put("isRepeat", String.valueOf(student.isRepeat()));
			// The HTTP post runs on a new thread so it stays off the thread that calls onReceive;
			// failures are only logged.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						HttpUtils.postForm(PreferencesTool.loadServerUrl(context), null, params);
					} catch (HttpRequestException e) {
						Log.e(TAG, e.getMessage());
					}
				}
			}).start();
		} else {
			ttsTask.addSpeak(student);
		}
	}

	private Student buildStudent(Intent intent) {
		String studentName = intent.getStringExtra("studentName");
		String className = intent.getStringExtra("className");
		Student student = new Student();
		// Missing extras fall back to channel -1, repeat false and placeholder names, so the speak
		// text always has a class and a student name.
		student.setChannel(intent.getIntExtra("channel", -1));
		student.setRepeat(intent.getBooleanExtra("repeat", false));
		student.setStudentName(StringUtils.isBlank(studentName) ? "未知人员" : studentName);
		student.setClassName(StringUtils.isBlank(className) ? "未知班级" : className);
		return student;
	}
}
