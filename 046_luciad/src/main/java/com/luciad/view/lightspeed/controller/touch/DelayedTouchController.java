package com.luciad.view.lightspeed.controller.touch;

import com.luciad.input.touch.TLcdTouchEvent;
import com.luciad.input.touch.TLcdTouchPoint;
import com.luciad.input.touch.TouchPointState;
import com.luciad.internal.lightspeed.viewsupport.EventSourceResolver;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.lightspeed.controller.ALspController;

import java.awt.AWTEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Timer;

/**
 * Throttles touch moves. The first move starts a one-shot timer. Later moves for tracked ids are
 * held back until the timer fires or an up event arrives, and only the latest one is dispatched.
 */
abstract class DelayedTouchController {
  private ALspController controller;
  boolean delaying;
  /**
   * Set to not repeat. FlushTimerListener restarts it after each flush, so throttling goes on
   * while moves keep coming.
   */
  final Timer flushTimer;
  final List<TLcdTouchPoint> delayedEvents = new ArrayList<TLcdTouchPoint>();
  /**
   * Ids of the points the last dispatch left active. Only moves for these ids are held back.
   */
  private final List<Long> delayedIds = new ArrayList<Long>();
  TLcdTouchPoint delayedEvent;

  static final Logger LOG = LoggerFactory.getLogger(DelayedTouchController.class);

  public DelayedTouchController(ALspController controller, int delayInMilliseconds) {
    this.controller = controller;
    flushTimer = new Timer(delayInMilliseconds, new FlushTimerListener(this));
    flushTimer.setRepeats(false);
  }

  /**
   * While delaying, stores the touch point data for later flushing. Otherwise starts delaying and passes the data to
   * the concrete class for filtering.
   *
   * @return the stored data while delaying, else the data that should be delivered
   */
  public List<TLcdTouchPoint> touchPointMoved(List<TLcdTouchPoint> activeData, TLcdTouchPoint mostRecentTouchPoint) {
    if (delaying) {
      delayedEvents.clear();
      // Copies the point references, so later changes to the caller's list do not alter what gets
      // flushed.
      delayedEvents.addAll(activeData);
      delayedEvent = mostRecentTouchPoint;
      return activeData;
    } else {
      // The timer starts before dispatching, so any move that arrives during dispatch is already
      // stored.
      flushTimer.start();
      delaying = true;

      List<TLcdTouchPoint> activeEventDataToDeliver = new ArrayList<TLcdTouchPoint>();
      List<TLcdTouchPoint> inactiveEventDataToDiscard = new ArrayList<TLcdTouchPoint>();
      dispatch(activeData, activeEventDataToDeliver, inactiveEventDataToDiscard);
      return activeEventDataToDeliver;
    }
  }

  /**
   * Pass through data while tracking active touch ids.
   *
   * @return A list of all data points that should be passed on.
   */
  public List<TLcdTouchPoint> filter(List<TLcdTouchPoint> data) {
    List<TLcdTouchPoint> activeEventDataToDeliver = new ArrayList<TLcdTouchPoint>();
    List<TLcdTouchPoint> inactiveEventDataToDiscard = new ArrayList<TLcdTouchPoint>();
    dispatch(data, activeEventDataToDeliver, inactiveEventDataToDiscard);
    return activeEventDataToDeliver;
  }

  public List<TLcdTouchPoint> touchReleased(List<TLcdTouchPoint> activeEventData) {
    if (delaying) {
      flushTimer.stop();
      delaying = false;

      // This dispatch is run for its effect on the concrete controller and on delayedIds. Its
      // output lists are not returned.
      if (delayedEvent != null) {
        List<TLcdTouchPoint> activeEventDataToDeliver = new ArrayList<TLcdTouchPoint>();
        List<TLcdTouchPoint> inactiveEventDataToDiscard = new ArrayList<TLcdTouchPoint>();
        dispatch(delayedEvents, activeEventDataToDeliver, inactiveEventDataToDiscard);
        delayedEvent = null;
        delayedEvents.clear();
      }
    }

    List<TLcdTouchPoint> activeEventDataToDeliver = new ArrayList<TLcdTouchPoint>();
    List<TLcdTouchPoint> inactiveEventDataToDiscard = new ArrayList<TLcdTouchPoint>();
    dispatch(activeEventData, activeEventDataToDeliver, inactiveEventDataToDiscard);
    return activeEventDataToDeliver;
  }

