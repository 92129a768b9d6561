/*
 * Checks that getIntArray returns the given fallback, rather than a partial array, when one
 * comma-separated entry ("x") is not an integer.
 */
package com.luciad.lucy.util.properties;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.Test;

class ALcyPropertiesTest {

  @Test
  void malformedPrimitiveArrayGivesTheDefault() {
    TLcyStringProperties properties = new TLcyStringProperties();
    properties.putString("sizes", "1,x,3");
    int[] fallback = {7};
    assertArrayEquals(fallback, properties.getIntArray("sizes", fallback));
  }
}
