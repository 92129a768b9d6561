package com.luciad.internal.view;

import com.luciad.event.AWTEventListener2;
import com.luciad.event.touch.TouchEvent;
import com.luciad.event.touch.TouchPoint;
import com.luciad.event.touch.TouchPhase;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.AWTEvent;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * <p>Base class for controllers that track touch points. For every known touch point it keeps a start point,
 * a previous point and a current point. Subclasses decide which touch points are tracked. The controller marks
 * the touch points it tracks in the event it passes on to its delegate.</p>
 */
public abstract class AbstractTouchController implements AWTEventListener2 {

  private final Logger logger;
  private final String simpleName;

  /**
   * touchPoints holds one state per known id, kept sorted by down order. trackedIds is a subset of
   * those ids in the same order, rebuilt by sortTouchPoints.
   */
  private List<TouchPointState> touchPoints;
  private List<Long> trackedIds;
  /**
   * Non-synthetic ids that were not up in the last dispatched event; an id missing from this list
   * is treated as new.
   */
  private List<Long> previouslyKnownIds;
  private List<Long> releasedIds; //Only valid during the processing of an event

  /**
   * Zero means every position change counts as a move.
   */
  private int moveThreshold = 0;

  /**
   * Order given to the next handled touch down; incremented per down.
   */
  private int pointIndex = 0;

  /**
   * Cleared when a tracked id is missing from an event or an unknown id is looked up. While false,
   * touch events are swallowed until one with exactly one touch point resets all state.
   */
  private boolean valid = true;

  /**
   * Creates the controller.
   */
  public AbstractTouchController(Class aControllerClass) {
    touchPoints = new LinkedList<TouchPointState>();
    previouslyKnownIds = new ArrayList<Long>();
    releasedIds = new LinkedList<Long>();
    trackedIds = new LinkedList<Long>();

    simpleName = aControllerClass.getSimpleName();
    logger = LoggerFactory.getLogger(aControllerClass.getName());
  }

  @Override
  public void handleAWTEvent(AWTEvent aAWTEvent) {
    if (aAWTEvent instanceof TouchEvent) {
      // releasedIds only holds ids withdrawn during this event, so it must be emptied before
      // processing starts.
      releasedIds.clear();

      TouchEvent touchEvent = (TouchEvent) aAWTEvent;
      logTouchState(touchEvent);

      // May throw and leave valid false; the event is then neither handled nor forwarded.
      validateTouchPoints(touchEvent);
      if (valid) {
        // Positions are updated before dispatching, so the down, up and move handlers see this
        // event's locations.
        updateTouchPoints(touchEvent);
        dispatchTrackedEvents(touchEvent);
        dispatchTouchEvent(touchEvent);
      }
    } else {
      //Forward all non-touch events
      forwardEvent(aAWTEvent);
    }
  }

  /**
   * Downs are handled before ups and moves, so a point that appears and goes up in one event is
   * first offered to the subclass. The copy grows with each handled new id, so a second new id
   * sees the first one as stationary.
   */
  private void dispatchTrackedEvents(TouchEvent touchEvent) {

    //First check for new TLcdTouchPoints, and potentially update the list of the tracked TLcdTouchPoint
    LinkedList<Long> previouslyKnownIdsCopy = new LinkedList<Long>(previouslyKnownIds);

    List<Long> newIds = getNewIds(previouslyKnownIdsCopy, touchEvent);
    for (Long newId : newIds) {
      handleTouchDown(newId, previouslyKnownIdsCopy, touchEvent);
    }

    //Next, check if one of the TLcdTouchPoints being tracked has gone up
    List<Long> upIds = getContinuingIds(touchEvent);
    for (Long upId : upIds) {
      handleTouchUp(upId, touchEvent);
    }

    //Finally, check if one of the remaining TLcdTouchPoints of interest has moved (enough)
    List<Long> movedIds = getMovedBeyondThresholdIds(touchEvent);
    for (Long movedId : movedIds) {
      handleTouchMoved(movedId, touchEvent);
    }
  }

