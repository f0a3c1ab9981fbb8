/*
 * Restarts the app by scheduling the given activity to launch 100 ms from now through AlarmManager
 * and then ending the current process.
 */
package com.example.vincenzo.yrordermanager.Utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public final class RestartUtils {


    public static void restartApplication(Context context, Class activityClass){
        int mPendingIntentId = 123456;
        Intent mIntent = new Intent(context, activityClass);
        // FLAG_CANCEL_CURRENT replaces any pending intent left with this request code, so the
        // fresh intent is the one delivered.
        PendingIntent mPendingIntent = PendingIntent.getActivity(context, mPendingIntentId, mIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
        // The process exits right after scheduling, and the alarm then launches the activity in a
        // new process.
        System.exit(0);
    }

}
