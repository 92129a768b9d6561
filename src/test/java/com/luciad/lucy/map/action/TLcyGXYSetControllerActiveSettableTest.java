/*
 * Checks that activating a set-controller settable built with a composite controller and null for
 * its other two arguments leaves it inactive.
 */
package com.luciad.lucy.map.action;

import static org.junit.jupiter.api.Assertions.assertFalse;

import com.luciad.view.gxy.controller.TLcdGXYCompositeController;
import org.junit.jupiter.api.Test;

class TLcyGXYSetControllerActiveSettableTest {

  @Test
  void activatingWithoutViewLeavesItInactive() {
    TLcyGXYSetControllerActiveSettable settable = new TLcyGXYSetControllerActiveSettable(new TLcdGXYCompositeController(), null, null);
    settable.setActive(true);
    assertFalse(settable.isActive());
  }
}
