/*
 * Adapts a TouchEventDispatcher to a TouchHandler: the three touch-point callbacks are forwarded
 * unchanged to the handler and return its lists, and the recorder given at construction is
 * returned as the dispatcher's event recorder.
 */
package com.luciad.view.lightspeed.edit.handle;

import com.luciad.input.AwtEventHandler;
import com.luciad.input.touch.TLcdTouchEvent;
import com.luciad.input.touch.TLcdTouchPoint;
import com.luciad.internal.view.TouchEventDispatcher;

import java.util.List;

class TouchEventHandler extends TouchEventDispatcher {

  private final AwtEventHandler eventRecorder;
  final TouchHandler touchHandler;

  public TouchEventHandler(TouchHandler aTouchHandler, Class aContainingClass, AwtEventHandler aEventHandler) {
    super(aContainingClass);
    this.touchHandler = aTouchHandler;
    this.eventRecorder = aEventHandler;
  }

  /**
   * Does nothing with the whole touch event; only the three callbacks below pass anything on to
   * the handler.
   */
  protected void handleEventImpl(TLcdTouchEvent aEvent) {
    // empty
  }

  @Override
  protected List<TLcdTouchPoint> touchPointWithdrawn(List<TLcdTouchPoint> aTouchPoints, TLcdTouchPoint aWithdrawnPoint) {
    return touchHandler.touchPointWithdrawn(aTouchPoints, aWithdrawnPoint);
  }

  @Override
  protected List<TLcdTouchPoint> touchPointAvailable(List<TLcdTouchPoint> aTouchPoints, TLcdTouchPoint aNewAvailablePoint) {
    return touchHandler.touchPointAvailable(aTouchPoints, aNewAvailablePoint);
  }

  @Override
  protected List<TLcdTouchPoint> touchPointMoved(List<TLcdTouchPoint> aTouchPoints, TLcdTouchPoint aMovingPoint) {
    return touchHandler.touchPointMoved(aTouchPoints, aMovingPoint);
  }

  /**
   * Returns the handler passed at construction, so events the dispatcher sends to its recorder
   * reach that object.
   */
  @Override
  protected AwtEventHandler getEventRecorder() {
    return eventRecorder;
  }
}
