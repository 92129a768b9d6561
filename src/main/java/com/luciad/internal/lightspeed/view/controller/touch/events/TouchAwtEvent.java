/*
 * Wraps a mouse event inside a touch-derived AWT event so that mouse-driven handlers can read it
 * back through the getter.
 */
package com.luciad.internal.lightspeed.view.controller.touch.events;

import com.luciad.input.TLcdAWTEvent;

import java.awt.Component;
import java.awt.event.MouseEvent;

/**
 * An event made from touch input that also carries the mouse event the touch stands for, so that
 * code written for mouse input (edit handles, for instance) can act on it at the touch location.
 */
public class TouchAwtEvent extends TLcdAWTEvent {

  private final MouseEvent mouseEvent;

  /**
   * The event type goes to the TLcdAWTEvent base unchanged, and the mouse event is kept by
   * reference rather than copied. Its coordinates are whatever the caller built it with.
   */
  public TouchAwtEvent(Component aSource, int aEventType, MouseEvent aMouseEvent) {
    super(aSource, aEventType);
    mouseEvent = aMouseEvent;
  }

  /**
   * Returns the mouse event that this touch input stands for.
   *
   * @return the mouse event, at the location of the touch
   */
  public MouseEvent getMouseEvent() {
    return mouseEvent;
  }
}