  /**
   * The subclass's order is not kept: sortTouchPoints rebuilds trackedIds in down order and drops
   * duplicates and ids without state.
   */
  private void setTrackedIds(List<Long> aTrackedIds) {
    trackedIds = new ArrayList<Long>(aTrackedIds);
    sortTouchPoints();
  }

  /**
   * The stationary points are all previously known ids, not only the tracked ones, and the new
   * point is last in the list.
   */
  private void handleTouchDown(Long newId, List<Long> previouslyKnownIdsCopy, TouchEvent touchEvent) {
    List<TouchPoint> toPass = createStationaryEvents(previouslyKnownIdsCopy, touchEvent);
    TouchPointState touchPointState = getTouchPoint(newId);
    TouchPoint touchPoint = touchEvent.getTouchPoint(newId);
    Point location = getViewLocationForDown(newId, touchEvent);
    TouchPoint downTouchPoint = touchPoint.copyWith(
        TouchPhase.DOWN,
        newId,
        location,
        touchPoint.getDevice(),
        touchPoint.getType(),
        false,
        touchPoint.getPressure(),
        touchPoint.getRadius());
    toPass.add(downTouchPoint);

    // Down order decides where this point appears in trackedIds and in the getters' lists.
    touchPointState.order = pointIndex;
    pointIndex++;
    // Current, previous and start are all set to the down location while the subclass runs, so its
    // getters show no displacement yet; current is restored afterwards.
    Point oldCurrent = touchPointState.currentLocation;
    touchPointState.currentLocation = location;
    touchPointState.previousLocation = location;
    touchPointState.startLocation = location;

    //Give the new TLcdTouchPoint to the subclass for managing
    List<TouchPoint> touchPoints = touchPointAvailable(toPass, downTouchPoint);
    List<Long> newTrackedIdsList = toIdList(touchPoints);
    checkIdsAvailable(toIdList(toPass), newTrackedIdsList);
    setTrackedIds(newTrackedIdsList);

    previouslyKnownIdsCopy.add(newId);

    // Restores the location set by updateTouchPoints. If getViewLocationForDown returned another
    // location, the difference is reported as a move just below.
    touchPointState.currentLocation = oldCurrent;
    //If the newly tracked touch point is already away from its down location,
    //report the move immediately.
    if (trackedIds.contains(newId) &&
        !location.equals(touchPointState.currentLocation) &&
        isBeyondThreshold(location, touchPointState.currentLocation, getMoveThreshold())) {
      handleTouchMoved(newId, touchEvent);
    }

    if (trackedIds.contains(newId) && touchPoint.getPhase() == TouchPhase.UP) {
      //The newly tracked touch point went up in this same event
      handleTouchUp(newId, touchEvent);
    }
  }

  private List<Long> toIdList(List<TouchPoint> touchPoints) {
    List<Long> result = new LinkedList<Long>();
    for (TouchPoint touchPoint : touchPoints) {
      result.add(touchPoint.getId());
    }
    return result;
  }

  /**
   * The returned location becomes the start, previous and down location of the new point.
   */
  protected Point getViewLocationForDown(Long newId, TouchEvent touchEvent) {
    return touchEvent.getTouchPoint(newId).getLocation();
  }

  /**
   * The subclass may only return points that were offered to it; any other id raises
   * IllegalArgumentException before trackedIds is changed.
   */
  private void checkIdsAvailable(List<Long> toPass, List<Long> touchIdsList) {
    for (Long event : touchIdsList) {
      if (!toPass.contains(event)) {
        throw new IllegalArgumentException("The List indicating which TLcdTouchPoints must be tracked contains an invalid TLcdTouchPoint ["
                                           + event + "]");
      }
    }
  }

