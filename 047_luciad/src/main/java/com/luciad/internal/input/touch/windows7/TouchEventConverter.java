/*
 * Turns the dispatcher's pointer callbacks into touch events. The flags of each callback become a
 * phase, and repeated positions of a moving contact are dropped. The result is built by the
 * injected factory and handed to the AWT event sink. State for each contact is kept in a map keyed
 * by pointer ID, and a combined move-and-up callback is first split into two calls.
 */
package com.luciad.internal.input.touch.windows7;

import com.luciad.event.AWTEventListener2;
import com.luciad.event.touch.TouchEvent;
import com.luciad.event.touch.TouchPhase;
import com.luciad.event.touch.TouchPoint;
import com.luciad.internal.input.touch.TouchEventFactory;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Component;
import java.awt.Point;
import java.util.HashMap;

/**
 * Converts low level pointer events to touch events
 */
public class TouchEventConverter implements PointerListener {
  private static final Logger logger = LoggerFactory.getLogger(TouchEventConverter.class.getName());

  private AWTEventListener2 awtEventSink;
  private TouchEventFactory touchEventFactory;
  /**
   * Last whole-pixel position of each contact that is down, keyed by pointer ID; an entry is added
   * on DOWN or on a first MOVED and is removed on UP.
   */
  private HashMap<Long, int[]> activeContactPositions = new HashMap<Long, int[]>();

  public TouchEventConverter(AWTEventListener2 aAWTEventSink, TouchEventFactory aTouchEventFactory) {
    awtEventSink = aAWTEventSink;
    touchEventFactory = aTouchEventFactory;
  }

  @Override
  public void onPointerEvent(Component aComponent, double aX, double aY, long aPointerType, long aPointerId, long aTouchFlags, long aTimeStampLow, long aTimeStampHigh, long aPressure, long aOrientation) {

    // Example: flags 0x85 (palm, UP, MOVE) become a MOVED call with 0x81 and then an UP call with
    // 0x84, so a listener sees the last move before the release.
    if ((aTouchFlags & PointerListener.MASK_MOVE) != 0 && (aTouchFlags & PointerListener.MASK_UP) != 0) {
      // Sometimes, MOVE and UP info is combined in a single event. Rewrite this into separate events.
      logger.trace("Detected combined MOVE + UP touch event.");
      long changedFlags = aTouchFlags & ~PointerListener.MASK_UP;
      onPointerEvent(aComponent, aX, aY, aPointerType, aPointerId, changedFlags, aTimeStampLow, aTimeStampHigh, aPressure, aOrientation);
      changedFlags = changedFlags & ~PointerListener.MASK_MOVE;
      changedFlags = changedFlags | PointerListener.MASK_UP;
      onPointerEvent(aComponent, aX, aY, aPointerType, aPointerId, changedFlags, aTimeStampLow, aTimeStampHigh, aPressure, aOrientation);
      return;
    }

    TouchPhase phase = toPhase(aTouchFlags);
    String source = toSourceName(aTouchFlags);
    int x = (int) aX;
    int y = (int) aY;

    // skip duplicate move events

    boolean dispatchEvent = true;
    // Moves are compared after truncation, so 10.2 followed by 10.7 counts as no move and is
    // dropped; a MOVED for a contact not yet seen is dispatched and starts tracking.
    if (phase == TouchPhase.UP) {
      activeContactPositions.remove(aPointerId);
    } else if (phase == TouchPhase.DOWN) {
      activeContactPositions.put(aPointerId, new int[]{x, y});
    } else if (phase == TouchPhase.MOVED) {
      int[] lastPos = activeContactPositions.get(aPointerId);
      if (lastPos == null || lastPos[0] != x || lastPos[1] != y) {
        activeContactPositions.put(aPointerId, new int[]{x, y});
      } else {
        // no actual move
        dispatchEvent = false;
      }
    }
    if (dispatchEvent) {
      TouchPoint touch = new TouchPoint(phase, aPointerId, new Point((int) aX, (int) aY), 1, source, false, aPressure, aOrientation);
      // If the low bit of the low part is set, the high part is used directly as the event time;
      // otherwise the current wall-clock time in milliseconds is used.
      TouchEvent touchEvent = touchEventFactory.createTouchEvent(touch, aComponent, hasNativeTimestamp(aTimeStampLow) ? aTimeStampHigh : System.currentTimeMillis(), aPointerType, "Unknown user");
      awtEventSink.handleAWTEvent(touchEvent);
    }
  }

  /**
   * MOVE is tested first, so flags holding both MOVE and DOWN give MOVED.
   */
  private TouchPhase toPhase(long aTouchFlags) {
    if ((aTouchFlags & PointerListener.MASK_MOVE) != 0) {
      return TouchPhase.MOVED;
    } else if ((aTouchFlags & PointerListener.MASK_DOWN) != 0) {
      return TouchPhase.DOWN;
    } else if ((aTouchFlags & PointerListener.MASK_UP) != 0) {
      return TouchPhase.UP;
    }
    logger.warn("Could not convert the flags to a known state [" + aTouchFlags + "]");
    return null;
  }

  private String toSourceName(long aTouchFlags) {
    if ((aTouchFlags & PointerListener.FLAG_HAND_PALM) != 0) {
      return "hand palm";
    }
    return "unknown";
  }

  private boolean hasNativeTimestamp(long aTimeStampLow) {
    // the lowest bit of the low part marks whether the high part holds a usable time stamp
    return (aTimeStampLow & 0x00000001) != 0;
  }
}
