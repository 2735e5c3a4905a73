/*
 * Starts ZoneService whenever a broadcast it is registered for arrives, without looking at the
 * intent's action or extras.
 */
package com.edu.zone.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.edu.zone.service.ZoneService;

public class AutoStartReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// 启动服务
		Intent serviceIntent = new Intent(context, ZoneService.class);
		context.startService(serviceIntent);
	}
}
