/*
 * Passes every AWT event it receives straight on to the owning view's own handleAWTEvent, with no
 * filtering or state.
 */
package com.luciad.internal.view.atmosphere;

import com.luciad.awt.AwtEventHandler;

import java.awt.AWTEvent;

class AwtEventForwarder implements AwtEventHandler {

  final LightspeedViewImpl owner;

  AwtEventForwarder(LightspeedViewImpl owner) {
    this.owner = owner;
  }

  @Override
  public void handleAWTEvent(AWTEvent evt) {
    owner.handleAWTEvent(evt);
  }
}