  /**
   * Only the other tracked ids are passed as stationary. The moved point is last, at the
   * controller's thresholded current location rather than the raw event location.
   */
  private void handleTouchMoved(Long id, TouchEvent touchEvent) {
    TouchPointState touchPointState = getTouchPoint(id);
    TouchPoint touchPoint = touchEvent.getTouchPoint(id);
    List<Long> passIds = new LinkedList<Long>(trackedIds);
    passIds.remove(id);
    List<TouchPoint> toPass = createStationaryEvents(passIds, touchEvent);
    touchPoint = touchPoint.copyWith(
        TouchPhase.MOVED,
        id,
        touchPointState.currentLocation,
        touchPoint.getDevice(),
        touchPoint.getType(),
        false,
        touchPoint.getPressure(),
        touchPoint.getRadius());
    toPass.add(touchPoint);
    List<Long> newTrackedIdsList = toIdList(touchPointMoved(toPass, touchPoint));
    checkIdsAvailable(toIdList(toPass), newTrackedIdsList);
    setTrackedIds(newTrackedIdsList);
  }

  /**
   * Offers the tracked ids plus every non-synthetic point still down in the event, so the subclass
   * can pick a replacement. The withdrawn point is last, at its last accepted location.
   */
  private void handleTouchUp(Long upId, TouchEvent touchEvent) {
    TouchPointState touchPointState = getTouchPoint(upId);
    TouchPoint touchPoint = touchEvent.getTouchPoint(upId);
    List<Long> previouslyKnowIds = new LinkedList<Long>(trackedIds);
    // make sure that the touch up that the delegate sees contains all non-synthetic touch points that are still down
    for (TouchPoint point : touchEvent.getTouchPoints()) {
      if ((!point.isSynthetic() && point.getPhase() != TouchPhase.UP) && !previouslyKnowIds.contains(point.getId())) {
        previouslyKnowIds.add(point.getId());
      }
    }
    previouslyKnowIds.remove(upId);
    List<TouchPoint> toPass = createStationaryEvents(previouslyKnowIds, touchEvent);
    touchPoint = touchPoint.copyWith(
        TouchPhase.UP,
        upId,
        touchPointState.currentLocation,
        touchPoint.getDevice(),
        touchPoint.getType(),
        false,
        touchPoint.getPressure(),
        touchPoint.getRadius());
    toPass.add(touchPoint);
    List<TouchPoint> touchPoints = touchPointWithdrawn(toPass, touchPoint);
    List<Long> newTrackedIds = toIdList(touchPoints);
    checkIdsAvailable(toIdList(toPass), newTrackedIds);
    // A returned withdrawn id is never kept in trackedIds; it only ends up in releasedIds.
    if (newTrackedIds.remove(touchPoint.getId())) {
      //The withdrawn touch point is no longer tracked, but it is still
      //marked in the event that is passed on.
      releasedIds.add(touchPoint.getId());
    }
    setTrackedIds(newTrackedIds);
  }

  /**
   * Each id must have a state in touchPoints, otherwise getTouchPoint throws and marks the
   * controller invalid.
   */
  private List<TouchPoint> createStationaryEvents(List<Long> ids, TouchEvent touchEvent) {
    List<TouchPoint> toPass = new ArrayList<TouchPoint>();
    for (Long aId : ids) {
      TouchPointState touchPointState = getTouchPoint(aId);
      TouchPoint touchPoint = touchEvent.getTouchPoint(aId);

      // if it's not the touch point, send it as stationary at the last known position according to this controller
      TouchPoint eventToPass = touchPoint.copyWith(
          TouchPhase.STATIONARY,
          aId,
          touchPointState.currentLocation,
          touchPoint.getDevice(),
          touchPoint.getType(),
          false,
          touchPoint.getPressure(),
          touchPoint.getRadius());
      toPass.add(eventToPass);
    }
    return toPass;
  }

  /**
   * Tracked ids that are up or synthetic in this event; a tracked point that turns synthetic is
   * withdrawn like an up.
   */
  private List<Long> getContinuingIds(TouchEvent touchEvent) {
    List<Long> handledPoints = new ArrayList<Long>();
    for (TouchPoint aTouchPoint : touchEvent.getTouchPoints()) {
      if ((aTouchPoint.isSynthetic() || aTouchPoint.getPhase() == TouchPhase.UP) && trackedIds.contains(aTouchPoint.getId())) {
        handledPoints.add(aTouchPoint.getId());
      }
    }
    return handledPoints;
  }

