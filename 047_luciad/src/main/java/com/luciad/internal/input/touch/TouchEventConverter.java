/*
 * Turns a JavaFX touch event into a TLcdTouchEvent. The primary point comes first, with its mapped
 * state and a computed tap count, followed by every other point as STATIONARY with tap count 0.
 * Tap counting keeps static state, so it is shared by all callers and spans events.
 */
package com.luciad.internal.input.touch;

import java.awt.Point;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import com.luciad.input.touch.TLcdTouchEvent;
import com.luciad.input.touch.TLcdTouchPoint;
import com.luciad.input.touch.TouchPointState;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import javafx.scene.input.TouchEvent;
import javafx.scene.input.TouchPoint;

/**
 * Util class to convert JavaFX touch events to TLcdTouchEvents.
 */
public class TouchEventConverter {

  private static final Logger LOG = LoggerFactory.getLogger(TouchEventConverter.class);
  private static final int DOUBLE_CLICK_MILLIS = 200;
  private static long lastTapTimeMillis = 0;
  private static int lastTapTouchId = 0;
  private static TouchPoint.State lastTouchState = TouchPoint.State.STATIONARY;

  public static TLcdTouchEvent convert(TouchEvent aEvent) {
    if (aEvent.getEventType() == TouchEvent.TOUCH_STATIONARY) {
      // Callers must handle null: stationary events produce no converted event.
      return null;
    }

    int clickCount = computeClickCount(aEvent);

    TouchPoint jfxPrimaryPoint = aEvent.getTouchPoint();
    List<TouchPoint> jfxAllPoints = aEvent.getTouchPoints();
    ArrayList<TLcdTouchPoint> lcTouchPoints = new ArrayList<>();

    lcTouchPoints.add(createTouchPoint(jfxPrimaryPoint, toTouchState(jfxPrimaryPoint), clickCount));

    HashSet<Integer> knownTouchIDs = new HashSet<>();

    jfxAllPoints.stream()
                .filter(p -> p.getId() != jfxPrimaryPoint.getId())
                .forEach(point -> {
                  if (knownTouchIDs.contains(point.getId())) {
                    LOG.warn("Ignoring duplicate touch point " + point.getId() + " for " +
                             "event " + point + ". This is most likely a JDK bug.");
                  } else if (lcTouchPoints.size() >= aEvent.getTouchCount()) {
                    // The cap counts the primary point, so with a touch count of 2 and two extra
                    // points, the first extra point is kept and the second is dropped here.
                    LOG.error("Event " + point + " has more points than advertised. " +
                              "Ignoring " + point.getId());
                  } else {
                    // Non-primary points lose their JavaFX state and are reported as STATIONARY.
                    lcTouchPoints.add(createTouchPoint(point, TouchPointState.STATIONARY, 0));
                    knownTouchIDs.add(point.getId());
                  }
                });

    return new TLcdTouchEvent(TLcdTouchEvent.createTouchEventID(), aEvent.getSource(), lcTouchPoints, 0, "javafx", 0);
  }

  private static TLcdTouchPoint createTouchPoint(TouchPoint aJFXPoint, TouchPointState aState, int aClickCount) {
    // Casting truncates toward zero, e.g. 10.9 becomes 10 and -0.5 becomes 0.
    Point position = new Point((int) aJFXPoint.getX(), (int) aJFXPoint.getY());
    return new TLcdTouchPoint(aState, aJFXPoint.getId(), position, aClickCount, "",
                                            false);
  }

  /**
   * Any state outside these four cases maps to null.
   */
  private static TouchPointState toTouchState(TouchPoint aJFXPoint) {
    TouchPointState touchState = null;
    switch (aJFXPoint.getState()) {
      case PRESSED:
        touchState = TouchPointState.DOWN;
        break;
      case MOVED:
        touchState = TouchPointState.MOVED;
        break;
      case STATIONARY:
        touchState = TouchPointState.STATIONARY;
        break;
      case RELEASED:
        touchState = TouchPointState.UP;
        break;
    }
    return touchState;
  }

  private static int computeClickCount(TouchEvent aEvent) {
    // detect PRESS and DOUBLE_CLICK
    int clickCount = aEvent.getEventType() == TouchEvent.TOUCH_PRESSED ? 1 : 0;

    // Only single-point presses are counted; a repeated press of the same point
    // within DOUBLE_CLICK_MILLIS counts as a double click.
    if (aEvent.getTouchCount() == 1) {
      TouchPoint jfxPrimaryPoint = aEvent.getTouchPoint();
      // A press whose previous single-point state was still PRESSED keeps the count already set
      // from the event type.
      if (jfxPrimaryPoint.getState() == TouchPoint.State.PRESSED &&
          lastTouchState != TouchPoint.State.PRESSED) {
        long millis = System.currentTimeMillis();
        clickCount = 1;
        // Example: presses of point 3 at 1000 ms and again at 1150 ms give 150 < 200, so 2; a
        // third press at 1300 ms is again 150 ms after the last tap and also gives 2, never 3.
        if (millis - lastTapTimeMillis < DOUBLE_CLICK_MILLIS && lastTapTouchId == jfxPrimaryPoint.getId()) {
          clickCount = 2;
        }
        lastTapTimeMillis = millis;
        lastTapTouchId = jfxPrimaryPoint.getId();
      }
      // Updated only for single-point events, so a multi-touch event between two taps leaves it
      // unchanged.
      lastTouchState = jfxPrimaryPoint.getState();
    }
    return clickCount;
  }
}
