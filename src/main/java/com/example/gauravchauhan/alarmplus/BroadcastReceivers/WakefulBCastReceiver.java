/*
 * Receives broadcasts through the wake-lock-capable receiver base class, but onReceive does
 * nothing with them.
 */
package com.example.gauravchauhan.alarmplus.BroadcastReceivers;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class WakefulBCastReceiver extends WakefulBroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
	}
}
