/*
 * Opens ClientDetailActivity the way the user does, from the client list in the main screen's
 * menu, then types into its views and reads them back. @Before builds two orders across two
 * clients and saves them, so each detail screen finds them. The tests cover the saved client
 * record, renaming to an existing or a new name, the reward table's stamp count, its saved
 * settings and rescaling, and a client restored without a checklist. Helpers open the detail,
 * count stamps by drawable and send touch events.
 */
package com.example.vincenzo.yrordermanager.ClientSection;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.TextView;

import com.example.vincenzo.yrordermanager.BeautyAdviserDataStructures.BeautyAdviser2_0;
import com.example.vincenzo.yrordermanager.BeautyAdviserDataStructures.Order2_0;
import com.example.vincenzo.yrordermanager.BeautyAdviserDataStructures.OrderItemAdv;
import com.example.vincenzo.yrordermanager.ClientData.ClientData;
import com.example.vincenzo.yrordermanager.MainActivityYRO;
import com.example.vincenzo.yrordermanager.R;
import com.example.vincenzo.yrordermanager.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import static com.example.vincenzo.yrordermanager.TestApp.click;
import static com.example.vincenzo.yrordermanager.TestApp.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The client detail and the reward table, opened from the main screen's client list. */
@RunWith(RobolectricTestRunner.class)
public class ClientDetailTest {

    /**
     * The main activity every test starts from; openDetail uses its menu and reads the activities
     * it starts.
     */
    private MainActivityYRO main;

    /** Mario Rossi spends 12,00 on 10 Dec and 2 x 12,50 on 15 Dec; Anna buys once. */
    @Before
    public void twoOrders() {
        main = TestApp.start().get();
        BeautyAdviser2_0 adviser = MainActivityYRO.newBeautyAdviser;
        // The first client spends 12,00 in the first order and 2 × 12,50 = 25,00 in the second;
        // the other client buys once in the second.
        adviser.newOrder("10 Dec 2026");
        adviser.orders.getLast().addOrderItem(12345, new OrderItemAdv("Mario Rossi", 12345, 12f, false, 1));
        adviser.newOrder("15 Dec 2026");
        adviser.orders.getLast().addOrderItem(54321, new OrderItemAdv("Mario Rossi", 54321, 12.5f, false, 2));
        adviser.orders.getLast().addOrderItem(12345, new OrderItemAdv("Anna", 12345, 12f, false, 1));
        // Saved so that detail activities, built separately, find these orders.
        MainActivityYRO.saveOrdersAndCodes(main);
    }

    @Test
    public void clientRecordIsKeptAcrossReopening() {
        View detail = openDetail("Mario Rossi");
        type(detail, R.id.client_note, "Pelle secca");
        type(detail, R.id.client_birthday, "20/12/1990");
        // Turns the birthday notification on; it is checked again after reopening.
        click(detail, R.id.birthday_notification);
        type(detail, R.id.client_phone, "3331234567");
        for (String entry : Arrays.asList("Campioncino", "Chiamare")) {
            type(detail, R.id.new_checkbox_text, entry);
            click(detail, R.id.add_checkbox_button);
        }
        ViewGroup checklist = detail.findViewById(R.id.checklist);
        // A click checks the first entry, and a long click on the second removes it, so one
        // checked entry remains.
        checklist.getChildAt(0).performClick();
        checklist.getChildAt(1).performLongClick();
        TestApp.idle();

        // Opening again from the client list builds a new activity, so every value below comes
        // from what was saved.
        detail = openDetail("Mario Rossi");
        assertEquals("Pelle secca", text(detail, R.id.client_note));
        assertEquals("20/12/1990", text(detail, R.id.client_birthday));
        assertTrue(((Switch) detail.findViewById(R.id.birthday_notification)).isChecked());
        assertEquals("3331234567", text(detail, R.id.client_phone));
        checklist = detail.findViewById(R.id.checklist);
        assertEquals(1, checklist.getChildCount());
        assertEquals("Campioncino", ((CheckBox) checklist.getChildAt(0)).getText().toString());
        assertTrue(((CheckBox) checklist.getChildAt(0)).isChecked());
    }