  /**
   * Recovery happens only on an event with exactly one touch point. All state is dropped before
   * the tracked ids are checked again.
   */
  private void validateTouchPoints(TouchEvent touchEvent) {
    if (!valid) {
      if ((touchEvent.getTouchPoints().size() == 1)) {
        trackedIds.clear();
        touchPoints.clear();
        previouslyKnownIds.clear();
        valid = true;
      }
    }
    if (valid) {
      for (Long id : trackedIds) {
        long toCheckId = id;
        TouchPoint touchPoint = touchEvent.getTouchPoint(toCheckId);
        if (touchPoint == null) {
          valid = false;
          throw new IllegalArgumentException("Missing touch point: touch event " + touchEvent.getID() + " does not contain information on touch point " + toCheckId + ", which is being tracked by this controller.");
        }
      }
    }
  }

  /**
   * A point first seen already up still counts as new, so it gets a down and, if tracked, an up in
   * the same event.
   */
  private List<Long> getNewIds(List<Long> previouslyKnownIds,
                               TouchEvent touchEvent) {
    List<Long> handledPoints = new ArrayList<Long>();
    for (TouchPoint aTouchPoint : touchEvent.getTouchPoints()) {
      //Synthetic touch points should ignored
      if (!aTouchPoint.isSynthetic()) {
        if (previouslyKnownIds.contains(aTouchPoint.getId())) {
          continue;
        }
        handledPoints.add(aTouchPoint.getId());
      }
    }
    return handledPoints;
  }

  /**
   * Looks only at the changed point and compares the controller's previous and current locations,
   * not the raw event location.
   */
  private List<Long> getMovedBeyondThresholdIds(TouchEvent touchEvent) {
    TouchPoint touchPoint = touchEvent.getChangedTouchPoint();
    TouchPointState touchPointState = getTouchPoint(touchPoint.getId());
    Point oldPoint = touchPointState.previousLocation;

    List<Long> ids = new ArrayList<Long>();
    //Only check if the threshold has been exceeded for a move event
    if (touchPoint.getPhase() == TouchPhase.MOVED) {
      if (trackedIds.contains(touchPoint.getId())) {
        if (isBeyondThreshold(touchPointState.currentLocation, oldPoint, getMoveThreshold())) {
          ids.add(touchPoint.getId());
        }
      }
    }

    return ids;
  }

  /**
   * Up and synthetic points are left out, so an id that shows up again later is treated as new.
   */
  private void updatePreviouslyKnownIds(TouchEvent touchEvent) {
    List<Long> newPreviouslyKnownIds = new ArrayList<Long>();
    for (TouchPoint aTouchPoint : touchEvent.getTouchPoints()) {
      //Synthetic touch points and up events should ignored
      if (!aTouchPoint.isSynthetic()) {
        if (!(aTouchPoint.getPhase() == TouchPhase.UP)) {
          newPreviouslyKnownIds.add(aTouchPoint.getId());
        }
      }
    }
    previouslyKnownIds = newPreviouslyKnownIds;
  }

  /**
   * Id is unboxed, so the comparison is by value.
   */
  private boolean containsTouchPoint(Long Id) {
    for (TouchPointState touchPoint : touchPoints) {
      if (touchPoint.touchId == Id) {
        return true;
      }
    }
    return false;
  }

