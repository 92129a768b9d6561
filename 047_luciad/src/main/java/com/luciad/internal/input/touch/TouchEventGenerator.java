package com.luciad.internal.input.touch;

import java.awt.Component;
import java.awt.Point;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

import com.luciad.event.touch.TLcdTouchEvent;
import com.luciad.event.touch.TLcdTouchPoint;
import com.luciad.event.touch.TLcdTouchState;

/**
 * Class that handles the processing of touch points received for a particular device and user.
 * One instance of this class will be created for each pair of (device ID, user ID) values that is
 * encountered.
 * It will store intermediate results for each touch point and generates touch events from incoming touch points.
 * <p>
 * If one of the states of the touch points is changed, one new touch event will be generated.
 * Each generated event contains all the touch points received from the source, including those that
 * have not changed state. Moreover, some touch point IDs may be changed to give each touch of the current
 * session a unique ID.
 * </p>
 */
class TouchEventGenerator {

  /**
   * Package-visible because ClickCountResetListener logs through it.
   */
  static final com.luciad.util.logging.Logger LOGGER = com.luciad.util.logging.LoggerFactory.getLogger(TouchEventGenerator.class.getName());

  /**
   * The session ID linked to this input source.
   */
  private long sessionId = TLcdTouchEvent.generateSessionId();

  /**
   * The device ID linked to this input source.
   */
  private final long deviceId;

  /**
   * The user ID linked to this input source.
   */
  private final String userId;

  /**
   * The list of touch points that are currently active.
   */
  final List<TLcdTouchPoint> activeTouchPoints = new ArrayList<>();

  /**
   * The first-level touch target for each incoming touch point. This attribute is stored between events in order to bundle all touches in one single event.
   */
  Component touchTarget;

  /**
   * Toolerance interval in pixels in x-direction that may be used when processing touches.
   */
  private int toleranceX = 1;

  /**
   * Toolerance interval in pixels in y-direction that may be used when processing touches.
   */
  private int toleranceY = 1;

  /**
   * Maximum tap count period interval.
   */
  private int clickCountPeriod = 250;

  /**
   * Touch points for which the touches were released quickly, and that can potentially be used
   * to increase the tapCount.
   */
  private final List<TLcdTouchPoint> releasedTouchPoints = new ArrayList<>();

  /**
   * Maps the IDs of incoming touch points to the IDs assigned by this generator.
   */
  private final Map<Long, Long> touchIdMapping = new HashMap<>();

  /**
   * Stores the last down touch point for each touch ID.
   */
  private final Map<Long, TLcdTouchPoint> lastDownPoints = new HashMap<>();

  /**
   * Stores the last down touch time for each touch ID.
   */
  private final Map<Long, Long> lastDownTimes = new HashMap<>();

  /**
   * Stores the tap count for each touch ID.
   */
  private final Map<Long, Integer> tapCounts = new HashMap<>();

  /**
   * Timer that triggers the click count reset listener once the click count period has expired.
   */
  private Timer clickCountTimer;

  /**
   * ID that was assigned to the most recent new touch point of the current session.
   */
  private long nextTouchId;

  TouchEventGenerator(long aInputDeviceType, String aUserId) {
    deviceId = aInputDeviceType;
    userId = aUserId;

    // Fires once per start; the listener drops the touch target if every touch is still released
    // when it fires.
    clickCountTimer = new Timer(clickCountPeriod, new ClickCountResetListener(this));
    clickCountTimer.setRepeats(false);
    clickCountTimer.stop();
  }

