package com.luciad.internal.view;

import com.luciad.input.ILcdAWTEventListener;
import com.luciad.input.touch.TLcdTouchEvent;
import com.luciad.input.touch.TLcdTouchPoint;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.AWTEvent;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * <p>Internal support class for touch controllers that can be chained.</p>
 * <p>This class keeps track of the tracked touch points. It decides when a touch point is moved and checks the
 * integrity of the list with tracked touch points returned from the subclass.</p>
 * <p>It also collects information of the tracked touch points: the original location, the previous
 * location and the current location. {@link #getTrackedTouchPointIDs()} returns the IDs of the tracked touch points.
 * The methods {@link #getOriginalLocationsAWT()}, {@link #getCurrentLocationsAWT()}, {@link #getPreviousLocationsAWT()}, {@link #getOriginalLocationsXY()},
 * {@link #getCurrentLocationsXY()} and {@link #getPreviousLocationsXY()} return these locations in the order in which the touch points were added.</p>
 * <p>Information about TLcdTouchPoints that are not tracked is not available through the methods above. </p>
 * <p>The usage is as follows:
 * <ul>
 * <li> The chainable controller extends {@link com.luciad.internal.view.ALinTouchChainableControllerSupport}
 * <li> The constructor of the chainable controller passes the class of the controller to the constructor of this class.
 * <li> The methods {@link #touchPointAvailable(java.util.List, com.luciad.input.touch.TLcdTouchPoint)},
 * {@link #touchPointWithdrawn(java.util.List, com.luciad.input.touch.TLcdTouchPoint)} and
 * {@link #touchPointMoved(java.util.List, com.luciad.input.touch.TLcdTouchPoint)} are implemented.
 * <li> The {@link ALinTouchChainableControllerSupport#handleEventImpl(com.luciad.input.touch.TLcdTouchEvent)} method contains the event handling of the chainable controller.
 * </ul>
 *
 * </p>
 */
public abstract class ALinTouchChainableControllerSupport
    implements ILcdAWTEventListener {

  //the following lists represent the state of this instance, as it was after the last handled TLcdTouchEvent.
  //while an event is handled, they are updated to the new state.

  //the simple name of the supported controller, used in log messages.
  private final String controllerName;
  private final ILcdLogger fLogger;

  //contains additional information about the touch points that have been modified in received events and did not go up yet.
  private List<TouchPointInformation> touchPointInfos = new LinkedList<TouchPointInformation>();

  //list with the unconsumed touch points that were not up in the last handled event.
  private List<Long> knownIds = new ArrayList<Long>();

  //list with IDs of the touch points that are currently tracked, in the order in which they were added
  private List<Long> trackedIds = new LinkedList<Long>();

  //movement threshold. Touch point must move this amount of pixels in x or y direction before the controller sees the touch point as moved. Default value is 0
  private int moveThreshold = 0;

  //order number given to the next added touch point
  private int orderCounter = 0;

  //touch points withdrawn in the current event that the subclass still returned; they are forwarded as consumed
  private List<Long> withdrawnIds = new LinkedList<Long>();

  /**
   * Creates a new support instance.
   *
   * @param aControllerToSupport the controller to support, used for the logger and to show which controller logged certain messages
   */
  public ALinTouchChainableControllerSupport(Class aControllerToSupport) {
    controllerName = aControllerToSupport.getSimpleName();
    fLogger = TLcdLoggerFactory.getLogger(aControllerToSupport.getName());
  }

  @Override
  public void handleAWTEvent(AWTEvent aEvent) {
    if (aEvent instanceof TLcdTouchEvent) {
      // withdrawnIds only applies to the event being handled. Clearing it here means no stale IDs
      // from the previous event are marked as consumed.
      withdrawnIds.clear();
      TLcdTouchEvent touchEvent = (TLcdTouchEvent) aEvent;

      logState(touchEvent);

      //check if all points the controller is tracking are in the event, otherwise throw an exception
      verifyTrackedPoints(touchEvent);

      //create or update the touch point information
      updateTouchPointInfo(touchEvent);

      //call the abstract methods and act on them
      updateTrackedPoints(touchEvent);

      //cleanup and forward
      finishEvent(touchEvent);
    }
    else {
      forwardEvent(aEvent);
    }
  }

  /**
   * Offers new, withdrawn and moved touch points to the subclass and updates the tracked touch points accordingly.
   *
   * @param aTouchEvent the received touch event
   */
  private void updateTrackedPoints(TLcdTouchEvent aTouchEvent) {

    //the points the controller already knows about; added points are appended to it
    List<Long> pointsControllerKnowsAbout = new LinkedList<Long>(knownIds);

    //new points are processed before removed and moved points
    List<Long> pointsToAdd = findNewIds(pointsControllerKnowsAbout, aTouchEvent);
    for (Long id : pointsToAdd) {
      addTouchPoint(id, pointsControllerKnowsAbout, aTouchEvent);
    }

    //the tracked ids may have been changed by addTouchPoint
    List<Long> pointsToRemove = findRemovedIds(aTouchEvent);
    for (Long id : pointsToRemove) {
      removeTouchPoint(id, aTouchEvent);
    }

    List<Long> pointsToMove = findMovedIds(aTouchEvent);
    for (Long id : pointsToMove) {
      moveTouchPoint(id, aTouchEvent);
    }
  }

  private void setTrackedIds(List<Long> aPointsToTrack) {
    trackedIds = new ArrayList<Long>(aPointsToTrack);
    sortAndFilterTracked();
  }

  /**
   * Method called when a new TLcdTouchPoint is available
   *
   * @param aPointToAdd                     the ID of the new point
   * @param aPointsControllerKnowsAboutSFCT the points the controller knows about, the new point is added to it
   * @param aTouchEvent                     the received touch event
   */
  private void addTouchPoint(Long aPointToAdd, List<Long> aPointsControllerKnowsAboutSFCT,
                             TLcdTouchEvent aTouchEvent) {
    //create stationary descriptors of the points the controller knows about, at their current locations

    List<TLcdTouchPoint> descriptors = createStationaryDescriptors(aPointsControllerKnowsAboutSFCT,
                                                                   aTouchEvent);

    //find touchpoint information for the pointToTrack
    ALinTouchChainableControllerSupport.TouchPointInformation info = findTouchPointInfo(aPointToAdd);

    //clone the touch point as DOWN at its view location for down
    TLcdTouchPoint oldDC = aTouchEvent.getTouchPoint(aPointToAdd);
    Point viewPoint = getViewLocationForDown(aPointToAdd, aTouchEvent);
    TLcdTouchPoint addedDescriptor = oldDC.cloneAs(TLcdTouchPoint.State.DOWN, aPointToAdd, viewPoint, oldDC.getTapCount(), oldDC.getType(),
                                                   false, oldDC.getContactAreaWidth(), oldDC.getContactAreaHeight());
    descriptors.add(addedDescriptor);
    //now we have the stationary descriptors including the down

    //remember the order in which the touch point was added
    info.order = orderCounter;
    orderCounter++;

    //while the subclass decides, the down location is used as the location of the point.
    //the real current location is restored afterwards.
    Point realViewLocation = info.currentLocation;
    info.currentLocation = viewPoint;
    info.previousLocation = viewPoint;
    info.originalLocation = viewPoint;

    // checkTrackedIds throws when the subclass returns an ID that was not offered, and the state
    // is then left partly updated.
    List<Long> descriptorsToTrack = toIds(touchPointAvailable(descriptors, addedDescriptor));

    //make sure the subclass only returned points that were offered
    checkTrackedIds(toIds(descriptors), descriptorsToTrack);
    setTrackedIds(descriptorsToTrack);

    // The new point is appended only after the subclass has decided. Points added later in the
    // same event therefore see this one as already known and are offered it as stationary.
    aPointsControllerKnowsAboutSFCT.add(aPointToAdd);

    //restore the information.
    info.currentLocation = realViewLocation;

    //if the point is tracked and its current location differs enough from the down location, move this just added point
    if (trackedIds.contains(aPointToAdd) &&
        !viewPoint.equals(info.currentLocation) &&
        isBeyondThreshold(viewPoint, info.currentLocation, getMoveThreshold())) {
      moveTouchPoint(aPointToAdd, aTouchEvent);
    }

    //if the point is tracked and already went up in this event, remove it
    if (trackedIds.contains(aPointToAdd) && oldDC.getState() == TLcdTouchPoint.State.UP) {
      removeTouchPoint(aPointToAdd, aTouchEvent);
    }
  }

  //return a list with ids of all provided descriptors
  private List<Long> toIds(List<TLcdTouchPoint> aPoints) {
    List<Long> result = new LinkedList<Long>();
    for (TLcdTouchPoint aPoint : aPoints) {
      result.add(aPoint.getID());
    }
    return result;
  }

  /**
   * Returns the view location for the pointToAdd in the touch event when the touch point is added.
   *
   * @param aPointToAdd the ID of the touch point in the touch event that is added.
   * @param aTouchEvent the triggering touch event.
   * @return The view location for the TLcdTouchPoint with ID aPointToAdd when it is added. Returns the
   *         getLocation of the touch point if not overridden.
   */
  protected Point getViewLocationForDown(Long aPointToAdd, TLcdTouchEvent aTouchEvent) {
    return aTouchEvent.getTouchPoint(aPointToAdd).getLocation();
  }

  //check whether the NEW list of TLcdTouchPoints to track only contains points that were offered
  private void checkTrackedIds(List<Long> aInputList, List<Long> aReturnedList) {
    for (Long aDescriptor : aReturnedList) {
      if (!aInputList.contains(aDescriptor)) {
        throw new IllegalArgumentException("The List indicating which TLcdTouchPoints must be tracked contains an invalid TLcdTouchPoint [" + aDescriptor + "]");
      }
    }
  }

  /**
   * Method called when a tracked TLcdTouchPoint moved
   *
   * @param aPointToMove the ID of the TLcdTouchPoint that moved
   * @param aTouchEvent  the received touch event
   */
  private void moveTouchPoint(Long aPointToMove, TLcdTouchEvent aTouchEvent) {
    //find touchpoint information for the pointToMove
    ALinTouchChainableControllerSupport.TouchPointInformation info = findTouchPointInfo(aPointToMove);
    TLcdTouchPoint oldDC = aTouchEvent.getTouchPoint(aPointToMove);

    //create stationary descriptors for the other tracked points
    List<Long> tempList = new LinkedList<Long>(trackedIds);
    tempList.remove(aPointToMove);
    List<TLcdTouchPoint> stationaryDescriptors = createStationaryDescriptors(tempList, aTouchEvent);

    TLcdTouchPoint withActualLocationMoved = oldDC.cloneAs(TLcdTouchPoint.State.MOVED, aPointToMove, info.currentLocation, oldDC.getTapCount(), oldDC.getType(),
                                                           false, oldDC.getContactAreaWidth(), oldDC.getContactAreaHeight());

    stationaryDescriptors.add(withActualLocationMoved);
    //now we have all descriptors including the moved one with actual location

    List<Long> pointsToTrack = toIds(touchPointMoved(stationaryDescriptors, withActualLocationMoved));

    checkTrackedIds(toIds(stationaryDescriptors), pointsToTrack);
    setTrackedIds(pointsToTrack);
  }

  /**
   * Method called when a tracked TLcdTouchPoint is withdrawn
   *
   * @param aPointToRemove the ID of the point that is withdrawn
   * @param aTouchEvent    the received touch event
   */
  private void removeTouchPoint(Long aPointToRemove, TLcdTouchEvent aTouchEvent) {
    //find touchpoint information for the pointToRemove
    ALinTouchChainableControllerSupport.TouchPointInformation info = findTouchPointInfo(aPointToRemove);
    TLcdTouchPoint oldDC = aTouchEvent.getTouchPoint(aPointToRemove);

    List<Long> tempList = new LinkedList<Long>(trackedIds);

    //also offer the unconsumed points of the event that are not up and not tracked yet
    for (TLcdTouchPoint descriptor : aTouchEvent.getTouchPoints()) {
      if (!descriptor.isConsumed() &&
          descriptor.getState() != TLcdTouchPoint.State.UP &&
          !tempList.contains(descriptor.getID())) {
        tempList.add(descriptor.getID());
      }
    }

    tempList.remove(aPointToRemove);
    List<TLcdTouchPoint> stationaryDescriptors = createStationaryDescriptors(tempList, aTouchEvent);

    TLcdTouchPoint withActualLocationRemoved = oldDC.cloneAs(TLcdTouchPoint.State.UP, aPointToRemove, info.currentLocation, oldDC.getTapCount(), oldDC.getType(),
                                                             false, oldDC.getContactAreaWidth(), oldDC.getContactAreaHeight());
    stationaryDescriptors.add(withActualLocationRemoved);

    List<Long> pointsToTrack = toIds(touchPointWithdrawn(stationaryDescriptors, withActualLocationRemoved));

    checkTrackedIds(toIds(stationaryDescriptors), pointsToTrack);

    //the withdrawn point is no longer tracked, but if it was returned it is still forwarded as consumed
    if (pointsToTrack.remove(withActualLocationRemoved.getID())) {
      withdrawnIds.add(withActualLocationRemoved.getID());
    }

    setTrackedIds(pointsToTrack);
  }

  private List<TLcdTouchPoint> createStationaryDescriptors(List<Long> aIDs, TLcdTouchEvent aTouchEvent) {
    List<TLcdTouchPoint> result = new ArrayList<TLcdTouchPoint>();
    for (Long ID : aIDs) {
      ALinTouchChainableControllerSupport.TouchPointInformation info = findTouchPointInfo(ID);
      TLcdTouchPoint oldDC = aTouchEvent.getTouchPoint(ID);
      result.add(oldDC.cloneAs(TLcdTouchPoint.State.STATIONARY, ID, info.currentLocation,
                               oldDC.getTapCount(), oldDC.getType(), false, oldDC.getContactAreaWidth(), oldDC.getContactAreaHeight()));
    }
    return result;
  }

  private List<Long> findRemovedIds(TLcdTouchEvent aTouchEvent) {
    List<Long> result = new ArrayList<Long>();
    List<TLcdTouchPoint> currentDescriptors = aTouchEvent.getTouchPoints();
    for (TLcdTouchPoint descriptor : currentDescriptors) {
      //tracked points that are consumed or up are withdrawn
      if ((descriptor.isConsumed() || descriptor.getState() == TLcdTouchPoint.State.UP) && trackedIds.contains(descriptor.getID())) {
        result.add(descriptor.getID());
      }
    }
    return result;
  }

  private void verifyTrackedPoints(TLcdTouchEvent aTouchEvent) {
    for (long id : trackedIds) {
      if (aTouchEvent.getTouchPoint(id) == null) {
        throw new IllegalArgumentException("Missing touch point: touch event " + aTouchEvent.getID() +
                                           " does not contain information on touch point " + id + ", which is being tracked by this controller.");
      }
    }
  }

  private List<Long> findNewIds(List<Long> aPointsControllerKnowsAbout, TLcdTouchEvent aTouchEvent) {
    List<Long> result = new ArrayList<Long>();
    //all unconsumed touch points of the event that are not already known by the controller
    List<TLcdTouchPoint> currentDescriptors = aTouchEvent.getTouchPoints();
    for (TLcdTouchPoint descriptor : currentDescriptors) {
      if (!descriptor.isConsumed() && !aPointsControllerKnowsAbout.contains(descriptor.getID())) {
        result.add(descriptor.getID());
      }
    }

    return result;
  }

  private List<Long> findMovedIds(TLcdTouchEvent aTouchEvent) {
    // Only the modified point of the event can count as moved; the other points are never checked
    // for movement here.
    TLcdTouchPoint descriptor = aTouchEvent.getModifiedTouchPoint();
    ALinTouchChainableControllerSupport.TouchPointInformation info = findTouchPointInfo(descriptor.getID());
    Point location = info.previousLocation;
    List<Long> result = new ArrayList<Long>();
    //previous, that is, before this event, and the current location must be different...
    if (descriptor.getState() == TLcdTouchPoint.State.MOVED && trackedIds.contains(descriptor.getID()) &&
        isBeyondThreshold(info.currentLocation, location, getMoveThreshold())) {
      result.add(descriptor.getID());
    }
    return result;
  }

  //stores the unconsumed touch points of the event that are not up as the points known to the controller
  private void updateKnownIds(TLcdTouchEvent aTouchEvent) {
    List<Long> result = new ArrayList<Long>();
    List<TLcdTouchPoint> currentDescriptors = aTouchEvent.getTouchPoints();
    for (TLcdTouchPoint descriptor : currentDescriptors) {
      if (!descriptor.isConsumed() && descriptor.getState() != TLcdTouchPoint.State.UP) {
        result.add(descriptor.getID());
      }
    }
    knownIds = result;
  }

  private boolean hasTouchPointInfo(Long aID) {
    for (ALinTouchChainableControllerSupport.TouchPointInformation touchPointInformation : touchPointInfos) {
      if (touchPointInformation.pointId == aID) {
        return true;
      }
    }
    return false;
  }

  private void updateTouchPointInfo(TLcdTouchEvent aTouchEvent) {
    //if the information for the modified TLcdTouchPoint does not exist... make a new one.
    TLcdTouchPoint descriptor = aTouchEvent.getModifiedTouchPoint();

    // The first event seen for an ID creates its info with all three locations equal. Its order
    // stays at MAX_VALUE until the point is added.
    if (!hasTouchPointInfo(descriptor.getID())) {
      ALinTouchChainableControllerSupport.TouchPointInformation information = new ALinTouchChainableControllerSupport.TouchPointInformation();
      information.pointId = descriptor.getID();
      Point location = new Point(descriptor.getLocation());
      information.currentLocation = new Point(location);
      information.originalLocation = new Point(location);
      information.previousLocation = new Point(location);
      touchPointInfos.add(information);
      sortAndFilterTracked();
    }
    else {
      //check if move threshold is exceeded.
      ALinTouchChainableControllerSupport.TouchPointInformation modifiedInformation = findTouchPointInfo(descriptor.getID());

      // If the move stays under the threshold, the stored locations are left unchanged. Small
      // moves therefore add up against the last accepted location and never against the previous
      // raw event.
      if (isBeyondThreshold(modifiedInformation.currentLocation, descriptor.getLocation(), getMoveThreshold())) {
        for (ALinTouchChainableControllerSupport.TouchPointInformation information : touchPointInfos) {
          //the previous location of every point becomes its current location.
          //if this TLcdTouchPoint is the moved one, update the current location.
          information.previousLocation = information.currentLocation;
          if (information.pointId == descriptor.getID()) {
            information.currentLocation = new Point(descriptor.getLocation());
          }
        }
      }
    }
  }

  private void sortAndFilterTracked() {
    // The sort keeps touchPointInfos in add order, and every getter and trackedIds rely on that
    // order. The tracked list is rebuilt from the infos, so an ID without an info is dropped from
    // the tracked points.
    Collections.sort(touchPointInfos);
    List<Long> result = new LinkedList<Long>();
    for (TouchPointInformation touchPointInformation : touchPointInfos) {
      if (trackedIds.contains(touchPointInformation.pointId)) {
        result.add(touchPointInformation.pointId);
      }
    }
    trackedIds = result;
  }

  /**
   * Returns the move threshold.
   *
   * @return an int representing the threshold in pixels within which TLcdTouchPoints will be regarded as 'non moving'.
   */
  public int getMoveThreshold() {
    return moveThreshold;
  }

  /**
   * Set the move threshold.
   *
   * @param aMoveThreshold an int representing the threshold in pixels within which TLcdTouchPoints will be regarded as 'non moving'. Default value is 0.
   */
  public void setMoveThreshold(int aMoveThreshold) {
    // Zero is allowed and means any change counts as a move.
    if (aMoveThreshold < 0) {
      throw new IllegalArgumentException("The move threshold [" + aMoveThreshold + "] must be positive");
    }
    moveThreshold = aMoveThreshold;
  }

  private void forwardEvent(AWTEvent aEvent) {
    if (aEvent instanceof TLcdTouchEvent) {
      // The subclass handles the event before the next controller in the chain gets it.
      handleEventImpl((TLcdTouchEvent) aEvent);
    }
    if (getNext() != null) {
      getNext().handleAWTEvent(aEvent);
    }
  }

  //handles a touch event before it is passed to the next controller
  protected abstract void handleEventImpl(TLcdTouchEvent aTouchEvent);

  //marks the tracked and withdrawn points as consumed, cleans up the point that went up and forwards the event
  private void finishEvent(TLcdTouchEvent aTouchEvent) {
    List<TLcdTouchPoint> descriptors = new ArrayList<TLcdTouchPoint>();
    for (TLcdTouchPoint descriptor : aTouchEvent.getTouchPoints()) {
      // A point stays consumed once any controller has consumed it. This controller adds its own
      // tracked points and the points withdrawn during this event.
      boolean consumed = descriptor.isConsumed() || trackedIds.contains(descriptor.getID()) || withdrawnIds.contains(descriptor.getID());
      descriptors.add(descriptor.cloneAs(descriptor.getState(), descriptor.getID(), descriptor.getLocation(), descriptor.getTapCount(), descriptor.getType(),
                                         consumed, descriptor.getContactAreaWidth(), descriptor.getContactAreaHeight()));
    }

    // The point that went UP is forgotten only after the subclass has been told, because
    // removeTouchPoint still needs its info.
    if (aTouchEvent.getModifiedTouchPoint().getState() == TLcdTouchPoint.State.UP) {
      long ID = aTouchEvent.getModifiedTouchPoint().getID();
      trackedIds.remove(ID);
      touchPointInfos.remove(findTouchPointInfo(ID));
      knownIds.remove(ID);
    }
    updateKnownIds(aTouchEvent);
    // A copy of the event is forwarded with the new consumed flags. Other fields are copied
    // unchanged, and handleEventImpl sees this copy, not the original.
    forwardEvent(aTouchEvent.cloneAs(aTouchEvent.getTouchEventID(),
                                     aTouchEvent.getSource(),
                                     descriptors,
                                     aTouchEvent.getTouchDeviceID(),
                                     aTouchEvent.getUserID(),
                                     aTouchEvent.getTimeStamp()));
  }

  private ALinTouchChainableControllerSupport.TouchPointInformation findTouchPointInfo(long aID) {
    for (ALinTouchChainableControllerSupport.TouchPointInformation information : touchPointInfos) {
      if (information.pointId == aID) {
        return information;
      }
    }
    // Every ID used by the tracking steps must already have an info, created by
    // updateTouchPointInfo for the modified point or earlier.
    throw new IllegalArgumentException("Unknown touch point " + aID);
  }

  /**
   * Returns a list of the original locations of all tracked touch points.
   * These are returned in the order in which the points were added, which is the same order as
   * {@link #getTrackedTouchPointIDs()}, {@link #getPreviousLocationsAWT()} and {@link #getCurrentLocationsAWT()}.
   *
   * @return the original locations of the touch points that are being tracked by the controller
   */
  public List<Point> getOriginalLocationsAWT() {
    List<Point> result = new ArrayList<Point>(trackedIds.size());
    for (ALinTouchChainableControllerSupport.TouchPointInformation information : touchPointInfos) {
      if (trackedIds.contains(information.pointId)) {
        result.add(new Point(information.originalLocation));
      }
    }
    return Collections.unmodifiableList(result);
  }

  /**
   * Returns a list of the previous locations of all tracked points.
   * These are returned in the order in which the points were added, which is the same order as
   * {@link #getTrackedTouchPointIDs()}, {@link #getCurrentLocationsAWT()} and {@link #getOriginalLocationsAWT()}.
   *
   * @return the previous locations of the touch points that are being tracked by the controller
   */
  public List<Point> getPreviousLocationsAWT() {
    List<Point> result = new ArrayList<Point>(trackedIds.size());
    for (ALinTouchChainableControllerSupport.TouchPointInformation information : touchPointInfos) {
      if (trackedIds.contains(information.pointId)) {
        result.add(new Point(information.previousLocation));
      }
    }
    return Collections.unmodifiableList(result);
  }

  /**
   * Returns a list of the current locations of all tracked touch points.
   * These are returned in the order in which the points were added, which is the same order as
   * {@link #getTrackedTouchPointIDs()}, {@link #getOriginalLocationsAWT()} and {@link #getPreviousLocationsAWT()}.
   *
   * @return the current locations of the touch points that are being tracked by the controller
   */
  public List<Point> getCurrentLocationsAWT() {
    List<Point> result = new ArrayList<Point>(trackedIds.size());
    for (ALinTouchChainableControllerSupport.TouchPointInformation information : touchPointInfos) {
      if (trackedIds.contains(information.pointId)) {
        result.add(new Point(information.currentLocation));
      }
    }
    return Collections.unmodifiableList(result);
  }

  /**
   * Returns a list of the original locations of all tracked touch points.
   * These are returned in the order in which the points were added, which is the same order as
   * {@link #getTrackedTouchPointIDs()}, {@link #getPreviousLocationsXY()} and {@link #getCurrentLocationsXY()}.
   *
   * @return the original locations of the touch points that are being tracked by the controller
   */
  public List<ILcdPoint> getOriginalLocationsXY() {
    List<ILcdPoint> result = new ArrayList<ILcdPoint>(trackedIds.size());
    for (ALinTouchChainableControllerSupport.TouchPointInformation information : touchPointInfos) {
      if (trackedIds.contains(information.pointId)) {
        result.add(new TLcdXYPoint(information.originalLocation));
      }
    }
    return Collections.unmodifiableList(result);
  }

  /**
   * Returns a list of the previous locations of all tracked points.
   * These are returned in the order in which the points were added, which is the same order as
   * {@link #getTrackedTouchPointIDs()}, {@link #getCurrentLocationsXY()} and {@link #getOriginalLocationsXY()}.
   *
   * @return the previous locations of the touch points that are being tracked by the controller
   */
  public List<ILcdPoint> getPreviousLocationsXY() {
    List<ILcdPoint> result = new ArrayList<ILcdPoint>(trackedIds.size());
    for (ALinTouchChainableControllerSupport.TouchPointInformation information : touchPointInfos) {
      if (trackedIds.contains(information.pointId)) {
        result.add(new TLcdXYPoint(information.previousLocation));
      }
    }
    return Collections.unmodifiableList(result);
  }

  /**
   * Returns a list of the current locations of all tracked touch points.
   * These are returned in the order in which the points were added, which is the same order as
   * {@link #getTrackedTouchPointIDs()}, {@link #getOriginalLocationsXY()} and {@link #getPreviousLocationsXY()}.
   *
   * @return the current locations of the tracked touch points
   */
  public List<ILcdPoint> getCurrentLocationsXY() {
    List<ILcdPoint> result = new ArrayList<ILcdPoint>(trackedIds.size());
    for (ALinTouchChainableControllerSupport.TouchPointInformation information : touchPointInfos) {
      if (trackedIds.contains(information.pointId)) {
        result.add(new TLcdXYPoint(information.currentLocation));
      }
    }
    return Collections.unmodifiableList(result);
  }

  /**
   * Returns a list of IDs of the currently tracked touch points. Point information methods such as
   * {@link #getOriginalLocationsAWT()} {@link #getPreviousLocationsAWT()} and {@link #getCurrentLocationsAWT()} return information in the same order their touch IDs
   * appear in the result of this method.
   *
   * @return a list of touch point IDs for currently tracked touch points. An empty list is returned if there are no such points.
   */
  public List<Long> getTrackedTouchPointIDs() {
    List<Long> result = new ArrayList<Long>(trackedIds.size());
    for (TouchPointInformation information : touchPointInfos) {
      if (trackedIds.contains(information.pointId)) {
        result.add(information.pointId);
      }
    }
    return Collections.unmodifiableList(result);
  }

  protected ILcdLogger getLogger() {
    return fLogger;
  }
  //logging utilities for this controller subtype.

  private void logState(TLcdTouchEvent aCurrentEvent) {
    // Trace is checked once here so that the string building below is skipped when tracing is off.
    if (fLogger.isTraceEnabled() && fLogger.isTraceEnabled()) {
      String currentEvent = "Current event: " + aCurrentEvent;
      String trackedDescriptors = "Currently tracked TLcdTouchPoints: ";
      String allDescriptors = "All known TLcdTouchPoints: ";
      String controllerDescriptors = "All TLcdTouchPoints previously known by the controller: ";
      for (TouchPointInformation touchPointInformation : touchPointInfos) {
        allDescriptors = allDescriptors + touchPointInformation.pointId + "-";
        if (trackedIds.contains(touchPointInformation.pointId)) {
          trackedDescriptors = trackedDescriptors + (touchPointInformation.pointId) + "-";
        }
        if (knownIds.contains(touchPointInformation.pointId)) {
          controllerDescriptors = controllerDescriptors + (touchPointInformation.pointId) + "-";
        }
      }

      log(currentEvent);
      log(trackedDescriptors);
      log(allDescriptors);
      log(controllerDescriptors);
    }
  }

  protected void log(String aMessage) {
    if (fLogger.isTraceEnabled()) {
      fLogger.trace(controllerName + ": " + aMessage);
    }
  }

  /**
   * With a threshold of 0 any change, or even no change, counts as a move. Otherwise the x or y
   * distance must reach the threshold: with a threshold of 3, a step from (10,10) to (12,13)
   * counts as moved because the y distance is 3, while a step to (12,12) does not.
   */
  private static boolean isBeyondThreshold(Point aDown, Point aMoved, int aThreshHold) {
    return aThreshHold == 0 ||
           Math.abs(aDown.x - aMoved.x) >= aThreshHold ||
           Math.abs(aDown.y - aMoved.y) >= aThreshHold;
  }

  private class TouchPointInformation implements Comparable {
    private long pointId;
    private Point originalLocation;
    private Point previousLocation;
    private Point currentLocation;
    /**
     * Points that were never offered to the subclass sort after every added point, because their
     * order stays at Integer.MAX_VALUE.
     */
    private int order = Integer.MAX_VALUE;

    public int compareByOrder(ALinTouchChainableControllerSupport.TouchPointInformation aTouchPointInformation) {
      // Subtraction is safe here because order starts at Integer.MAX_VALUE only for points never
      // added and otherwise stays small. Comparing two values far apart in sign could overflow, so
      // keep orders non-negative and small.
      return order - aTouchPointInformation.order;
    }

    @Override
    public int compareTo(Object other) {
      return compareByOrder((TouchPointInformation) other);
    }
  }

  /**
   * Implement this method to return the TLcdTouchPoints that must be tracked by this controller when a new
   * touch point is available.
   * <p>Typical implementations use {@link com.luciad.internal.view.ALinTouchChainableControllerSupport#touchPointAvailableClippedController(com.luciad.internal.view.ALinTouchChainableControllerSupport, int, int, java.util.List, com.luciad.input.touch.TLcdTouchPoint)}.
   * </p>
   *
   * @param aTouchPoints the touch points the controller knows about, with the addition of the new touch point indicated by aTouchDownDescriptor
   * @param aTouchDownDescriptor the descriptor for the new DOWN touch point that is added to the list.
   * @return the touch points that must be tracked. They must be part of <code>aTouchPoints</code>.
   */
  protected abstract List<TLcdTouchPoint> touchPointAvailable(List<TLcdTouchPoint> aTouchPoints,
                                                              TLcdTouchPoint aTouchDownDescriptor);

  /**
   * Implement this method to return the TLcdTouchPoints that must still be tracked by this controller when a
   * tracked touch point is withdrawn. The withdrawn touch point is never tracked afterwards.
   * <p>Typical implementations use {@link com.luciad.internal.view.ALinTouchChainableControllerSupport#touchPointWithdrawnClippedController(com.luciad.internal.view.ALinTouchChainableControllerSupport, int, int, java.util.List, com.luciad.input.touch.TLcdTouchPoint)}.
   * </p>
   *
   * @param aTouchPoints            the TLcdTouchPoints available to this controller, including the withdrawn point.
   * @param aLeftOutTouchDescriptor the UP descriptor of the touch point that is withdrawn.
   * @return the touch points that must be tracked. They must be part of <code>aTouchPoints</code>.
   */
  protected abstract List<TLcdTouchPoint> touchPointWithdrawn(List<TLcdTouchPoint> aTouchPoints,
                                                              TLcdTouchPoint aLeftOutTouchDescriptor);

  /**
   * Implement this method to return the TLcdTouchPoints that must be tracked by this controller when a
   * tracked touch point has moved.
   *
   * @param aTouchPoints the tracked touch points, including the moved one
   * @param aMovedDescriptor the MOVED descriptor of the touch point that moved.
   * @return the touch points that must be tracked. They must be part of <code>aTouchPoints</code>.
   */
  protected abstract List<TLcdTouchPoint> touchPointMoved(List<TLcdTouchPoint> aTouchPoints,
                                                          TLcdTouchPoint aMovedDescriptor);

  protected abstract ILcdAWTEventListener getNext();

  /**
   * <p>Implementation of touchPointAvailable for a controller that tracks a limited number of touch points.</p>
   * <p>If points are already tracked, the tracked points are kept and the new point is added when fewer than the
   * maximum number of points are tracked. Otherwise, when at least the minimum number of points is available,
   * the first points up to the maximum number are returned.</p>
   *
   * @param aSupport                the support of the controller processing this.
   * @param aMinimumNumberOfPoints  The minimum number of touch points that must be available to start tracking
   * @param aMaximumNumberOfPoints  The maximum number of simultaneous touch points that can be tracked
   * @param aTouchPoints            The list of touch points that may be handled by this controller.
   * @param aTouchDownDescriptor    A touch point that has just gone down.
   * @return the touch points to track
   */
  public static List<TLcdTouchPoint> touchPointAvailableClippedController(ALinTouchChainableControllerSupport aSupport,
                                                                         int aMinimumNumberOfPoints,
                                                                         int aMaximumNumberOfPoints,
                                                                         List<TLcdTouchPoint> aTouchPoints,
                                                                         TLcdTouchPoint aTouchDownDescriptor) {
    //if the controller is already tracking points
    if (aSupport.getCurrentLocationsAWT().size() > 0) {
      List<Long> ids = aSupport.getTrackedTouchPointIDs();
      List<TLcdTouchPoint> result = new ArrayList<TLcdTouchPoint>();
      //pick the ones that we know of
      for (TLcdTouchPoint descriptor : aTouchPoints) {
        if (ids.contains(descriptor.getID())) {
          result.add(descriptor);
        }
      }
      //if fewer than the maximum number of points are tracked, add the new point.
      if (ids.size() < aMaximumNumberOfPoints) {
        result.add(aTouchDownDescriptor);
      }
      return result;
    }
    else {
      // Nothing is tracked until the minimum number of points is available. The first points are
      // then taken in offer order, with the new DOWN point last.
      if (aTouchPoints.size() >= aMinimumNumberOfPoints) {
        List<TLcdTouchPoint> result = new ArrayList<TLcdTouchPoint>();
        for (int i = 0; i < aTouchPoints.size() && i < aMaximumNumberOfPoints; i++) {
          TLcdTouchPoint descriptor = aTouchPoints.get(i);
          result.add(descriptor);
        }
        return result;
      }
      else {
        return new ArrayList<TLcdTouchPoint>();
      }
    }
  }

  /**
   * <p>Implementation of touchPointWithdrawn for a controller that tracks a limited number of touch points.</p>
   * <p>If more than the minimum number of points are tracked, the tracked points are kept. Otherwise the available
   * points are returned when there are more than the minimum number, followed by the withdrawn point.</p>
   *
   * @param aSupport               the support instance of the chainable controller
   * @param aMinimumNumberOfPoints The minimum number of touch points that must be tracked
   * @param aMaximumNumberOfPoints The maximum number of simultaneous touch points that can be tracked
   * @param aTouchPoints           The list of touch points that may be handled by this controller.
   * @param aTouchUpDescriptor     the withdrawn touch point
   * @return the touch points to track
   */
  public static List<TLcdTouchPoint> touchPointWithdrawnClippedController(ALinTouchChainableControllerSupport aSupport,
                                                                          int aMinimumNumberOfPoints,
                                                                          int aMaximumNumberOfPoints,
                                                                          List<TLcdTouchPoint> aTouchPoints,
                                                                          TLcdTouchPoint aTouchUpDescriptor) {
    List<Long> ids = aSupport.getTrackedTouchPointIDs();
    List<TLcdTouchPoint> result = new ArrayList<TLcdTouchPoint>();
    //if more than the minimum number of points were tracked
    if (ids.size() > aMinimumNumberOfPoints) {
      //return only the points we know of...
      for (TLcdTouchPoint descriptor : aTouchPoints) {
        if (ids.contains(descriptor.getID())) {
          result.add(descriptor);
        }
      }
    }
    else {
      //there were more than aMinimumNumberOfPoints points in the list left
      if (aTouchPoints.size() > aMinimumNumberOfPoints) {
        //add the available points, skipping the withdrawn point because it is added in the last step
        for (int i = 0; i < aTouchPoints.size() && result.size() < aMaximumNumberOfPoints; i++) {
          TLcdTouchPoint descriptor = aTouchPoints.get(i);
          // This is an identity check: only the exact UP descriptor that was passed in is skipped.
          if (descriptor != aTouchUpDescriptor) {
            result.add(descriptor);
          }
        }
      }
      //add the withdrawn point.
      result.add(aTouchUpDescriptor);
    }
    return result;
  }
}
