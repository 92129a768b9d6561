package com.luciad.view.lightspeed.controller.touch;

import com.luciad.input.touch.TLcdTouchEvent;
import com.luciad.input.touch.TLcdTouchPoint;
import com.luciad.internal.lightspeed.util.TLinAWTEventUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.controller.ALspController;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Timer;

/**
 * Forwards touch points to a delegate, delaying touch move events with a timer.
 * An up event flushes a delayed move immediately.
 */
abstract class TouchDelayController {
  /**
   * The latest move held back during the delay, stored together with delayedTouchPoint.
   */
  private final List<TLcdTouchPoint> delayedTouchPoints = new ArrayList<TLcdTouchPoint>();
  /**
   * IDs of points the delegate consumed in its last dispatch; only moves of these points are held
   * back.
   */
  private final List<Long> delayedTouchIds = new ArrayList<Long>();

  private ALspController delegate;
  private final Timer timer;
  /**
   * True from the first forwarded move until an up event, or until a timer tick that finds no
   * pending move.
   */
  private boolean delaying;
  private TLcdTouchPoint delayedTouchPoint;

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(TouchDelayController.class);

  /**
   * Creates a {@code TouchDelayController} which delays touch moved events for a given amount
   * of time.
   *
   * @param aDelegate The controller whose view is used as source of the created touch events.
   * @param aDelay    The amount of time after which the delayed event will be dispatched.
   */
  public TouchDelayController(ALspController aDelegate, int aDelay) {
    this.delegate = aDelegate;
    timer = new Timer(aDelay, new FlushTimerListener());
    // Fires once per start; the listener restarts it while moves keep arriving.
    timer.setRepeats(false);
  }

  /**
   * When a touch move event is detected, start the timer that handles when the delayed event must be sent.
   * <p>
   * If the timer has already been started, the stored delayed move is replaced by the new one.
   */
  public List<TLcdTouchPoint> touchPointMoved(List<TLcdTouchPoint> aTrackedTouchPoints, TLcdTouchPoint aTouchMoved) {
    // While delaying, the new move replaces any held one and is reported as consumed without
    // reaching the delegate.
    if (delaying) {
      delayedTouchPoints.clear();
      delayedTouchPoints.addAll(aTrackedTouchPoints);
      delayedTouchPoint = aTouchMoved;
      return aTrackedTouchPoints;
    } else {
      // If this is the first delayed event, start a new timer
      timer.start();
      delaying = true;
      List<TLcdTouchPoint> consumedSFCT = new ArrayList<TLcdTouchPoint>();
      dispatchTouchPoints(aTrackedTouchPoints,
                          consumedSFCT,
                          new ArrayList<TLcdTouchPoint>());
      return consumedSFCT;
    }
  }

  /**
   * Dispatches down touch points to the delegate without delay.
   *
   * @param aTouchPoints the touch points processed
   * @return the touch points consumed by the delegate
   */
  public List<TLcdTouchPoint> dispatchDownTouchPoints(List<TLcdTouchPoint> aTouchPoints) {
    List<TLcdTouchPoint> consumedSFCT = new ArrayList<TLcdTouchPoint>();
    dispatchTouchPoints(aTouchPoints,
                        consumedSFCT,
                        new ArrayList<TLcdTouchPoint>());
    return consumedSFCT;
  }

  /**
   * If the up is encountered while delaying, the timer is stopped and a delayed move is dispatched first.
   * Then the up touch points are dispatched.
   */
  public List<TLcdTouchPoint> dispatchUpTouchPoints(List<TLcdTouchPoint> aTouchPoints) {
    if (delaying) {
      //received an up-event so we immediately want to dispatch delayed move
      timer.stop();
      delaying = false;
      // A null delayedTouchPoint means the timer already flushed the last move, so nothing is
      // resent.
      if (delayedTouchPoint != null) {
        // dispatch the move that was received but not forwarded
        dispatchTouchPoints(delayedTouchPoints,
                            new ArrayList<TLcdTouchPoint>(),
                            new ArrayList<TLcdTouchPoint>());
        delayedTouchPoint = null;
        delayedTouchPoints.clear();
      }
    }
    List<TLcdTouchPoint> consumedSFCT = new ArrayList<TLcdTouchPoint>();
    dispatchTouchPoints(aTouchPoints,
                        consumedSFCT,
                        new ArrayList<TLcdTouchPoint>());
    return consumedSFCT;
  }

