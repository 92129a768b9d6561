package com.luciad.internal.lightspeed.view.controller.touch.events;

import com.luciad.input.TLcdAWTEvent;
import com.luciad.input.touch.TLcdTouchPoint;

/**
 * <p>
 * Touch point event that is backed by a touch point.
 * </p>
 */
public class TouchPointEvent extends TLcdAWTEvent {

  private TLcdTouchPoint touchPoint;

  /**
   * Returns the touch point this event carries; no setter exists here, so it is whatever the field
   * was given.
   */
  public TLcdTouchPoint getTouchPoint() {
    return touchPoint;
  }
}
