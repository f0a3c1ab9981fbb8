/*
 * Maps product codes to a Description that holds a text and a price. Codes arrive as ints or as
 * strings. Strings longer than five characters become an int key through
 * VincenzosUtils.stringToCode, and shorter ones are parsed as decimal numbers. Every lookup then
 * goes through the int-keyed HashMap, and unknown codes yield an empty description with price zero
 * instead of null.
 */
package com.example.vincenzo.yrordermanager.BeautyAdviserDataStructures.CodeDescriptionDatabase;

import com.example.vincenzo.yrordermanager.VincenzosUtils;

import java.io.Serializable;
import java.util.HashMap;

public class CodeDescriptionDB implements Serializable {
    /**
     * Keyed by the int form of a code, with one entry per code, so adding a code again replaces
     * its entry.
     */
    public HashMap<Integer, Description> mapCodeDB;
    public boolean parsedStore;

    //initialise everything
    public CodeDescriptionDB(){
        mapCodeDB = new HashMap<>();
    }


    //adds/overrides data in the database
    public boolean addCodeData(int code, String description, float price) {
        System.out.println("added: " + code + ", " + description +", "+price);
        if(mapCodeDB.containsKey(code)){
            mapCodeDB.remove(code);
        }
        // Each call stores a new Description object, so a reference fetched earlier keeps the old
        // description and price.
        mapCodeDB.put(code, new Description(description, price));
        System.out.println("added: " + code + ", " + description +", "+price);
        return true;
    }

    public Description getCodeData(int code){
        if(mapCodeDB.containsKey(code)){
            return mapCodeDB.get(code);
        } else {
            // The placeholder is returned but not stored, so a miss leaves the map unchanged and
            // callers need no null check.
            return new Description("", 0f);
        }
    }

    public Description getCodeData(String strCode){

        // Six or more characters go through stringToCode. A string of five or fewer characters
        // must be all digits here, since Integer.parseInt throws NumberFormatException otherwise;
        // for example "12345" looks up key 12345.
        if(strCode.length()>5){
            //alphabetic code
            return getCodeData(VincenzosUtils.stringToCode(strCode));
        } else {
            //numeric code
            return getCodeData(Integer.parseInt(strCode));
        }
    }

    public float getCodePrice(String strCode){

        if(strCode.length()>5){
            //alphabetic code
            return getCodeData(VincenzosUtils.stringToCode(strCode)).price;
        } else {
            //numeric code
            return getCodeData(Integer.parseInt(strCode)).price;
        }
    }

    public String getCodeDescription(String strCode){
        try {
            // Unlike the other string lookups, short non-numeric codes also go through
            // stringToCode, and any NumberFormatException becomes an empty description.
            if (strCode.length() > 5) {
                //alphabetic code
                return getCodeData(VincenzosUtils.stringToCode(strCode)).description;
            } else if (!VincenzosUtils.isNumeric(strCode)) {
                //short alphabetic code
                return getCodeData(VincenzosUtils.stringToCode(strCode)).description;
            } else {
                //numeric code
                return getCodeData(Integer.parseInt(strCode)).description;
            }
        } catch (NumberFormatException e) {
            return  "";
        }
    }

    public boolean contains(int code){
        return mapCodeDB.containsKey(code);
    }

    public boolean contains(String strCode){
        // Uses the same length rule as getCodeData(String) but only tests presence, and no
        // placeholder is made.
        if(strCode.length()>5){
            //alphabetic code
            return mapCodeDB.containsKey(VincenzosUtils.stringToCode(strCode));
        } else {
            //numeric code
            return mapCodeDB.containsKey(Integer.parseInt(strCode));
        }
    }
}
