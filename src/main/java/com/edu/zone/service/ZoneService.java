/*
 * Long-running service that owns the speech pipeline. On creation it opens the serial port at the
 * saved path, starts the TextToSpeechTask thread, and registers a ZoneReceiver for the
 * com.edu.attend.ZONE action, which feeds students into that task. onDestroy interrupts the task,
 * which then clears its queue and shuts down speech, and it also unregisters the receiver.
 */
package com.edu.zone.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import com.edu.zone.receiver.ZoneReceiver;
import com.edu.zone.tts.TextToSpeechTask;
import com.edu.zone.utils.PreferencesTool;
import com.edu.zone.utils.SerialPortUtils;

public class ZoneService extends Service {
	
	private static final String TAG = ZoneService.class.getName();

	private static final String BROADCAST_ZONE = "com.edu.attend.ZONE";

	private TextToSpeechTask ttsTask;
	
	private ZoneReceiver zoneReceiver;
	
	@Override
	public IBinder onBind(Intent intent) {
		return new ZoneBinder(this);
	}
	
	@Override
	public void onCreate() {
		// 初始化串口
		initSerialPort(getApplicationContext());
		// 语音播报任务
		ttsTask = new TextToSpeechTask(getApplicationContext());
		ttsTask.start();
		// 广播接收器
		zoneReceiver = new ZoneReceiver(ttsTask);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BROADCAST_ZONE);
		registerReceiver(zoneReceiver, intentFilter);
	}
	
	@Override
    public void onDestroy() {
		if (null != ttsTask) {
			ttsTask.interrupt();
		}
		if (null != zoneReceiver) {
			unregisterReceiver(zoneReceiver);
		}
	}
	
	/**
	 * Any failure to open the port, including a null path, is logged and swallowed, so the task
	 * and receiver are still set up.
	 */
	private void initSerialPort(Context context) {
		try {
			SerialPortUtils.getInstance().init(PreferencesTool.loadPort(context));
			Log.i(TAG, "分区插件已启动...");
		} catch (Exception e) {
			Log.e(TAG, "分区插件初始化失败");
		}
	}

	public TextToSpeechTask getTtsTask() {
		return ttsTask;
	}
}