  /**
   * <p>
   * Creates an {@link TLcdTouchEvent} based on the TLcdTouchPoint that is passed.
   * This method returns <code>null</code> if no touch target is known.
   * </p>
   * <p>
   * The incoming touch must not be in the STATIONARY state.
   * </p>
   *
   * @param aTouchPoint a {@link TLcdTouchPoint} to create an event from.
   * @param aSource     the component for which the touch point was reported
   * @param aWhen       the time when the touch was reported
   *
   * @return an {@link TLcdTouchEvent} based on all currently received TLcdTouchPoints.
   */
  public TLcdTouchEvent createTouchEvent(TLcdTouchPoint aTouchPoint, Component aSource, long aWhen) {
    logTrace("Creating TLcdTouchEvent for TLcdTouchPoint [" + aTouchPoint + "]");

    TLcdTouchEvent touchEvent = null;
    switch (aTouchPoint.getState()) {
      case STATIONARY:
        throw new IllegalArgumentException("No events should be created for stationary touch points");
      case DOWN:
        // A new touch within the period cancels the pending reset, so the touch target and the
        // earlier taps stay available for matching.
        if (clickCountTimer.isRunning()) {
          clickCountTimer.stop();
        }

        // Take care of any tap counts, by associating the touch to a previous touch point.
        aTouchPoint = handleTouchDown(aTouchPoint, aSource, aWhen);

        // No mapping lookup: handleTouchDown already returned the point with the ID assigned by
        // this generator.
        touchEvent = buildTouchEvent(aTouchPoint, aSource, aWhen, false);
        break;
      case MOVED:
        touchEvent = buildTouchEvent(aTouchPoint, aSource, aWhen, true);
        break;
      case UP:
        touchEvent = buildTouchEvent(aTouchPoint, aSource, aWhen, true);
        // The released point is kept as a candidate for a following tap on the same spot. It is
        // first in the active list, also when no event was built.
        TLcdTouchPoint released = activeTouchPoints.get(0);
        releasedTouchPoints.add(released);

        activeTouchPoints.remove(released);
        // Drop the mapping only after buildTouchEvent has used it to translate the incoming ID. A
        // later touch may reuse the incoming ID.
        touchIdMapping.remove(aTouchPoint.getId());

        // Set the click count reset timer when all touches are released.
        // After the tap count period expires, the tap count need to be reset.
        if (activeTouchPoints.isEmpty()) {
          // The timer starts only when the last touch is lifted. While any touch is down, the
          // target is kept.
          clickCountTimer.start();
        }
        break;
      default:
        throw new IllegalArgumentException("Unknown state");
    }
    return touchEvent;
  }

  /**
   * Appends the provdied touch point to the collection of all active touch points and generates a corresponding TLcdTouchEvent.
   *
   * @param aTouchPoint the touch point to add
   * @param aSource     the component for which the touch point was reported
   * @param aUseMapping indicates if a previously setup mapping for this touch point ID should be applied
   *
   * @return the generated TLcdTouchEvent
   */
  private TLcdTouchEvent buildTouchEvent(TLcdTouchPoint aTouchPoint, Component aSource, long aWhen, boolean aUseMapping) {
    // Create a new TLcdTouchPoint with the right ID.
    long id = aUseMapping ? touchIdMapping.get(aTouchPoint.getId()) : aTouchPoint.getId();
    // For MOVED and UP the incoming ID is replaced by the ID assigned on DOWN. The location is
    // converted to touchTarget coordinates, the same space as the stored down points.
    TLcdTouchPoint touchPoint = new TLcdTouchPoint(
        aTouchPoint.getState(), id, SwingUtilities.convertPoint(aSource, aTouchPoint.getLocation(), touchTarget),
        aTouchPoint.getTapCount(),
        aTouchPoint.getType(), false,
        aTouchPoint.getTrackedProperties(),
        aTouchPoint.getTrackedPropertyValues());

    // Add all other touch points as stationary
    List<TLcdTouchPoint> touchPoints = new ArrayList<>(activeTouchPoints.size() + 1);
    // The changed point comes first. Every other active touch follows as STATIONARY, so each event
    // carries the full set.
    touchPoints.add(touchPoint);
    for (TLcdTouchPoint activeTouchPoint : activeTouchPoints) {
      long activeTouchPointId = activeTouchPoint.getId();
      // Skips the previous entry of this same touch, which the new point replaces.
      if (activeTouchPointId != id) {
        touchPoints.add(new TLcdTouchPoint(
            TLcdTouchState.STATIONARY,
            activeTouchPointId, activeTouchPoint.getLocation(), activeTouchPoint.getTapCount(), activeTouchPoint.getType(), false,
            activeTouchPoint.getTrackedProperties(),
            activeTouchPoint.getTrackedPropertyValues()));
      }
    }

    // Replace the touch points
    activeTouchPoints.clear();
    // The active list is rebuilt from this event's points. On UP the caller removes the released
    // point afterwards.
    for (TLcdTouchPoint p : touchPoints) {
      activeTouchPoints.add(p);
    }

    // If the point is not within the tolerance box, do not consider its taps afterwards.
    TLcdTouchPoint lastDownPoint = lastDownPoints.get(id);
    // Once a touch drifts outside the tolerance box, its down record is dropped, so a later DOWN
    // cannot count as a repeat tap of it.
    if (lastDownPoint != null && !isWithinTolerance(lastDownPoint.getLocation(), touchPoint.getLocation())) {
      lastDownPoints.remove(lastDownPoint.getId());
      lastDownTimes.remove(lastDownPoint.getId());
    }

    // State is updated even when no target is known. Only the event is withheld.
    return touchTarget == null ? null : new TLcdTouchEvent(sessionId, touchTarget, touchPoints, deviceId, userId, aWhen);
  }

