/*
 * Wraps a detected touch-and-hold as an AWT event of its own type. It carries a synthetic
 * left-button press at the held point and keeps the original touch event and touch point for
 * receivers that want them.
 */
package com.luciad.internal.lightspeed.view.controller.touch.events;

import com.luciad.input.touch.TLcdTouchEvent;
import com.luciad.input.touch.TLcdTouchPoint;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

/**
 * Sent to the next controller when a touch point was held still for the touch-and-hold time. It stands
 * for a left mouse button press at the location where the touch went down.
 */
public class TouchAndHoldEvent extends TouchAwtEvent {

  /**
   * The event type of touch-and-hold events (next to the type of touch events, 13378).
   */
  public static final int TOUCH_AND_HOLD = 13379;

  private final TLcdTouchEvent touchEvent;
  private final TLcdTouchPoint touchDown;

  /**
   * @param aSource     the component in which the touch happened
   * @param aTouchEvent the touch event in which the held touch point went down
   * @param aTouchDown  the touch point that was held
   */
  public TouchAndHoldEvent(Component aSource, TLcdTouchEvent aTouchEvent, TLcdTouchPoint aTouchDown) {
    // The press uses the touch event's time stamp, or the current time when there is none. It has
    // button 1 down, a click count of 1, no popup trigger and the held point's location, so
    // aTouchDown must not be null.
    super(aSource, TOUCH_AND_HOLD,
          new MouseEvent(aSource, MouseEvent.MOUSE_PRESSED,
                         aTouchEvent != null ? aTouchEvent.getTimeStamp() : System.currentTimeMillis(),
                         InputEvent.BUTTON1_DOWN_MASK, aTouchDown.getLocation().x, aTouchDown.getLocation().y,
                         1, false, MouseEvent.BUTTON1));
    // Kept as given, so getTouchEvent returns null when the event was built without one.
    touchEvent = aTouchEvent;
    touchDown = aTouchDown;
  }

  /**
   * Returns the touch event in which the held touch point went down.
   */
  public TLcdTouchEvent getTouchEvent() {
    return touchEvent;
  }

  /**
   * Returns the touch point that was held.
   */
  public TLcdTouchPoint getTouchDown() {
    return touchDown;
  }
}
