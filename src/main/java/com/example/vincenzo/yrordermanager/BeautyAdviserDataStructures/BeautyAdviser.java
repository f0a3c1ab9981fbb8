/*
 * Keeps a named adviser's list of Order objects: newOrder appends an empty order for a date,
 * getOrderFromString finds one by date text, and removeOrder drops one from the list.
 */
package com.example.vincenzo.yrordermanager.BeautyAdviserDataStructures;

import java.io.Serializable;
import java.util.LinkedList;

public class BeautyAdviser implements Serializable {

    String name;
    LinkedList<Order> orders = new LinkedList<>();

    public BeautyAdviser(String name, LinkedList<Order> orders) {
        this.name = name;
        this.orders = orders;
    }

    public void newOrder(String orderDate) {
        orders.add(new Order(orderDate));
    }

    /**
     * Compares each date with d from index 11 on. The loop never breaks, so with duplicate dates
     * the last match wins. No match returns null, and a d shorter than 11 characters throws
     * StringIndexOutOfBoundsException.
     */
    public Order getOrderFromString(String d) {
        Order sel = null;
        for (Order ord : orders) {
            if (ord.orderDate.equals(d.substring(11))) {
                sel = ord;
            }
        }
        return sel;
    }

    public void setBeautyAdviserName(String name) {
        this.name = name;
    }

    /**
     * Order does not override equals, so only this same instance is removed.
     */
    public boolean removeOrder(Order orderObject) {
        return orders.remove(orderObject);
    }
}
