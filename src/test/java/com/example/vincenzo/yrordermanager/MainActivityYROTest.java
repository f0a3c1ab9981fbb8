/*
 * Tests the main order screen from the app's start: the one-time explanation dialog, orders and
 * notes surviving restarts, adding and removing items, refused input, recaps and sharing, order
 * lines taken from the clipboard, and the guide. TestApp.start builds the activity again, so
 * checks made after it read what was saved. rows reads the item list's adapter as text, and
 * amounts are formatted with money in the default locale, like the app's own text.
 */
package com.example.vincenzo.yrordermanager;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.example.vincenzo.yrordermanager.BeautyAdviserDataStructures.Order2_0;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static com.example.vincenzo.yrordermanager.TestApp.addItem;
import static com.example.vincenzo.yrordermanager.TestApp.click;
import static com.example.vincenzo.yrordermanager.TestApp.idle;
import static com.example.vincenzo.yrordermanager.TestApp.text;
import static com.example.vincenzo.yrordermanager.TestApp.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityYROTest {

    /**
     * Two decimals in the default locale, matching how the rows and recaps print amounts.
     */
    private static String money(float value) {
        return String.format("%.2f", value);
    }

    private static List<String> rows(MainActivityYRO activity) {
        ListView list = (ListView) activity.findViewById(R.id.items_list);
        List<String> rows = new ArrayList<>();
        // Each adapter item is taken as that row's text.
        for (int i = 0; i < list.getAdapter().getCount(); i++) rows.add((String) list.getAdapter().getItem(i));
        return rows;
    }

    private static MainActivityYRO startWithOrder() {
        MainActivityYRO activity = TestApp.start().get();
        // Items can only be added once there is a current order.
        click(activity.getWindow().getDecorView(), R.id.new_order_button);
        return activity;
    }

    @Test
    public void startOpensTheMainScreenAndExplainsTheWhatsAppButtonOnce() {
        MainActivityYRO activity = TestApp.start().get();

        assertNotNull(MainActivityYRO.newBeautyAdviser);
        assertNotNull(MainActivityYRO.dbCodeDescrPrice);
        assertNotNull(MainActivityYRO.getContextOfApplication());
        AlertDialog explanation = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(explanation.isShowing());
        // The explanation shows an image as its view.
        assertTrue(shadowOf(explanation).getView() instanceof ImageView);

        // The negative button must stop it for good: after the shadow's record is reset, a restart
        // shows no dialog.
        explanation.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        ShadowAlertDialog.reset();
        TestApp.start();
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void ordersAndTheirNotesAreKeptAcrossRestartsUntilDeleted() {
        MainActivityYRO activity = startWithOrder();
        View root = activity.getWindow().getDecorView();
        type(root, R.id.order_note, "consegna venerdì");

        activity = TestApp.start().get();
        root = activity.getWindow().getDecorView();
        Spinner orders = (Spinner) activity.findViewById(R.id.orders_spinner);
        // The order is named after today's date, in the dd MMM yyyy pattern and the default
        // locale.
        String today = new SimpleDateFormat("dd MMM yyyy").format(new Date());
        assertEquals("Ordine del " + today, orders.getSelectedItem());
        assertEquals(today, MainActivityYRO.newBeautyAdviser.getOrderFromString("Ordine del " + today).orderDate);
        assertEquals("consegna venerdì", ((EditText) activity.findViewById(R.id.order_note)).getText().toString());

        // Deleting the only order leaves the spinner empty after a restart.
        click(root, R.id.delete_order_button);
        activity = TestApp.start().get();
        assertEquals(0, ((Spinner) activity.findViewById(R.id.orders_spinner)).getCount());
        assertTrue(MainActivityYRO.newBeautyAdviser.orders.isEmpty());
    }

    @Test
    public void addedItemsAreListedAndTheirCodesOfferedAgainAfterARestart() {
        View root = startWithOrder().getWindow().getDecorView();
        // The client is typed in lower case with extra spaces; the row shows it capitalised with
        // single spaces.
        addItem(root, "", "12345", "10,50", "2", "Crema viso", "  mario   rossi ");
        addItem(root, "A", "1234", "4,00", "", "", "Anna");

        MainActivityYRO activity = TestApp.start().get();
        root = activity.getWindow().getDecorView();
        // A row holds code, price, client and, when given, the description on a second line in
        // brackets. The A prefix goes before the code, and an item without a description has no
        // second line.
        assertEquals(List.of("12345   -  " + money(10.5f) + " €  -  Mario Rossi  \n[Crema viso]",
                "A1234   -  " + money(4f) + " €  -  Anna"), rows(activity));
        // The quantity isn't in the row text, but the item found from the row keeps 2.
        assertEquals(2, MainActivityYRO.newBeautyAdviser.orders.getFirst().getItem(rows(activity).get(0)).quantity);

        // Typing a known code fills description and price from what was saved with it.
        type(root, R.id.code, "12345");
        assertEquals("Crema viso", ((EditText) root.findViewById(R.id.description)).getText().toString());
        assertEquals(money(10.5f), ((EditText) root.findViewById(R.id.price)).getText().toString());
    }

    @Test
    public void aWrongCodeOrAnEmptyClientAddsNothing() {
        MainActivityYRO activity = startWithOrder();
        View root = activity.getWindow().getDecorView();
        Context context = RuntimeEnvironment.getApplication();

        // Each refused add shows its own toast: the first two the code message, the third the
        // client message.
        addItem(root, "", "123", "1", "1", "", "Anna");
        assertEquals(context.getString(R.string.impossibleToAddItemFCode), ShadowToast.getTextOfLatestToast());
        addItem(root, "B", "12345", "1", "1", "", "Anna");
        assertEquals(context.getString(R.string.impossibleToAddItemFCode), ShadowToast.getTextOfLatestToast());
        addItem(root, "", "12345", "1", "1", "", "");
        assertEquals(context.getString(R.string.impossibleToAddItemFClient), ShadowToast.getTextOfLatestToast());
        // None of the three adds left a row.
        assertTrue(rows(activity).isEmpty());
    }

    @Test
    public void removingARowRemovesThatItemOnly() {
        MainActivityYRO activity = startWithOrder();
        View root = activity.getWindow().getDecorView();
        addItem(root, "", "12345", "10,50", "1", "", "Mario");
        addItem(root, "", "12345", "10,50", "1", "", "Anna");
        String annasRow = rows(activity).get(1);

        ListView list = (ListView) activity.findViewById(R.id.items_list);
        // Called directly on the listener for position 1, the second row, with no view.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
        idle();
        // Confirming the dialog removes that row.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // After a restart the removed row is gone, and the activity still open shows one row.
        assertFalse(rows(TestApp.start().get()).contains(annasRow));
        assertEquals(1, rows(activity).size());
    }

    @Test
    public void recapsShowTotalsPaymentsAndProductsAndCanBeShared() {
        MainActivityYRO activity = startWithOrder();
        View root = activity.getWindow().getDecorView();
        addItem(root, "", "12345", "10,50", "2", "Crema viso", "Mario Rossi");
        addItem(root, "A", "1234", "4,00", "1", "", "Anna");

        click(root, R.id.recap_client_button);
        AlertDialog recap = ShadowAlertDialog.getLatestAlertDialog();
        String text = text(shadowOf(recap).getView());
        // Per-client totals: 2 × 10,50 = 21. Nothing is paid yet, and 21 + 4 = 25 is left to pay.
        assertTrue(text, text.contains("Mario Rossi               " + money(21f) + " €"));
        assertTrue(text, text.contains("Saldati: " + money(0f) + " €, Da saldare: " + money(25f) + " €"));
        assertFalse(text, text.contains("null"));
        CheckBox marioPaid = null;
        for (View v : shadowOf(recap).getView().getTouchables())
            if (v instanceof CheckBox && ((CheckBox) v).getText().toString().startsWith("Mario")) marioPaid = (CheckBox) v;
        marioPaid.performClick();
        // Marking that client paid moves 21 to paid and leaves 4 to pay.
        assertTrue(text(shadowOf(recap).getView()).contains("Saldati: " + money(21f) + " €, Da saldare: " + money(4f) + " €"));
        // The positive button shares the recap as plain text through a chooser.
        recap.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.contains("Mario Rossi  tot.   " + money(21f)));
        assertFalse(shared, shared.contains("null"));

        root = TestApp.start().get().getWindow().getDecorView();
        Order2_0 order = MainActivityYRO.newBeautyAdviser.orders.getFirst();
        // The paid mark was saved on the item.
        assertTrue(order.getOrderedItemGivenAClient("Mario Rossi").get(0).checkedStatus);

        click(root, R.id.recap_product_button);
        text = text(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView());
        // The product recap lists quantity, code with its prefix and, when set, the description.
        assertTrue(text, text.contains("2x 12345, Crema viso"));
        assertTrue(text, text.contains("1x A1234"));
        assertFalse(text, text.contains("null"));
    }

    @Test
    public void whatsAppLinesAreAddedForTheGivenClient() {
        MainActivityYRO activity = startWithOrder();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Clipboard text: a greeting, two lines of quantity, description, code and total price,
        // then a closing line.
        clipboard.setPrimaryClip(ClipData.newPlainText("ordine", "Ciao! Ecco l'ordine:\n2 x Crema viso - 12345 - 19.80\n1 x Sapone - B0042 - 3.00\n5 minuti e arrivo"));

        click(activity.getWindow().getDecorView(), R.id.whatsapp_button);
        AlertDialog askClient = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(askClient).getView()).setText("giulia bianchi");
        askClient.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // Only the two item lines become rows. The unit price is the line total divided by the
        // quantity, 19.80 / 2 = 9.90, and the client name is capitalised.
        assertEquals(List.of("12345   -  " + money(9.9f) + " €  -  Giulia Bianchi  \n[Crema viso]",
                "B0042   -  " + money(3f) + " €  -  Giulia Bianchi  \n[Sapone]"), rows(activity));
        assertEquals(2, MainActivityYRO.newBeautyAdviser.orders.getFirst().getItem(rows(activity).get(0)).quantity);
    }

    @Test
    public void infoShowsTheGuide() {
        MainActivityYRO activity = TestApp.start().get();
        shadowOf(activity).clickMenuItem(R.id.action_info);
        idle();
        // The info entry shows the guide text as the dialog message.
        assertEquals(activity.getString(R.string.guide), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
