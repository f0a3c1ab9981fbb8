/*
 * Saves client data, starts the app from its splash screen, and then reads what the app posted and
 * scheduled through Robolectric's shadows of the notification and alarm services. The birthday
 * tests store one client whose birthday falls three days after today, with the notification flag
 * on or off. The reward test adds items to an order on the main screen and checks that the reward
 * notice comes once.
 */
package com.example.vincenzo.yrordermanager.NotificationReceiver;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;

import com.example.vincenzo.yrordermanager.ClientData.Client;
import com.example.vincenzo.yrordermanager.ClientData.ClientData;
import com.example.vincenzo.yrordermanager.R;
import com.example.vincenzo.yrordermanager.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The reward notification and the birthday notification, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /**
     * The app and these helpers share one application context, so the saved client data and the
     * services read here are the app's own.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void birthdayInThreeDaysIsNotifiedAndNextAlarmSet() {
        // Going back 28 years keeps the year's remainder by 4, so the birth year and this year are
        // both leap or both not, century years aside.
        saveClientBornThreeDaysAfterToday("Anna Bianchi", true, 28);
        // Taken before the start, so the alarm check below proves the next alarm falls after this
        // moment.
        long before = System.currentTimeMillis();

        TestApp.start();

        assertEquals("-3 giorni al compleanno di Anna Bianchi!", texts().get(0));
        ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        // Only the alarm's target class is checked here, not its exact time.
        assertEquals(Receiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertTrue(alarm.triggerAtTime > before);
    }

    @Test
    public void birthdayWithNotificationOffIsNotNotified() {
        saveClientBornThreeDaysAfterToday("Anna Bianchi", false, 28);

        TestApp.start();

        assertEquals(List.of(), texts());
        assertNull(alarms().getNextScheduledAlarm());
    }

    @Test
    public void birthdayFromAYearOfOtherLengthIsNotifiedOnTheSameDate() {
        // If this year is leap, going back one year gives a non-leap year; otherwise going back
        // year % 4 years lands on a multiple of 4. For example, 2026 % 4 = 2 gives 2024, a leap
        // year.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // from March on, the day numbers of a leap year and of another year differ by one
        saveClientBornThreeDaysAfterToday("Anna Bianchi", true, new GregorianCalendar().isLeapYear(year) ? 1 : year % 4);

        TestApp.start();

        assertEquals(List.of("-3 giorni al compleanno di Anna Bianchi!"), texts());
    }

    @Test
    public void completedRewardTableIsNotifiedOnce() {
        ClientData clients = new ClientData().readClientData(ctx);
        clients.getClientDataGivenName("Mario Rossi");
        clients.saveClientData(ctx, clients);
        View main = TestApp.start().get().getWindow().getDecorView();
        TestApp.click(main, R.id.new_order_button);

        TestApp.addItem(main, "", "12345", "20,00", "", "", "mario rossi"); // 20 / threshold 2 = 10 points = one 2x5 table
        assertEquals(List.of("Tessera punti completata per Mario Rossi"), texts());

        // Clears what has been posted so far, so the next check sees only what the second item
        // posts.
        notifications().cancelAll();
        // The same client, typed with capitals this time; since the table is already complete, one
        // more point must not post the notice again.
        TestApp.addItem(main, "", "54321", "1,00", "", "", "Mario Rossi");
        assertEquals(List.of(), texts());
    }

    /**
     * The three days are added before the years. On 30/12/2025 this gives 02/01/2026, then
     * 02/01/1998 for 28 years back.
     */
    private void saveClientBornThreeDaysAfterToday(String name, boolean notification, int yearsBack) {
        Calendar birthday = Calendar.getInstance();
        birthday.add(Calendar.DAY_OF_YEAR, 3);
        birthday.add(Calendar.YEAR, -yearsBack);
        ClientData clients = new ClientData();
        Client client = clients.getClientDataGivenName(name);
        client.setBirthday(new SimpleDateFormat("dd/MM/yyyy").format(birthday.getTime()));
        client.setBirthdaynotification(notification);
        clients.saveClientData(ctx, clients);
    }

    private NotificationManager notifications() {
        return (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private org.robolectric.shadows.ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * The texts of all posted notifications in posting order, so get(0) is the first one.
     */
    private List<String> texts() {
        return shadowOf(notifications()).getAllNotifications().stream()
                .map(n -> n.extras.getString(Notification.EXTRA_TEXT)).toList();
    }
}