    @Test
    public void renamingToAnExistingClientMovesItemsAndMergesNotes() {
        type(openDetail("Anna"), R.id.client_note, "Nota di Anna");
        View mario = openDetail("Mario Rossi");
        type(mario, R.id.client_note, "Nota di Mario");
        // The lower-case name must still match the existing client, as the capitalised name in the
        // checks below shows.
        type(mario, R.id.client_name, "anna");
        click(mario, R.id.rename_button);

        // No order may keep any item under the old name.
        for (Order2_0 order : MainActivityYRO.newBeautyAdviser.orders) {
            assertTrue(order.getOrderedItemGivenAClient("Mario Rossi").isEmpty());
        }
        // The first order had one item of the renamed client and none of the target, so it ends
        // with one; the second had one of each, so two.
        assertEquals(1, MainActivityYRO.newBeautyAdviser.orders.get(0).getOrderedItemGivenAClient("Anna").size());
        assertEquals(2, MainActivityYRO.newBeautyAdviser.orders.get(1).getOrderedItemGivenAClient("Anna").size());
        // The rename opens the detail of the merged client. The renamed client's note comes first,
        // then the existing one, on separate lines.
        View anna = startDetail(shadowOf(main).getNextStartedActivity());
        assertEquals("Anna", text(anna, R.id.client_name));
        assertEquals("Nota di Mario\nNota di Anna", text(anna, R.id.client_note));
    }

    @Test
    public void renamingToANewNameKeepsTheRecord() {
        View mario = openDetail("Mario Rossi");
        type(mario, R.id.client_note, "Pelle secca");
        type(mario, R.id.client_name, "Mario Bianchi");
        click(mario, R.id.rename_button);

        // Renaming to a name no client has keeps the same record, note included, under the new
        // name.
        View renamed = startDetail(shadowOf(main).getNextStartedActivity());
        assertEquals("Mario Bianchi", text(renamed, R.id.client_name));
        assertEquals("Pelle secca", text(renamed, R.id.client_note));
    }