  /**
   * Handles a single touch event, depending on the state of its modified touch point.
   *
   * @return A touch event with the touch points that were not consumed, or {@code null} if none is active.
   */
  public TLcdTouchEvent handleTouchEvent(TLcdTouchEvent aEvent) {
    TLcdTouchPoint modifiedTouchPoint = aEvent.getModifiedTouchPoint();

    if (modifiedTouchPoint.getState() == TLcdTouchPoint.State.DOWN) {
      return dispatchTouchEvent(aEvent);

    } else if (modifiedTouchPoint.getState() == TLcdTouchPoint.State.MOVED) {
      // Held back only when the moved point was consumed before; a move of another point starts a
      // new delay and is forwarded.
      if (delaying && delayedTouchIds.contains(modifiedTouchPoint.getID())) {
        if (LOGGER.isTraceEnabled()) {
          LOGGER.trace("Delaying " + modifiedTouchPoint);
        }

        // update the event we're delaying
        delayedTouchPoints.clear();
        delayedTouchPoints.addAll(aEvent.getTouchPoints());
        delayedTouchPoint = modifiedTouchPoint;

        // Build a list of all the points that aren't part of the event we're delaying
        List<TLcdTouchPoint> remaining = new ArrayList<TLcdTouchPoint>();
        // Points not owned by the delegate pass on untouched to the rest of the chain.
        for (TLcdTouchPoint p : aEvent.getTouchPoints()) {
          if (!delayedTouchIds.contains(p.getID())) {
            remaining.add(p);
          }
        }

        // Null when the passed-on points are all stationary.
        return createTouchEvent(remaining);
      } else {
        // start delaying and dispatch this move
        timer.start();
        delaying = true;
        return dispatchTouchEvent(aEvent);
      }

    } else if (modifiedTouchPoint.getState() == TLcdTouchPoint.State.UP) {
      if (delaying) {
        // it was waiting for the timer to fire, so dispatch the move immediately
        timer.stop();
        delaying = false;
        if (delayedTouchPoint != null) {
          if (LOGGER.isTraceEnabled()) {
            LOGGER.trace("Received up event, so flushing move event " + delayedTouchPoint);
          }

          List<TLcdTouchPoint> remaining = new ArrayList<TLcdTouchPoint>();

          // dispatch the move that was received but not forwarded
          dispatchTouchPoints(delayedTouchPoints,
                              new ArrayList<TLcdTouchPoint>(),
                              remaining);
          delayedTouchPoint = null;
          delayedTouchPoints.clear();

          // The delegate has to consume every point of the flushed move; anything left over is
          // treated as an error.
          if (!remaining.isEmpty()) {
            throw new IllegalArgumentException("Controller did not handle this touch point: " + remaining.get(0));
          }
        }
      }

      // The up event itself is always dispatched, whether or not a move was flushed.
      return dispatchTouchEvent(aEvent);

    } else {
      throw new IllegalArgumentException("Don't know what to do with event " + aEvent);
    }
  }

  private TLcdTouchEvent dispatchTouchEvent(TLcdTouchEvent aEvent) {
    List<TLcdTouchPoint> remaining = new ArrayList<TLcdTouchPoint>();
    dispatchTouchPoints(aEvent.getTouchPoints(), new ArrayList<TLcdTouchPoint>(), remaining);
    return createTouchEvent(remaining);
  }

  /**
   * Sends the touch points to the delegate and splits them into consumed and remaining ones.
   * The IDs of the consumed touch points are remembered.
   */
  private void dispatchTouchPoints(List<TLcdTouchPoint> aTouchPoints, List<TLcdTouchPoint> aConsumedSFCT,
                                   List<TLcdTouchPoint> aRemainingSFCT) {
    // A null event, when all points are stationary, is still passed to the delegate.
    TLcdTouchEvent beforeEvent = createTouchEvent(aTouchPoints);

    // The delegate returns the event, or null when it consumed it entirely
    TLcdTouchEvent afterEvent = (TLcdTouchEvent) handleAWTEventImpl(beforeEvent);

    // The consumed IDs are replaced, not merged, on every result.
    delayedTouchIds.clear();
    if (afterEvent != null) {
      for (TLcdTouchPoint p : afterEvent.getTouchPoints()) {
        if (p.isConsumed()) {
          delayedTouchIds.add(p.getID());
          aConsumedSFCT.add(p);
        } else {
          aRemainingSFCT.add(p);
        }
      }
    } else {
      // the delegate consumed the event, so keep all touch points
      for (TLcdTouchPoint p : aTouchPoints) {
        delayedTouchIds.add(p.getID());
      }
      aConsumedSFCT.addAll(aTouchPoints);
    }
  }

  /**
   * Construct a touch event from the given touch points. Returns null if the list contains no active touch points.
   *
   * @param aTouchPoints the list touch points for which we create a new touch event.
   * @return the touch event.
   */
  private TLcdTouchEvent createTouchEvent(List<TLcdTouchPoint> aTouchPoints) {
    if (!hasActiveTouchPoint(aTouchPoints)) {
      return null;
    }
    // The source component comes from the delegate's view, not from the original event.
    Component sourceComponent = TLinAWTEventUtil.determineEventSourceComponent(null, delegate.getView());
    // Uses a fresh event ID and the current time; the Long.MAX_VALUE and user values are fixed.
    return new TLcdTouchEvent(TLcdTouchEvent.createTouchEventID(), sourceComponent, aTouchPoints,
                              Long.MAX_VALUE, "Unknown user", System.currentTimeMillis());
  }

  /**
   * Check that the list contains at least one active touch point.
   */
  private boolean hasActiveTouchPoint(List<TLcdTouchPoint> points) {
    for (TLcdTouchPoint p : points) {
      // Any state other than STATIONARY counts as active, so DOWN, MOVED and UP all do.
      if (p.getState() != TLcdTouchPoint.State.STATIONARY) {
        return true;
      }
    }
    return false;
  }

  abstract AWTEvent handleAWTEventImpl(AWTEvent aEvent);

  private class FlushTimerListener implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent aEvent) {
      // While moves keep coming, each tick sends the newest one and restarts the timer, so at most
      // one move per delay period goes through.
      if (delayedTouchPoint != null) {
        if (LOGGER.isTraceEnabled()) {
          LOGGER.trace("Timer flushing delayed move " + delayedTouchPoint);
        }

        dispatchTouchPoints(delayedTouchPoints, new ArrayList<TLcdTouchPoint>(), new ArrayList<TLcdTouchPoint>());

        // restart the timer in case more moves are received
        timer.start();
        delayedTouchPoint = null;
        delayedTouchPoints.clear();
      } else {
        // A tick with no pending move ends the delay, so the next move is forwarded immediately
        // again.
        delaying = false;
      }
    }
  }

}
