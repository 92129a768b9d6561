/*
 * Forwards draping events that reach the end of the edit interaction's controller chain to the
 * next controller; every other event goes nowhere.
 */
package com.luciad.view.lightspeed.controller.touch;

import com.luciad.input.AwtEventHandler;
import com.luciad.internal.lightspeed.view.draping.event.DrapingEvent;
import com.luciad.view.lightspeed.controller.ALspController;

import java.awt.AWTEvent;

class ForwardingController extends ALspController {

  final AwtEventHandler delegate;
  final SnappingEditController owner;

  ForwardingController(SnappingEditController owner, AwtEventHandler delegate) {
    this.owner = owner;
    this.delegate = delegate;
  }

  @Override
  public AWTEvent handleAWTEventImpl(AWTEvent aAWTEvent) {
    // Only DrapingEvent instances reach the delegate, and null is returned for every input.
    if (aAWTEvent instanceof DrapingEvent) {
      delegate.handleAWTEvent(aAWTEvent);
    }
    return null;
  }
}
