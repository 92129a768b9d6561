/*
 * Adapts an AWT MouseWheelEvent to WheelEvent, answering each query from the wrapped event with
 * AWT values and the AWT toolkit tag.
 */
package com.luciad.internal.view.event.common;

import com.luciad.internal.samples.common.OpenClRenderer;

import java.awt.event.MouseWheelEvent;

public class AwtWheelEvent extends WheelEvent<MouseWheelEvent> {

  public AwtWheelEvent(MouseWheelEvent e) {
    super(e, EventToolkit.AWT);
  }

  @Override
  public boolean isShiftDown() {
    // Tests the extended SHIFT_DOWN_MASK bit of getModifiersEx, so the legacy SHIFT_MASK value
    // would not match here.
    return (getEvent().getModifiersEx() & java.awt.event.MouseEvent.SHIFT_DOWN_MASK) != 0;
  }

  @Override
  public boolean isControlDown() {
    return getEvent().isControlDown();
  }

  @Override
  public int getID() {
    return getEvent().getID();
  }

  @Override
  public int getScrollAmount() {
    return getEvent().getScrollAmount();
  }

  @Override
  public int getWheelRotation() {
    return getEvent().getWheelRotation();
  }

  @Override
  public int getPointerX() {
    return getEvent().getX();
  }

  @Override
  public int getPointerY() {
    return getEvent().getY();
  }

  @Override
  public boolean isShortcutDown() {
    // The mask from OpenClRenderer is ANDed with the extended modifiers, so it has to be an
    // extended *_DOWN_MASK value.
    return (getEvent().getModifiersEx() & OpenClRenderer.getShortcutDownMask()) != 0;
  }
}
