package com.example.vincenzo.yrordermanager.BeautyAdviserDataStructures.CodeDescriptionDatabase;

import java.io.Serializable;

//class to store description, and price for information on product code
public class Description implements Serializable{
    /**
     * Text and price for one product code. Missing codes get empty text and 0.
     */
    public String description;
    public float price;

    public Description(String description, float price){
        this.description = description;
        this.price = price;
    }
}
