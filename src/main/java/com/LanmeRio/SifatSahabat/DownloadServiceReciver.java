package com.LanmeRio.SifatSahabat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/*
 * tells the user what a download notification broadcast carries in its "message" extra
 */
public class DownloadServiceReciver extends BroadcastReceiver {
	public static final String My_Notification = "com.LanmeRio.SifatSahabat.My_Notification";

	@Override
	public void onReceive(Context context, Intent intent) {
		String message = intent.getStringExtra("message");
		if (message != null) {
			Toast.makeText(context, message, Toast.LENGTH_LONG).show();
		}
	}
}
