/*
 * Forwards each AWT event it receives to the event dispatcher of the GXYViewSupport given at
 * construction.
 */
package com.luciad.view.graphics;

import com.luciad.event.AWTEventListener2;

import java.awt.AWTEvent;

class AwtEventListener implements AWTEventListener2 {

  final GXYViewSupport support;

  AwtEventListener(GXYViewSupport gxyViewSupport) {
    support = gxyViewSupport;
  }

  @Override
  public void handleAWTEvent(AWTEvent awtevent) {
    support.eventDispatcher.dispatch(awtevent);
  }
}
