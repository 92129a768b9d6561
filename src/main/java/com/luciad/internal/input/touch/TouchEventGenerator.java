/*
 * Turns raw touch points, one changed point per call, into TLcdTouchEvents that carry every active
 * point and are retargeted to one component chosen at the first touch down of a stream.
 * createEvent dispatches on the point state; a DOWN first goes through createTouchDownDescriptor,
 * which assigns an internal point ID and tap count, and every state then passes through
 * createEventWithIds, which rebuilds the active list and builds the event. A new down near the
 * down location of a recently released point reuses that point's internal ID with a higher tap
 * count. A Swing timer started on the last release clears the target, so the next down starts a
 * new stream with a fresh event ID and target.
 */
package com.luciad.internal.input.touch;

import com.luciad.input.touch.TLcdTouchEvent;
import com.luciad.input.touch.TLcdTouchPoint;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Generates touch events for a touch device ID and a user ID.
 *
 */
class TouchEventGenerator {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(TouchEventGenerator.class.getName());

  /**
   * Shared by all events of one stream; replaced only when a down arrives with no active points.
   */
  private long touchEventID = TLcdTouchEvent.createTouchEventID();
  /**
   * Tolerance in pixels, in target coordinates, within which a new down counts as a repeat tap of
   * a released point and a moving point keeps its down record; the sign is ignored.
   */
  private int touchCountDeltaX = 1;
  private int touchCountDeltaY = 1;
  /**
   * Milliseconds, compared against the caller's time stamps for tap counting and also used as the
   * timer delay.
   */
  private int clickCountPeriod = 250;
  private final long touchDeviceID;
  private final String userID;
  /**
   * Null before the first down, after the timer expires, or when no component was found; while
   * null, createEventWithIds returns no event.
   */
  private Component touchTarget;
  /**
   * After each event this holds the changed point first, followed by the others as STATIONARY;
   * locations are in touchTarget coordinates.
   */
  private final java.util.List<TLcdTouchPoint> activeTouchPoints = new ArrayList<TLcdTouchPoint>();
  private final java.util.List<TLcdTouchPoint> releasedTouchPoints = new ArrayList<TLcdTouchPoint>();
  /**
   * Maps the caller's touch ID to the internal ID; MOVED and UP need the entry made by the earlier
   * DOWN, and UP removes it.
   */
  private final Map<Long, Long> internIdsByTouchId = new HashMap<Long, Long>();
  /**
   * Down records keyed by internal ID; an entry is dropped when its point moves out of tolerance,
   * so that point can no longer earn a repeat tap.
   */
  private final Map<Long, TLcdTouchPoint> touchDownPoints = new HashMap<Long, TLcdTouchPoint>();
  private final Map<Long, Long> touchDownTimes = new HashMap<Long, Long>();
  private final Map<Long, Integer> tapCounts = new HashMap<Long, Integer>();
  private Timer clickCountTimer;
  /**
   * Internal IDs restart at 0 for each stream and grow by one for each extra simultaneous finger.
   */
  private long nextInternId;

