/*
 * Holds one client's ordered product with its code and price, plus a checked flag. Equality
 * compares code, price and client name, and Order relies on it when it removes items.
 */
package com.example.vincenzo.yrordermanager.BeautyAdviserDataStructures;

import java.io.Serializable;

class OrderItem implements Serializable {
    String clientName;
    int productCode;
    float productPrice;
    Boolean checkedStatus = false;

    /**
     * The checkedStatus argument is not stored, so the field starts false.
     */
    public OrderItem(String clientName, int productCode, float productPrice, Boolean checkedStatus) {
        this.clientName = clientName;
        this.productCode = productCode;
        this.productPrice = productPrice;
    }

    /**
     * Sets the flag and always returns true. Nothing here clears it again.
     */
    public boolean OrderItemChecker() {
        checkedStatus = true;
        return true;
    }

    /**
     * Prices compare with exact float ==. A null client name on the other item throws.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        if (obj == this)
            return true;
        if (!(obj instanceof OrderItem))
            return false;
        OrderItem o = (OrderItem) obj;
        return o.productCode == this.productCode &&
                o.productPrice == this.productPrice &&
                o.clientName.equals(this.clientName);
    }


}
