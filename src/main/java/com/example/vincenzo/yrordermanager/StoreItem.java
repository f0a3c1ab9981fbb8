/*
 * Holds one store product as a serializable record: a numeric code or a lettered code, a price, a
 * quantity, a description and a checked flag. The constructors fill these fields, and the check
 * and quantity methods change them in place. toString renders the numeric code, price, quantity
 * and description as one display line. A code longer than five digits is turned back into its
 * lettered form through VincenzosUtils.intToString.
 */
package com.example.vincenzo.yrordermanager;

import java.io.Serializable;

class StoreItem implements Serializable{

    protected int productCode;
    protected String productCodeWithLetters;
    protected String productDescription;

    protected float productPrice;

    protected int quantity;

    /**
     * Boxed, so a null passed to the five-argument constructor makes isChecked throw when it
     * unboxes the value.
     */
    protected Boolean checkedStatus;

    public StoreItem(int productCode, float productPrice, int quantity, String productDescription){
        this.productCode = productCode;
        this.quantity = quantity;
        this.productPrice = productPrice;
        checkedStatus = false;
        this.productDescription = productDescription;
    }

    public StoreItem(String productCodeWithLetters, float productPrice, int quantity, String productDescription){
        this.productCodeWithLetters = productCodeWithLetters;
        this.quantity = quantity;
        this.productPrice = productPrice;
        checkedStatus = false;
        this.productDescription = productDescription;
    }


    public StoreItem(String productCodeWithLetters, float productPrice, int quantity, String productDescription, Boolean checkMeOrNot){
        this.productCodeWithLetters = productCodeWithLetters;
        this.productPrice = productPrice;
        this.quantity = quantity;
        this.checkedStatus = checkMeOrNot;
        this.productDescription = productDescription;
    }

    public boolean ChangeQuantity(int x){
        this.quantity = x;
        return true;
    }

    public boolean checkTheStoreItem(){
        checkedStatus = true;
        return checkedStatus;
    }

    public boolean uncheckTheStoreItem(){
        checkedStatus = false;
        return true;
    }

    public boolean isChecked(){
        return checkedStatus;
    }


    @Override
    public String toString(){
        String price;
        String code;
        // A code over five digits is a lettered code encoded by VincenzosUtils.stringToCode, so
        // 650123 prints as "A0123". Shorter codes are zero-padded below, so 123 prints as 00123.
        if(Integer.toString(productCode).length() > 5){
            code = VincenzosUtils.intToString(productCode);
        }
        else
            code = Integer.toString(productCode);

        // Two decimals in the default locale's format, so the separator may be a comma rather than
        // a point.
        price = String.format("%.2f", productPrice);
        while(code.length() < 5){
            code = "0" + code;
        }

        return code + "   -   " + price +  " \u20ac  -   "+ quantity + "   -   " + productDescription;
    }

}
