package com.luciad.input.touch;

import com.luciad.input.TLcdAWTEvent;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Event fired by touch-enabled components.
 *
 * {@code TLcdTouchEvent} contains all {@link TLcdTouchPoint}s delivered for
 * one touch operation (eg. all touch points from a single finger pan gesture) for the touch component that generated this event.
 */
public class TLcdTouchEvent extends TLcdAWTEvent {

  /**
   * The touch event type.
   */
  public static final int TOUCH_EVENT_TYPE = 13378;

  /**
   * The user id used when the touch event was received for an unknown user.
   */
  public static final String UNKNOWN_TOUCH_DEVICE_USER = "Unknown user";

  /**
   * The identifier used when the touch event was received for an unknown touch device.
   */
  public static final long UNKNOWN_TOUCH_DEVICE = Long.MAX_VALUE;

  // the last issued touch event ID
  private static Long lastTouchEventID = 0L;

  // the touch points
  private final List<TLcdTouchPoint> touchPoints;

  // the touch device ID
  private final long touchDeviceID;

  // the user ID
  private final String userID;

  // the time stamp
  private final long timeStamp;

  // the touch event ID
  private final long touchEventID;

  /**
   * Creates a new {@code TLcdTouchEvent} instance.
   *
   * @param aTouchEventID a system wide unique touch event ID for this touch event.
   * @param aComponent the touch component that triggered this event.
   * @param aTouchPointList a non empty list of non null {@code TLcdTouchPoint} instances for the touch event.
   * @param aTouchDeviceID the touch device id from which the touch coordinates originate. Note that unknown ids should be specified as
   * {@link #UNKNOWN_TOUCH_DEVICE}.
   * @param aUserID the user id for this touch event. Note that unknown user ids should be specified as {@link #UNKNOWN_TOUCH_DEVICE_USER}.
   * @param aTimeStamp the system wide timestamp for this event.
   */
  public TLcdTouchEvent(long aTouchEventID, Component aComponent, List<TLcdTouchPoint> aTouchPointList, long aTouchDeviceID, String aUserID, long aTimeStamp) {
    // The AWT event id is always TOUCH_EVENT_TYPE, whatever component is passed.
    super(aComponent, TOUCH_EVENT_TYPE);

    // A time stamp of zero is accepted; only negative values are rejected.
    if (aTimeStamp < 0) {
      throw new IllegalArgumentException("The time stamp must not be negative");
    }

    // Validation has to come first, because it is what rejects a null list before size() is called
    // on it below.
    validateTouchPoints(aTouchPointList);

    // The list is copied, so later changes to the caller's list do not reach this event. The touch
    // point objects themselves are shared, not copied.
    touchPoints = new ArrayList<TLcdTouchPoint>(aTouchPointList.size());

    for (TLcdTouchPoint element : aTouchPointList) {
      touchPoints.add(element);
    }

    touchDeviceID = aTouchDeviceID;
    userID = aUserID;
    timeStamp = aTimeStamp;
    touchEventID = aTouchEventID;
  }

  /**
   * Check that touch point argument contains touch points with unique ids and checks
   * that there is only one touch point with non stationary state.
   * @param aTouchPointList the list of touch points to check.
   */
  private void validateTouchPoints(List<TLcdTouchPoint> aTouchPointList) {
    // The rules are: the list is not null, not empty, touch point IDs are unique, and exactly one
    // point is not STATIONARY. A null element fails with a NullPointerException at getID().
    if (aTouchPointList == null) {
      throw new IllegalArgumentException("The list of TLcdTouchPoints must not be null");
    }

    if (aTouchPointList.size() == 0) {
      throw new IllegalArgumentException("The list of TLcdTouchPoint instances must not be empty");
    }

    List<Long> touchPointIDs = new ArrayList<Long>();
    boolean hasNonStationaryPoint = false;
    for (TLcdTouchPoint touchPoint : aTouchPointList) {
      // getID() returns a long, which is boxed here. Because contains() uses equals, IDs are
      // compared by value.
      if (touchPointIDs.contains(touchPoint.getID())) {
        throw new IllegalArgumentException("Multiple TLcdTouchPoint instances have the same touch point ID");
      }

      if (touchPoint.getState() != TLcdTouchPoint.State.STATIONARY) {
        // A second non-stationary point is rejected here, and the check after the loop rejects
        // having none, so exactly one remains.
        if (hasNonStationaryPoint) {
          throw new IllegalArgumentException("Multiple TLcdTouchPoint instances have a non stationary state");
        }
        hasNonStationaryPoint = true;
      }

      touchPointIDs.add(touchPoint.getID());
    }

    if (!hasNonStationaryPoint) {
      throw new IllegalArgumentException("None of the TLcdTouchPoint instances has a non stationary state");
    }
  }

