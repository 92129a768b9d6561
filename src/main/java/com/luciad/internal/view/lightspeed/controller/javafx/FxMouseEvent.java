/*
 * Adapts a JavaFX mouse event to the AWT-style mouse API, translating event types and modifier
 * keys into AWT constants and coordinates into int pixels. The timestamp is taken when the wrapper
 * is built.
 */
package com.luciad.internal.view.lightspeed.controller.javafx;

import java.awt.Point;

import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

public class FxMouseEvent extends AbstractMouseEvent<MouseEvent> {

  /**
   * Wall-clock milliseconds taken in the constructor, so getWhen reports when the event was
   * wrapped, not when the input occurred.
   */
  private final long when;

  public FxMouseEvent(MouseEvent aEvent) {
    super(aEvent);
    when = System.currentTimeMillis();
  }

  @Override
  public int getID() {
    MouseEvent mouseEvent = getEvent();
    if (mouseEvent.getEventType() == MouseEvent.MOUSE_PRESSED) {
      return java.awt.event.MouseEvent.MOUSE_PRESSED;
    } else if (mouseEvent.getEventType() == MouseEvent.MOUSE_DRAGGED) {
      return java.awt.event.MouseEvent.MOUSE_DRAGGED;
    } else if (mouseEvent.getEventType() == MouseEvent.MOUSE_RELEASED) {
      return java.awt.event.MouseEvent.MOUSE_RELEASED;
    } else if (mouseEvent.getEventType() == MouseEvent.MOUSE_CLICKED) {
      return java.awt.event.MouseEvent.MOUSE_CLICKED;
    } else {
      // Other JavaFX types, such as moved, entered or exited, map to 0, which matches none of the
      // AWT mouse IDs.
      return 0;
    }
  }

  @Override
  public long getWhen() {
    return when;
  }

  @Override
  public int getX() {
    // Truncates toward zero, so 12.9 becomes 12 and -0.5 becomes 0.
    return (int) getEvent().getX();
  }

  @Override
  public int getY() {
    return (int) getEvent().getY();
  }

  @Override
  public int getClickCount() {
    return getEvent().getClickCount();
  }

  @Override
  public boolean isPrimaryButton() {
    return getEvent().getButton() == MouseButton.PRIMARY;
  }

  @Override
  public Point getPoint() {
    return new Point(getX(), getY());
  }

  @Override
  public int getModifiers() {
    // Only Shift, Alt and Control are translated, into the older AWT mask bits.
    int mods = 0;
    MouseEvent mouseEvent = getEvent();
    if (mouseEvent.isShiftDown()) {
      mods = mods | java.awt.event.MouseEvent.SHIFT_MASK;
    }
    if (mouseEvent.isAltDown()) {
      mods = mods | java.awt.event.MouseEvent.ALT_MASK;
    }
    if (mouseEvent.isControlDown()) {
      mods = mods | java.awt.event.MouseEvent.CTRL_MASK;
    }
    return mods;
  }
}