  TouchEventGenerator(long aTouchDeviceID, String aUserID) {
    touchDeviceID = aTouchDeviceID;
    userID = aUserID;
    clickCountTimer = new Timer(clickCountPeriod, new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // A down arriving before expiry stops the timer; if a point is still active, the target is
        // kept.
        if (activeTouchPoints.isEmpty()) {
          touchTarget = null;
          if (LOGGER.isTraceEnabled()) {
            LOGGER.trace("Click count period expired.");
          }
        }
      }
    });
    // Fires once per start, so the target is cleared at most once per release of the last finger.
    clickCountTimer.setRepeats(false);
    clickCountTimer.stop();
  }

  /**
   * Creates a {@link TLcdTouchEvent} and updates this touch event generator
   *
   * @param aTouchPoint a touch point
   * @param aComponent  the component to which the location of the touch point is relative
   * @param aTimeStamp  the time stamp of the Touch Event
   *
   * @return a {@link TLcdTouchEvent}
   */
  public TLcdTouchEvent createEvent(TLcdTouchPoint aTouchPoint, Component aComponent, long aTimeStamp) {
    log("Creating TLcdTouchEvent for TLcdTouchPoint [" + aTouchPoint + "]");

    switch (aTouchPoint.getState()) {
    case STATIONARY:
      throw new IllegalArgumentException("No events should be created for stationary touch points");
    case MOVED:
      // Use the internal ID assigned at touch down
      return createEventWithIds(aTouchPoint, aComponent, aTimeStamp, true);
    case UP:
      // Create an event with active touch points
      TLcdTouchEvent event = createEventWithIds(aTouchPoint, aComponent, aTimeStamp, true);
      // The released point is kept so that a quick nearby down can reuse its internal ID and raise
      // its tap count.
      // The changed point is always first in the active list, even when no event was created.
      TLcdTouchPoint released = activeTouchPoints.get(0);
      // The UP point leaves the active list, but its down time and location stay so a quick nearby
      // down can match it.
      releasedTouchPoints.add(released);
      activeTouchPoints.remove(released);
      internIdsByTouchId.remove(aTouchPoint.getID());
      // Only releasing the last finger arms the expiry; with other fingers still down the stream
      // stays open.
      if (activeTouchPoints.isEmpty()) {
        clickCountTimer.start();
      }
      return event;
    case DOWN:
      if (clickCountTimer.isRunning()) {
        clickCountTimer.stop();
      }
      TLcdTouchPoint descriptor = createTouchDownDescriptor(aTouchPoint, aComponent, aTimeStamp);
      // The descriptor already carries the internal ID, so the caller's ID must not be mapped
      // again here.
      return createEventWithIds(descriptor, aComponent, aTimeStamp, false);
    default:
      throw new IllegalArgumentException("Unknown state");
    }
  }

  /**
   * Builds the event for one changed point and makes the active list match it; it is called after
   * any DOWN bookkeeping, and for UP before the point is moved to the released list.
   */
  private TLcdTouchEvent createEventWithIds(TLcdTouchPoint aTouchPoint, Component aComponent, long aTimeStamp, boolean aShouldUpdateTouchPointID) {
    long id = aShouldUpdateTouchPointID ? internIdsByTouchId.get(aTouchPoint.getID()) : aTouchPoint.getID();
    // Only update the ID of the touch point that concerns us
    TLcdTouchPoint descriptor = new TLcdTouchPoint(
            aTouchPoint.getState(),
            id,
            SwingUtilities.convertPoint(aComponent, aTouchPoint.getLocation(), touchTarget),
            aTouchPoint.getTapCount(),
            aTouchPoint.getType(),
            false,
            aTouchPoint.getContactAreaWidth(),
            aTouchPoint.getContactAreaHeight());

    java.util.List<TLcdTouchPoint> descriptors = new ArrayList<TLcdTouchPoint>(activeTouchPoints.size() + 1);
    descriptors.add(descriptor);
    // The other active touch points are added as stationary touch points
    for (TLcdTouchPoint point : activeTouchPoints) {
      long pointIdentifier = point.getID();
      // Skips the stored copy of the changed point, which was already added first with its new
      // state and location.
      if (pointIdentifier != id) {
        descriptors.add(new TLcdTouchPoint(
                TLcdTouchPoint.State.STATIONARY,
                pointIdentifier,
                point.getLocation(),
                point.getTapCount(),
                point.getType(),
                false,
                point.getContactAreaWidth(),
                point.getContactAreaHeight()));
      }
    }
    activeTouchPoints.clear();
    for (TLcdTouchPoint point : descriptors) {
      activeTouchPoints.add(point);
    }
    // Check whether touch point went too far from the down position
    TLcdTouchPoint touchDown = touchDownPoints.get(id);
    // With deltas of 1, a point that went down at (10,10) and moves to (12,10) loses its down
    // record, so a later tap there starts with tap count 1.
    if (touchDown != null && !isWithinTolerance(touchDown.getLocation(), descriptor.getLocation())) {
      touchDownPoints.remove(touchDown.getID());
      touchDownTimes.remove(touchDown.getID());
    }

    return touchTarget == null ? null : new TLcdTouchEvent(
            touchEventID,
            touchTarget,
            descriptors,
            touchDeviceID,
            userID,
            aTimeStamp
    );
  }

  /**
   * Returns the DOWN point with its internal ID and tap count set, and records its down time,
   * location, ID mapping and tap count.
   */
  private TLcdTouchPoint createTouchDownDescriptor(TLcdTouchPoint aTouchPoint, Component aComponent, long aTimeStamp) {
    if (aTouchPoint.getState() != TLcdTouchPoint.State.DOWN) {
      throw new UnsupportedOperationException("This method may only be called for touch down touch points");
    }

    // Close enough to count as extra tap?
    List<TLcdTouchPoint> descriptorsToRemove = new ArrayList<TLcdTouchPoint>();

    TLcdTouchPoint touchPoint = null;
    // Stops at the first match; released points after it are neither matched nor purged on this
    // call.
    for (int i = 0; touchTarget != null && i < releasedTouchPoints.size() && touchPoint == null; i++) {
      TLcdTouchPoint removed = releasedTouchPoints.get(i);
      long removedDescriptorInternID = removed.getID();
      Long touchDownTime = touchDownTimes.get(removedDescriptorInternID);
      // The period runs from the earlier down, not the release: a down at t=0 and a new down at
      // t=200 match with a 250 ms period, while one at t=300 does not.
      if (touchDownTime == null || !isWithinClickPeriod(aTimeStamp, touchDownTime)) {
        descriptorsToRemove.add(removed);
      } else {
        TLcdTouchPoint down = touchDownPoints.get(removedDescriptorInternID);
        if (down != null && isWithinTolerance(down.getLocation(), SwingUtilities.convertPoint(aComponent, aTouchPoint.getLocation(), touchTarget))) {
          touchPoint = removed;
        }
      }
    }

    // Expired released points also lose their tap count, so they can never be matched again.
    for (TLcdTouchPoint descriptor : descriptorsToRemove) {
      releasedTouchPoints.remove(descriptor);
      tapCounts.remove(descriptor.getID());
    }

    if (touchPoint == null || touchTarget == null) {
      TLcdTouchPoint descriptor;
      // No finger is down, so this down opens a new stream and all earlier tap history is
      // discarded.
      if (activeTouchPoints.isEmpty()) {
        touchDownTimes.clear();
        touchDownPoints.clear();
        internIdsByTouchId.clear();
        releasedTouchPoints.clear();
        tapCounts.clear();
        touchEventID = TLcdTouchEvent.createTouchEventID();
        nextInternId = 0;

        Point location = aTouchPoint.getLocation();
        // The target is found once per stream at the first down location; later points of the
        // stream are converted to it.
        touchTarget = TLinTouchUtil.getTouchEventTarget(aComponent, location.x, location.y);
        if (touchTarget == null) {
          LOGGER.debug("Could not find touch target for " + aComponent + " at location " + location);
        }

        // This is a new TLcdTouchEvent
        descriptor = new TLcdTouchPoint(
                aTouchPoint.getState(),
                nextInternId,
                aTouchPoint.getLocation(),
                1,
                aTouchPoint.getType(),
                false,
                aTouchPoint.getContactAreaWidth(),
                aTouchPoint.getContactAreaHeight()
        );
      } else {
        // Extra finger in the current stream, so it takes the next internal ID rather than 0.
        nextInternId++;
        descriptor = new TLcdTouchPoint(
                aTouchPoint.getState(),
                nextInternId,
                aTouchPoint.getLocation(),
                1,
                aTouchPoint.getType(),
                false,
                aTouchPoint.getContactAreaWidth(),
                aTouchPoint.getContactAreaHeight()
        );
      }
      // Down location is stored in target coordinates so later tolerance checks compare like with
      // like.
      touchDownTimes.put(descriptor.getID(), aTimeStamp);
      touchDownPoints.put(descriptor.getID(), new TLcdTouchPoint(
              descriptor.getState(),
              descriptor.getID(),
              SwingUtilities.convertPoint(aComponent, aTouchPoint.getLocation(), touchTarget),
              descriptor.getTapCount(),
              descriptor.getType(),
              false,
              descriptor.getContactAreaWidth(),
              descriptor.getContactAreaHeight()));
      internIdsByTouchId.put(aTouchPoint.getID(), descriptor.getID());
      tapCounts.put(descriptor.getID(), descriptor.getTapCount());
      return descriptor;
    } else {
      log("The tap count will be increased");
      // Reuses the released point's internal ID; for example tap count 1 on the first tap becomes
      // 2 on a quick nearby second tap.
      TLcdTouchPoint descriptor = new TLcdTouchPoint(
              TLcdTouchPoint.State.DOWN,
              touchPoint.getID(),
              aTouchPoint.getLocation(),
              tapCounts.get(touchPoint.getID()) + 1,
              aTouchPoint.getType(),
              false,
              aTouchPoint.getContactAreaWidth(),
              aTouchPoint.getContactAreaHeight()
      );
      internIdsByTouchId.put(aTouchPoint.getID(), descriptor.getID());
      touchDownPoints.put(descriptor.getID(), new TLcdTouchPoint(
              descriptor.getState(),
              descriptor.getID(),
              SwingUtilities.convertPoint(aComponent, aTouchPoint.getLocation(), touchTarget),
              descriptor.getTapCount(),
              descriptor.getType(),
              false,
              descriptor.getContactAreaWidth(),
              descriptor.getContactAreaHeight()
      ));
      touchDownTimes.put(descriptor.getID(), aTimeStamp);
      tapCounts.put(descriptor.getID(), descriptor.getTapCount());
      // The matched point becomes active again and is no longer a repeat-tap candidate.
      releasedTouchPoints.remove(touchPoint);
      return descriptor;
    }
  }

  public int getTouchCountDeltaX() {
    return touchCountDeltaX;
  }

  public void setTouchCountDeltaX(int aTouchCountDeltaX) {
    touchCountDeltaX = aTouchCountDeltaX;
  }

  public int getTouchCountDeltaY() {
    return touchCountDeltaY;
  }

  public void setTouchCountDeltaY(int aTouchCountDeltaY) {
    touchCountDeltaY = aTouchCountDeltaY;
  }

  public int getClickCountPeriod() {
    return clickCountPeriod;
  }

  /**
   * Both delays are updated so the next start of the one-shot timer uses the new period.
   */
  public void setClickCountPeriod(int aClickCountPeriod) {
    clickCountPeriod = aClickCountPeriod;
    clickCountTimer.setDelay(aClickCountPeriod);
    clickCountTimer.setInitialDelay(aClickCountPeriod);
  }

  /**
   * Both axes must be within tolerance; with deltas 1, (10,10) against (11,9) passes and against
   * (12,10) fails.
   */
  private boolean isWithinTolerance(Point aFirstTouchLocation, Point aSecondTouchLocation) {
    boolean result = Math.abs(aFirstTouchLocation.x - aSecondTouchLocation.x) <= Math.abs(
            getTouchCountDeltaX()
    );
    return result && Math.abs(aFirstTouchLocation.y - aSecondTouchLocation.y) <= Math.abs(
            getTouchCountDeltaY()
    );
  }

  private boolean isWithinClickPeriod(long aNewEventTime, long aPreviousEventTime) {
    long delta = aNewEventTime - aPreviousEventTime;
    // A new time stamp earlier than the previous one never counts as within the period.
    return delta >= 0 && delta <= getClickCountPeriod();
  }

  private void log(String aMessage) {
    if (LOGGER.isTraceEnabled()) {
      LOGGER.trace(aMessage);
    }
  }
}
