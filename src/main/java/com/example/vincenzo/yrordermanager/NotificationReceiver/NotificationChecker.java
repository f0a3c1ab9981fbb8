/*
 * Decides whether a client has filled another reward card and, if so, posts a notification. The
 * constructor loads the stored client data and the card settings (columns, rows, spend threshold
 * per point and an optional starting date) once. checkClientRewards then turns the client's order
 * totals from computeOrderTotals into points and divides them into completed cards. It writes that
 * count into the client record and, when the count exceeds the number already notified, calls
 * notifyRewardTableCompleted, which posts the notice and records it as notified. Both writes are
 * persisted through ClientData.saveClientData.
 */
package com.example.vincenzo.yrordermanager.NotificationReceiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Pair;

import com.example.vincenzo.yrordermanager.BeautyAdviserDataStructures.Order2_0;
import com.example.vincenzo.yrordermanager.BeautyAdviserDataStructures.OrderItemAdv;
import com.example.vincenzo.yrordermanager.ClientData.Client;
import com.example.vincenzo.yrordermanager.ClientData.ClientData;
import com.example.vincenzo.yrordermanager.MainActivityYRO;
import com.example.vincenzo.yrordermanager.R;
import com.example.vincenzo.yrordermanager.VincenzosUtils;

import java.util.LinkedList;
import java.util.List;

public class NotificationChecker {
    Context context;
    /**
     * Loaded once in the constructor and updated in place by each check before being saved.
     */
    ClientData clientDataStored;
    long startingDateLong;
    /**
     * A full card holds rows × cols points, and each order earns its whole-number total divided by
     * thresh points.
     */
    int cols, rows, thresh;
    String starting_date;
    /**
     * Android vibration pattern: no delay, vibrate 250 ms, no pause.
     */
    long[] pattern = {0, 250, 0};
    private NotificationManager mNotificationManager;
    NotificationCompat.Builder builder;

    public NotificationChecker(Context context){
        this.context = context;
        setupClientData();
        setRewardSettings(context);
    }

    /**
     * Falls back to an empty ClientData when nothing stored can be read, so later calls on
     * clientDataStored do not meet a null.
     */
    private void setupClientData() {
        clientDataStored = new ClientData().readClientData(context);
        if (clientDataStored == null){
            clientDataStored = new ClientData();
        }

    }

    /**
     * Reads the card settings, defaulting to 5 columns, 2 rows and a threshold of 2. If any step
     * throws, such as parsing the starting date, startingDateLong becomes 0, meaning no date
     * filter, while values already read stay set. It returns 0 in every case.
     */
    public int setRewardSettings(Context context) {
        SharedPreferences tableSettingsPreferences = context.getSharedPreferences("tablesettings", Context.MODE_PRIVATE);
        try {
            cols = tableSettingsPreferences.getInt("table_cols", 5);
            rows = tableSettingsPreferences.getInt("table_rows", 2);
            thresh = tableSettingsPreferences.getInt("table_thresh", 2);
            starting_date = tableSettingsPreferences.getString("table_starting_date", "");
            startingDateLong = VincenzosUtils.stringToLongDate(starting_date);
        } catch (Exception e) {
            startingDateLong = 0;
        }
        return 0;
    }

