/*
 * Serves one device ID and user ID pair. Each new touch event ID triggers one hit test at the
 * changed touch point, and later calls with that ID reuse the component found. Events for another
 * pair, or with a timestamp older than the last handled one, are rejected by checkEvent.
 */
package com.luciad.internal.input;

import com.luciad.input.touch.TLcdTouchEvent;
import com.luciad.internal.input.touch.TouchEventUtil;

import java.awt.AWTEvent;
import java.awt.Component;
import java.lang.ref.WeakReference;

/**
 * Tracks touch events originating from a single device and user.
 */
class TouchPointTracker {

  final InputEventHandler owner;
  private final long deviceId;
  private final String userId;
  private WeakReference<Component> targetRef;
  private long touchId;
  /**
   * touchId starts at 0, so without this flag a first event whose ID is 0 would skip the hit test
   * and leave targetRef null.
   */
  private boolean initialized;
  private long lastTimeStamp;

  TouchPointTracker(InputEventHandler aOwner, long aTouchDeviceID, String aUserID) {
    owner = aOwner;
    initialized = false;
    deviceId = aTouchDeviceID;
    userId = aUserID;
  }

  public void handleTouchEvent(TLcdTouchEvent aTouchEvent) {
    checkEvent(aTouchEvent);
    long touchEventID = aTouchEvent.getTouchEventID();
    if (touchId != touchEventID || !initialized) {
      Component component = owner.findComponentAt(aTouchEvent.getChangedTouchPoint().getLocation(), aTouchEvent);
      targetRef = new WeakReference<>(component);
      touchId = touchEventID;
    }
    lastTimeStamp = aTouchEvent.getTimeStamp();
    initialized = true;
  }

  Component getTargetComponent(TLcdTouchEvent aTouchEvent) {
    checkEvent(aTouchEvent);
    Component component;
    // Only the most recently handled touch event ID can be queried.
    if (aTouchEvent.getTouchEventID() != touchId) {
      throw new IllegalStateException("Before calling getTargetComponent the handleAWTEvent method must be called.");
    }
    component = targetRef.get();
    return component;
  }

  AWTEvent convertEvent(TLcdTouchEvent aTouchEvent) {
    checkEvent(aTouchEvent);
    Component component = getTargetComponent(aTouchEvent);
    Component source = (Component) aTouchEvent.getSource();
    if (component == source) {
      return aTouchEvent;
    }
    return TouchEventUtil.convertTouchEvent(aTouchEvent, component);
  }


  private void checkEvent(TLcdTouchEvent aTouchEvent) {
    if (!matchesEvent(aTouchEvent)) {
      throw new IllegalArgumentException("Can only handle TLcdTouchEvents with device ID " + deviceId + " and user ID " + userId);
    }
  }

  /**
   * Equal timestamps pass, so several events stamped alike stay valid; a null user ID on the event
   * throws NullPointerException.
   */
  boolean matchesEvent(TLcdTouchEvent aTouchEvent) {
    return aTouchEvent != null && aTouchEvent.getTouchDeviceID() == deviceId &&
           aTouchEvent.getUserID().equals(userId) && aTouchEvent.getTimeStamp() >= lastTimeStamp;
  }

}
