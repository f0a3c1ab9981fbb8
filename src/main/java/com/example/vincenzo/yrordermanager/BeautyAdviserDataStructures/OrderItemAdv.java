/*
 * Holds one client's ordered product with its code, unit price, quantity and checked flag.
 * Order2_0 groups these items by code. It multiplies price by quantity for totals and finds stored
 * items through this equals.
 */
package com.example.vincenzo.yrordermanager.BeautyAdviserDataStructures;

import java.io.Serializable;

public class OrderItemAdv implements Serializable {
    public String clientName;
    public int productCode;
    public float productPrice;
    public int quantity;
    public Boolean checkedStatus = false;

    /**
     * Quantity defaults to 1. The checkedStatus argument is ignored and the field starts false.
     */
    public OrderItemAdv(String clientName, int productCode, float productPrice, Boolean checkedStatus) {
        this.clientName = clientName;
        this.productCode = productCode;
        this.productPrice = productPrice;
        this.quantity = 1;
    }
    /**
     * Sets an explicit quantity, which Order2_0 multiplies into totals and counts as products.
     * checkedStatus is again not stored.
     */
    public OrderItemAdv(String clientName, int productCode, float productPrice, Boolean checkedStatus, int quantity) {
        this.clientName = clientName;
        this.productCode = productCode;
        this.productPrice = productPrice;
        this.quantity = quantity;
    }

    /**
     * Marks the item checked and always returns true.
     */
    public boolean OrderItemChecker() {
        checkedStatus = true;
        return true;
    }

    /**
     * Ignores quantity and checkedStatus, so items that differ only there count as equal in
     * Order2_0 lookups and removals. Prices must match exactly as floats.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        if (obj == this)
            return true;
        if (!(obj instanceof OrderItemAdv))
            return false;
        OrderItemAdv o = (OrderItemAdv) obj;
        return o.productCode == this.productCode &&
                o.productPrice == this.productPrice &&
                o.clientName.equals(this.clientName);
    }


}
