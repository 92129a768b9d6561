/*
 * Checks that OptionalDataItem, wrapping a fixed item with one 8-bit integer field, skips the
 * leading length byte. Both getValue and getOwnedValue must return the byte after it.
 */
package com.luciad.internal.format.asterix.dataitem;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.internal.format.asterix.datafield.IntegerField;

import org.junit.jupiter.api.Test;

class OptionalDataItemTest {

  @Test
  void wrappedItemIsReadPastTheLengthByte() {
    OptionalDataItem item = new OptionalDataItem("REF", new FixedDataItem(new IntegerField("value", 8, false, 0, 1)));

    // The leading 2 is the length byte that gets skipped; 7 is the wrapped item's value.
    byte[] bytes = {2, 7};

    assertEquals(7, item.getValue(bytes, 0, null));
    assertEquals(7, item.getOwnedValue(bytes, 0, null, null, null));
  }
}