  /**
   * Detection of a touch down TLcdTouchPoint. Returns a new TLcdTouchPoint instead of the incoming one because the
   * tap count can be modified if the tap was recent enough, in which case it corresponds to a multi-tap.
   * <p>
   * If no previous tap is relevant, a new ID will be created for this incoming touch point, if an
   * active session exists. Otherwise, a new session is created.
   *
   * @param aTouchPoint the new touch point to process
   * @param aSource     the component for which the touch point was reported
   *
   * @return a new touch point with an ID assigned by this generator
   */
  private TLcdTouchPoint handleTouchDown(TLcdTouchPoint aTouchPoint, Component aSource, long aWhen) {
    if (aTouchPoint.getState() != TLcdTouchState.DOWN) {
      throw new UnsupportedOperationException("This method may only be called for touch down touch points");
    }

    // All touch points that need to be removed as possible previous taps.
    List<TLcdTouchPoint> touchesToDelete = new ArrayList<>();

    TLcdTouchPoint tapToUse = null;
    // Takes the first released touch that matches. Without a touch target, no earlier tap is
    // reused.
    for (int i = 0; touchTarget != null && i < releasedTouchPoints.size() && tapToUse == null; i++) {
      TLcdTouchPoint releasedTouch = releasedTouchPoints.get(i);
      long oldTouchId = releasedTouch.getId();
      Long oldTime = lastDownTimes.get(oldTouchId);

      // Releases with no recorded down time, or one outside the period, are purged. Those inside
      // the period but out of tolerance are kept for later touches.
      if (oldTime != null && isWithinClickPeriod(aWhen, oldTime)) {
        TLcdTouchPoint lastDownPoint = lastDownPoints.get(oldTouchId);
        if (lastDownPoint != null && isWithinTolerance(lastDownPoint.getLocation(), SwingUtilities.convertPoint(aSource, aTouchPoint.getLocation(), touchTarget))) {
          tapToUse = releasedTouch;
        }
      } else {
        touchesToDelete.add(releasedTouch);
      }
    }

    // Clean up maps of touches
    for (TLcdTouchPoint t : touchesToDelete) {
      releasedTouchPoints.remove(t);
      // Only the tap count is dropped here. Down times and points stay until the next session
      // reset.
      tapCounts.remove(t.getId());
    }

    TLcdTouchPoint currentPoint;
    // Repeat tap: the touch takes over the earlier touch's ID and its count plus one. For example,
    // with the defaults a second tap 200 ms later and 1 px away gets tap count 2.
    if (tapToUse != null && touchTarget != null) {
      // The tap count can be increased
      logTrace("The tap count will be increased");

      currentPoint = new TLcdTouchPoint(
          TLcdTouchState.DOWN,
          tapToUse.getId(), aTouchPoint.getLocation(), tapCounts.get(tapToUse.getId()) + 1, aTouchPoint.getType(), false,
          aTouchPoint.getTrackedProperties(),
          aTouchPoint.getTrackedPropertyValues());

      // Keep track of mapping of new ID with old ID.
      touchIdMapping.put(aTouchPoint.getId(), currentPoint.getId());

      // Store values for last down TLcdTouchPoint
      lastDownPoints.put(
          currentPoint.getId(), new TLcdTouchPoint(
              currentPoint.getState(), currentPoint.getId(), SwingUtilities.convertPoint(aSource, aTouchPoint.getLocation(), touchTarget),
              currentPoint.getTapCount(), currentPoint.getType(), false,
              currentPoint.getTrackedProperties(),
              currentPoint.getTrackedPropertyValues()));
      lastDownTimes.put(currentPoint.getId(), aWhen);
      tapCounts.put(currentPoint.getId(), currentPoint.getTapCount());

      // We've used this point, remove it from the list so it cannot be used a second time.
      releasedTouchPoints.remove(tapToUse);
    } else {
      // A new session starts when no touch is active or the target is no longer showing. All
      // per-touch history is discarded and IDs restart at 0.
      if (activeTouchPoints.isEmpty() || (touchTarget != null && !touchTarget.isShowing())) {
        // This could be an entirely new session, create a new session ID. Start a new ID count.
        lastDownTimes.clear();
        lastDownPoints.clear();
        touchIdMapping.clear();
        releasedTouchPoints.clear();
        tapCounts.clear();

        sessionId = TLcdTouchEvent.generateSessionId();
        nextTouchId = 0;

        Point buttonClicked = aTouchPoint.getLocation();
        // The target is resolved only at session start. All touches of the session are converted
        // to it until the reset timer clears it.
        touchTarget = TouchEventUtil.findVisibleComponentAt(aSource, buttonClicked.x, buttonClicked.y);
        if (touchTarget == null) {
          LOGGER.debug("Could not find touch target for " + aSource + " at location " + buttonClicked);
        }
        currentPoint = new TLcdTouchPoint(
            aTouchPoint.getState(), nextTouchId,
            aTouchPoint.getLocation(), 1, aTouchPoint.getType(), false,
            aTouchPoint.getTrackedProperties(),
            aTouchPoint.getTrackedPropertyValues());
      } else {
        // The incoming session is still active, just add the touch point.

        // A new touch is created.
        nextTouchId++;
        // Within a session, new touches get IDs 0, 1, 2, … in order of arrival.
        currentPoint = new TLcdTouchPoint(
            aTouchPoint.getState(), nextTouchId,
            aTouchPoint.getLocation(), 1, aTouchPoint.getType(), false,
            aTouchPoint.getTrackedProperties(),
            aTouchPoint.getTrackedPropertyValues());
      }

      // Store the new incoming touch point with the current ID.
      lastDownTimes.put(currentPoint.getId(), aWhen);
      // The down point is stored in target coordinates so that tolerance checks compare converted
      // locations.
      lastDownPoints.put(
          currentPoint.getId(), new TLcdTouchPoint(
              currentPoint.getState(), currentPoint.getId(), SwingUtilities.convertPoint(aSource, aTouchPoint.getLocation(), touchTarget),
              currentPoint.getTapCount(), currentPoint.getType(), false,
              currentPoint.getTrackedProperties(),
              currentPoint.getTrackedPropertyValues()));
      // Later MOVED and UP points carrying the incoming ID are translated through this mapping.
      touchIdMapping.put(aTouchPoint.getId(), currentPoint.getId());
      tapCounts.put(currentPoint.getId(), currentPoint.getTapCount());
    }

    return currentPoint;
  }


