/*
 * Checks helpers that convert product codes between letter form and numbers, format client names,
 * turn a WhatsApp order message into items, and rename a client in every order. It runs under
 * Robolectric because the parser and the rename take a Context.
 */
package com.example.vincenzo.yrordermanager;

import android.content.Context;

import com.example.vincenzo.yrordermanager.BeautyAdviserDataStructures.BeautyAdviser2_0;
import com.example.vincenzo.yrordermanager.BeautyAdviserDataStructures.Order2_0;
import com.example.vincenzo.yrordermanager.BeautyAdviserDataStructures.OrderItemAdv;
import com.example.vincenzo.yrordermanager.Utils.WhatsappOrderParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedList;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class VincenzosUtilsTest {

    @Test
    public void letterCodesAreStoredAsNumbersAndShownBack() {
        assertEquals(651234, VincenzosUtils.stringToCode("A1234"));
        // The round trip keeps the leading zeros of the digits after the letter.
        assertEquals("A0042", VincenzosUtils.intToString(VincenzosUtils.stringToCode("A0042")));
        // Codes without a letter are padded with zeros to five digits.
        assertEquals("00042", VincenzosUtils.intToRegularStringCode(42));
    }

    @Test
    public void clientNamesAreTrimmedAndCapitalised() {
        // Outer spaces are dropped, runs of inner spaces shrink to one, and each word is
        // capitalised.
        assertEquals("Mario De Rossi", VincenzosUtils.formatClientString("  mario   de rossi "));
        // An apostrophe does not start a new word, so the letter after it stays lower case.
        assertEquals("D'angelo", VincenzosUtils.formatClientString("d'angelo"));
    }

    @Test
    public void whatsAppLinesGiveUnitPriceQuantityCodeAndDescription() {
        // Only the quantity line gives an item; the header and blank lines give none. The
        // description keeps its inner dash, and the price 7.50 is the line total, so 7.50 / 3 =
        // 2.5 per unit.
        LinkedList<android.util.Pair<String, OrderItemAdv>> lines = new WhatsappOrderParser(RuntimeEnvironment.getApplication())
                .getMessage("Ordine:\n3 x Crema - giorno - A0042 - 7.50\n\n");

        assertEquals(1, lines.size());
        assertEquals("Crema - giorno", lines.get(0).first);
        assertEquals(650042, lines.get(0).second.productCode);
        assertEquals(2.5f, lines.get(0).second.productPrice, 0f);
        assertEquals(3, lines.get(0).second.quantity);
    }

    @Test
    public void renamingAClientKeepsTheQuantitiesOfHerItems() {
        Context context = RuntimeEnvironment.getApplication();
        // The shared static adviser is replaced, so the rename works on one known order.
        MainActivityYRO.newBeautyAdviser = new BeautyAdviser2_0("", new LinkedList<Order2_0>());
        MainActivityYRO.newBeautyAdviser.newOrder("17 Dec 2026");
        Order2_0 order = MainActivityYRO.newBeautyAdviser.orders.getFirst();
        order.addOrderItem(12345, new OrderItemAdv("Mario", 12345, 10f, false, 3));

        VincenzosUtils.modifyClientNameInAllTheOrders(context, MainActivityYRO.newBeautyAdviser, "Mario", "Luca");

        // Looking up by the new name finds the same item with its quantity of 3 kept.
        assertEquals(3, order.getOrderedItemGivenAClient("Luca").get(0).quantity);
    }
}
