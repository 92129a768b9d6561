/*
 * Builds a motion pad on a GL view made with a dynamic proxy that only tracks its view listeners.
 * The test presses and releases the left button on the pad, adding the Shift modifier to the
 * release event only. The pad must then have removed every view listener it added.
 */
package com.luciad.lucy.addons.g4j;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.view.opengl.ILcdGLView;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

/**
 * A motion pad of the 3D view's camera controls moves the view while its left button is held, and
 * stops once that button is released, also with a modifier key held by then.
 */
class MotionPadTest {

  @Test
  void releasingTheLeftButtonWithShiftHeldStopsTheMotion() {
    List<Object> viewListeners = new ArrayList<>();
    // Every method other than the two listener methods returns null; a call with a primitive
    // return type would throw a NullPointerException when unboxed, so the pad must use only the
    // listener methods during this test.
    ILcdGLView view = (ILcdGLView) Proxy.newProxyInstance(ILcdGLView.class.getClassLoader(), new Class<?>[]{ILcdGLView.class}, (proxy, method, args) -> switch (method.getName()) {
      case "addViewListener" -> viewListeners.add(args[0]);
      case "removeViewListener" -> viewListeners.remove(args[0]);
      default -> null;
    });
    MotionPad pad = new MotionPad(null, view, null, 4.0, 36, 36);
    // The pad is given a size, so the events at (10, 10) fall inside its area.
    pad.setSize(72, 72);

    pad.mousePressed(new MouseEvent(pad, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_MASK, 10, 10, 1, false, MouseEvent.BUTTON1));
    // The release carries SHIFT_MASK besides BUTTON1_MASK while its button stays BUTTON1, the
    // mixed case that this test checks.
    pad.mouseReleased(new MouseEvent(pad, MouseEvent.MOUSE_RELEASED, 0, InputEvent.BUTTON1_MASK | InputEvent.SHIFT_MASK, 10, 10, 1, false, MouseEvent.BUTTON1));

    // An empty list means that the listener added on press was removed on release, which is how a
    // stopped motion is detected here.
    assertTrue(viewListeners.isEmpty());
  }
}
