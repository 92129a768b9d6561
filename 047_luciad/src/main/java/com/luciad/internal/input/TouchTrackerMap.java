/*
 * Routes touch events to one TouchPointTracker per device ID and user ID pair, creating it on the
 * first handled event for that pair and keeping it for the map's lifetime. convertEvent and
 * getTargetComponent only look trackers up, so they throw IllegalStateException for a pair that
 * handleTouchEvent has not yet seen.
 */
package com.luciad.internal.input;

import com.luciad.input.touch.TLcdTouchEvent;

import java.awt.AWTEvent;
import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

/**
 * Tracks touch events originating from all devices.
 */
class TouchTrackerMap {
  final InputEventHandler owner;
  private final Map<TouchDeviceKey, TouchPointTracker> trackers;

  TouchTrackerMap(InputEventHandler aOwner) {
    owner = aOwner;
    trackers = new HashMap<>();
  }

  public void handleTouchEvent(TLcdTouchEvent aTouchEvent) {
    // A fresh key per call finds the stored tracker because TouchDeviceKey compares by value.
    TouchDeviceKey key = new TouchDeviceKey(aTouchEvent.getTouchDeviceID(), aTouchEvent.getUserID());
    TouchPointTracker tracker = trackers.get(key);
    if (tracker == null) {
      tracker = new TouchPointTracker(owner, aTouchEvent.getTouchDeviceID(), aTouchEvent.getUserID());
      trackers.put(key, tracker);
    }
    tracker.handleTouchEvent(aTouchEvent);
  }

  public AWTEvent convertEvent(TLcdTouchEvent aTouchEvent) {
    TouchDeviceKey key = new TouchDeviceKey(aTouchEvent.getTouchDeviceID(), aTouchEvent.getUserID());
    TouchPointTracker tracker = trackers.get(key);
    if (tracker == null) {
      throw new IllegalStateException("Call handleAWTEvent before convertEvent");
    }
    // The tracker itself then checks that this event's ID is the one it last handled.
    return tracker.convertEvent(aTouchEvent);
  }

  public Component getTargetComponent(TLcdTouchEvent aTouchEvent) {
    TouchDeviceKey key = new TouchDeviceKey(aTouchEvent.getTouchDeviceID(), aTouchEvent.getUserID());
    TouchPointTracker tracker = trackers.get(key);
    if (tracker == null) {
      throw new IllegalStateException("Call handleAWTEvent before getTargetComponent");
    }
    return tracker.getTargetComponent(aTouchEvent);
  }

}
