/*
 * Puts a zoom wheel controller on a view, with snapping to two scale levels, and sends a wheel
 * event whose rotation is a quarter notch. The view's scale must stay unchanged.
 */
package com.luciad.view.gxy.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.view.gxy.TLcdGXYViewJPanel;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import org.junit.jupiter.api.Test;

class TLcdGXYZoomWheelControllerTest {

  @Test
  void snappingIgnoresAWheelEventWithoutWholeNotches() {
    TLcdGXYViewJPanel view = new TLcdGXYViewJPanel();
    view.setSize(200, 100);
    TLcdGXYZoomWheelController controller = new TLcdGXYZoomWheelController();
    view.setGXYController(controller);
    controller.setEnableSnapToScaleLevels(true);
    // The levels lie a factor of 4 below and above the current scale, so any snap would visibly
    // change the scale.
    controller.setScaleLevelProvider((aWidth, aHeight, aView) -> new ILcdGXYScaleLevelProvider.ScaleLevel[]{
        new ILcdGXYScaleLevelProvider.ScaleLevel("far", view.getScale() / 4),
        new ILcdGXYScaleLevelProvider.ScaleLevel("near", view.getScale() * 4)});
    double scale = view.getScale();

    // A move at (50, 50) comes first, at the same point as the wheel event.
    controller.mouseMoved(new MouseEvent(view, MouseEvent.MOUSE_MOVED, 0, 0, 50, 50, 0, false));
    // The event has whole rotation 0 and precise rotation 0.25, which is a quarter notch, with the
    // control mask set.
    controller.mouseWheelMoved(new MouseWheelEvent(view, MouseEvent.MOUSE_WHEEL, 0, InputEvent.CTRL_DOWN_MASK, 50, 50, 50, 50, 0, false,
                                                   MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, 0, 0.25));

    assertEquals(scale, view.getScale());
  }
}