    public void checkClientRewards(String clientName) {
        // Must run before notifyRewardTableCompleted, which posts through this manager.
        mNotificationManager = (NotificationManager) context.
                getSystemService(Context.NOTIFICATION_SERVICE);
        Intent yroIntent = new Intent(context, MainActivityYRO.class);
        yroIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 3,
                yroIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // May be null; updateDataStructures still runs for this name, but no notice is posted
        // without a client record.
        Client client = clientDataStored.getClientDataOnlyIfPresentGivenName(clientName);
        //compute orders per client
        List<Pair<Long, Float>> orderTotals = computeOrderTotals(clientName);
        int points = 0;
        for (int i = 0; i < orderTotals.size(); i++) {
            // An order counts if no starting date is set (0) or its date is strictly later than
            // that date.
            if (startingDateLong == 0 || orderTotals.get(i).first > startingDateLong) {
                // The cast applies before the division, so a total of 7.9 with thresh 2 gives
                // (int) 7.9 / 2 = 3 points; a thresh of 0 throws ArithmeticException.
                points = points + (int) orderTotals.get(i).second.floatValue() / thresh;
            }
        }
        // With the default 2 × 5 card, 23 points give 2 completed cards with 3 points left over;
        // rows or cols of 0 throws ArithmeticException here.
        int remainder = points % (rows * cols);
        int completed_tables = points / (rows * cols);
        int notified = 0;
        if (client!=null){
            notified = client.getNotifiedRewardTableNumber();
        }
        System.out.println("\n\n\n\n\n\n\n\n\n\n\ncompleted_tables: " + completed_tables+ " notified: "+ notified + "\n\n\n\n\n\n\n\n");
        updateDataStructures(context,clientName,completed_tables,clientDataStored);
        // Notifies only when the card count has risen above the stored notified count, so repeated
        // checks with no new card post nothing.
        if (client !=null && completed_tables > notified) {
            notifyRewardTableCompleted(context, clientDataStored, client.getClientName());
        }
    }

    /**
     * Static, and reads the global order list, so MainActivityYRO.newBeautyAdviser must already be
     * set. Returns one pair of parsed order date and value per order, in list order, where the
     * value sums quantity × price over that client's items; orders with a zero sum are left out.
     */
    public static List<Pair<Long, Float>> computeOrderTotals(String clientName) {
        List<Pair<Long, Float>> dateTotalPairs = new LinkedList<>();
        for (Order2_0 o : MainActivityYRO.newBeautyAdviser.orders) {
            //Get a list of order item
            Float tot = 0f;
            List<OrderItemAdv> orderItemList = o.getOrderedItemGivenAClient(clientName);
            for (OrderItemAdv item : orderItemList) {
                tot = tot + item.quantity * item.productPrice;
            }
            //skip if orderdata empty
            if (tot == 0f) {
                continue;
            }
            Long time = VincenzosUtils.stringWithMMMToLongDate(o.orderDate);
            dateTotalPairs.add(new Pair<>(time, tot));
        }
        return dateTotalPairs;
    }

    /**
     * Overwrites the client's completed-card count with the freshly computed total and persists
     * the whole client data.
     */
    private void updateDataStructures(Context context, String clientName, int completed_tables, ClientData clientData) {
        clientData.getClientDataGivenName(clientName).setRewardTableCompleted(completed_tables);
        clientData.saveClientData(context,clientData);
    }

    /**
     * Uses request code 3 and notification id 4, so a later card notice replaces one still shown.
     * After posting, the client's notified count is set to the completed count just stored, so the
     * same card is not announced twice.
     */
    private void notifyRewardTableCompleted(Context context, ClientData clientData, String clientName) {
        Intent yroIntent = new Intent(context, MainActivityYRO.class);
        yroIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 3,
                yroIntent, PendingIntent.FLAG_UPDATE_CURRENT);


        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_face_white_36dp)
                .setContentTitle("Your Order Manager")
                .setStyle(new NotificationCompat.BigTextStyle().bigText("Tessera punti completata per " + clientName))
                .setContentText("Tessera punti completata per " + clientName)
                .setVibrate(pattern)
                .setSound(defaultSoundUri);
        builder.setColor(context.getResources().getColor(R.color.client_item_bar));
        builder.setContentIntent(contentIntent);
        mNotificationManager.notify(4, builder.build());
        clientData.getClientDataGivenName(clientName).setRewardTableNotified(clientData.getClientDataGivenName(clientName).getCompletedRewardTableNumber());
        clientData.saveClientData(context, clientData);

    }
}
