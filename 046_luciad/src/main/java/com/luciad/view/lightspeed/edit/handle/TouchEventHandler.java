package com.luciad.view.lightspeed.edit.handle;

import com.luciad.input.AwtEventHandler;
import com.luciad.input.touch.TouchEvent;
import com.luciad.input.touch.TouchPoint;
import com.luciad.internal.view.TouchEventDispatcher;

import java.util.List;

/**
 * Forwards the three touch-point callbacks to the owning TouchHandler and supplies the recorder,
 * so emitted AWT events land in AWTEventRecorder.
 */
class TouchEventHandler extends TouchEventDispatcher {

  private final AwtEventHandler eventRecorder;
  final TouchHandler touchHandler;

  public TouchEventHandler(TouchHandler aTouchHandler, Class aContainingClass, AwtEventHandler aEventHandler) {
    super(aContainingClass);
    this.touchHandler = aTouchHandler;
    this.eventRecorder = aEventHandler;
  }

  /**
   * Nothing is handled here; all output goes through the callbacks and the event recorder.
   */
  protected void handleEventImpl(TouchEvent aEvent) {
    // empty
  }

  @Override
  protected List<TouchPoint> touchPointWithdrawn(List<TouchPoint> aTouchPoints, TouchPoint aWithdrawnPoint) {
    return touchHandler.touchPointWithdrawn(aTouchPoints, aWithdrawnPoint);
  }

  @Override
  protected List<TouchPoint> touchPointAvailable(List<TouchPoint> aTouchPoints, TouchPoint aNewAvailablePoint) {
    return touchHandler.touchPointAvailable(aTouchPoints, aNewAvailablePoint);
  }

  @Override
  protected List<TouchPoint> touchPointMoved(List<TouchPoint> aTouchPoints, TouchPoint aMovingPoint) {
    return touchHandler.touchPointMoved(aTouchPoints, aMovingPoint);
  }

  @Override
  protected AwtEventHandler getEventRecorder() {
    return eventRecorder;
  }
}
