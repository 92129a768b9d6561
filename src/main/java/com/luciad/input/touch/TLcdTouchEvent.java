package com.luciad.input.touch;

import com.luciad.input.TLcdAWTEvent;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The TLcdTouchEvent is a collection of touch points limited to a single touch device.
 * The TLcdTouchEvent contains the touch data required to process user interaction
 * which typically contains multiple touch sources.
 */
public class TLcdTouchEvent extends TLcdAWTEvent {

  private static Long idCounter = 0L;

  private final List<TLcdTouchPoint> touchPoints;
  private final long touchDeviceID;
  private final String userID;
  private final long timeStamp;
  private final long touchEventID;

  /**
   * Constructor with the required parameters.
   *
   * @param aTouchEventID     The ID to identify this TLcdTouchEvent.
   * @param aComponent        The source component of the event.
   * @param aTouchPointList   The list of touch points.
   * @param aTouchDeviceID    The ID to identify the touch device which generated this event.
   * @param aUserID           The ID of the user initiating the event.
   * @param aTimeStamp        The time stamp indicating when this event occurred.
   */
  public TLcdTouchEvent(long aTouchEventID, Component aComponent, List<TLcdTouchPoint> aTouchPointList, long aTouchDeviceID, String aUserID, long aTimeStamp) {
    // Every touch event hands the same id to the superclass, whatever its touch points or device.
    super(aComponent, 13378);
    if (aTimeStamp < 0) {
      throw new IllegalArgumentException("The time stamp must not be negative");
    }
    // Checked before anything is stored, so a rejected list leaves no partly built event.
    validateTouchPoints(aTouchPointList);
    // Shallow copy: later changes to the caller's list do not affect this event, but the point
    // objects are shared.
    touchPoints = new ArrayList<TLcdTouchPoint>(aTouchPointList.size());
    for (TLcdTouchPoint touchPoint : aTouchPointList) {
      touchPoints.add(touchPoint);
    }
    touchDeviceID = aTouchDeviceID;
    userID = aUserID;
    timeStamp = aTimeStamp;
    touchEventID = aTouchEventID;
  }

  /**
   * Validates the given list of TLcdTouchPoint instances.
   *
   * @param aTouchPointList    The list of TLcdTouchPoint instances to validate.
   *
   * @throws IllegalArgumentException if {@code aTouchPointList }is null, if {@code aTouchPointList}'s size equals 0,
   *   if multiple touch points have the same id, if multiple touch points are not stationary,
   *   or if all touch points are stationary.
   */
  private void validateTouchPoints(List<TLcdTouchPoint> aTouchPointList) {
    // Rules: the list is non-null and non-empty, point IDs are unique, and exactly one point is
    // not STATIONARY. A null element throws NullPointerException at getID.
    if (aTouchPointList == null) {
      throw new IllegalArgumentException("The list of TLcdTouchPoints must not be null");
    }
    if (aTouchPointList.size() == 0) {
      throw new IllegalArgumentException("The list of TLcdTouchPoint instances must not be empty");
    }
    List<Long> touchPointIDs = new ArrayList<Long>();
    boolean nonStationaryPointFound = false;
    for (TLcdTouchPoint touchPoint : aTouchPointList) {
      // A linear search per point, so checking n points costs about n squared comparisons.
      if (touchPointIDs.contains(touchPoint.getID())) {
        throw new IllegalArgumentException("Multiple TLcdTouchPoint instances have the same touch point ID");
      }
      if (touchPoint.getState() != TLcdTouchPoint.State.STATIONARY) {
        // A second non-stationary point is rejected, so one event reports the change of exactly
        // one point.
        if (nonStationaryPointFound) {
          throw new IllegalArgumentException("Multiple TLcdTouchPoint instances have a non stationary state");
        }
        nonStationaryPointFound = true;
      }
      touchPointIDs.add(touchPoint.getID());
    }
    // Also rejects a list in which every point is STATIONARY.
    if (!nonStationaryPointFound) {
      throw new IllegalArgumentException("None of the TLcdTouchPoint instances has a non stationary state");
    }
  }

  /**
   * Returns the ID of this touch event.
   *
   * @return The ID of this touch event.
   */
  @Override
  public int getID () {
    return super.getID();
  }

  /**
   * Returns a list of all touch points.
   *
   * @return List of touch points.
   */
  public List<TLcdTouchPoint> getTouchPoints() {
    // Read-only view of the internal copy; callers cannot add or remove points.
    return Collections.unmodifiableList(touchPoints);
  }

  /**
   * Returns the touch point which has a non stationary state
   *
   * @return The modified touch point
   */
  public TLcdTouchPoint getModifiedTouchPoint() {
    // The constructor guarantees exactly one non-stationary point, so the first match is the only
    // one and the throw below is never reached for a constructed event.
    for (TLcdTouchPoint touchPoint : touchPoints) {
      if (touchPoint.getState() != TLcdTouchPoint.State.STATIONARY) {
        return touchPoint;
      }
    }

    // All touch points are stationary
    throw new IllegalArgumentException("None of the TLcdTouchPoint instances has a non stationary state");
  }

  /**
   * Returns a touch point from the obtained touch points list by its touch point ID.
   *
   * @param aTouchPointID the requested touch point ID
   * @return the corresponding touch point instance or null if no such touch point exist.
   */
  public TLcdTouchPoint getTouchPoint(long aTouchPointID) {
    // Touch point IDs are unique within an event, so at most one point can match.
    for (TLcdTouchPoint touchPoint : touchPoints) {
      if (touchPoint.getID() == aTouchPointID) {
        return touchPoint;
      }
    }
    return null;
  }

  /**
   * Returns the ID to uniquely identify the touch device that generated this event.
   * @return The ID to uniquely identify the touch device that generated this event
   */
  public long getTouchDeviceID() {
    return touchDeviceID;
  }

  /**
   * Returns the ID of the user initiating the event.
   * @return The ID of the user initiating the event.
   */
  public String getUserID() {
    return userID;
  }

  /**
   * Time indicating when the event occured.
   * @return The time indicating when the event occured.
   */
  public long getTimeStamp() {
    return timeStamp;
  }


  /**
   * Returns the ID which can be used to reference the touch event.
   *
   * @return The ID which can be used to reference the touch event.
   */
  public long getTouchEventID() {
    return touchEventID;
  }

  /**
   * Returns this touch event as a string.
   */
  @Override
  public String toString() {
    StringBuilder result = new StringBuilder();
    result.append("TLcdTouchEvent: ");
    result.append("number of TLcdTouchPoints[").append(touchPoints.size()).append("] ");
    result.append("ID [").append(touchEventID).append("] ");
    result.append("Device ID [").append(touchDeviceID).append("] ");
    result.append("User ID [").append(userID).append("] ");
    result.append("time stamp [").append(timeStamp).append("]");
    return result.toString();
  }

  /**
   * Builds an entirely new event from the arguments and keeps no value of this one; the same
   * validation applies.
   */
  public TLcdTouchEvent cloneAs(long aTouchEventID, Component aComponent, List<TLcdTouchPoint> aTouchPointList, long aTouchDeviceID, String aUserID, long aTimeStamp) {
    return new TLcdTouchEvent(aTouchEventID, aComponent, aTouchPointList, aTouchDeviceID, aUserID, aTimeStamp);
  }

  /**
   * Returns a system wide unique touch event ID.
   *
   * @return a system wide unique touch event ID.
   */
  public static synchronized long createTouchEventID() {
    return ++idCounter;
  }

}
