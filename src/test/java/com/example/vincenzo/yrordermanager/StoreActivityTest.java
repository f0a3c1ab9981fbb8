/*
 * Drives the store screen that is opened from the main screen's menu. Before each test, the store
 * is filled through its form with two items. The tests then change stock with each row's buttons,
 * filter rows through the search field, reopen the store to check that changes persist, and read
 * the stock back in the main screen's recap. Rows are read by asking the list's adapter for each
 * row view and taking its text.
 */
package com.example.vincenzo.yrordermanager;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.example.vincenzo.yrordermanager.TestApp.click;
import static com.example.vincenzo.yrordermanager.TestApp.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The store, opened from the main screen's menu. */
@RunWith(RobolectricTestRunner.class)
public class StoreActivityTest {

    /**
     * Only the prefix is fixed because the quantity changes between tests; the price typed as 3,50
     * is shown as 3.50 with the euro sign.
     */
    private static final String CREMA = "12345   -   3.50 \u20ac  -   ";
    private static final String SAPONE = "B0042   -   1.00 \u20ac  -   1   -   Sapone";

    /**
     * Kept so that each openStore call clicks this same activity's menu, and so the recap test can
     * use its screen.
     */
    private MainActivityYRO main;

    /**
     * Opens and fills a store separate from the ones the tests open, so the tests prove that the
     * two items outlive that activity.
     */
    @Before
    public void openStoreWithTwoItems() {
        main = TestApp.start().get();
        StoreActivity store = openStore();
        addItem(store, "12345", "3,50", "2", "Crema viso");
        addItem(store, "B0042", "1,00", "1", "Sapone");
        assertEquals(Arrays.asList(CREMA + "2   -   Crema viso", SAPONE), rows(store));
    }

    @Test
    public void stockIsChangedSearchedKeptAndShownInTheRecap() {
        StoreActivity store = openStore();
        // The plus button on the first row raises its quantity from 2 to 3.
        clickRow(store, 0, R.id.add_btn);
        assertEquals(Arrays.asList(CREMA + "3   -   Crema viso", SAPONE), rows(store));

        // The search matches the description regardless of case, part of the code, and a code
        // typed in lower case.
        type(root(store), R.id.store_search, "crema");
        assertEquals(Arrays.asList(CREMA + "3   -   Crema viso"), rows(store));
        type(root(store), R.id.store_search, "123");
        assertEquals(Arrays.asList(CREMA + "3   -   Crema viso"), rows(store));
        type(root(store), R.id.store_search, "b0042");
        assertEquals(Arrays.asList(SAPONE), rows(store));
        // Clearing the search brings back the full list, so index 1 below is the soap row again.
        type(root(store), R.id.store_search, "");

        // The minus button on a row whose quantity is 1 removes the row instead of leaving it at
        // 0.
        clickRow(store, 1, R.id.delete_btn);
        assertEquals(Arrays.asList(CREMA + "3   -   Crema viso"), rows(store));
        assertEquals(Arrays.asList(CREMA + "3   -   Crema viso"), rows(openStore()));

        View screen = root(main);
        click(screen, R.id.new_order_button);
        TestApp.addItem(screen, "", "12345", "3,50", "1", "Crema viso", "Mario Rossi");
        click(screen, R.id.recap_product_button);
        AlertDialog recap = ShadowAlertDialog.getLatestAlertDialog();
        // The recap shows the store's stock of 3 for the ordered code, which the plus button
        // raised earlier.
        assertTrue(TestApp.text(shadowOf(recap).getView()).contains("[3 in deposito]"));
    }

    @Test
    public void minusInAFilteredListRemovesTheFoundItemOnly() {
        StoreActivity store = openStore();
        type(root(store), R.id.store_search, "b00");
        assertEquals(Arrays.asList(SAPONE), rows(store));

        // In the filtered list, position 0 is the soap row, not the crema row that heads the full
        // list.
        clickRow(store, 0, R.id.delete_btn);
        assertEquals(new ArrayList<String>(), rows(store));
        type(root(store), R.id.store_search, "");
        // After reopening, the crema row is still there at quantity 2, untouched by the filtered
        // click.
        assertEquals(Arrays.asList(CREMA + "2   -   Crema viso"), rows(openStore()));
    }

    /**
     * Follows the intent that the menu click started, and idles the main looper so the rows are
     * loaded before anyone reads them.
     */
    private StoreActivity openStore() {
        shadowOf(main).clickMenuItem(R.id.action_store);
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        TestApp.idle();
        return store;
    }

    private static void addItem(StoreActivity store, String code, String price, String quantity, String description) {
        View root = root(store);
        type(root, R.id.store_code, code);
        type(root, R.id.store_price, price);
        type(root, R.id.store_quantity, quantity);
        type(root, R.id.store_description, description);
        click(root, R.id.store_add_button);
    }

    /**
     * getView with no recycled view builds a fresh row for each position; an empty adapter gives
     * an empty list.
     */
    private static List<String> rows(StoreActivity store) {
        ListView list = store.findViewById(R.id.store_list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.list_item_string)).getText().toString());
        }
        return rows;
    }

    /**
     * The row is built from the adapter's current, possibly filtered, list, so the button acts on
     * the item at that position.
     */
    private static void clickRow(StoreActivity store, int position, int buttonId) {
        ListView list = store.findViewById(R.id.store_list);
        click(list.getAdapter().getView(position, null, list), buttonId);
    }

    private static View root(android.app.Activity activity) {
        return activity.findViewById(android.R.id.content);
    }
}
