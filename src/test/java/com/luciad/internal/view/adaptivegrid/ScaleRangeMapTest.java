/*
 * Adds a range under a key and looks up a scale inside it. It then adds a second range under the
 * same key and checks that a scale inside the new range is also found.
 */
package com.luciad.internal.view.adaptivegrid;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.luciad.util.TLcdInterval;
import org.junit.jupiter.api.Test;

class ScaleRangeMapTest {

  @Test
  void rangeAddedToKnownKeyIsFoundAfterFindRange() {
    ScaleRangeMap<String, String> map = new ScaleRangeMap<>("default");
    map.putRange("grid", new TLcdInterval(0, 1), "fine");
    assertNotNull(map.findRange(0.5));
    map.putRange("grid", new TLcdInterval(1, 2), "coarse");
    assertNotNull(map.findRange(1.5));
  }
}
