/*
 * Keeps a named adviser's list of Order2_0 objects with public fields. newOrder appends an empty
 * order for a date, getOrderFromString finds one by date text, and removeOrder drops one from the
 * list.
 */
package com.example.vincenzo.yrordermanager.BeautyAdviserDataStructures;

import java.io.Serializable;
import java.util.LinkedList;

public class BeautyAdviser2_0 implements Serializable {

    public String name;
    public LinkedList<Order2_0> orders = new LinkedList<>();

    public BeautyAdviser2_0(String name, LinkedList<Order2_0> orders) {
        this.name = name;
        this.orders = orders;
    }

    public void newOrder(String orderDate) {
        orders.add(new Order2_0(orderDate));
    }

    /**
     * Matches each order date against d from index 11 onward. No break means the last of several
     * equal dates is returned. No match gives null, and a d shorter than 11 characters throws.
     */
    public Order2_0 getOrderFromString(String d) {
        Order2_0 sel = null;
        for (Order2_0 ord : orders) {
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
     * Order2_0 has no equals override, so removal is by identity.
     */
    public boolean removeOrder(Order2_0 orderObject) {
        return orders.remove(orderObject);
    }
}
