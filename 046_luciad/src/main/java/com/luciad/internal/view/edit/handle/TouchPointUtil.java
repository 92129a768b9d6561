package com.luciad.internal.view.edit.handle;

import com.luciad.input.touch.TLcdTouchEvent;
import com.luciad.input.touch.TLcdTouchPoint;

import java.awt.AWTEvent;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

/**
 * Stateless helpers for touch events; they never modify the given event.
 */
public class TouchPointUtil {

  /**
   * Throws if aPoint is already consumed. Returns null when aPoint is the last unconsumed point,
   * meaning the whole event can be consumed. Otherwise returns a derived event in which aPoint is
   * marked consumed.
   */
  public static AWTEvent markTouchConsumed(TLcdTouchEvent aEvent, TLcdTouchPoint aPoint) {
    // If the point is already consumed, throw an exception
    if (aPoint.isConsumed()) {
      throw new IllegalArgumentException("Given touch point [id: " + aPoint.getId() + "] is already consumed!");
    }

    // Count the number of consumed touch points
    int consumedPoints = 0;
    for (TLcdTouchPoint touchPoint : (List<TLcdTouchPoint>) (List) aEvent.getTouchPoints()) {
      if (touchPoint.isConsumed()) {
        consumedPoints++;
      }
    }

    // If all touch points except the given one are consumed, the full touch event can be consumed
    if (consumedPoints == aEvent.getTouchPoints().size() - 1) {
      return null;
    }

    // The given touch point was not consumed yet, mark it now
    TLcdTouchPoint newPoint = aPoint.derive(aPoint.getState(), aPoint.getId(), aPoint.getLocation(), aPoint.getPreviousLocation(),
                                        aPoint.getSourceObject(),
                                        true,
                                        aPoint.getUserObject(), aPoint.getClickCount());
    // Create new set of touch points, containing the new touch point replacement
    ArrayList<TLcdTouchPoint> newPoints = new ArrayList<TLcdTouchPoint>();
    for (TLcdTouchPoint touchPoint : (List<TLcdTouchPoint>) (List) aEvent.getTouchPoints()) {
      // Points are matched by id, so every point sharing aPoint's id is replaced.
      if (touchPoint.getId() != aPoint.getId()) {
        newPoints.add(touchPoint);
      } else {
        newPoints.add(newPoint);
      }
    }

    // Create a new touch event with the new set of touch points
    return aEvent.derive(aEvent.getTouchEventId(), aEvent.getSource(), newPoints, aEvent.getTouchDeviceID(), aEvent.getModifiers(), aEvent.getTimeStamp());
  }

  /**
   * True when either axis differs by at least aTolerance. With tolerance 5, (0,0)-(3,4) gives
   * false and (0,0)-(5,0) gives true. A tolerance of 0 or below always gives true.
   */
  public static boolean isBeyondTolerance(Point aFirstPoint, Point aSecondPoint, int aTolerance) {
    boolean beyondTolerance = aTolerance == 0;
    beyondTolerance = beyondTolerance || Math.abs(aFirstPoint.x - aSecondPoint.x) >= aTolerance;
    beyondTolerance = beyondTolerance || Math.abs(aFirstPoint.y - aSecondPoint.y) >= aTolerance;
    return beyondTolerance;
  }
}