    @Test
    public void rewardTableCountsStampsPerOrderAndShares() {
        View detail = openDetail("Mario Rossi");
        type(detail, R.id.threshold, "10");
        // Stamps are counted per order at threshold 10: 12,00 gives 1 and 25,00 gives 2, so there
        // are 3 filled stamps and 7 empty ones in the default table.
        assertEquals(3, stamps(detail, R.drawable.ic_face_purple_500_36dp));
        assertEquals(7, stamps(detail, R.drawable.ic_face_white_36dp));
        assertEquals(main.getString(R.string.completed_tables) + ": 0", text(detail, R.id.old_tables));

        // A 1 × 3 table is filled exactly by the 3 stamps, so it counts as one completed table and
        // the current one shows 3 empty cells.
        type(detail, R.id.rows, "1");
        type(detail, R.id.columns, "3");
        assertEquals(0, stamps(detail, R.drawable.ic_face_purple_500_36dp));
        assertEquals(3, stamps(detail, R.drawable.ic_face_white_36dp));
        assertEquals(main.getString(R.string.completed_tables) + ": 1", text(detail, R.id.old_tables));
        View completed = detail.findViewById(R.id.share_reward_button_completed);
        // The share button for the completed table appears only now.
        assertEquals(View.VISIBLE, completed.getVisibility());
        // The share buttons are reached with a touch event rather than a click.
        touch(completed);
        assertEquals("Tessera completata", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        click(detail, R.id.reward_help_button);
        AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(help.isShowing());
        // The help dialog's message must mention the threshold word.
        assertTrue(shadowOf(help).getMessage().toString().contains("soglia"));

        // Sharing the current table sends a PNG image with a stream Uri through a chooser.
        touch(detail.findViewById(R.id.share_reward_button));
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", share.getType());
        assertNotNull((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void emptyThresholdOrZeroRowsKeepTheSavedSettingsWithoutCrashing() {
        View detail = openDetail("Mario Rossi");
        type(detail, R.id.threshold, "10");
        // Zero rows followed by an empty threshold must neither crash nor be saved. No completed
        // table is counted, and reopening shows threshold 10 with 3 filled stamps.
        type(detail, R.id.rows, "0");
        type(detail, R.id.threshold, "");
        assertEquals(main.getString(R.string.completed_tables) + ": 0", text(detail, R.id.old_tables));

        detail = openDetail("Mario Rossi");
        assertEquals("10", text(detail, R.id.threshold));
        assertEquals(3, stamps(detail, R.drawable.ic_face_purple_500_36dp));
    }

    @Test
    public void thresholdChangeRescalesTheNotifiedTablesOnceRoundingUp() {
        ClientData clients = new ClientData().readClientData(main);
        // Three tables already notified, saved before the detail opens.
        clients.getClientDataGivenName("Mario Rossi").setRewardTableNotified(3);
        clients.saveClientData(main, clients);
        View detail = openDetail("Mario Rossi");
        type(detail, R.id.threshold, "4"); // 3 tables at the saved threshold 2 are 1.5 at threshold 4
        // Changing the rows afterwards must not rescale again, so the saved count stays at 2.
        type(detail, R.id.rows, "1");
        assertEquals(2, new ClientData().readClientData(main).getClientDataGivenName("Mario Rossi").getNotifiedRewardTableNumber());
    }

    @Test
    public void clientRestoredWithoutAChecklistCanStartOne() {
        // A client with only a name, so its record has no checklist; adding the first entry must
        // still work.
        new ClientData().importBackup(main, "{\"clients\":{\"Anna\":{\"clientName\":\"Anna\"}}}");
        View detail = openDetail("Anna");
        type(detail, R.id.new_checkbox_text, "Campioncino");
        click(detail, R.id.add_checkbox_button);
        assertEquals(1, ((ViewGroup) detail.findViewById(R.id.checklist)).getChildCount());
    }

    /** Picks the client in the main screen's client list and opens the detail it starts. */
    private View openDetail(String client) {
        // The clients menu opens a dialog listing the client names.
        shadowOf(main).clickMenuItem(R.id.action_clients);
        TestApp.idle();
        AlertDialog clients = ShadowAlertDialog.getLatestAlertDialog();
        // Picks the row whose text equals the name; a name not in the list gives index -1.
        shadowOf(clients).clickOnItem(Arrays.asList(shadowOf(clients).getItems()).indexOf(client));
        TestApp.idle();
        return startDetail(shadowOf(main).getNextStartedActivity());
    }

    private static View startDetail(Intent intent) {
        assertEquals(ClientDetailActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs the activity through create, start and resume, as a launch does.
        ClientDetailActivity detail = Robolectric.buildActivity(ClientDetailActivity.class, intent).setup().get();
        TestApp.idle();
        // The content view, where every view id is looked up.
        return detail.findViewById(android.R.id.content);
    }

    /** The stamps of the reward table showing that drawable. */
    private static int stamps(View detail, int drawable) {
        TableLayout table = detail.findViewById(R.id.reward_table);
        int found = 0;
        // Every row child is cast to ImageButton; each cell counts once if its drawable was
        // created from the given resource.
        for (int r = 0; r < table.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) table.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                ImageButton stamp = (ImageButton) row.getChildAt(c);
                if (shadowOf(stamp.getDrawable()).getCreatedFromResId() == drawable) found++;
            }
        }
        return found;
    }

    private static void touch(View button) {
        // Sends only a press-down event at (0,0), dispatched straight to the view.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        TestApp.idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
