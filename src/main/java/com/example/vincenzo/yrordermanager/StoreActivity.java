/*
 * Shows the stored stock in a list, lets the user add an item through a form and narrows the list
 * while a search text is typed. onCreate loads the saved store and hands the row lists and the
 * search-result list to the adapter. showStore rebuilds the rows from the whole store and then, if
 * a search is set, replaces them with the matches. addStoreItem parses the form, adds to the
 * store, writes the store to its file and refreshes. The static helpers let other classes refill
 * an adapter's rows and save or read the same file.
 */
package com.example.vincenzo.yrordermanager;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * The stock: StoreActivityFragment's list of stored items with + and -, a form to add one and a
 * search by code prefix or description.
 */
public class StoreActivity extends AppCompatActivity {

    /**
     * Name of the private file the store is written to and read from; saveOrderAndData and
     * readOrdersAndData both use it, so what one writes the other finds.
     */
    private static final String STORE_FILE = "store.dat";

    private Store store;
    /**
     * These hold the row texts shown, the texts of every stored item kept beside them, and the
     * current search matches. All are final and refilled in place, so the instances handed to the
     * adapter stay the ones being updated.
     */
    private final ArrayList<String> list = new ArrayList<>();
    private final ArrayList<String> listPrincipal = new ArrayList<>();
    private final LinkedList<StoreItem> lastSetOfSearchedItems = new LinkedList<>();
    private MyCustomAdapterForStoreEntry adapter;
    private EditText searchEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);
        store = MainActivityYRO.savedStore(this);
        adapter = new MyCustomAdapterForStoreEntry(list, this, store, listPrincipal, lastSetOfSearchedItems);
        ((ListView) findViewById(R.id.store_list)).setAdapter(adapter);
        searchEt = (EditText) findViewById(R.id.store_search);
        searchEt.addTextChangedListener(new MainActivityYRO.AfterTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Each edit of the search text rebuilds the rows, so emptying the box brings back
                // the full stock.
                showStore();
            }
        });
        findViewById(R.id.store_add_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addStoreItem();
            }
        });
        // The first fill runs with an empty search, so every stored item is shown.
        showStore();
    }

    /**
     * All the stock, or only what the search finds while something is typed in it.
     */
    private void showStore() {
        // The full rebuild always runs first, so listPrincipal holds every item even while a
        // search narrows the rows.
        storeGridUpdater(store, list, adapter, listPrincipal);
        // Trimmed, so a search of only spaces counts as empty and the full stock stays shown.
        String search = searchEt.getText().toString().trim();
        if (!search.isEmpty()) {
            // Cleared before refilling, so matches of an earlier search don't pile up.
            lastSetOfSearchedItems.clear();
            lastSetOfSearchedItems.addAll(VincenzosUtils.findAStoreItemWithPartialNameOrCode(store, search));
            storeGridUpdaterForSearch(lastSetOfSearchedItems, list, adapter, listPrincipal);
        }
    }

    private void addStoreItem() {
        EditText codeEt = (EditText) findViewById(R.id.store_code);
        EditText priceEt = (EditText) findViewById(R.id.store_price);
        EditText quantityEt = (EditText) findViewById(R.id.store_quantity);
        EditText descriptionEt = (EditText) findViewById(R.id.store_description);
        // Uppercased so a code with letters is read the same whatever case was typed.
        String code = codeEt.getText().toString().trim().toUpperCase();
        try {
            String quantity = quantityEt.getText().toString().trim();
            // A code of digits only is parsed directly; any other goes through stringToCode. The
            // comma is swapped for a dot so "10,50" parses as 10.5, and an empty quantity counts
            // as 1.
            store.addStoreItem(VincenzosUtils.isNumeric(code) ? Integer.parseInt(code) : VincenzosUtils.stringToCode(code),
                    Float.parseFloat(priceEt.getText().toString().trim().replace(",", ".")),
                    quantity.isEmpty() ? 1 : Integer.parseInt(quantity),
                    descriptionEt.getText().toString().trim());
        } catch (RuntimeException e) {
            // Any parse error or exception from the store lands here: the message shows, nothing
            // is saved and the form keeps its text so it can be corrected.
            VincenzosUtils.messageShow(this, getString(R.string.impossibleToAddItemFCode), Color.YELLOW);
            return;
        }
        // Saved only after a successful add. The form is then emptied and the rows rebuilt under
        // the current search.
        saveOrderAndData(this, store);
        codeEt.setText("");
        priceEt.setText("");
        quantityEt.setText("");
        descriptionEt.setText("");
        showStore();
    }

    /**
     * Fills the rows, and listPrincipal beside them, with every stored item in store order.
     */
    public static void storeGridUpdater(Store store, ArrayList<String> list, MyCustomAdapterForStoreEntry adapter, ArrayList<String> listPrincipal) {
        // Both lists are emptied first, so the rows match the store exactly and in its order.
        list.clear();
        listPrincipal.clear();
        for (StoreItem item : store.storedItems) {
            list.add(item.toString());
            listPrincipal.add(item.toString());
        }
        // Tells the list to redraw from the refilled rows.
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows only the searched items; listPrincipal keeps every stored item.
     */
    public static void storeGridUpdaterForSearch(LinkedList<StoreItem> searchedItems, ArrayList<String> list, MyCustomAdapterForStoreEntry adapter, ArrayList<String> listPrincipal) {
        // Only the rows are replaced; listPrincipal is left as the last full rebuild set it.
        list.clear();
        for (StoreItem item : searchedItems) {
            list.add(item.toString());
        }
        adapter.notifyDataSetChanged();
    }

    public static void saveOrderAndData(Context context, Store store) {
        MainActivityYRO.writeObject(context, STORE_FILE, store);
    }

    /**
     * @throws FileNotFoundException when no store was saved yet
     */
    public static Store readOrdersAndData(Context context, Store store) throws FileNotFoundException {
        // The store argument is passed straight on to readSavedObject; the tests call this with
        // null.
        return (Store) MainActivityYRO.readSavedObject(context, STORE_FILE, store);
    }
}