  /**
   * <p>
   * Handles an individual touch point event. Keeps move events around while the timer runs in case they are followed
   * by other move events (to only deliver the last one). If there is no follow up event, the move is delivered to the
   * next controller in the chain when the timer fires. Other events are all delivered unmodified.
   * </p>
   *
   * @return The event to deliver to the next controller in the chain.
   */
  public TLcdTouchEvent handleEvent(TLcdTouchEvent originalEvent) {
    TLcdTouchPoint mostRecentTouchPoint = originalEvent.getMostRecentTouchPoint();

    if (mostRecentTouchPoint.getState() == TouchPointState.DOWN) {
      return passThrough(originalEvent);
    } else if (mostRecentTouchPoint.getState() == TouchPointState.MOVED) {
      // A move for an id that is not tracked restarts the delay window and is passed through.
      if (delaying && delayedIds.contains(mostRecentTouchPoint.getId())) {
        if (LOG.isTraceEnabled()) {
          LOG.trace("Delaying " + mostRecentTouchPoint);
        }

        // Always record the current touch points
        delayedEvents.clear();
        delayedEvents.addAll(originalEvent.getTouchPoints());
        delayedEvent = mostRecentTouchPoint;

        // The delayed touch points are left out of the event that is delivered now
        List<TLcdTouchPoint> eventData = new ArrayList<TLcdTouchPoint>();
        // Held points are left out. If only stationary points remain, buildEvent returns null and
        // nothing is delivered.
        for (TLcdTouchPoint pd : originalEvent.getTouchPoints()) {
          if (!delayedIds.contains(pd.getId())) {
            eventData.add(pd);
          }
        }
        return buildEvent(eventData);
      } else {
        flushTimer.start();
        delaying = true;

        return passThrough(originalEvent);
      }
    } else if (mostRecentTouchPoint.getState() == TouchPointState.UP) {
      // The pending move is flushed before the up event itself passes through, so the last
      // position is seen before the release.
      if (delaying) {
        flushTimer.stop();
        delaying = false;

        if (delayedEvent != null) {
          if (LOG.isTraceEnabled()) {
            LOG.trace("Received up event, so flushing move event " + delayedEvent);
          }
          List<TLcdTouchPoint> eventData = new ArrayList<TLcdTouchPoint>();
          List<TLcdTouchPoint> discardedData = new ArrayList<TLcdTouchPoint>();
          dispatch(delayedEvents, eventData, discardedData);
          delayedEvent = null;
          delayedEvents.clear();

          // A flushed move must come back fully active. Any inactive point is rejected.
          if (!discardedData.isEmpty()) {
            throw new IllegalArgumentException("Controller did not handle this touch point: " + discardedData.get(0));
          }
        }
      }
      return passThrough(originalEvent);
    } else {
      // Any other most-recent state, including STATIONARY, is rejected.
      throw new IllegalArgumentException("Don't know what to do with event " + originalEvent);
    }
  }

  private TLcdTouchEvent passThrough(TLcdTouchEvent originalEvent) {
    List<TLcdTouchPoint> eventData = new ArrayList<TLcdTouchPoint>();
    List<TLcdTouchPoint> inactiveEventDataToDiscard = new ArrayList<TLcdTouchPoint>();
    dispatch(originalEvent.getTouchPoints(), eventData, inactiveEventDataToDiscard);
    return buildEvent(eventData);
  }

  abstract AWTEvent handleAWTEventImpl(AWTEvent event);

  /**
   * Runs the concrete handler and splits its result into active points to deliver and inactive
   * ones to discard. delayedIds is rebuilt from the active points.
   */
  final void dispatch(List<TLcdTouchPoint> activeEventData, List<TLcdTouchPoint> activeEventDataToDeliver, List<TLcdTouchPoint> inactiveEventDataToDiscard) {
    TLcdTouchEvent filteredEvent = (TLcdTouchEvent) handleAWTEventImpl(buildEvent(activeEventData));
    delayedIds.clear();
    if (filteredEvent != null) {
      for (TLcdTouchPoint pd : filteredEvent.getTouchPoints()) {
        if (pd.isActive()) {
          delayedIds.add(pd.getId());
          activeEventDataToDeliver.add(pd);
        } else {
          inactiveEventDataToDiscard.add(pd);
        }
      }
    } else {
      for (TLcdTouchPoint pd : activeEventData) {
        delayedIds.add(pd.getId());
      }
      activeEventDataToDeliver.addAll(activeEventData);
    }
  }

  /**
   * Returns null when no point has moved. An empty list also gives null.
   */
  private TLcdTouchEvent buildEvent(List<TLcdTouchPoint> activeEventData) {
    if (!hasActiveEvent(activeEventData)) {
      return null;
    }
    Object source = EventSourceResolver.resolveEventSource(null, controller.getView());
    return new TLcdTouchEvent(TLcdTouchEvent.getEventId(), source, activeEventData, Long.MAX_VALUE,
        "Unknown user", System.currentTimeMillis());
  }

  private boolean hasActiveEvent(List<TLcdTouchPoint> activeEventData) {
    boolean hasNonStationaryEvent = false;
    for (TLcdTouchPoint pd : activeEventData) {
      if (pd.getState() != TouchPointState.STATIONARY) {
        hasNonStationaryEvent = true;
        break;
      }
    }

    return hasNonStationaryEvent;
  }
}
