package com.example.vincenzo.yrordermanager.Utils;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.Pair;

import com.example.vincenzo.yrordermanager.BeautyAdviserDataStructures.OrderItemAdv;
import com.example.vincenzo.yrordermanager.VincenzosUtils;

import java.util.LinkedList;

public class WhatsappOrderParser {

    private Context context;


    public WhatsappOrderParser(Context context) {
        this.context = context;
    }

    public boolean addOrder( String order){
        return false;
    }

    public LinkedList<Pair<String,OrderItemAdv>> getMessage(String readFromClipboard) {
        String[] splittedString = readFromClipboard.split("\\n");

        LinkedList<Pair<String,OrderItemAdv>> whatsappMess = new LinkedList<Pair<String,OrderItemAdv>>();
        for( String s : splittedString) {
            if (s.length() > 0 && Character.isDigit(s.charAt(0))) {

                try {
                    whatsappMess.add(parseOrderLine(s));
                } catch (IndexOutOfBoundsException | NumberFormatException e) {
                    // a line that only starts with a digit, not "2 x description - code - price"
                }
                }

        }
        return whatsappMess;
    }

    private Pair<String, OrderItemAdv> parseOrderLine(String s) {
        //split the important parts of the whatsapp message
        String[] splitMes = s.split(" x ");
        String quantity = splitMes[0];
        String descriptionCodeAndPrice = splitMes[1];

        int indexOfDash = descriptionCodeAndPrice.lastIndexOf("-");
        String price  = descriptionCodeAndPrice.substring(indexOfDash + 1).replaceAll("\\s", "");
        String descriptionAndCode = descriptionCodeAndPrice.substring(0, indexOfDash-1);

        // read the item code after the last dash of descriptionAndCode
        indexOfDash = descriptionAndCode.lastIndexOf("-");
        String itemCode  = descriptionAndCode.substring(indexOfDash + 1).replaceAll("\\s", "");
        String itemDesc = descriptionAndCode.substring(0, indexOfDash-1);

        return new Pair<>(itemDesc, new OrderItemAdv(null , stringToCodeGeneral(itemCode),
                Float.parseFloat(price)/Integer.parseInt(quantity), false, Integer.parseInt(quantity)));
    }

    /***
     * Read some text from the clipboard
     * @return a string containing the clipboard text, or null if the clipboard holds no plain text
     */
    public String readFromClipboard() {
        // Gets a handle to the clipboard service.
        ClipboardManager clipboard = (ClipboardManager)
                context.getSystemService(Context.CLIPBOARD_SERVICE);

        ClipData clip = null;
        ClipDescription clippedDesc = null;
// checks if the clipboard contains any data
        if ( clipboard.hasPrimaryClip()) {

            clippedDesc = clipboard.getPrimaryClipDescription();

            clip = clipboard.getPrimaryClip();

           if(clip != null && clippedDesc != null && clippedDesc.hasMimeType("text/plain")){
                return String.valueOf(clip.getItemAt(0).getText());
           }

        }
        return null;
    }


    public int stringToCodeGeneral( String in){
        return VincenzosUtils.isNumeric(in) ? Integer.parseInt(in) : VincenzosUtils.stringToCode( in );
    }




}
