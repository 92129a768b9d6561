/*
 * Converts native Windows touch callbacks into TLcdTouchEvents and hands them to an AWT event
 * listener. The flag bits of each callback select a touch state. A callback carrying both MOVE and
 * UP is split into two recursive calls, with the MOVE call made first. A map from contact id to
 * last position filters out moves that leave the whole-pixel position unchanged.
 */
package com.luciad.internal.input.touch.windows7;

import com.luciad.input.ILcdAWTEventListener;
import com.luciad.input.touch.TLcdTouchEvent;
import com.luciad.input.touch.TLcdTouchPoint;
import com.luciad.internal.input.touch.TouchEventFactory;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Component;
import java.awt.Point;
import java.util.HashMap;

/**
 * Translates low-level Windows touch events to TLcdTouchEvents and passes them
 * to an AWT event listener.
 */
public class TouchEventTranslator implements TouchListener {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(TouchEventTranslator.class.getName());

  private ILcdAWTEventListener awtListener;
  private TouchEventFactory eventFactory;
  /**
   * Holds the last truncated position for each contact id. An entry is stored on DOWN and on a
   * MOVED that changed position, and it is removed on UP.
   */
  private HashMap<Long, int[]> lastPositions = new HashMap<Long, int[]>();

  public TouchEventTranslator(ILcdAWTEventListener aDispatcher, TouchEventFactory aEventFactory) {
    awtListener = aDispatcher;
    eventFactory = aEventFactory;
  }

  @Override
  public void onTouchEvent(Component aObject, double aX, double aY, long aSource, long aDwID, long aDwFlags, long aDwMask, long aDwTime, long aCxContact, long aCyContact) {
    // A combined MOVE + UP event is split into a MOVE event followed by an UP event.
    if (((aDwFlags & TouchListener.TOUCHEVENTF_MOVE) != 0) && ((aDwFlags & TouchListener.TOUCHEVENTF_UP) != 0)) {
      LOGGER.trace("Detected combined MOVE + UP touch event.");
      //First generate the MOVE event.
      aDwFlags &= ~TouchListener.TOUCHEVENTF_UP;
      // The MOVE call runs first so its map update is done before the UP call removes the entry.
      onTouchEvent(aObject, aX, aY, aSource, aDwID, aDwFlags, aDwMask, aDwTime, aCxContact, aCyContact);
      //Then generate the UP event.
      aDwFlags &= ~TouchListener.TOUCHEVENTF_MOVE;
      aDwFlags |= TouchListener.TOUCHEVENTF_UP;
      onTouchEvent(aObject, aX, aY, aSource, aDwID, aDwFlags, aDwMask, aDwTime, aCxContact, aCyContact);
      return;
    }

    TLcdTouchPoint.State state = toTouchState(aDwFlags);
    String type = toTypeName(aDwFlags);
    // intValue truncates toward zero, so 10.2 and 10.9 both give 10 and a move between them is
    // dropped.
    int x = new Double(aX).intValue();
    int y = new Double(aY).intValue();
    boolean newEvent = true;
    if (state == TLcdTouchPoint.State.UP) {
      lastPositions.remove(aDwID);
    } else if (state == TLcdTouchPoint.State.DOWN) {
      lastPositions.put(aDwID, new int[]{x, y});
    } else if (state == TLcdTouchPoint.State.MOVED) {
      int[] previous = lastPositions.get(aDwID);
      // A MOVED contact with no stored entry (no DOWN seen) is still sent, and tracking of that
      // contact starts here.
      if (previous != null && previous[0] == x && previous[1] == y) {
        newEvent = false;
      } else {
        lastPositions.put(aDwID, new int[]{x, y});
      }
    }
    if (newEvent) {
      TLcdTouchPoint descriptor = new TLcdTouchPoint(state, aDwID, new Point(new Double(aX).intValue(), new Double(aY).intValue()), 1, type, false, aCxContact, aCyContact);
      // The native time is used only when the mask marks it as a system time. Otherwise the
      // current wall-clock time is used.
      TLcdTouchEvent event = eventFactory.createTouchEvent(descriptor, aObject, hasSystemTimestamp(aDwMask) ? aDwTime : System.currentTimeMillis(), aSource, "Unknown user");
      awtListener.handleAWTEvent(event);
    }
  }

  private boolean hasSystemTimestamp(long aMask) {
    return (aMask & TouchListener.TOUCHINPUTMASKF_TIMEFROMSYSTEM) != 0;
  }

  private TLcdTouchPoint.State toTouchState(long aFlags) {
    // MOVE is tested first, so flags with both MOVE and DOWN give MOVED.
    if ((aFlags & TouchListener.TOUCHEVENTF_MOVE) != 0) {
      return TLcdTouchPoint.State.MOVED;
    } else if ((aFlags & TouchListener.TOUCHEVENTF_DOWN) != 0) {
      return TLcdTouchPoint.State.DOWN;
    } else if ((aFlags & TouchListener.TOUCHEVENTF_UP) != 0) {
      return TLcdTouchPoint.State.UP;
    }
    LOGGER.warn("Could not convert the flags to a known state [" + aFlags + "]");
    return null;
  }

  private String toTypeName(long aFlags) {
    // Only the palm bit is recognised. Any other flags give "unknown".
    if ((aFlags & TouchListener.TOUCHEVENTF_PALM) != 0) {
      return "hand palm";
    }
    return "unknown";
  }
}
