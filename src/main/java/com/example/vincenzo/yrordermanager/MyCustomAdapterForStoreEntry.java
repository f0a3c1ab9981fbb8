/*
 * Backs a store list where each row shows one item string with add and delete buttons that change
 * that item's quantity in the shared Store. A row is found in currentStore.storedItems by looking
 * its displayed string up in listPrincipal, so listPrincipal must stay in the same order as
 * storedItems. When list is shorter than listPrincipal the view is treated as a filtered search,
 * and lastSetOfSearchedItems is updated too. After each change the StoreActivity grid helpers are
 * called, the store is saved and the adapter redraws.
 */
package com.example.vincenzo.yrordermanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedList;

public class MyCustomAdapterForStoreEntry extends BaseAdapter implements ListAdapter
{
    private ArrayList<String> list = new ArrayList<>();
    /**
     * Full set of row strings, index-aligned with currentStore.storedItems; list holds the rows
     * currently shown and may be a subset of it.
     */
    private ArrayList<String> listPrincipal = new ArrayList<>();
    private Context context;
    protected Store currentStore;
    protected LinkedList<StoreItem> lastSetOfSearchedItems;

    public MyCustomAdapterForStoreEntry(ArrayList<String> list, Context context, Store newStore, ArrayList<String> listPrincipal, LinkedList<StoreItem> lastSetOfSearchedItems)
    {
        this.list = list;
        this.context = context;
        currentStore = newStore;
        this.listPrincipal = listPrincipal;
        this.lastSetOfSearchedItems = lastSetOfSearchedItems;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int pos)
    {
        return list.get(pos);
    }

    @Override
    public long getItemId(int pos)
    {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent)
    {

        View view = convertView;
        // Recycled rows skip inflation; the text and both listeners are set again below, so a
        // reused row never keeps the handlers of the position it showed before.
        if (view == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.my_store_entry_layout, null);
        }

        TextView listItemText = (TextView)view.findViewById(R.id.list_item_string);


        listItemText.setText(list.get(position));

        //Handle buttons and add onClickListeners
        Button addBtn = (Button) view.findViewById(R.id.add_btn);
        Button delBtn = (Button) view.findViewById(R.id.delete_btn);

        delBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //*/ vibration
                VincenzosUtils.vibrateOnClick(parent.getContext());

                // The shown string is mapped back to storedItems through its index in
                // listPrincipal; with duplicate strings indexOf returns the first, so the first
                // matching item is the one changed.
                if (currentStore.storedItems.get(listPrincipal.indexOf(list.get(position))).quantity == 1) {

                    // At quantity 1 a delete removes the item instead of going to 0. Equal sizes
                    // mean no search filter is active; otherwise the item is also dropped from
                    // lastSetOfSearchedItems at this row's position, which relies on that list
                    // being index-aligned with the shown rows.
                    if (list.size() == listPrincipal.size()) {
                        currentStore.storedItems.remove(currentStore.storedItems.get(listPrincipal.indexOf(list.get(position))));
                    } else {
                        currentStore.storedItems.remove(currentStore.storedItems.get(listPrincipal.indexOf(list.get(position))));
                        lastSetOfSearchedItems.remove(position);
                        notifyDataSetChanged();
                    }
                } else {
                    // Above 1, delete only decrements through ChangeQuantity, e.g. 3 becomes 2.
                    currentStore.storedItems.get(listPrincipal.indexOf(list.get(position))).ChangeQuantity((currentStore.storedItems.get(listPrincipal.indexOf(list.get(position))).quantity) - 1);
                }

                // storeGridUpdater is called in both cases; under a search
                // storeGridUpdaterForSearch is called as well with the same list, adapter and
                // listPrincipal.
                if (list.size() == listPrincipal.size()) {
                    StoreActivity.storeGridUpdater(currentStore, list, MyCustomAdapterForStoreEntry.this, listPrincipal);

                } else {
                    StoreActivity.storeGridUpdater(currentStore, list, MyCustomAdapterForStoreEntry.this, listPrincipal);
                    StoreActivity.storeGridUpdaterForSearch(lastSetOfSearchedItems, list, MyCustomAdapterForStoreEntry.this, listPrincipal);
                }
                StoreActivity.saveOrderAndData(context, currentStore);
                notifyDataSetChanged();
            }

        });



        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //*/ vibration
                VincenzosUtils.vibrateOnClick(parent.getContext());
                // Add has no upper bound and writes quantity + 1, e.g. 2 becomes 3; this handler
                // redraws before saving, the reverse of the delete handler's order.
                currentStore.storedItems.get(listPrincipal.indexOf(list.get(position))).ChangeQuantity((currentStore.storedItems.get(listPrincipal.indexOf(list.get(position))).quantity) + 1);

                if(list.size() == listPrincipal.size()){
                    StoreActivity.storeGridUpdater(currentStore, list,MyCustomAdapterForStoreEntry.this, listPrincipal);

                }else{
                    StoreActivity.storeGridUpdater(currentStore, list,MyCustomAdapterForStoreEntry.this, listPrincipal);
                    StoreActivity.storeGridUpdaterForSearch(lastSetOfSearchedItems,list,MyCustomAdapterForStoreEntry.this,listPrincipal);
                }
                notifyDataSetChanged();
                StoreActivity.saveOrderAndData(context, currentStore);
            }
        });

        return view;
    }



}
