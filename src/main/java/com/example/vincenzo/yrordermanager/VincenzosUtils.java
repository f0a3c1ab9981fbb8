/*
 * Gathers static helpers shared by the order manager's screens. These cover client-name
 * formatting, five-character product codes with a leading letter encoded into the number and back,
 * dialogs, coloured toasts and click vibration, and store searches by code prefix or description.
 * They also build the plain-text order recap and write JSON backups to a chosen folder or to
 * Downloads for sharing by mail. The code formatters all pad numeric codes to CODE_SIZE and decode
 * longer ones. Two helpers read the static MainActivityYRO.newBeautyAdviser rather than an
 * argument.
 */
package com.example.vincenzo.yrordermanager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.Adapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.example.vincenzo.yrordermanager.BeautyAdviserDataStructures.BeautyAdviser2_0;
import com.example.vincenzo.yrordermanager.BeautyAdviserDataStructures.CodeDescriptionDatabase.CodeDescriptionDB;
import com.example.vincenzo.yrordermanager.BeautyAdviserDataStructures.Order2_0;
import com.example.vincenzo.yrordermanager.BeautyAdviserDataStructures.OrderItemAdv;
import com.example.vincenzo.yrordermanager.ClientData.CheckboxData;
import com.example.vincenzo.yrordermanager.ClientData.ClientData;
import com.example.vincenzo.yrordermanager.Utils.FileUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class VincenzosUtils {

    /**
     * Width of a displayed product code; numeric codes are left-padded with zeros to it, and any
     * code whose integer form is longer is treated as lettered.
     */
    private static final int CODE_SIZE = 5;

    /**
     * True when every character passes Character.isDigit; an empty string has nothing to fail, so
     * it returns true, and an empty query in findAStoreItemWithPartialNameOrCode takes the numeric
     * path.
     */
    public static boolean isNumeric(String string) {
        char[] arr = string.toCharArray();
        for (char charValue : arr)
            if (!Character.isDigit(charValue))
                return false;

        return true;

    }

    /**
     * Trims both ends and collapses runs of spaces (tabs are not collapsed) to one. It then
     * capitalises each letter that starts the string or follows whitespace, leaving other letters'
     * case unchanged. A non-letter such as an apostrophe or digit is not whitespace, so the
     * following letter is not capitalised: "  mario  de'rossi " becomes "Mario De'rossi".
     */
    public static String formatClientString(String input){
        String test = input.replaceAll("\\s+$", "");
        test = test.replaceAll("^\\s+", "");
        test = test.trim().replaceAll(" +", " ");

        char[] a = test.toCharArray();

        boolean first = true;
        for(int i = 0; i < a.length; i++) {
            if(Character.isLetter(a[i])) {
                if(first) {
                    a[i] = Character.toUpperCase(a[i]);
                }
                first = false;
            }
            else {
                first = Character.isWhitespace(a[i]);
            }
        }

        return new String(a);
    }

    /**
     * Encodes a lettered code as the first character's numeric value times 10000 plus the
     * remaining digits: "A0123" gives 65 * 10000 + 123 = 650123. The remainder must parse as an
     * int and stay below 10000 to keep the letter separable, and an empty string throws from
     * substring.
     */
    public static int stringToCode(String codeWithLetter){
        String theRest = codeWithLetter.substring(1);
        return codeWithLetter.charAt(0)*10000 + Integer.parseInt(theRest);
    }


    /**
     * Reverses stringToCode when the character's value has two digits: 650123 splits into "65" and
     * "0123", and (char) 65 is 'A', giving "A0123". Input with fewer than two digits throws from
     * substring; the callers in this class and StoreItem only pass values longer than CODE_SIZE.
     */
    public static String intToString(int codeWithLetter){
        String intToString = Integer.toString(codeWithLetter);
        String firstTwoDigits = intToString.substring(0,2);
        String firstChar = Character.toString((char)Integer.parseInt(firstTwoDigits));
        String theRest = intToString.substring(2);
        String result = firstChar + theRest;

        //aggiungo gli zeri se la stringa ha meno di 5 caratteri
        while(result.length() < CODE_SIZE){
            result = "0" + result;
        }
        return result;
    }

    /**
     * Shows the guide string resource in a dialog titled "Informazioni".
     */
    public static void showInfo(Context context){
        showAlertMessage(context, context.getString(R.string.guide),"Informazioni");
    }

    /**
     * The title goes through Html.fromHtml only to colour it green; the message is shown as plain
     * text. The OK button has no listener, so it just dismisses, as does the back key since the
     * dialog is cancelable.
     */
    public static void showAlertMessage(Context context, String message, String messageTitle){
        AlertDialog.Builder builder = new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth);
        builder.setMessage(message)
                .setTitle(Html.fromHtml("<font color='#178700'>" + messageTitle + "</font>"))
                .setPositiveButton("OK", null)
                .setCancelable(true)
                .create().show();
    }

    /**
     * Colours the whole text with one foreground span before handing it to a short toast;
     * messageShowLong differs only in duration.
     */
    public static void messageShow(Context context, String string, int color){
        Spannable stringToBeDisplayed = new SpannableString(string);
        stringToBeDisplayed.setSpan(new ForegroundColorSpan(color), 0, stringToBeDisplayed.length(), 0);
        Toast.makeText(context, stringToBeDisplayed, Toast.LENGTH_SHORT).show();
    }

    public static void messageShowLong(Context context, String string, int color){
        Spannable stringToBeDisplayed = new SpannableString(string);
        stringToBeDisplayed.setSpan(new ForegroundColorSpan(color), 0, stringToBeDisplayed.length(), 0);
        Toast.makeText(context, stringToBeDisplayed, Toast.LENGTH_LONG).show();
    }

    /**
     * Vibrates for 30 ms in every ringer mode except silent, so vibrate-only mode still vibrates;
     * the app needs the VIBRATE permission for this call.
     */
    public static void vibrateOnClick(Context context) {
        final AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        switch (audio.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                break;
            default:
                Vibrator vibrate = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                vibrate.vibrate(30);
                break;
        }
    }

    /**
     * Builds the shareable recap. It starts with the order note, then gives each client name from
     * the order a header with that client's subtotal and one bullet per item. It ends with the
     * grand total and the total quantity of products. Each client's lines are buffered in
     * stringPerSingleClient so that the header, which needs the finished subtotal, can be written
     * before them.
     */
    public static String getAllClientAmountAdvanced(Order2_0 order,  CodeDescriptionDB codeDescriptionDB){

        //get all client names
        List<String> allClientNames = order.getAllClientNames();

        String returnString = "NOTE: " + order.note + "\n\n";
        float totalAmount = 0;
        List<OrderItemAdv> orderPerSingleClient = new LinkedList<>();
        String stringPerSingleClient;
        float subTotal;

        int sum=0;

        for(String clientName : allClientNames) {
            stringPerSingleClient = "ha ordinato: \n";
            subTotal = 0;
            orderPerSingleClient = order.getOrderedItemGivenAClient(clientName);
            for (OrderItemAdv item : orderPerSingleClient) {
                String code;
                // The subtotal counts quantity times unit price, while the bullet shows the unit
                // price: two items at 4.50 add 9.00 and print as "4.50 € x2".
                subTotal = subTotal + item.quantity*item.productPrice;
                //se sono presenti lettere converto al codice in numero sommando al numero le lettere * 10000
                //quindi scrivo il numero con 5 cifre, le lettere in ASCII occupano 6 cifre
                if (Integer.toString(item.productCode).length() > CODE_SIZE) {
                    code = VincenzosUtils.intToString(item.productCode);
                } else {
                    //aggiungo gli zeri se la stringa ha meno di 5 caratteri
                    code = Integer.toString(item.productCode);
                }

                while(code.length() < CODE_SIZE){
                    code = "0" + code;
                }
                stringPerSingleClient = stringPerSingleClient + "\u2022 " + code + ",  " + String.format("%.2f", item.productPrice) + " \u20ac";

                // The description is looked up by code and appended only when it is not empty;
                // getCodeData is called a second time to read it.
                if(!codeDescriptionDB.getCodeData(item.productCode).description.equals("")){
                    stringPerSingleClient = stringPerSingleClient + ", " + codeDescriptionDB.getCodeData(item.productCode).description;
                }
                // A quantity of 1 or less prints no multiplier.
                stringPerSingleClient = stringPerSingleClient + (item.quantity > 1 ? " x" + item.quantity :"");

                stringPerSingleClient = stringPerSingleClient + "\n";
                // sum counts quantities, not distinct items, across all clients.
                sum = sum + item.quantity;
            }
            totalAmount = totalAmount + subTotal;
            returnString = returnString + clientName + "  tot.   " + String.format("%.2f", subTotal) +
                    " \u20ac \n" + stringPerSingleClient + "\n" ;
        }
        returnString = returnString + "___________________ \n Totale ordine = " + String.format("%.2f", totalAmount) + " \u20ac \n";

        return returnString + "\n\nNumero prodotti: " + sum;
    }

    /**
     * Serializes the store, the adviser and the code descriptions with Gson, adding each as a JSON
     * string element, so the array holds encoded text rather than nested objects; client data goes
     * fourth when added. The text is written to yr_order_man_backup.yrbk in the folder resolved
     * from the tree URI, replacing any earlier file. The same text is returned.
     */
    public static String provideBackupFile(Context context, Uri path, Store yrStore, BeautyAdviser2_0 beautyAdviser, CodeDescriptionDB codeDescriptionDB) throws IOException {
        String backupPath = FileUtil.getFullPathFromTreeUri(path, context);
        JsonArray jsonArray = new JsonArray();
        Gson gson = new Gson();
        jsonArray.add(gson.toJson(yrStore));
        jsonArray.add(gson.toJson(beautyAdviser));
        jsonArray.add(gson.toJson(codeDescriptionDB));
        ClientData clientData = new ClientData().readClientData(context);
        if(!clientData.equals("")) {
            jsonArray.add(clientData.provideClientDataBackup(context));
        }
        File file = new File(backupPath, "yr_order_man_backup.yrbk");
        // FileOutputStream throws FileNotFoundException here, before the try, and that exception
        // propagates to the caller, as do write errors.
        BufferedWriter bufferedWriter =
                new BufferedWriter(
                        new OutputStreamWriter(
                                new FileOutputStream(file)
                        )
                );
        try{
            bufferedWriter.write(jsonArray.toString());
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // A close failure is rethrown from finally and replaces any write exception that was
            // already propagating.
            try {
                bufferedWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }

        return jsonArray.toString();
    }

    /**
     * Reads the whole document through the content resolver. readLine strips line endings and
     * nothing adds them back, so multi-line text comes back joined on one line. The underlying
     * stream is closed in finally on both success and failure.
     */
    protected static String readTextFromUri(Context context, Uri uri) throws IOException {
        InputStream inputStream = context.getContentResolver().openInputStream(uri);
        try {
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(inputStream));
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
            return stringBuilder.toString();
        } finally {
            inputStream.close();
        }
    }

    /**
     * Builds the same JSON array as provideBackupFile, writes it to Downloads through createFile
     * and opens a chooser to send it. When the file cannot be written the chooser still opens
     * without an attachment, and the only value returned is true.
     */
    protected static boolean sendTheBackupByMail(Context context, Store yrStore, BeautyAdviser2_0 beautyAdviser, CodeDescriptionDB codeDescriptionDB){
        JsonArray jsonArray = new JsonArray();
        Gson gson = new Gson();
        jsonArray.add(gson.toJson(yrStore));
        jsonArray.add(gson.toJson(beautyAdviser));
        jsonArray.add(gson.toJson(codeDescriptionDB));
        ClientData clientData = new ClientData().readClientData(context);
        if(clientData != null && !clientData.equals("")) {
            jsonArray.add(clientData.provideClientDataBackup(context));
        }

        Intent intentMail = new Intent(Intent.ACTION_SEND);
        intentMail.setType("text/html");
        File backupFile = createFile(jsonArray.toString());
        if (backupFile != null) {
            // From Android N the attachment is shared through the FileProvider. The
            // "<package>.provider" authority must match the one declared in the manifest.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri outUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", backupFile);
                intentMail.putExtra(Intent.EXTRA_STREAM,outUri);
            }else{
                intentMail.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(backupFile));
            }
        }

        context.startActivity(Intent.createChooser(intentMail, "Invia tramite..."));
        return true;
    }

    /**
     * Overwrites backupYrOrderMan.yrbk in the public Downloads directory with content, and
     * try-with-resources closes the writer. On any IOException it prints the trace and returns
     * null instead of the file.
     */
    public static File createFile(String content){
        File file;
        file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "backupYrOrderMan.yrbk");
        try (FileWriter writer = new FileWriter(file,false)) {
            writer.write(content);
            writer.flush();

        }catch (IOException e) {e.printStackTrace();file=null;}
        return file;
    }

    /**
     * Shows a cancelable message dialog whose OK button, and No button when doYouWantAN is true,
     * only dismiss it; neither button reports the choice to the caller.
     */
    public static void showAlertDialog(Context context, String message, boolean doYouWantAN){
        AlertDialog.Builder dialogAlert = new AlertDialog.Builder(context);
        dialogAlert.setMessage(message);
        dialogAlert.setCancelable(true);
        dialogAlert.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        if(doYouWantAN) {
            dialogAlert.setNegativeButton(
                    "No",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    }
            );
        }

        dialogAlert.create().show();
    }

    /**
     * Matches items whose code, left-padded to five digits, starts with the query: "001" matches
     * 123 because it prints as 00123. A query longer than CODE_SIZE returns null, not an empty
     * list. Lettered codes are compared by their numeric form, so 650123 matches "65" but never
     * "A".
     */
    public static LinkedList<StoreItem> findAStoreItemWithPartialCode(Store st, String codeToLookFor){
        if(codeToLookFor.length() > CODE_SIZE){
            return null;
        }
        else{
            LinkedList<StoreItem> result = new LinkedList<>();

            String itemCode;
            for(StoreItem s : st.storedItems){

                itemCode = Integer.toString(s.productCode);
                while(itemCode.length() < CODE_SIZE){
                    itemCode = "0" + itemCode;
                }
                // This is safe because itemCode is at least five characters and the query is at most
                // five.
                if(itemCode.substring(0, codeToLookFor.length()).equals(codeToLookFor) ){
                    result.add(s);
                }
            }
            return result;
        }
    }

    /**
     * Combines code-prefix matching with a case-insensitive description search. A query that is
     * not all digits has its first character uppercased and replaced by its numeric value, so
     * "a01" becomes "6501", which prefixes the lettered code 650123 ("A0123"). Code matches come
     * first in store order, then description matches not already present. An empty query is
     * numeric, every code starts with it and containsIgnoreCase accepts it, so every item is
     * returned.
     */
    public static LinkedList<StoreItem> findAStoreItemWithPartialNameOrCode(Store st, String codeToLookFor){

        String searchCode;
        LinkedList<StoreItem> result = new LinkedList<>();

        if (!VincenzosUtils.isNumeric(codeToLookFor)) {
            searchCode = codeToLookFor.substring(0, 1).toUpperCase();
            searchCode = Integer.toString(searchCode.charAt(0)) + codeToLookFor.substring(1);
        } else {
            searchCode = codeToLookFor;
        }

        // Queries longer than a code's 5 characters, or ones with letters after the first
        // character, skip code matching. A whole lettered code is six digits once converted.
        if(codeToLookFor.length() <= CODE_SIZE && VincenzosUtils.isNumeric(searchCode)){

            String itemCode;
            for(StoreItem s : st.storedItems){

                itemCode = Integer.toString(s.productCode);
                while(itemCode.length() < CODE_SIZE){
                    itemCode = "0" + itemCode;
                }
                if(itemCode.startsWith(searchCode) ){
                    result.add(s);
                }
            }

        }


        String description;
        for(StoreItem s : st.storedItems){
            description = s.productDescription;
            if(VincenzosUtils.containsIgnoreCase(description,codeToLookFor)){
                // StoreItem does not override equals, so this is an identity check that keeps an
                // item matched by both code and description from appearing twice.
                if(!result.contains(s)) {
                    result.add(s);
                }
            }
        }

        return result;
    }

    /**
     * Formats an order item as code, price and client name. The code description follows on a
     * second line in brackets when the description database holds a non-empty one. Codes follow
     * the same rule as intToRegularStringCode: "A0123" for 650123, "00123" for 123.
     */
    public static String orderItemtoString(OrderItemAdv o, CodeDescriptionDB codeDescriptionDB){
        String price;
        String code;
        if(Integer.toString(o.productCode).length() > CODE_SIZE){
            code = VincenzosUtils.intToString(o.productCode);
        }
        else
            code = Integer.toString(o.productCode);

        price = String.format("%.2f", o.productPrice);
        while(code.length() < CODE_SIZE){
            code = "0" + code;
        }

        String toReturn = code + "   -  " + price +  " \u20ac  -  "+ o.clientName;
        if(!codeDescriptionDB.getCodeData(o.productCode).description.equals("")){
            toReturn = toReturn + "  \n[" + codeDescriptionDB.getCodeData(o.productCode).description + "]";
        }
        return toReturn;
    }

    /**
     * Returns a new LinkedHashMap that iterates by value, ascending when order is true and
     * descending otherwise. Collections.sort is stable, so entries with equal values keep the
     * input map's iteration order: {a=3, b=1, c=3} sorted ascending gives b, a, c. A null value
     * throws in compareTo.
     */
    public static Map<String, Integer> sortByComparator(Map<String, Integer> unsortMap, final boolean order)
    {

        List<Map.Entry<String, Integer>> list = new LinkedList<>(unsortMap.entrySet());

        // Sorting the list based on values
        Collections.sort(list, new Comparator<Map.Entry<String, Integer>>()
        {
            @Override
            public int compare(Map.Entry<String, Integer> o1,
                               Map.Entry<String, Integer> o2)
            {
                if (order)
                {
                    return o1.getValue().compareTo(o2.getValue());
                }
                else
                {
                    return o2.getValue().compareTo(o1.getValue());

                }
            }
        });

        // Maintaining insertion order with the help of LinkedHashMap
        Map<String, Integer> sortedMap = new LinkedHashMap<>();
        for (Map.Entry<String, Integer> entry : list)
        {
            sortedMap.put(entry.getKey(), entry.getValue());
        }

        return sortedMap;
    }

    /**
     * Collects the distinct client names across every order of the static
     * MainActivityYRO.newBeautyAdviser and sorts them ignoring case. Duplicates are removed by
     * exact equals, so "anna" and "Anna" both remain and end up next to each other after sorting.
     */
    public static String[] clientListProvider(){
        LinkedList<String> clientList = new LinkedList<>();
        for(Order2_0 o : MainActivityYRO.newBeautyAdviser.orders){
            for(String x : o.getAllClientNames()){
                if(!clientList.contains(x)){
                    clientList.add(x);
                }
            }
        }
        Collections.sort(clientList, String.CASE_INSENSITIVE_ORDER);
        return clientList.toArray(new String[clientList.size()]);
    }

    /**
     * Sends the recap from getAllClientAmountAdvanced as plain text, with the localized orderOf
     * string and the order date as the subject. Any exception is shown as a long red toast instead
     * of propagating.
     */
    public static void sendAdvancedRecapByMail(Context context, Order2_0 order, CodeDescriptionDB codeDescriptionDB) {
        try {
            Intent intentMail = new Intent(Intent.ACTION_SEND);
            intentMail.setType("text/plain");
            intentMail.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.orderOf) + order.orderDate);
            intentMail.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.orderOf) + " " + order.orderDate + ":\n\n" + getAllClientAmountAdvanced(order, codeDescriptionDB));

            context.startActivity(Intent.createChooser(intentMail, context.getString(R.string.shareOrderRecap)));

        }catch(Exception e){
            VincenzosUtils.messageShowLong(context, "e: "+e.toString(), Color.RED);
        }
    }

    /**
     * Renames a client in two places. In every order of the static
     * MainActivityYRO.newBeautyAdviser, each item of previousName is replaced by a copy carrying
     * newName with the same code, price, checked flag and quantity. In the stored client data, the
     * two records are merged and previousName removed when newName already exists; otherwise the
     * record is renamed. The client data is saved back in either case.
     */
    public static void modifyClientNameInAllTheOrders(Context context, BeautyAdviser2_0 beautyAdviser, String previousName, String newName){
        for(Order2_0 o : MainActivityYRO.newBeautyAdviser.orders){
            for(OrderItemAdv oi : o.getAllTheOrderedItems()){
                if(oi.clientName.equals(previousName)){
                    OrderItemAdv newItem = new OrderItemAdv(newName, oi.productCode, oi.productPrice, oi.checkedStatus, oi.quantity);
                    o.removeOrderItem(oi.productCode, oi);
                    o.addOrderItem(newItem.productCode, newItem);
                }
            }
        }

        ClientData clientData = new ClientData().readClientData(context);
        // Merging keeps both notes and both giveaway notes, previous first and joined by a
        // newline. It copies birthday and phone only where the target's value is empty, and
        // appends every checkbox of previousName to the target's list.
        if(clientData.containsClient(newName)){
            clientData.getClientDataGivenName(newName).setNote(clientData.getClientDataGivenName(previousName).getNote() +
                            "\n" + clientData.getClientDataGivenName(newName).getNote());
            clientData.getClientDataGivenName(newName).setNoteGiveaways(clientData.getClientDataGivenName(previousName).getNoteGiveaways() +
                    "\n" + clientData.getClientDataGivenName(newName).getNoteGiveaways());
            if(clientData.getClientDataGivenName(newName).getBirthday().equals("")){
                clientData.getClientDataGivenName(newName).setBirthday(clientData.getClientDataGivenName(previousName).getBirthday());
            }
            if(clientData.getClientDataGivenName(newName).getPhoneNumber().equals("")){
                clientData.getClientDataGivenName(newName).setPhoneNumber(clientData.getClientDataGivenName(previousName).getPhoneNumber());
            }
            if(clientData.getClientDataGivenName(previousName).getListOfCheckboxes().size() > 0){
                for (CheckboxData checkboxData : clientData.getClientDataGivenName(previousName).getListOfCheckboxes()){
                    clientData.getClientDataGivenName(newName).getListOfCheckboxes().add(checkboxData);
                }
            }

            clientData.removeClient(previousName);
        }
        else{
            clientData.renameClient(previousName, newName);
        }
        clientData.saveClientData(context, clientData);
    }

    /**
     * Gives the display form of a stored code. More than CODE_SIZE digits means a lettered code,
     * decoded by intToString (650123 to "A0123"); otherwise zeros are prefixed up to five
     * characters (123 to "00123").
     */
    public static String intToRegularStringCode(int code){
        String finalCode;
        if(String.valueOf(code).length() > CODE_SIZE)
            finalCode = VincenzosUtils.intToString(code);
        else{
            finalCode = String.valueOf(code);
            while(finalCode.length() < CODE_SIZE){
                finalCode = "0" + finalCode;
            }
        }

        return finalCode;
    }

    /**
     * Copies the adapter's items in position order, casting each to String; an adapter holding any
     * other type throws ClassCastException.
     */
    public static List<String> retrieveAllItemsOfASpinner(Spinner spinner) {
        Adapter adapter = spinner.getAdapter();
        int count = adapter.getCount();
        List<String> list = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            list.add((String) adapter.getItem(i));
        }
        return list;
    }

    /**
     * Joins every item's toString with a newline after each one; an empty store gives an empty
     * string.
     */
    public static String StoreToString(Store s){
        String string="";

        for(StoreItem theStoreItem : s.storedItems){
            string = string + theStoreItem.toString() + "\n";
        }
        return string;
    }

    /**
     * Case-insensitive substring test. An empty searchStr is always contained. A searchStr longer
     * than str makes max negative, so the loop never runs and the result is false. Start positions
     * are scanned from the last possible one down, and a first-character check in either case
     * gates regionMatches: "Rossetto" with "SET" succeeds at index 3.
     */
    public static boolean containsIgnoreCase(String str, String searchStr)     {
        int len = searchStr.length();
        if(len == 0) return true;

        int max = str.length()-len;

        char ssChar_minusculo = Character.toLowerCase(searchStr.charAt(0));
        char ssChar_maiusculo = Character.toUpperCase(searchStr.charAt(0));

        for (int i = max; i >= 0; i--)
            if ((str.charAt(i) == ssChar_minusculo || str.charAt(i) == ssChar_maiusculo) &&
                    str.regionMatches(true, i, searchStr, 0, len))
                return true;

        return false;
    }


    /**
     * Writes the bitmap as PNG to images/image.png in the cache directory, replacing the previous
     * image, then shares it through the FileProvider with read permission granted to the receiving
     * app. A failed write only prints its trace, and sharing is still attempted on whatever file
     * exists. getUriForFile throws unless the provider's paths cover that cache folder; that and
     * any other failure while sharing become a long red toast.
     */
    public static void shareBitmap(Context context, Bitmap bitmap, String account) {
        try {
            File file = new File(context.getCacheDir(), "images");
            file.mkdirs();
            FileOutputStream outputStream = new FileOutputStream(file + "/image.png");
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            File file = new File(context.getCacheDir(), "images");
            file = new File(file, "image.png");

            Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);
            if (uri != null) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The MIME type comes from the provider, which derives it from the .png extension.
                intent.setDataAndType(uri, context.getContentResolver().getType(uri));
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                context.startActivity(Intent.createChooser(intent, "Choose an app"));
            }
        } catch (Exception e) {
            VincenzosUtils.messageShowLong(context, "e: "+e.toString(), Color.RED);
        }

    }

    /**
     * Formats epoch milliseconds as day/month/year in the default time zone.
     */
    public static String longToDate(long aLong){
        Date date = new Date(aLong);
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        return dateFormat.format(date);
    }

    /**
     * Parses a day/month/year string to epoch milliseconds at midnight in the default time zone.
     * Parse failure returns 0, which is also the value of the epoch itself. The format is lenient,
     * so an out-of-range day rolls over into the following month.
     */
    public static long stringToLongDate(String s){
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        Date date = null;
        try {
            date = dateFormat.parse(s);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }

        return date.getTime();
    }

    /**
     * Works like stringToLongDate but expects an abbreviated month name spelled in the default
     * locale; parse failure also returns 0.
     */
    public static long stringWithMMMToLongDate(String s){
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");
        Date date = null;
        try {
            date = dateFormat.parse(s);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }

        return date.getTime();
    }

    /**
     * Mode 0 is MODE_PRIVATE. Every key in the file is removed, not only billing data. apply
     * updates the in-memory copy at once and writes to disk asynchronously.
     */
    public static void cleanBillingCache(Context context) {
        //clears the app's default SharedPreferences
        SharedPreferences settings = context.getSharedPreferences(context.getPackageName()  + "_preferences", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.clear().apply();
    }

}
