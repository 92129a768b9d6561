/*
 * Adds the values 1 and 2 to an int list. A membership query keeps the size at 2. Removing 2
 * returns true, drops the size to 1, and containsInt no longer finds the value.
 */
package com.luciad.util.collection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class IntArrayListTest {

  // A membership query leaves the list as it is; removing a value takes it out.
  @Test
  void containsIntKeepsAndRemoveIntRemovesTheValue() {
    IntArrayList list = new IntArrayList();
    list.addInt(1);
    list.addInt(2);
    assertTrue(list.contains(2));
    // The size is still 2 after the query, so contains removed nothing.
    assertEquals(2, list.size());
    assertTrue(list.removeInt(2));
    assertFalse(list.containsInt(2));
    assertEquals(1, list.size());
  }
}
