/*
 * Feeds AWT events through a touch controller support that tracks touch points, then returns
 * whatever event that support forwards. processEvent hands each event to TouchChainSupport. That
 * support routes the withdrawn, available and moved callbacks to this class's abstract methods and
 * uses EventRecorder as its next listener. The location and ID getters read the support's tracked
 * state directly.
 */
package com.luciad.view.lightspeed.editor.handle;

import com.luciad.input.ILcdAWTEventListener;
import com.luciad.input.touch.TLcdTouchEvent;
import com.luciad.input.touch.TLcdTouchPoint;
import com.luciad.internal.view.ALinTouchChainableControllerSupport;

import java.awt.AWTEvent;
import java.awt.Point;
import java.util.List;

/**
 * Encapsulates the handling of multi-touch support.
 */
abstract class TouchPointTracker {

  /**
   * Serves as the chain's next listener, so it captures whatever the support forwards. It is
   * shared by processEvent and TouchChainSupport.
   */
  private final EventRecorder eventRecorder = new EventRecorder();
  /**
   * This must be declared after eventRecorder. Field initializers run in order, so swapping them
   * would hand null to the support.
   */
  private final ALinTouchChainableControllerSupport touchSupport = new TouchChainSupport(
      TouchPointTracker.class, eventRecorder
  );


  public TouchPointTracker() {
  }

  public final AWTEvent processEvent(AWTEvent aEvent) {
    touchSupport.handleAWTEvent(aEvent);
    // Returns the last recorded event. This can be an event from an earlier call if the support
    // forwarded nothing this time, or null if it has never forwarded anything.
    return eventRecorder.getLastEvent();
  }

  /**
   * Subclasses decide the tracked point list. The support passes its currently tracked points plus
   * the changed point and receives the returned list back.
   */
  protected abstract List<TLcdTouchPoint> touchPointWithdrawn(List<TLcdTouchPoint> aTrackedTouchPoints, TLcdTouchPoint aPoint);

  protected abstract List<TLcdTouchPoint> touchPointAvailable(List<TLcdTouchPoint> aTrackedTouchPoints, TLcdTouchPoint aPoint);

  protected abstract List<TLcdTouchPoint> touchPointMoved(List<TLcdTouchPoint> aTrackedTouchPoints, TLcdTouchPoint aTouchPoint);

  public void setMoveThreshold(int aMoveThreshold) {
    touchSupport.setMoveThreshold(aMoveThreshold);
  }

  public int getMoveThreshold() {
    return touchSupport.getMoveThreshold();
  }

  public List<Point> getOriginalLocations() {
    return touchSupport.getOriginalLocationsAWT();
  }

  public List<Point> getPreviousLocations() {
    return touchSupport.getPreviousLocationsAWT();
  }

  public List<Point> getCurrentLocations() {
    return touchSupport.getCurrentLocationsAWT();
  }

  public List<Long> getTouchPointIDs() {
    return touchSupport.getTrackedTouchPointIDs();
  }

  /**
   * An inner, non-static class, so its callbacks can reach the enclosing tracker's abstract
   * methods.
   */
  private class TouchChainSupport extends ALinTouchChainableControllerSupport {

    private final ILcdAWTEventListener eventCollector;

    public TouchChainSupport(Class aControllerToSupport, ILcdAWTEventListener aEventCollector) {
      super(aControllerToSupport);
      eventCollector = aEventCollector;
    }

    /**
     * Left empty because the tracker reacts only through the three touch-point callbacks and the
     * next listener.
     */
    protected void handleEventImpl(TLcdTouchEvent aTouchEvent) {
      //empty
    }

    protected List<TLcdTouchPoint> touchPointWithdrawn(List<TLcdTouchPoint> aTouchPoints, TLcdTouchPoint aTouchUpDescriptor) {
      return TouchPointTracker.this.touchPointWithdrawn(aTouchPoints, aTouchUpDescriptor);
    }

    protected List<TLcdTouchPoint> touchPointAvailable(List<TLcdTouchPoint> aTouchPoints, TLcdTouchPoint aTouchUpDescriptor) {
      return TouchPointTracker.this.touchPointAvailable(aTouchPoints, aTouchUpDescriptor);
    }

    protected List<TLcdTouchPoint> touchPointMoved(List<TLcdTouchPoint> aTrackedTouchPoints, TLcdTouchPoint aTouchMovedDescriptor) {
      return TouchPointTracker.this.touchPointMoved(aTrackedTouchPoints, aTouchMovedDescriptor);
    }

    /**
     * The chain ends in the recorder, which is how processEvent learns what was forwarded.
     */
    protected ILcdAWTEventListener getNext() {
      return eventCollector;
    }
  }

  private static class EventRecorder implements ILcdAWTEventListener {

    private AWTEvent event;

    @Override
    public void handleAWTEvent(AWTEvent aEvent) {
      // Overwrites the previous event, so only the most recent one is kept.
      this.event = aEvent;
    }

    public AWTEvent getLastEvent() {
      return event;
    }
  }
}
