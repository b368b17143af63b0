package com.quavalix.calendar.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the alarm set by Alarm.create and opens the alert screen with its name and content.
 */
public class AlarmBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AlarmAlertActivity.startActivity(context, intent.getStringExtra("name"), intent.getStringExtra("content"));
    }
}