  private void updateTouchPoints(TouchEvent touchEvent) {
    //Only one TLcdTouchPoint changes position.
    TouchPoint touchPoint = touchEvent.getChangedTouchPoint();

    // A new point gets its state here with order Integer.MAX_VALUE, so it sorts after every point
    // that already went down.
    if (!containsTouchPoint(touchPoint.getId())) {
      //This is a newly found TLcdTouchPoint.
      TouchPointState touchPointState = new TouchPointState(this);
      touchPointState.touchId = touchPoint.getId();
      Point point = new Point(touchPoint.getLocation());
      touchPointState.currentLocation = new Point(point);
      touchPointState.startLocation = new Point(point);
      touchPointState.previousLocation = new Point(point);
      touchPoints.add(touchPointState);
      sortTouchPoints();
    } else {
      //Only update corresponding touch point if the threshold has been exceeded
      TouchPointState currentTouchPoint = getTouchPoint(touchPoint.getId());
      // Compared against the last accepted location, not the previous event, so small steps add
      // up. Example: threshold 5, accepted (0,0); events at (2,0) and (4,0) are ignored, and (5,0)
      // is accepted.
      if (isBeyondThreshold(currentTouchPoint.currentLocation, touchPoint.getLocation(), getMoveThreshold())) {
        // Every point's previous location becomes its current one, not only the changed point's;
        // for unchanged points, previous then equals current.
        for (TouchPointState other : touchPoints) {
          other.previousLocation = other.currentLocation;
          if (other.touchId == touchPoint.getId()) {
            other.currentLocation = new Point(touchPoint.getLocation());
          }
        }
      }
    }
  }

  /**
   * trackedIds follows the sorted touchPoints, so the tracked ids and all getters list points in
   * down order.
   */
  private void sortTouchPoints() {
    Collections.sort(touchPoints);
    List<Long> newTrackedIdsList = new LinkedList<Long>();
    for (TouchPointState touchPointState : touchPoints) {
      if (trackedIds.contains(touchPointState.touchId)) {
        newTrackedIdsList.add(touchPointState.touchId);
      }
    }
    trackedIds = newTrackedIdsList;
  }

  /**
   * Returns the move threshold. Any <code>TLcdTouchPoints</code> recorded that have a coordinate difference smaller
   * than this threshold will be ignored.
   *
   * @return the move threshold
   */
  public int getMoveThreshold() {
    return moveThreshold;
  }

  /**
   * Sets the move threshold. Any <code>TLcdTouchPoints</code> recorded that have a coordinate difference smaller
   * than this threshold will be ignored.
   *
   * @param aMoveThreshold the move threshold, not negative
   */
  public void setMoveThreshold(int aMoveThreshold) {
    // Zero is accepted and makes every position change count.
    if (aMoveThreshold < 0) {
      throw new IllegalArgumentException("The move threshold [" + aMoveThreshold + "] must be positive");
    }
    moveThreshold = aMoveThreshold;
  }

  // Events manager
  private void forwardEvent(AWTEvent aEvent) {
    // Forward the event to any touch listeners or it's own delegate.
    if (aEvent instanceof TouchEvent) {
      handleEventImpl((TouchEvent) aEvent);
    }

    if (getDelegate() != null) {
      getDelegate().handleAWTEvent(aEvent);
    }
  }

  /**
   * Handle a <code>com.luciad.event.touch.TouchEvent</code>.
   *
   * @param aEvent the incoming event.
   */
  protected abstract void handleEventImpl(TouchEvent aEvent);

  /**
   * The sixth copyWith argument is the mark from the class description. It is set for synthetic,
   * tracked and just released points.
   */
  private void dispatchTouchEvent(TouchEvent aTouchEvent) {
    // Create a new list of TouchPoints that handles
    // * that a controller may never leak synthetic points
    // * that a controller may only tell if something is being tracked, it can't first initiate the tracking in a new event
    //   and the only use the new point in the same event that was initiated
    List<TouchPoint> modifiedPoints = new ArrayList<TouchPoint>();
    for (TouchPoint pt : aTouchEvent.getTouchPoints()) {
      boolean toAdd = pt.isSynthetic() || trackedIds.contains(pt.getId()) || releasedIds.contains(pt.getId());
      TouchPoint eventToPass = pt.copyWith(
          pt.getPhase(),
          pt.getId(),
          pt.getLocation(),
          pt.getDevice(),
          pt.getType(),
          toAdd,
          pt.getPressure(),
          pt.getRadius());
      modifiedPoints.add(eventToPass);
    }

    // Remove all information of a touch point when it went up
    // This must be done here and not at the moment the up happens, because otherwise its removal would
    // influence the other touch events in the same event
    TouchPoint touchPoint = aTouchEvent.getChangedTouchPoint();
    if (touchPoint.getPhase() == TouchPhase.UP) {
      long id = touchPoint.getId();
      // id is a long, so remove(Object) with a boxed Long is chosen, not remove(int index).
      trackedIds.remove(id);
      touchPoints.remove(getTouchPoint(id));
      previouslyKnownIds.remove(id);
    }

    // Done after the up cleanup and before forwarding, so the next event is compared against this
    // event's points.
    updatePreviouslyKnownIds(aTouchEvent);
    TouchEvent touchEvent = aTouchEvent.copyWith(
        aTouchEvent.getModifiers(),
        aTouchEvent.getSource(),
        modifiedPoints,
        aTouchEvent.getTouchDeviceID(),
        aTouchEvent.getClickCount(),
        aTouchEvent.getTimeStamp());

    forwardEvent(touchEvent);
  }