  public int getToleranceX() {
    return toleranceX;
  }

  /**
   * Sets the tolerance interval in pixels in x-direction that may be used when processing touches.
   */
  public void setToleranceX(int aToleranceX) {
    toleranceX = aToleranceX;
  }

  public int getToleranceY() {
    return toleranceY;
  }

  /**
   * Sets the tolerance interval in pixels in y-direction that may be used when processing touches.
   */
  public void setToleranceY(int aToleranceY) {
    toleranceY = aToleranceY;
  }

  public int getClickCountPeriod() {
    return clickCountPeriod;
  }

  /**
   * Sets the maximum tap count period interval.
   */
  public void setClickCountPeriod(int aClickCountPeriod) {
    // Also bounds which releases count as repeat taps in isWithinClickPeriod.
    clickCountPeriod = aClickCountPeriod;
    clickCountTimer.setDelay(aClickCountPeriod);
    clickCountTimer.setInitialDelay(aClickCountPeriod);
  }

  /**
   * Tests whether the second point is located within a box around the first point, given by the current tolerance settings.
   *
   * @param aPoint1 the first point, representing the center of a tolerance box
   * @param aPoint2 the second point, which may or may not be in the tolerance box
   *
   * @return <code>true</code> when the second point lies within the tolerance box around the first point
   */
  private boolean isWithinTolerance(Point aPoint1, Point aPoint2) {
    // Bounds are inclusive and negative tolerances act as their absolute value. With tolerance 1,
    // (10,10) to (11,9) is inside; (12,10) is not.
    return Math.abs(aPoint1.x - aPoint2.x) <= Math.abs(getToleranceX()) &&
           Math.abs(aPoint1.y - aPoint2.y) <= Math.abs(getToleranceY());
  }

  /**
   * Tests whether the provided time (<code>aNewTime</code>) is relevant for a tap count increase
   * with respect to the provided old time. If the difference in time is bigger than the tap count period,
   * the times are not relevant.
   *
   * @param aNewTime time to compare against <code>aOldTime</code>
   * @param aOldTime time to compare against <code>aNewTime</code>
   *
   * @return true if the two times are within the tap count period
   */
  private boolean isWithinClickPeriod(long aNewTime, long aOldTime) {
    // A negative difference, meaning an earlier timestamp, never counts. With period 250 and old
    // time 1000, new time 1250 is inside; 1251 is not.
    long diff = aNewTime - aOldTime;
    return diff >= 0 && diff <= getClickCountPeriod();
  }

  private void logTrace(String aMessage) {
    if (LOGGER.isTraceEnabled()) {
      LOGGER.trace(aMessage);
    }
  }
}
