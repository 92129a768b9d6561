/*
 * Produces a new wrapped JavaFX MOUSE_PRESSED event at the stored point on each get call, using
 * the stored event's own source.
 */
package com.luciad.view.lightspeed.edit;

import com.luciad.internal.view.edit.fx.input.FxEventWrapper;

import java.awt.Point;
import java.util.function.Supplier;

import javafx.event.Event;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

class MouseEventSupplier implements Supplier {
  private final Event source;
  private final Point point;

  public MouseEventSupplier(Event aSource, Point aPoint) {
    super();
    source = aSource;
    point = aPoint;
  }

  /**
   * Scene coordinates come from the point, while screen coordinates and click count are zero. No
   * button or modifier is down, only stillSincePress is true, and the target and pick result are
   * null.
   */
  public FxEventWrapper createMouseEvent() {
    return new FxEventWrapper(new MouseEvent(
        source.getSource(),
        null,
        MouseEvent.MOUSE_PRESSED,
        point.getX(),
        point.getY(),
        0,
        0,
        MouseButton.NONE,
        0,
        false,
        false,
        false,
        false,
        false,
        false,
        false,
        false,
        false,
        true,
        null //picking result
    ));
  }

  @Override
  public Object get() {
    return createMouseEvent();
  }

}
