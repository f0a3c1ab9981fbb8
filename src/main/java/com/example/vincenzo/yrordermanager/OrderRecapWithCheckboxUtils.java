/*
 * Builds two scrollable recap views of an Order2_0: one per client, with a checkbox per client
 * that marks all of that client's items as paid and refreshes a paid/unpaid summary line, and one
 * per product, with quantities merged by code and stock counts read from the saved Store. State is
 * shared through static fields: nProducts and totOrdine are reset by the one-argument
 * createDateAndNoteTv, increased while the client blocks are built, and read by both headers.
 * tv_missingIncome is the single summary view that every checkbox listener updates. Header text is
 * written only after the totals are filled, so the order of calls inside each builder matters.
 */
package com.example.vincenzo.yrordermanager;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.example.vincenzo.yrordermanager.BeautyAdviserDataStructures.CodeDescriptionDatabase.CodeDescriptionDB;
import com.example.vincenzo.yrordermanager.BeautyAdviserDataStructures.Order2_0;
import com.example.vincenzo.yrordermanager.BeautyAdviserDataStructures.OrderItemAdv;
import com.example.vincenzo.yrordermanager.Utils.Animations.CustomAnimators;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class OrderRecapWithCheckboxUtils {


    /**
     * Builds the per-client recap: a header, the paid/unpaid line, a label, then one block per
     * client. The counters are reset by createDateAndNoteTv(context), filled by
     * getAllClientAmountAdvanced, and only then written into the header, which is why the header's
     * text is set last.
     */
    public static View createPerClientRecap(final Context context, final Order2_0 selectedOrder,final CodeDescriptionDB dbCodeDescrPrice){
        ScrollView sv = new ScrollView(context);
        final LinearLayout ll = new LinearLayout(context);

        FrameLayout.LayoutParams fcl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        final TextView dateAndNoteTv = createDateAndNoteTv(context);
        ll.addView(dateAndNoteTv);

        // Stored in the static field that every checkbox listener refreshes; each call replaces
        // it, so only the line of the most recently built recap gets updated.
        tv_missingIncome = new TextView(context);
        tv_missingIncome.setTextColor(ContextCompat.getColor(context,R.color.client_item_bar));
        tv_missingIncome.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
        tv_missingIncome.setText(updateMissingIncome(context,selectedOrder,ll));

        ll.addView(tv_missingIncome);



        TextView paidTv = new TextView(context);
        paidTv.setText(R.string.paid);


        paidTv.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
        paidTv.setLayoutParams(fcl);
        paidTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        paidTv.setTextColor(ContextCompat.getColor(context,R.color.client_item_bar));
        paidTv.setTextIsSelectable(true);
        ll.addView(paidTv);
        sv.addView(ll);


        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setLayoutParams(fcl);

        getAllClientAmountAdvanced(context, selectedOrder,dbCodeDescrPrice, ll);
        dateAndNoteTv.setText(context.getString(R.string.orderOf) + selectedOrder.orderDate + "\n"+ context.getString(R.string.ordered_products) + ": " + nProducts + ", " + context.getString(R.string.total) + " "
                + String.format("%.2f",totOrdine) +" € "
                + "\n" + "NOTE: " + selectedOrder.note  );

        return sv;
    }

    /**
     * Splits the order's value into paid and unpaid totals by each item's checkedStatus, summing
     * quantity × productPrice; e.g. an unchecked 2 × 3.50 and a checked 1 × 5.00 give 5.00 paid
     * and 7.00 due. If both reads of the client names throw NullPointerException, the loop runs
     * over an empty list and both totals are 0.00. "%.2f" formats with the default locale, so the
     * decimal separator follows it.
     */
    private static String updateMissingIncome (final Context context,final Order2_0 selectedOrder, final LinearLayout ll){


        List<OrderItemAdv> itemsOrdered;
        List<String> allClientNames = new LinkedList<>() ;
        try {
            allClientNames = selectedOrder.getAllClientNames();
        }catch(NullPointerException e){
            try{
                allClientNames = selectedOrder.getAllClientNames();
            }catch(NullPointerException npe){

            }
        }
        itemsOrdered = new LinkedList<>();

        float alreadyPaid = 0;
        float missingIncome = 0;
        String missingIncSt;

        for (String clientName : allClientNames) {
            itemsOrdered = selectedOrder.getOrderedItemGivenAClient(clientName);
            for (OrderItemAdv oia : itemsOrdered) {
                if (!oia.checkedStatus) {
                    missingIncome += oia.quantity * oia.productPrice;
                }else{

                    alreadyPaid += oia.quantity * oia.productPrice ;
                }
            }
        }
        missingIncSt = "Saldati: "+ String.format("%.2f",alreadyPaid) + " €"+ ", Da saldare: "+ String.format("%.2f",missingIncome) + " €";

        return missingIncSt;
    }

    /**
     * Running totals shared by the whole class: getAllClientAmountAdvanced adds to them, the
     * one-argument createDateAndNoteTv resets them, and both recap headers read them.
     */
    protected static float totOrdine;
    protected static int nProducts;
    protected static TextView tv_missingIncome;

    private static TextView createDateAndNoteTv (final Context context){
        nProducts = 0;
        totOrdine = 0;

        TextView tv = new TextView(context);
        return createDateAndNoteTv(context,tv);
    }

    /**
     * Only styles the given view; unlike the one-argument overload it leaves nProducts and
     * totOrdine untouched.
     */
    private static TextView createDateAndNoteTv (final Context context, @NonNull  TextView tv){

        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        tv.setTextColor(ContextCompat.getColor(context,R.color.tab_background_unselected));
        tv.setTextIsSelectable(true);
        return tv;
    }



    private static void setCheckboxLayout(final Context context, final LinearLayout ll,final CheckBox chBox, final String currentClient, final Order2_0 selectedOrder) { //This method is used to set layout instructions for our Checkbox[-ones]


        TableLayout.LayoutParams lpChck = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT,1.0f);
        chBox.setLayoutParams(lpChck);
        // RTL direction places the box after the label text.
        chBox.setLayoutDirection(CheckBox.LAYOUT_DIRECTION_RTL);
        chBox.setTextAlignment(CheckBox.TEXT_ALIGNMENT_TEXT_START);
        chBox.setTextColor(Color.BLACK);
        chBox.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
        chBox.setTextColor(ContextCompat.getColor(context,R.color.client_item_bar));



        // Only the client's first item decides the starting state: the loop exits after one pass,
        // so the box starts checked exactly when that item's checkedStatus is true, and stays
        // unchecked when the client has no items.
        List<OrderItemAdv> listOfOrdItemAdv = selectedOrder.getOrderedItemGivenAClient(currentClient);
        for (OrderItemAdv oIa:listOfOrdItemAdv) {
            if(oIa.checkedStatus){
                // setChecked runs before the listener is attached below, so restoring the saved
                // state neither rewrites the items nor refreshes the totals.
                chBox.setChecked(true);
                ll.setBackgroundColor(ContextCompat.getColor(context,R.color.recap_background));
            }
            break;
        }


        // Toggling writes the same checkedStatus to every item of this client, recolours its block
        // and recomputes the summary line, so payment is marked per client although it is stored
        // per item.
        chBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Check which checkbox was clicked
                if (isChecked)
                {
                    ll.setBackgroundColor(ContextCompat.getColor(context,R.color.recap_background));
                    for (OrderItemAdv oIa: selectedOrder.getOrderedItemGivenAClient(currentClient)){
                        oIa.checkedStatus =true;
                    }
                } else{
                    ll.setBackgroundColor(ContextCompat.getColor(context,R.color.orderActivityBackground));
                    for (OrderItemAdv oIa: selectedOrder.getOrderedItemGivenAClient(currentClient)){
                        oIa.checkedStatus =false;
                    }
                }
                showMissingIncomeUpdate(context,selectedOrder,ll);
            }

        });
    }

    private static void showMissingIncomeUpdate (Context context,Order2_0 selectedOrder, LinearLayout ll){
        tv_missingIncome.setText(updateMissingIncome(context,selectedOrder,ll));
        CustomAnimators.bounceAnimator(tv_missingIncome,600,1);
    }

    /**
     * For each client, sums quantity × price, builds a bulleted article list, adds a checkbox
     * block with that list to linL, and adds to the static nProducts and totOrdine; it also
     * assembles a plain-text summary of the whole order, which it returns.
     */
    private static String getAllClientAmountAdvanced(final Context context, final Order2_0 selectedOrder, CodeDescriptionDB dbCodeDescrPrice, final LinearLayout linL) {

        List<String> allClientNames = new LinkedList<>() ;
        try {
            allClientNames = selectedOrder.getAllClientNames();
        }catch(NullPointerException e){
            try{
                allClientNames = selectedOrder.getAllClientNames();
            }catch(NullPointerException npe){

            }
        }
        // By operator precedence the null case yields the NOTE label followed by two line breaks,
        // so the summary always starts with a NOTE line.
        String outputString = selectedOrder.note!=null? "NOTE: " + selectedOrder.note + "\n\n" : "" +"NOTE: " + "\n\n";

        List<OrderItemAdv> itemsOrdered;
        itemsOrdered = new LinkedList<>();

        for (String clientName : allClientNames) {
            itemsOrdered = selectedOrder.getOrderedItemGivenAClient(clientName);
            float clientAmount = 0;
            String listOfArticles = "ha ordinato: \n";
            for (OrderItemAdv oia : itemsOrdered) {
                clientAmount += oia.quantity * oia.productPrice;
                String codeToShow;
                // Codes longer than five digits are turned into text by
                // VincenzosUtils.intToString; shorter ones are left-padded with zeros to five
                // characters, e.g. 123 becomes 00123.
                if (Integer.toString(oia.productCode).length() > 5) {
                    codeToShow = VincenzosUtils.intToString(oia.productCode);
                } else {
                    codeToShow = Integer.toString(oia.productCode);
                }
                while (codeToShow.length() < 5) {
                    codeToShow = "0" + codeToShow;
                }

                listOfArticles += "• " + oia.quantity + "x  " + codeToShow
                        + ",  " + String.format("%.2f",oia.productPrice) + "  €";
                // The description is looked up by product code in dbCodeDescrPrice and appended
                // only when it is non-empty.
                if (!dbCodeDescrPrice.getCodeData(oia.productCode).description.equals(""))
                    listOfArticles += ", " + dbCodeDescrPrice.getCodeData(oia.productCode).description;
                listOfArticles += "\n";
                // nProducts counts units, not lines: an item with quantity 3 adds 3.
                nProducts += oia.quantity;
            }
            totOrdine+= clientAmount;
            outputString += clientName + "  tot.   " +  String.format("%.2f",clientAmount) + " € " +"\n" +listOfArticles + "\n";
            // The checkbox label carries the client name and formatted total; the article list is
            // added as a text view inside the same block, so it takes on the block's background
            // colour when the client is marked paid.
            LinearLayout ll = createNewLinearLForClient(clientName + "               " +  String.format("%.2f",clientAmount) + " € ",context,clientName,selectedOrder);
            ll.setOrientation(LinearLayout.VERTICAL);
            ll.setElevation(6);
            LinearLayout.LayoutParams lpll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            lpll.setMargins(8,12,8,12);
            ll.setLayoutParams(lpll);


            TextView tv = createNewTextView(ll, context);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tv.setTextIsSelectable(true);
            tv.setText(listOfArticles);
            linL.addView(ll);
        }
        outputString += "___________________ \n Totale ordine = " + String.format("%.2f",totOrdine) + " € \n";
        outputString += "\n\nNumero prodotti: " + nProducts;
        return
                outputString;
    }

    private static TextView createNewTextView(LinearLayout ll, Context context) {
        TextView textView1 = new TextView(context);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp2.setMargins(12, 0, 12, 0);
        textView1.setLayoutParams(lp2);

        textView1.setTextColor(Color.BLACK);
        ll.addView(textView1);
        return textView1;
    }

    private static LinearLayout createNewLinearLForClient(String clientAmount, Context context, String clientName, Order2_0 selectedOrder) {
        LinearLayout newLinearL = new LinearLayout(context);

        newLinearL.setBackgroundColor(ContextCompat.getColor(context,R.color.orderActivityBackground));
        CheckBox chB = new CheckBox(context);
        newLinearL.addView(chB);
        chB.setText(clientAmount);
        setCheckboxLayout(context, newLinearL, chB,clientName,selectedOrder);
        LinearLayout.LayoutParams lpll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        lpll.setMargins(8,0,8,0);
        newLinearL.setLayoutParams(lpll);
        chB.setLayoutParams(lpll);

        return newLinearL;
    }

    /**
     * Builds the per-product recap inside one elevated block. The header goes into the caller's
     * textToModify, styled by the two-argument overload, which does not reset the counters, and
     * getAllProductAdvanced does not change them, so the count and total shown are those left by
     * the most recent per-client recap build.
     */
    public static View createPerProductRecap(final Context context, final Order2_0 selectedOrder,final CodeDescriptionDB dbCodeDescrPrice,final TextView textToModify ){
        ScrollView sv = new ScrollView(context);
        final LinearLayout ll = new LinearLayout(context);
        sv.addView(ll);

        TextView dateAndNoteTv = createDateAndNoteTv(context,textToModify );


        FrameLayout.LayoutParams fcl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setLayoutParams(fcl);
        ll.setBackgroundColor(ContextCompat.getColor(context,R.color.recap_background));
        fcl.setMargins(20,10,20,10);
        ll.setLayoutParams(fcl);
        ll.setElevation(8);
        TextView tv = new TextView(context);
        // Html.fromHtml renders the br breaks and blue font tags that getAllProductAdvanced emits.
        tv.setText(Html.fromHtml(getAllProductAdvanced(context, selectedOrder,dbCodeDescrPrice,ll)));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(Color.BLACK);
        tv.setTextIsSelectable(true);
        LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        lp3.setMargins(20,0,10,0);
        tv.setLayoutParams(lp3);
        dateAndNoteTv.setText(context.getString(R.string.orderOf) + selectedOrder.orderDate + "\n"+ context.getString(R.string.ordered_products) + ": " + nProducts + ", " + context.getString(R.string.total) + " "
                + String.format("%.2f",totOrdine) +" € "
                + "\n" + "NOTE: " + selectedOrder.note  );
        ll.addView(tv);

        return sv;
    }

    /**
     * Loads the saved Store to show stock next to each ordered product. If readOrdersAndData
     * throws FileNotFoundException the empty store remains and storeFileFound stays false, so no
     * line is coloured or gets a stock count.
     */
    private static String getAllProductAdvanced(final Context context, final Order2_0 selectedOrder, CodeDescriptionDB dbCodeDescrPrice, final LinearLayout linLayout){


        //check if there is already a saved Store in the phone memory

        Store currentStore = new Store(new LinkedList<StoreItem>());


        boolean storeFileFound = false;

        try{
            currentStore = StoreActivity.readOrdersAndData(context,currentStore);
            storeFileFound = true;
        }catch(FileNotFoundException npe){
            //If File NotFound for the Store the program proceeds as there were no Stored Items yet
            storeFileFound = false;
        }


        HashMap<String, Integer> occurrenceMap = occurrenceListProvider(selectedOrder);
        // Codes and summed quantities come from occurrenceListProvider; lines follow the iteration
        // order of the map returned by VincenzosUtils.sortByComparator.
        Map<String, Integer> map = VincenzosUtils.sortByComparator(occurrenceMap,false);

        StringBuilder outputString = new StringBuilder();
        int productCode;

        for (Map.Entry<String, Integer> entry : map.entrySet()) {

            //here we create a Temporary integer called productCode where the 5 digit code will be stored (as integer or converted from 6digit to a cycle represented as an int)
            //so following we can search into the current Store for them


            if(VincenzosUtils.isNumeric(entry.getKey())){
                // Keys that isNumeric accepts are parsed directly, e.g. "00123" gives 123; other
                // keys go through VincenzosUtils.stringToCode so they can be compared with
                // StoreItem.productCode.
                productCode = Integer.parseInt(entry.getKey());

            }else{
                productCode = VincenzosUtils.stringToCode(entry.getKey());
            }

            // A product counts as in stock when any StoreItem has its code; the line is then blue
            // and shows only the first match's quantity, e.g. "• 2x 00123, description [5 in
            // deposito]". Descriptions come from MainActivityYRO.dbCodeDescrPrice, not from the
            // dbCodeDescrPrice parameter.
            if(storeFileFound && (currentStore.findAStoreItem(productCode)).size()>0){
                outputString.append("<font color=blue><br>• "+ entry.getValue() + "x  " + entry.getKey()+", " +

                        MainActivityYRO.dbCodeDescrPrice.getCodeDescription(entry.getKey()));

                //show how many of this item are present in current stock


                outputString.append(" [" + (currentStore.findAStoreItem(productCode).get(0).quantity) + " in deposito] </font>");

            }else {
                outputString.append("<br>• " + entry.getValue() + "x  " + entry.getKey() + ", " +

                        MainActivityYRO.dbCodeDescrPrice.getCodeDescription(entry.getKey()));
            }
        }
        return outputString.append("<br>").toString();
    }


    private static HashMap<String, Integer> occurrenceListProvider (Order2_0 currentOrder){
        HashMap<String, Integer> occurrenceMap = new HashMap<>();
        List<OrderItemAdv> bigList = currentOrder.getAllTheOrderedItems();
        for (OrderItemAdv ord : bigList) {//get each single item of the order

            String newCode = ord.productCode+"";
            if (newCode.length() > 5) {


                newCode = VincenzosUtils.intToString(ord.productCode);
            } else {
                while (newCode.length() < 5) {
                    newCode = "0" + newCode;
                }
            }

            if (!occurrenceMap.containsKey(newCode)) {

                occurrenceMap.put(newCode, ord.quantity);
            } else {

                int currentVal = occurrenceMap.get(newCode);
                occurrenceMap.put(newCode, ord.quantity + currentVal);
            }
        }
        return occurrenceMap;
    }

}
