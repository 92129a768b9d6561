/*
 * Checks two selection rules. A plain left press in point mode, with body selection on click,
 * picks the first touched object. A drag rectangle lying inside a rotated label counts as
 * interacting with it.
 */
package com.luciad.view.gxy.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.shape.shape2D.TLcdXYBounds;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.lang.reflect.Method;
import javax.swing.JPanel;
import org.junit.jupiter.api.Test;

class TLcdGXYSelectControllerModel2Test {

  @Test
  void plainLeftClickSelectsTheFirstTouchedObject() {
    // The press is at (5, 5) with no modifier mask and one click, and it matches the 1 by 1 input
    // rectangle.
    MouseEvent click = new MouseEvent(new JPanel(), MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1);
    // The first argument is null, so the outcome here comes from the rectangle, the event and the
    // modes.
    int selectHow = new TLcdGXYSelectControllerModel2().selectHowMode(null, new Rectangle(5, 5, 1, 1),
        TLcdGXYSelectControllerModel2.INPUT_MODE_POINT, click, TLcdGXYSelectControllerModel2.SELECT_BY_WHAT_BODIES_ON_CLICK);
    assertEquals(TLcdGXYSelectControllerModel2.SELECT_HOW_FIRST_TOUCHED, selectHow);
  }

  @Test
  void dragRectangleInsideARotatedLabelOverlapsIt() throws Exception {
    // The nested SelectionFunction class and its interactsRotated method are found by name and
    // made callable with setAccessible.
    Method interactsRotated = Class.forName(TLcdGXYSelectControllerModel2.class.getName() + "$SelectionFunction")
        .getDeclaredMethod("interactsRotated", TLcdXYBounds.class, TLcdXYBounds.class, double.class);
    interactsRotated.setAccessible(true);
    // A 100 by 20 label turned by 30 degrees around (0, 0); the 2 by 2 drag rectangle lies near its middle.
    TLcdXYBounds label = new TLcdXYBounds(0, 0, 100, 20);
    TLcdXYBounds drag = new TLcdXYBounds(37.5, 32.5, 2, 2);
    // A null target works because the method is static. The label's centre (50, 10), turned 30
    // degrees, lands near (38.3, 33.7), inside the drag rectangle that spans 37.5 to 39.5 by 32.5
    // to 34.5.
    assertTrue((Boolean) interactsRotated.invoke(null, drag, label, Math.toRadians(30)));
  }
}
