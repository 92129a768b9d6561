package com.luciad.view.lightspeed.edit.handle;

import com.luciad.input.touch.TLcdTouchPoint;
import com.luciad.internal.view.TouchEventDispatcher;

import java.awt.AWTEvent;
import java.awt.Point;
import java.util.List;

/**
 * The dispatcher calls back into the three abstract methods below, and every AWT event it emits is
 * captured by the recorder.
 */
abstract class TouchHandler {

  private final AWTEventRecorder recorder;
  private final TouchEventDispatcher eventDispatcher;

  public TouchHandler() {
    recorder = new AWTEventRecorder();
    // The dispatcher receives this before subclass constructors have run, so any callback made
    // during construction would see uninitialised subclass fields.
    eventDispatcher = new TouchEventHandler(this, TouchHandler.class, recorder);
  }

  /**
   * Lets the dispatcher handle the given event and returns the last event it passed on to the recorder.
   */
  public final AWTEvent transformEvent(AWTEvent aEvent) {
    eventDispatcher.handleAWTEvent(aEvent);
    return recorder.getEvent();
  }

  /**
   * This method is called when a touch point is withdrawn.
   *
   * @param aTouchPoints    all the available touch points
   * @param aWithdrawnPoint the touch point that is withdrawn
   */
  protected abstract List<TLcdTouchPoint> touchPointWithdrawn(List<TLcdTouchPoint> aTouchPoints, TLcdTouchPoint aWithdrawnPoint);

  /**
   * This method is called when a touch point is available.
   *
   * @param aTouchPoints       all the available touch points
   * @param aNewAvailablePoint the newly added touch point
   */
  protected abstract List<TLcdTouchPoint> touchPointAvailable(List<TLcdTouchPoint> aTouchPoints, TLcdTouchPoint aNewAvailablePoint);

  /**
   * This method is called when a touch point is moved.
   *
   * @param aTouchPoints all the available touch points
   * @param aMovingPoint the touch point that is moved
   */
  protected abstract List<TLcdTouchPoint> touchPointMoved(List<TLcdTouchPoint> aTouchPoints, TLcdTouchPoint aMovingPoint);

  /**
   * Sets the move threshold distance for touches.
   *
   * @param aMoveThresholdInPixel The new move threshold distance for touches.
   */
  public void setMoveThreshold(int aMoveThresholdInPixel) {
    // All threshold and location accessors delegate to the dispatcher; no state is kept here.
    eventDispatcher.setMoveThreshold(aMoveThresholdInPixel);
  }

  /**
   * Returns the current move threshold distance for touches.
   *
   * @return The current move threshold distance for touches.
   */
  public int getMoveThreshold() {
    return eventDispatcher.getMoveThreshold();
  }

  /**
   * Returns the original touch locations.
   *
   * @return the original touch locations
   */
  public List<Point> getOriginalLocations() {
    return eventDispatcher.getOriginalLocations();
  }

  /**
   * Returns the previous touch locations.
   *
   * @return the previous touch locations
   */
  public List<Point> getPreviousLocations() {
    return eventDispatcher.getPreviousLocations();
  }

  /**
   * Returns the current touch locations.
   *
   * @return the current touch locations
   */
  public List<Point> getCurrentLocations() {
    return eventDispatcher.getCurrentLocations();
  }

  /**
   * Returns the touch point IDs.
   *
   * @return the touch point IDs
   */
  public List<Long> getTouchPointIDs() {
    return eventDispatcher.getTouchPointIDs();
  }
}
