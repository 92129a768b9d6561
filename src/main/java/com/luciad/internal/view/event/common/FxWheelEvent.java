/*
 * Adapts a JavaFX ScrollEvent to WheelEvent, expressing FX scroll deltas in AWT wheel terms.
 */
package com.luciad.internal.view.event.common;

import javafx.scene.input.ScrollEvent;

public class FxWheelEvent extends WheelEvent<ScrollEvent> {

  public FxWheelEvent(ScrollEvent scrollEvent) {
    super(scrollEvent, EventToolkit.FX);
  }

  @Override
  public boolean isShiftDown() {
    return getEvent().isShiftDown();
  }

  @Override
  public boolean isControlDown() {
    return getEvent().isControlDown();
  }

  @Override
  public int getID() {
    return getEvent().getEventType() == ScrollEvent.SCROLL ? java.awt.event.MouseWheelEvent.MOUSE_WHEEL : 0;
  }

  @Override
  public int getScrollAmount() {
    // The vertical delta is divided by 10 and rounded up in magnitude, e.g. deltaY -25 gives 3 and
    // 0 gives 0.
    return (int) Math.ceil(Math.abs(getEvent().getDeltaY() / 10.));
  }

  @Override
  public int getWheelRotation() {
    // falls back to the horizontal delta when there is no vertical scroll
    if (getEvent().getDeltaY() == 0.0) {
      return getEvent().getDeltaX() > 0 ? -1 : 1;
    }
    // The sign is inverted to AWT's rotation convention: a positive FX delta yields -1 and a
    // negative one 1; if both deltas are 0 the result is 1.
    return getEvent().getDeltaY() > 0 ? -1 : 1;
  }

  @Override
  public int getPointerX() {
    return (int) getEvent().getX();
  }

  @Override
  public int getPointerY() {
    return (int) getEvent().getY();
  }

  @Override
  public boolean isShortcutDown() {
    return getEvent().isShortcutDown();
  }
}