  /**
   * An unknown id marks the controller invalid before throwing, so later events are dropped until
   * a single-point event resets it.
   */
  private TouchPointState getTouchPoint(long Id) {
    for (TouchPointState touchPointState : touchPoints) {
      if (touchPointState.touchId == Id) {
        return touchPointState;
      }
    }
    valid = false;
    throw new IllegalArgumentException("Unknown touch point " + Id);
  }

  /**
   * Gets the start points of the tracked touch points.
   *
   * @return a list of start points
   */
  public List<Point> getStartPoints() {
    // Copies of the locations of tracked points only, in down order; changing them does not affect
    // the controller.
    List<Point> toBeReturned = new ArrayList<Point>(trackedIds.size());
    for (TouchPointState touchPointState : touchPoints) {
      if (trackedIds.contains(touchPointState.touchId)) {
        toBeReturned.add(new Point(touchPointState.startLocation));
      }
    }
    return Collections.unmodifiableList(toBeReturned);
  }

  /**
   * Gets the previous points of the tracked touch points.
   *
   * @return a list of previous points
   */
  public List<Point> getPreviousPoints() {
    List<Point> toBeReturned = new ArrayList<Point>(trackedIds.size());
    for (TouchPointState touchPointState : touchPoints) {
      if (trackedIds.contains(touchPointState.touchId)) {
        toBeReturned.add(new Point(touchPointState.previousLocation));
      }
    }
    return Collections.unmodifiableList(toBeReturned);
  }

  /**
   * Gets the current points of the tracked touch points.
   *
   * @return a list of current points
   */
  public List<Point> getCurrentPoints() {
    List<Point> toBeReturned = new ArrayList<Point>(trackedIds.size());
    for (TouchPointState touchPointState : touchPoints) {
      if (trackedIds.contains(touchPointState.touchId)) {
        toBeReturned.add(new Point(touchPointState.currentLocation));
      }
    }
    return Collections.unmodifiableList(toBeReturned);
  }

  /**
   * Gets an immutable list of start points of the tracked touch points.
   *
   * @return a list of start Points
   */
  public List<ILcdPoint> getStartShapes() {
    List<ILcdPoint> toBeReturned = new ArrayList<ILcdPoint>(trackedIds.size());
    for (TouchPointState touchPointState : touchPoints) {
      if (trackedIds.contains(touchPointState.touchId)) {
        toBeReturned.add(new MutablePoint2D(touchPointState.startLocation));
      }
    }
    return Collections.unmodifiableList(toBeReturned);
  }

  /**
   * Gets an immutable list of the previous points of the tracked touch points.
   *
   * @return a list of previous Points
   */
  public List<ILcdPoint> getPreviousShapes() {
    List<ILcdPoint> toBeReturned = new ArrayList<ILcdPoint>(trackedIds.size());
    for (TouchPointState touchPointState : touchPoints) {
      if (trackedIds.contains(touchPointState.touchId)) {
        toBeReturned.add(new MutablePoint2D(touchPointState.previousLocation));
      }
    }
    return Collections.unmodifiableList(toBeReturned);
  }

