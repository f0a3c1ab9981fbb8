/*
 * Groups OrderItemAdv entries by product code, for one order date. It has the same add and remove
 * scheme as Order, but queries walk codes in ascending order and totals weigh each item by its
 * quantity. Both getItem overloads return the stored instance equal to a probe item. The String
 * overload builds that probe by parsing a displayed line first.
 */
package com.example.vincenzo.yrordermanager.BeautyAdviserDataStructures;

import com.example.vincenzo.yrordermanager.VincenzosUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeSet;

public class Order2_0 implements Serializable {

    public String orderDate;
    /**
     * Product code maps to the items sharing it. Removing the last item for a code removes the
     * key, so no empty list stays.
     */
    public HashMap<Integer, List<OrderItemAdv>> orderedItems;
    public String note;

    public Order2_0(String orderDate) {
        this.orderDate = orderDate;
        orderedItems = new HashMap<>();
    }

    /**
     * Starts a list on the first item for a code and appends afterwards. Equal items are not
     * merged into a quantity, and the method always returns true.
     */
    public boolean addOrderItem(int productCode, OrderItemAdv item) {
        if (orderedItems.get(productCode) == null) {
            List<OrderItemAdv> l = new LinkedList<>();
            l.add(item);
            orderedItems.put(productCode, l);
        } else {
            orderedItems.get(productCode).add(item);
        }
        return true;
    }

    /**
     * Returns false only for an unknown code. A single-item code is dropped whatever orderItem is.
     * Otherwise the first entry equal by code, price and client name is removed, after the loop
     * prints each entry for comparison.
     */
    public boolean removeOrderItem(int productCode, OrderItemAdv orderItem) {
        if (!orderedItems.containsKey(productCode))
            return false;
        if (orderedItems.get(productCode).size() == 1)
            orderedItems.remove(productCode);
        else {
            for (OrderItemAdv i : orderedItems.get(productCode)) {
                System.out.println("code: " + i.productCode + " client " + i.clientName + " price: " + i.productPrice);
                System.out.println("code: " + orderItem.productCode + " client " + orderItem.clientName + " price: " + orderItem.productPrice);
                System.out.println("sono uguali? " + (i.productPrice == orderItem.productPrice));
            }
            orderedItems.get(productCode).remove(orderItem);
        }
        return true;
    }

    // Items are returned ordered by product code
    public List<OrderItemAdv> getAllTheOrderedItems() {
        // Copying the keys into a TreeSet sorts codes ascending. Items under one code keep their
        // insertion order.
        List<OrderItemAdv> result = new LinkedList<>();
        Iterator<Integer> it = new TreeSet<>(orderedItems.keySet()).iterator();
        while (it.hasNext()) {
            int k = it.next();
            Iterator<OrderItemAdv> orderItemIterator = orderedItems.get(k).iterator();
            while (orderItemIterator.hasNext()) {
                result.add(orderItemIterator.next());
            }
        }
        return result;
    }

    /**
     * Returns the live list, or null when the code is missing.
     */
    public List<OrderItemAdv> getClientGivenACode(int code) {
        return orderedItems.get(code);
    }


    /**
     * Exact, case-sensitive match on the client name. Output follows ascending code order.
     */
    public List<OrderItemAdv> getOrderedItemGivenAClient(String s) {
        List<OrderItemAdv> result = new LinkedList<>();
        List<OrderItemAdv> allOrderItem = getAllTheOrderedItems();
        for (OrderItemAdv item : allOrderItem) {
            if (item.clientName.equals(s)) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Distinct names in first-seen order over the code-sorted items, found by a linear contains
     * scan.
     */
    public List<String> getAllClientNames() {
        List<OrderItemAdv> orderItems = getAllTheOrderedItems();
        List<String> result = new LinkedList<>();
        for (int i = 0; i < orderItems.size(); i++) {
            OrderItemAdv curr = orderItems.get(i);
            if (!result.contains(curr.clientName))
                result.add(curr.clientName);
        }
        return result;
    }

    /**
     * Multiplies price by quantity. For example, client A with 2 × 3.50 and 1 × 2.00 totals 9.00,
     * and prodNum adds 3. The formatted separator follows the default locale.
     */
    public String getAllClientAmount() {
        String result = "";
        List<String> clientNames = getAllClientNames();
        float totalPrice = 0;
        float pricePerClient = 0;
        int prodNum = 0;
        for (String currentClientName : clientNames) {
            pricePerClient = 0;
            List<OrderItemAdv> itemList = getOrderedItemGivenAClient(currentClientName);
            for (OrderItemAdv i : itemList) {
                pricePerClient += (i.quantity * i.productPrice);
                prodNum += i.quantity;
            }
            totalPrice += pricePerClient;
            result += currentClientName + "  tot.   " + String.format("%.2f", pricePerClient) + " €" + " \n";
        }
        result += "_______________ \n" + " Totale ordine = " + String.format("%.2f", (totalPrice)) + " €" + " \n";
        result += "\n\nNumero prodotti: " + prodNum;

        return result;
    }

    /**
     * A single-item code returns that item without comparing it to key. Otherwise indexOf uses
     * OrderItemAdv.equals, and a key with no match gives -1, so get throws
     * IndexOutOfBoundsException.
     */
    public OrderItemAdv getItem(OrderItemAdv key) {
        if (!orderedItems.containsKey(key.productCode))
            return null;
        if (orderedItems.get(key.productCode).size() == 1)
            return orderedItems.get(key.productCode).get(0);
        else {
            return orderedItems.get(key.productCode).get(orderedItems.get(key.productCode).indexOf(key));
        }
    }

    // Parses a displayed item line: code, price at index 2, client name from index 5 up to a "[" marker
    public OrderItemAdv getItem(String orderedItemString){
        // Splits on runs of spaces, so several spaces count as one separator.
        String sep[] = orderedItemString.split("[ ]+");
        String clientName = "";
        int productCode = 0;
        try{
            productCode = Integer.parseInt(sep[0]);
        }
        catch(NumberFormatException e){
            // A first token that is not a plain integer is turned into a code by
            // VincenzosUtils.stringToCode.
            productCode = VincenzosUtils.stringToCode(sep[0]);
        }

        // A comma decimal separator is swapped for a dot, so "4,50" parses as 4.5.
        float productPrice = Float.parseFloat(sep[2].replace(",","."));
        String result = "";
        try {
            // Joins tokens from index 5 with single spaces until a token whose second character is
            // "[". For example, tokens 5 to 7 "Anna", "Bianchi", "([x])" build "Anna Bianchi " and
            // then stop.
            for (int i = 5; i < sep.length; i++) {
                if (sep[i].length()>1 && sep[i].substring(1, 2).equals("[")) {
                    // Drops the space added after the previous token. If the marker is token 5,
                    // result is empty, so substring throws, and the catch below keeps the empty
                    // name.
                    result = result.substring(0, result.length() - 1);
                    break;
                } else {
                    result += sep[i];
                }
                if (i != sep.length - 1) {
                    result += " ";
                }
            }
            clientName = result;

        } catch (StringIndexOutOfBoundsException e) {
            clientName = result;

        }
        // The probe has quantity 1. This does not affect the lookup, because equality ignores
        // quantity and checkedStatus.
        return getItem(new OrderItemAdv(clientName,productCode,productPrice,false));

    }
}
