/*
 * Serializable holder of the stock list, with add, remove and lookup over storedItems. Each lookup
 * scans the whole list; the two find methods build new lists, while getAllTheStoredItems hands out
 * the live list itself, so changes made through it alter the store.
 */
package com.example.vincenzo.yrordermanager;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

class Store implements Serializable{

    protected LinkedList<StoreItem> storedItems;
    protected String noteOfTheStore;

    public Store(LinkedList<StoreItem> storedItems,String noteOfTheStore){
        this.storedItems = storedItems;
        this.noteOfTheStore = noteOfTheStore;
    }
    /**
     * With this constructor noteOfTheStore stays null.
     */
    public Store(LinkedList<StoreItem> storedItems){
        this.storedItems = storedItems;
    }

    public boolean addStoreItem(StoreItem stIt){
        storedItems.add(stIt);
        return true;
    }
    public boolean addStoreItem(int code,float price,int quant, String description){
        return storedItems.add(new StoreItem(code,price,quant,description));
    }

    public boolean removeStoreItem(StoreItem stIt){
        return storedItems.remove(stIt);
    }
    public StoreItem getStoreItem(String code,float price,String description){
        for(StoreItem stIt: storedItems){
            // Prices must match exactly as floats. The code and description comparisons are null-safe.
            // Returns the first match, or null.
            if(Objects.equals(stIt.productCodeWithLetters, code) && stIt.productPrice == price && Objects.equals(stIt.productDescription, description)){
                return stIt;
            }
        }
        return null;
    }
    /**
     * Exact code match; returns an empty list, not null, when nothing matches.
     */
    public LinkedList<StoreItem> findAStoreItem(int code){
        LinkedList<StoreItem> findings = new LinkedList<>();

        for (StoreItem stIt : storedItems){
            if (stIt.productCode==code) findings.add(stIt);
        }

        return findings;
    }
    /**
     * Prefix search on the zero-padded code: partCode 12 matches 12345 but not 123, which pads to
     * 00123. A partCode over five digits returns null instead of a list. As an int, partCode loses
     * leading zeros, so 012 searches like 12.
     */
    public LinkedList<StoreItem> findAStoreItemWithPartialCode(int partCode){
        if((Integer.toString(partCode)).length()>5) return null;

        LinkedList<StoreItem> findings = new LinkedList<>();

        for (StoreItem stIt : storedItems){
            String stCode = Integer.toString(stIt.productCode);
            while(stCode.length()<5) stCode = "0"+stCode;

            if(stCode.substring(0,(Integer.toString(partCode)).length()).equals(Integer.toString(partCode))) findings.add(stIt);
        }
        return findings;
    }
    public List<StoreItem> getAllTheStoredItems(){
        return this.storedItems;
    }
}