  /**
   * Gets an immutable list of the current points of the tracked touch points.
   *
   * @return a list of current Points
   */
  public List<ILcdPoint> getCurrentShapes() {
    List<ILcdPoint> toBeReturned = new ArrayList<ILcdPoint>(trackedIds.size());
    for (TouchPointState touchPointState : touchPoints) {
      if (trackedIds.contains(touchPointState.touchId)) {
        toBeReturned.add(new MutablePoint2D(touchPointState.currentLocation));
      }
    }
    return Collections.unmodifiableList(toBeReturned);
  }

  /**
   * Getter for the list of tracked touchIDs.
   *
   * @return the list of TLcdTouchPoint IDs that are being tracked by the controller
   */
  public List<Long> getTrackedIds() {
    // Iterates touchPoints so the ids come out in down order.
    List<Long> toBeReturned = new ArrayList<Long>(trackedIds.size());
    for (TouchPointState touchPointState : touchPoints) {
      if (trackedIds.contains(touchPointState.touchId)) {
        toBeReturned.add(touchPointState.touchId);
      }
    }
    return Collections.unmodifiableList(toBeReturned);
  }

  /**
   * Returns the logger.
   *
   * @return the logger
   */
  protected Logger getLogger() {
    return logger;
  }

  private void logTouchState(TouchEvent aEvent) {
    // The strings are built only when trace is enabled; ids are joined with '-'.
    if (logger.isTraceEnabled()) {
      String sb = "Current event: " + aEvent;
      String tracked = "Currently tracked TLcdTouchPoints: ";
      String known = "All known TLcdTouchPoints: ";
      String previouslyKnown = "All TLcdTouchPoints previously known by the controller: ";
      for (TouchPointState touchPoint : touchPoints) {
        known += touchPoint.touchId + "-";
        if (trackedIds.contains(touchPoint.touchId)) {
          tracked += touchPoint.touchId + "-";
        }
        if (previouslyKnownIds.contains(touchPoint.touchId)) {
          previouslyKnown += touchPoint.touchId + "-";
        }
      }
      logTrace(sb);
      logTrace(tracked);
      logTrace(known);
      logTrace(previouslyKnown);
    }
  }

  /**
   * Logs trace info.
   *
   * @param aString the message to log
   */
  protected void logTrace(String aString) {
    if (logger.isTraceEnabled()) {
      logger.trace(simpleName + ": " + aString);
    }
  }

  /**
   * Per axis, not by distance. With threshold 5, a move of (3,4) stays below it even though its
   * length is 5, while (5,0) reaches it. A threshold of zero always counts as beyond.
   */
  private static boolean isBeyondThreshold(Point p1, Point p2, int threshold) {
    return threshold == 0 ||
           Math.abs(p1.x - p2.x) >= threshold ||
           Math.abs(p1.y - p2.y) >= threshold;
  }

  //Methods that need to be implemented by subclasses of this class:

  /**
   * This method is called by the controller whenever a new touch point becomes available.
   *
   * @param aPointsAvailable List of TLcdTouchPoints events. The new TLcdTouchPoint is on the last position of this list.
   * @param aNewTouchPoint   The actual TLcdTouchPoint event that added this point.
   * @return List of TLcdTouchPoints that have to be tracked.
   */
  protected abstract List<TouchPoint> touchPointAvailable(List<TouchPoint> aPointsAvailable, TouchPoint aNewTouchPoint);

  /**
   * This method is called by the controller whenever a tracked touch point has moved beyond the move threshold.
   *
   * @param aPointsAvailable List of TLcdTouchPoints events. The moved TLcdTouchPoint is on the last position of this list.
   * @param aMovedTouchPoint the moved TLcdTouchPoint event
   * @return List of TLcdTouchPoints that have to be tracked.
   */
  protected abstract List<TouchPoint> touchPointMoved(List<TouchPoint> aPointsAvailable, TouchPoint aMovedTouchPoint);


  /**
   * This method is called by the controller whenever a touch point goes up.
   *
   * @param aPointsAvailable List of TLcdTouchPoints events.
   * @param aWithdrawnPoint  the withdrawn TLcdTouchPoint event
   * @return List of TLcdTouchPoints that have to be tracked.
   */
  protected abstract List<TouchPoint> touchPointWithdrawn(List<TouchPoint> aPointsAvailable, TouchPoint aWithdrawnPoint);

