/*
 * Broadcast receiver that ignores the incoming intent's contents and rebroadcasts
 * ACTION_NOTIFICATION_CLICK, which AppealAlarmServie's registered receiver listens for.
 */
package com.zalnolor.YAX.interfaces;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalnolor.YAX.filter.BroadcastFilters;
import com.zalnolor.baseproject.util.IntentUtil;

public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        IntentUtil.sendBroadcast(context, BroadcastFilters.ACTION_NOTIFICATION_CLICK);
    }
}
