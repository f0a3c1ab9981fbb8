/*
 * Groups OrderItem entries by product code in a map from code to list, for one order date. Adding
 * and removing work on those lists. Every query first flattens the map through
 * getAllTheOrderedItems, then filters by client name. Per-client and order totals are built from
 * those results into a printable summary.
 */
package com.example.vincenzo.yrordermanager.BeautyAdviserDataStructures;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

class Order implements Serializable {

    String orderDate;
    /**
     * Each key holds the list of items sharing that product code. A code is never mapped to an
     * empty list here, because the last item's removal drops the key.
     */
    HashMap<Integer, List<OrderItem>> orderedItems;
    public String note;

    public Order(String orderDate) {
        this.orderDate = orderDate;
        orderedItems = new HashMap<>();
    }

    /**
     * Creates the list on the first item for a code and appends after that. Duplicates are kept,
     * and the result is always true.
     */
    public boolean addOrderItem(int productCode, OrderItem item) {
        if (orderedItems.get(productCode) == null) {
            List<OrderItem> l = new LinkedList<>();
            l.add(item);
            orderedItems.put(productCode, l);
        } else {
            orderedItems.get(productCode).add(item);
        }
        return true;
    }

    /**
     * Returns false only when the code is absent. If the code has a single item, the whole key is
     * removed without comparing it to orderItem. Otherwise List.remove drops the first entry equal
     * by code, price and client name. The loop only prints each entry beside the argument.
     */
    public boolean removeOrderItem(int productCode, OrderItem orderItem) {
        if (!orderedItems.containsKey(productCode))
            return false;
        if (orderedItems.get(productCode).size() == 1)
            orderedItems.remove(productCode);
        else {
            for (OrderItem i : orderedItems.get(productCode)) {
                System.out.println("code: " + i.productCode + " client " + i.clientName + " price: " + i.productPrice);
                System.out.println("code: " + orderItem.productCode + " client " + orderItem.clientName + " price: " + orderItem.productPrice);
                System.out.println("sono uguali? " + (i.productPrice == orderItem.productPrice));
            }
            orderedItems.get(productCode).remove(orderItem);
        }
        return true;
    }


    /**
     * Copies every item into a new list, following HashMap iteration order, so codes come out in
     * no defined order.
     */
    public List<OrderItem> getAllTheOrderedItems() {
        List<OrderItem> result = new LinkedList<>();
        Collection<List<OrderItem>> c = orderedItems.values();
        Iterator<List<OrderItem>> ii = c.iterator();
        while (ii.hasNext()) {
            List<OrderItem> orderItemList = ii.next();
            Iterator<OrderItem> orderItemIterator = orderItemList.iterator();
            while (orderItemIterator.hasNext()) {
                result.add(orderItemIterator.next());
            }
        }
        return result;
    }


    /**
     * Returns the stored list itself, so changes write through to the map, or null when the code
     * is absent.
     */
    public List<OrderItem> getClientGivenACode(int code) {
        return orderedItems.get(code);
    }


    /**
     * Keeps items whose client name equals s exactly, which is case-sensitive. An item with a null
     * client name throws.
     */
    public List<OrderItem> getOrderedItemGivenAClient(String s) {
        List<OrderItem> result = new LinkedList<>();
        List<OrderItem> allOrderItem = getAllTheOrderedItems();
        for (OrderItem item : allOrderItem) {
            if (item.clientName.equals(s)) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Returns distinct names in the order they first appear in the flattened list. The check uses
     * contains, so each check is a linear scan.
     */
    public List<String> getAllClientNames() {
        List<OrderItem> orderItems = getAllTheOrderedItems();
        List<String> result = new LinkedList<>();
        for (int i = 0; i < orderItems.size(); i++) {
            OrderItem curr = orderItems.get(i);
            if (!result.contains(curr.clientName))
                result.add(curr.clientName);
        }
        return result;
    }

    /**
     * Each item counts as one product at its price. For example, client A with items 3.50 and 2.00
     * and client B with 4.25 give the lines "A tot. 5.50 €" and "B tot. 4.25 €", an order total of
     * 9.75, and "Numero prodotti: 3". String.format uses the default locale, so the decimal
     * separator may be a comma.
     */
    public String getAllClientAmount() {
        String result = "";
        List<String> clientNames = getAllClientNames();
        float totalPrice = 0;
        float pricePerClient = 0;
        int prodNum = 0;
        for (String currentClientName : clientNames) {
            pricePerClient = 0;
            List<OrderItem> itemList = getOrderedItemGivenAClient(currentClientName);
            for (OrderItem i : itemList) {
                pricePerClient += i.productPrice;
                prodNum++;
            }
            totalPrice += pricePerClient;
            result += currentClientName + "  tot.   " + String.format("%.2f", pricePerClient) + " €" + " \n";
        }
        result += "_______________ \n" + " Totale ordine = " + String.format("%.2f", (totalPrice)) + " €" + " \n";
        result += "\n\nNumero prodotti: " + prodNum;

        return result;
    }
}
