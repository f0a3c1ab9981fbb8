/*
 * Checks Order2_0 with plain objects. It covers finding and removing an item by its displayed row
 * when two items share a product code, and the sort order and totals of the order's recap text.
 */
package com.example.vincenzo.yrordermanager.BeautyAdviserDataStructures;

import com.example.vincenzo.yrordermanager.BeautyAdviserDataStructures.CodeDescriptionDatabase.CodeDescriptionDB;
import com.example.vincenzo.yrordermanager.VincenzosUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class Order2_0Test {

    @Test
    public void aDisplayedRowFindsItsOwnItemAmongThoseWithTheSameCode() {
        Order2_0 order = new Order2_0("17 Dec 2026");
        CodeDescriptionDB codes = new CodeDescriptionDB();
        // The code database gives the row text its description, which orderItemtoString puts into
        // the row.
        codes.addCodeData(651234, "Crema viso", 4f);
        OrderItemAdv mario = new OrderItemAdv("Mario De Rossi", 651234, 4f, false, 2);
        OrderItemAdv anna = new OrderItemAdv("Anna", 651234, 4f, false, 1);
        order.addOrderItem(651234, mario);
        order.addOrderItem(651234, anna);

        // Both items carry the same code, so getItem has to tell them apart by the rest of the row
        // text; assertSame checks that the very instance comes back.
        assertSame(anna, order.getItem(VincenzosUtils.orderItemtoString(anna, codes)));
        OrderItemAdv found = order.getItem(VincenzosUtils.orderItemtoString(mario, codes));
        assertSame(mario, found);

        // Removal takes the code and the instance, and leaves the other client's item in place.
        order.removeOrderItem(found.productCode, found);
        assertEquals(1, order.getAllTheOrderedItems().size());
        assertSame(anna, order.getAllTheOrderedItems().get(0));
    }

    @Test
    public void itemsComeOrderedByCodeAndTotalsCountQuantities() {
        Order2_0 order = new Order2_0("17 Dec 2026");
        order.addOrderItem(651234, new OrderItemAdv("Anna", 651234, 4f, false, 1));
        // Code 42 is added second but must come first.
        order.addOrderItem(42, new OrderItemAdv("Anna", 42, 2.5f, false, 3));

        assertEquals(42, order.getAllTheOrderedItems().get(0).productCode);
        // The total is 1 × 4 + 3 × 2.5 = 11.5, and the product count is the sum of quantities, 1 +
        // 3 = 4. String.format follows the default locale, as the app's text does.
        assertEquals("Anna  tot.   " + String.format("%.2f", 11.5f) + " € \n_______________ \n Totale ordine = "
                + String.format("%.2f", 11.5f) + " € \n\n\nNumero prodotti: 4", order.getAllClientAmount());
    }
}