  protected abstract AWTEventListener2 getDelegate();

  /**
   * Helper method that filters and adds available touch points to a touch point default implementation.
   *
   * @param aController   the touch controller
   * @param aMin          the minimum touch points
   * @param aMax          the maximum touch points
   * @param aAvailable    the available touch points
   * @param aTouchPoint   the current touch points
   * @return a list of available touch points
   */
  public static List<TouchPoint> selectAvailablePoints(AbstractTouchController aController,
                                                       int aMin, int aMax, List<TouchPoint> aAvailable,
                                                       TouchPoint aTouchPoint) {
    // While touchPointAvailable runs, getCurrentPoints still reflects the state before the new
    // point is tracked.
    if (aController.getCurrentPoints().size() > 0) {
      //The controller is already tracking TLcdTouchPoints, so keep tracking them
      List<Long> trackedIds = aController.getTrackedIds();
      List<TouchPoint> toReturn = new ArrayList<TouchPoint>();
      for (TouchPoint pt : aAvailable) {
        if (trackedIds.contains(pt.getId())) {
          toReturn.add(pt);
        }
      }
      //Also track the current point while fewer than aMax points are tracked
      if (trackedIds.size() < aMax) {
        toReturn.add(aTouchPoint);
      }
      return toReturn;
    } else if (aAvailable.size() >= aMin) {
      //Return a list of touchPointAvailable with at most aMax TLcdTouchPoints.
      List<TouchPoint> toReturn = new ArrayList<TouchPoint>();
      // The new point is last in aAvailable, so it is dropped when more than aMax points are
      // available. Example: aMax 2 with three points available tracks the first two.
      for (int i = 0; i < aAvailable.size() && i < aMax; ++i) {
        toReturn.add(aAvailable.get(i));
      }
      return toReturn;
    } else {
      //Not possible to continue
      return new ArrayList<TouchPoint>();
    }
  }

  /**
   * Helper method that filters and removes touch points from the touch default touch point implementation.
   *
   * @param aController       the touch controller
   * @param aMin              the minimum touch points
   * @param aMax              the maximum touch points
   * @param aAvailable        the available touch points
   * @param aTouchPoint       the current touch point
   * @return a list of touch points to keep tracking
   */
  public static List<TouchPoint> selectWithdrawnPoints(AbstractTouchController aController,
                                                       int aMin, int aMax, List<TouchPoint> aAvailable,
                                                       TouchPoint aTouchPoint) {
    // During touchPointWithdrawn the withdrawn id is still tracked, so the first branch keeps it
    // and handleTouchUp then moves it to releasedIds.
    List<Long> tracked = aController.getTrackedIds();
    List<TouchPoint> toReturn = new ArrayList<TouchPoint>();
    if (tracked.size() > aMin) {
      //Still a minimum amount of tracked TLcdTouchPoints.
      for (TouchPoint pt : aAvailable) {
        if (tracked.contains(pt.getId())) {
          toReturn.add(pt);
        }
      }
    } else {
      //Minimum amount of tracked TLcdTouchPoints left. Replace
      //the current one by other TLcdTouchPoints that were present.
      if (aAvailable.size() > aMin) {
        // Example: aMin 2, points 1 and 2 tracked, 2 goes up while 3 is down. aAvailable is [1, 3,
        // 2], the loop adds 1 and 3, and 2 is appended, so 1 and 3 stay tracked and 2 is released.
        for (int i = 0; i < aAvailable.size() && toReturn.size() < aMax; ++i) {
          TouchPoint pt = aAvailable.get(i);
          // Compared by identity; handleTouchUp passes the same instance it appended to
          // aAvailable.
          if (pt != aTouchPoint) {
            toReturn.add(pt);
          }
        }
      }
      //Also keep the current point
      toReturn.add(aTouchPoint);
    }
    return toReturn;
  }
}
