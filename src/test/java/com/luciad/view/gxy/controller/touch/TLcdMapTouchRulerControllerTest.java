/*
 * Builds a touch ruler from a new-object controller and a select-edit controller. It then sends a
 * single moved touch point before any tap and expects no exception.
 */
package com.luciad.view.gxy.controller.touch;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;

import com.luciad.input.touch.TLcdTouchEvent;
import com.luciad.input.touch.TLcdTouchPoint;
import java.awt.Panel;
import java.awt.Point;
import java.util.Collections;
import org.junit.jupiter.api.Test;

/**
 * The touch ruler picks its measuring controller on a first single tap.
 */
class TLcdMapTouchRulerControllerTest {

  @Test
  void touchBeforeAnyTapIsIgnored() {
    TLcdMapTouchRulerController ruler = new TLcdMapTouchRulerController(new TLcdGXYTouchNewController(null), new TLcdGXYTouchSelectEditController());
    // The point is in the MOVED state with no earlier down point, so no tap has happened yet.
    TLcdTouchPoint moved = new TLcdTouchPoint(TLcdTouchPoint.State.MOVED, 1, new Point(10, 10), 1, "finger", false, 0, 0);
    TLcdTouchEvent event = new TLcdTouchEvent(1, new Panel(), Collections.singletonList(moved), 0, "user", 0);

    // The ruler has picked no measuring controller yet when this event arrives.
    assertDoesNotThrow(() -> ruler.handleAWTEvent(event));
  }
}
