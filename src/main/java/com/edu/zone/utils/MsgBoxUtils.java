/*
 * Shows toasts and modal dialogs built from one shared builder. Each dialog has a fixed title and
 * a cancel button that does nothing by default, and it cannot be dismissed by the back key or an
 * outside touch. Both confirm variants add an OK button. The four-argument variant replaces the
 * default cancel handler with the caller's listener.
 */
package com.edu.zone.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

public abstract class MsgBoxUtils {

	/**
	 * A new builder is made on each call, so dialogs never share buttons or messages.
	 */
	private static AlertDialog.Builder getAlertDialogBuilder(Context context) {
		return new AlertDialog.Builder(context).setTitle("温馨提示")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setCancelable(false);
	}
	public static void toast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void alert(Context context, String msg) {
		getAlertDialogBuilder(context).setMessage(msg).show();
	}

	public static void confirm(Context context, String msg, DialogInterface.OnClickListener listener) {
		getAlertDialogBuilder(context).setMessage(msg).setPositiveButton("确定", listener).show();
	}

	public static void confirm(Context context, String msg, DialogInterface.OnClickListener acceptListener, DialogInterface.OnClickListener cancelListener) {
		getAlertDialogBuilder(context).setMessage(msg).setPositiveButton("确定", acceptListener).setNegativeButton("取消", cancelListener).show();
	}
}
