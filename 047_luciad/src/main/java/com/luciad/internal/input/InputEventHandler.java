package com.luciad.internal.input;

import com.luciad.input.touch.TLcdTouchEvent;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;

/**
 * Keeps track of the AWT component that should receive incoming mouse and touch events.
 * <p>
 * Each time an incoming AWT event occurs, it should be passed to {@link #handleAWTEvent}
 */
public abstract class InputEventHandler {

  private final MouseEventTracker mouseTracker;
  private final TouchTrackerMap touchTracker;

  public InputEventHandler() {
    mouseTracker = new MouseEventTracker(this);
    touchTracker = new TouchTrackerMap(this);
  }

  /**
   * Allows this input handler to be notified of events.
   * <p>
   * Call this method whenever incoming events are received.
   *
   * @param aAWTEvent the incoming event.
   */
  public void handleAWTEvent(AWTEvent aAWTEvent) {
    // Rejects anything other than mouse or touch events with an IllegalArgumentException, so
    // callers must filter other event types before calling.
    checkSupported(aAWTEvent);
    // Mouse and touch state are kept apart, so a touch never resets or reuses the target of a
    // mouse press.
    if (aAWTEvent instanceof MouseEvent) {
      mouseTracker.handleMouseEvent((MouseEvent) aAWTEvent);
    } else if (aAWTEvent instanceof TLcdTouchEvent) {
      touchTracker.handleTouchEvent((TLcdTouchEvent) aAWTEvent);
    }
  }

  /**
   * Converts AWT events for the correct AWT component.
   *
   * @param aAWTEvent the incoming AWT event.
   *
   * @return a normalized event.
   */
  public AWTEvent convertEvent(AWTEvent aAWTEvent) {
    checkSupported(aAWTEvent);
    // Stays null only if isSupported admits a type that neither branch handles.
    AWTEvent touchEvent = null;
    if (aAWTEvent instanceof MouseEvent) {
      touchEvent = mouseTracker.convertEvent((MouseEvent) aAWTEvent);
    } else if (aAWTEvent instanceof TLcdTouchEvent) {
      touchEvent = touchTracker.convertEvent((TLcdTouchEvent) aAWTEvent);
    }
    return touchEvent;
  }

  /**
   * Returns the AWT Component which should receive this event.
   * <p>
   * Using this method instead of {@link java.awt.event.MouseEvent#getComponent} ensures correct handling of multi-touch events.
   *
   * @param aAWTEvent the incoming event.
   *
   * @return The AWT component which should receive this event.
   */
  public Component getTargetComponent(AWTEvent aAWTEvent) {
    checkSupported(aAWTEvent);
    Component component = null;
    if (aAWTEvent instanceof MouseEvent) {
      component = mouseTracker.getTargetComponent((MouseEvent) aAWTEvent);
    } else if (aAWTEvent instanceof TLcdTouchEvent) {
      component = touchTracker.getTargetComponent((TLcdTouchEvent) aAWTEvent);
    }
    return component;
  }

  /**
   * Internal implementation hook to determine which component is covered by a specific point.
   *
   * @param point       Point
   * @param sourceEvent The original AWT event
   *
   * @return the component at the point
   */
  protected abstract Component findComponentAt(Point point, AWTEvent sourceEvent);

  /**
   * Package-private and final so the trackers can run the same check before converting events.
   */
  final void checkSupported(AWTEvent aAWTEvent) {
    if (!isSupported(aAWTEvent)) {
      throw new IllegalArgumentException("Cannot handle the event " + aAWTEvent);
    }
  }

  /**
   * Package-private so other classes in this package can check support without catching the
   * exception.
   */
  boolean isSupported(AWTEvent aAWTEvent) {
    return aAWTEvent instanceof TLcdTouchEvent || aAWTEvent instanceof MouseEvent;
  }
}
