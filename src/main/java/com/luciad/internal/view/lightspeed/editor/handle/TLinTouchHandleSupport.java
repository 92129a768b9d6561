package com.luciad.internal.view.lightspeed.editor.handle;

import com.luciad.input.touch.TLcdTouchEvent;
import com.luciad.input.touch.TLcdTouchPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

import java.awt.AWTEvent;
import java.util.ArrayList;

/**
 * Touch support methods
 */
public class TLinTouchHandleSupport {

  /**
   * Given a touch event and a touch point, consumes that touch point.
   * @param aTouchEvent The touch event to modify.
   * @param aTouchPoint The touch point to consume.
   * @return  A copy of the touch event with the touch point consumed, or <code>null</code> if all other
   *          touch points are already consumed.
   */
  public static AWTEvent consumeTouchPoint(TLcdTouchEvent aTouchEvent, TLcdTouchPoint aTouchPoint) {

    // Precondition: the point must not yet be consumed.
    if (aTouchPoint.isConsumed()) {
      throw new IllegalArgumentException("Given touch point [id: " + aTouchPoint.getID() + "] is already consumed!");
    }
    int consumedCount = 0;
    for (TLcdTouchPoint tp : aTouchEvent.getTouchPoints()) {
      if (tp.isConsumed()) {
        consumedCount++;
      }
    }
    // If every other point is already consumed, consuming this one would leave none, so null is
    // returned. For example, with 3 points and 2 already consumed the result is null.
    if (consumedCount == (aTouchEvent.getTouchPoints().size() - 1)) {
      return null;
    }
    // The copy differs from the original only in its consumed flag, which is set to true.
    TLcdTouchPoint newMP = aTouchPoint.cloneAs(aTouchPoint.getState(), aTouchPoint.getID(), aTouchPoint.getLocation(),
                                               aTouchPoint.getTapCount(), aTouchPoint.getType(), true,
                                               aTouchPoint.getContactAreaWidth(), aTouchPoint.getContactAreaHeight()
    );
    ArrayList<TLcdTouchPoint> tpList = new ArrayList<TLcdTouchPoint>();
    // Points are matched by ID and keep their order. The given event is left unchanged, and a new
    // event carries the result.
    for (TLcdTouchPoint tp : aTouchEvent.getTouchPoints()) {
      if (tp.getID() != aTouchPoint.getID()) {
        tpList.add(tp);
      } else {
        tpList.add(newMP);
      }
    }
    return aTouchEvent.cloneAs(aTouchEvent.getTouchEventID(), aTouchEvent.getSource(), tpList, aTouchEvent.getTouchDeviceID(),
                               aTouchEvent.getUserID(), aTouchEvent.getTimeStamp());
  }

  /**
   * Simple class to tie together a touch ID and a tracked location.
   */
  public static class TouchTrackInfo {

    /**
     * These fields are public and mutable, so callers update the tracked location directly.
     */
    public long fID;
    public ILcd2DEditablePoint fTrackedLocation;

    public TouchTrackInfo(long aID, ILcd2DEditablePoint aTrackedLocation) {
      fID = aID;
      fTrackedLocation = aTrackedLocation;
    }

  }
}
