/*
 * When a touch-and-hold is detected, converts the touch event into an AWT event for the owner's
 * view. It then wraps that event, the original touch event and the point in a DrapingEvent and
 * hands it to the owner's next controller.
 */
package com.luciad.view.lightspeed.controller.touch;

import com.luciad.input.touch.TLcdTouchEvent;
import com.luciad.input.touch.TLcdTouchPoint;
import com.luciad.internal.lightspeed.controller.TouchEventConverter;
import com.luciad.internal.lightspeed.view.controller.touch.TouchAndHoldListener;
import com.luciad.internal.lightspeed.view.draping.event.DrapingEvent;
import com.luciad.view.lightspeed.AwtLightspeedView;

class NextControllerForwarder implements TouchAndHoldListener {

  final TouchSelectController owner;

  NextControllerForwarder(TouchSelectController owner) {
    this.owner = owner;
  }

  @Override
  public void touchAndHoldDetected(TLcdTouchEvent aEvent, TLcdTouchPoint aTouchPoint) {
    // Does nothing when no next controller is set or when the view is not an AwtLightspeedView.
    if (owner.getNextController() != null && owner.getView() instanceof AwtLightspeedView) {
      Object newAWTEvent = TouchEventConverter.convert(aEvent, owner.getView());
      owner.getNextController().handleAWTEvent(new DrapingEvent(newAWTEvent, aEvent, aTouchPoint));
    }
  }
}
