/*
 * Adapts a JavaFX MouseEvent to PointerEvent so that code written against AWT semantics can
 * consume it: event types become AWT MouseEvent ids, modifier flags become AWT legacy masks and
 * coordinates are truncated to ints. The timestamp is the moment the wrapper was built, not a time
 * read from the event.
 */
package com.luciad.internal.view.event.common;

import com.luciad.util.SystemUtil;

import java.awt.Point;

import javafx.event.Event;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

public class FxPointerEvent extends PointerEvent<MouseEvent> {

  /**
   * The time at which this wrapper was created, used as the event timestamp
   */
  private final long creationTime = System.currentTimeMillis();

  public FxPointerEvent(MouseEvent event) {
    super(event, EventToolkit.FX);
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
      // A click after the pointer moved since the press is reported as 0, so a press that turned
      // into a drag produces no AWT-style click.
      return mouseEvent.isStillSincePress() ? java.awt.event.MouseEvent.MOUSE_CLICKED : 0;
    } else if (mouseEvent.getEventType() == MouseEvent.MOUSE_MOVED) {
      return java.awt.event.MouseEvent.MOUSE_MOVED;
    }

    // Other FX types, such as MOUSE_ENTERED or MOUSE_EXITED, map to 0, which matches no AWT mouse
    // id.
    return 0;
  }

  @Override
  public long getTimestamp() {
    return creationTime;
  }

  @Override
  public int getPointerX() {
    // The double coordinate is truncated toward zero, e.g. 10.9 becomes 10 and -0.5 becomes 0.
    return (int) getEvent().getX();
  }

  @Override
  public int getPointerY() {
    return (int) getEvent().getY();
  }

  @Override
  public int getClickCount() {
    return getEvent().getClickCount();
  }

  @Override
  public boolean isLeftButton() {
    return getEvent().getButton() == MouseButton.PRIMARY;
  }

  @Override
  public boolean isMiddleButton() {
    return getEvent().getButton() == MouseButton.MIDDLE;
  }

  @Override
  public Point getPoint() {
    // Built from the truncated coordinates, so it agrees with getPointerX and getPointerY; a new
    // Point is returned on each call.
    return new Point(getPointerX(), getPointerY());
  }

  @Override
  public int getModifiers() {
    // Builds AWT legacy masks (the *_MASK constants), as AwtPointerEvent returns. Meta is not included.
    int result = 0;
    MouseEvent event = getEvent();
    if (event.isShiftDown()) {
      result |= java.awt.event.MouseEvent.SHIFT_MASK;
    }
    if (event.isAltDown()) {
      result |= java.awt.event.MouseEvent.ALT_MASK;
    }
    if (event.isControlDown()) {
      result |= java.awt.event.MouseEvent.CTRL_MASK;
    }
    return result;
  }

  @Override
  public boolean isShortcutDown() {
    return isShortcutEvent(getEvent());
  }

  public static boolean isShortcutEvent(Event mouseEvent) {
    // On macOS the Meta key counts as the shortcut, elsewhere Control; any event that is not a
    // MouseEvent returns false.
    return (mouseEvent instanceof MouseEvent) ? SystemUtil.isMacOs() ? ((MouseEvent) mouseEvent).isMetaDown() : ((MouseEvent) mouseEvent).isControlDown() : false;
  }
}