  @Override
  public int getID() {
    return super.getID();
  }

  public List<TLcdTouchPoint> getTouchPoints() {
    // Callers get a read-only view, so they cannot add, remove or reorder points.
    return (Collections.<TLcdTouchPoint>unmodifiableList(touchPoints));
  }

  /**
   * Returns the touch point with non stationary state.
   *
   * @return the non stationary touch point.
   */
  public TLcdTouchPoint getModifiedTouchPoint() {
    // The constructor guarantees that exactly one such point exists, so this loop always returns.
    for (TLcdTouchPoint touchPoint : touchPoints) {
      if (touchPoint.getState() != TLcdTouchPoint.State.STATIONARY) {
        return touchPoint;
      }
    }
    //we should never get here, an exception has been thrown in the constructor in such a case
    throw new IllegalArgumentException("None of the TLcdTouchPoint instances has a non stationary state");
  }

  /**
   * Returns all touch points with state as {@link com.luciad.input.touch.TLcdTouchPoint.State#STATIONARY}
   *
   * @return the stationary touch points.
   */
  public List<TLcdTouchPoint> getStationaryTouchPoints() {
    // The capacity is exact because exactly one point is non-stationary. For example, 3 points
    // give a capacity of 2, and a single point gives 0.
    List<TLcdTouchPoint> result = new ArrayList<TLcdTouchPoint>(touchPoints.size() - 1);
    for(TLcdTouchPoint touchPoint: touchPoints) {
      if(touchPoint.getState() == TLcdTouchPoint.State.STATIONARY) {
        result.add(touchPoint);
      }
    }
    return result;
  }

  public long getTouchDeviceID() {
    return touchDeviceID;
  }

  public String getUserID() {
    return userID;
  }

  public long getTimeStamp() {
    return timeStamp;
  }

  public long getTouchEventID() {
    return touchEventID;
  }

  @Override
  public String toString() {
    return "TLcdTouchEvent: " + "number of TLcdTouchPoints[" + touchPoints.size() + "] " +
           "ID [" + touchEventID + "] " +
           "Device ID [" + touchDeviceID + "] " +
           "User ID [" + userID + "] " +
           "time stamp [" + timeStamp + "]";
  }

  /**
   * Returns a touch point from the obtained touch points list by its touch point ID.
   *
   * @param aTouchPointID the requested touch point ID
   * @return the corresponding touch point instance or null if no such touch point exist.
   */
  public TLcdTouchPoint getTouchPoint(long aTouchPointID) {
    // Touch point IDs are unique within an event, so at most one point can match.
    List<TLcdTouchPoint> touchPointList = getTouchPoints();

    for (TLcdTouchPoint touchPoint : touchPointList) {
      if(touchPoint.getID() == aTouchPointID){
        return touchPoint;
      }
    }

    return null;
  }

  /**
   * Clones this {@code TLcdTouchEvent} adding new ids and touch positions
   * and associating it with a different component.
   *
   * @param aTouchEventID a system wide unique touch event ID for this touch event.
   * @param aComponent          the component that triggered this event.
   * @param aTouchPointList a non empty list of non null {@code TLcdTouchPoint} instances for the touch event.
   * @param aTouchDeviceID      the touch device id from which the touch coordinates originate. Note that unknown ids should be specified as
   * {@link #UNKNOWN_TOUCH_DEVICE}.
   * @param aUserID     the user id for this touch event. Note that unknown user ids should be specified as {@link #UNKNOWN_TOUCH_DEVICE_USER}.
   * @param aTimeStamp the system wide timestamp for this event.
   * @return the cloned {@code TLcdTouchEvent}
   */
  public TLcdTouchEvent cloneAs(long aTouchEventID, Component aComponent, List<TLcdTouchPoint> aTouchPointList, long aTouchDeviceID, String aUserID, long aTimeStamp) {
    // The new event is built from the arguments alone; nothing is copied from this one. It goes
    // through the same validation as the constructor.
    return new TLcdTouchEvent(aTouchEventID, aComponent, aTouchPointList, aTouchDeviceID, aUserID, aTimeStamp);
  }

  /**
   * Returns a system wide unique touch event ID.
   *
   * @return a system wide unique touch event ID.
   */
  public static synchronized long createTouchEventID() {
    // This method synchronizes on the class, so concurrent callers always get distinct values. The
    // counter starts at 0, so the first ID returned is 1.
    return ++lastTouchEventID;
  }
}
