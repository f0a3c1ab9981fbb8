/*
 * Handles the birthday alarm broadcast. Each time it fires it reads the stored client data and
 * posts one notification naming every client returned by checkBirthdayWithAdvance(3). It then
 * finds the soonest upcoming alarm time among clients with birthday notifications enabled and
 * re-arms an RTC_WAKEUP alarm that delivers this same receiver at that time, so the alarms form a
 * chain. Failures from missing client data or from there being no eligible birthday are caught,
 * leaving nothing posted or scheduled for that step.
 */
package com.example.vincenzo.yrordermanager.NotificationReceiver;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.example.vincenzo.yrordermanager.ClientData.Client;
import com.example.vincenzo.yrordermanager.ClientData.ClientData;
import com.example.vincenzo.yrordermanager.MainActivityYRO;
import com.example.vincenzo.yrordermanager.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Receiver extends BroadcastReceiver {
    private NotificationManager mNotificationManager;
    private AlarmManager alarmMgr = null;
    /**
     * Android vibration pattern: no delay, vibrate 250 ms, no pause.
     */
    long[] pattern = {0, 250, 0};
    NotificationCompat.Builder builder;


    @Override
    public void onReceive(Context context, Intent intent) {
        mNotificationManager = (NotificationManager) context.
                getSystemService(Context.NOTIFICATION_SERVICE);
        Intent yroIntent = new Intent(context, MainActivityYRO.class);
        yroIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 1 for the tap action that opens MainActivityYRO; CLEAR_TOP and SINGLE_TOP
        // bring back an existing instance rather than stacking a new one.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 1,
                yroIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // If this yields null, the resulting NullPointerException is swallowed below and the
        // scheduling block fails silently too, so nothing is posted or re-armed.
        ClientData clientData = new ClientData().readClientData(context);
        try {
            //Check if there is any birthday event
            List<String> events = clientData.checkBirthdayWithAdvance(3);
            if (events.size() > 0) {
                String clientNames = "";
                for (int i = 0; i < events.size(); i++) {
                    clientNames += events.get(i);
                    // Joins names with commas and ends with an exclamation mark; for example ["A",
                    // "B"] becomes "A, B!".
                    clientNames += (i + 1 == events.size()) ? "!" : ", ";
                }
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.ic_face_white_36dp)
                        .setContentTitle("Your Order Manager")
                        .setStyle(new NotificationCompat.BigTextStyle().bigText("-3 giorni al compleanno di " + clientNames))
                        .setContentText("-3 giorni al compleanno di " + clientNames)
                        .setVibrate(pattern);
                builder.setColor(context.getResources().getColor(R.color.client_item_bar));
                builder.setContentIntent(contentIntent);
                // Fixed id 1, so a new birthday notice replaces one still showing.
                mNotificationManager.notify(1, builder.build());
            }
        }catch (NullPointerException n){
        }
        notifyOtherThings(context);

        //schedule the alarm for the next birthday
        try {
            // Null when no client qualifies, which makes getTimeInMillis throw; the catch below
            // then leaves no alarm set.
            Calendar nextBirthday = getNextBirthday(context, clientData);
            Intent nextIntent = new Intent(context, Receiver.class);
            // The same request code and target are used each time, so with FLAG_UPDATE_CURRENT the
            // same PendingIntent is matched and set replaces any alarm already pending for it.
            PendingIntent piNext = PendingIntent.getBroadcast(context, 1, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmMgr.set(AlarmManager.RTC_WAKEUP, nextBirthday.getTimeInMillis(), piNext);
            OtherNotificationsTimerSet(context, yroIntent);
        }catch (Exception e) {
            //nothing to schedule
        }
    }
    /**
     * Returns the earliest of the per-client alarm times, each three days before the birthday at
     * 16:30:05, or null if no client has notifications on and a birthday date.
     */
    private Calendar getNextBirthday(Context context,ClientData clientData) {
        Calendar nextCal = null;
        Calendar calendarDataNextBirthday;
        List<Client> clientList = new ArrayList<>(clientData.getClientList());
        /*Look for the next soonest birthday*/
        for (int i = 0; i < clientList.size(); i++) {
            // Clients with notifications off or with no birthday date are skipped.
            if (clientList.get(i).getBirthdaynotification() == true) {
                calendarDataNextBirthday = Calendar.getInstance();
                if (clientList.get(i).getBirthdayInDate() != null) {
                    calendarDataNextBirthday.setTime(clientList.get(i).getBirthdayInDate());
                }else {
                    continue;
                }
                //trigger it at 16:30
                calendarDataNextBirthday.set(Calendar.HOUR_OF_DAY, 16);
                calendarDataNextBirthday.set(Calendar.MINUTE, 30);
                calendarDataNextBirthday.set(Calendar.SECOND, 5);
                //it is set 3 days beforehand, counted in the current year
                calendarDataNextBirthday.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR));
                calendarDataNextBirthday.add(Calendar.DAY_OF_YEAR, -3);
                //set it for the current year
                calendarDataNextBirthday.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR));
                //move it to next year unless it's still ahead
                calendarDataNextBirthday.set(Calendar.YEAR, calendarDataNextBirthday.after(Calendar.getInstance()) ? Calendar.getInstance().get(Calendar.YEAR) : Calendar.getInstance().get(Calendar.YEAR) + 1);
                // The first eligible client seeds the minimum.
                if (nextCal == null) {
                    nextCal = calendarDataNextBirthday;
                    continue;
                }
                try {
                    // Only a strictly earlier time wins, so on a tie the client met first is kept.
                    if (calendarDataNextBirthday.before(nextCal))                          //if this birthday is sooner keep it
                        nextCal = calendarDataNextBirthday;
                } catch (Exception e) {
                }
            }
        }
        return nextCal;
    }
    private void OtherNotificationsTimerSet(Context context, Intent intent) {
    }
    public void cancelAlarm(Context context, String eventName) {
    }
    private void notifyOtherThings(Context context) {
        mNotificationManager = (NotificationManager) context.
                getSystemService(Context.NOTIFICATION_SERVICE);
        Intent yroIntent = new Intent(context, MainActivityYRO.class);
        yroIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 2,
                yroIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
