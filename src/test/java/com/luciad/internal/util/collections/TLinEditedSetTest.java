/*
 * Removes an element that the edited set, built from a and b, never held. The call must return
 * false and leave the size at 2.
 */
package com.luciad.internal.util.collections;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class TLinEditedSetTest {

  @Test
  void removingAnAbsentElementChangesNothing() {
    TLinEditedSet<String> set = new TLinEditedSet<>(Arrays.asList("a", "b"));
    assertFalse(set.remove("c"));
    assertEquals(2, set.size());
  }
}
