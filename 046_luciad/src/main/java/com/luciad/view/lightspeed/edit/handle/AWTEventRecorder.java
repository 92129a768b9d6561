/*
 * Keeps only the last AWT event passed to handleAWTEvent; getEvent returns null until one arrives.
 */
package com.luciad.view.lightspeed.edit.handle;

import com.luciad.input.AwtEventHandler;

import java.awt.AWTEvent;

class AWTEventRecorder implements AwtEventHandler {

  private AWTEvent event;

  @Override
  public void handleAWTEvent(AWTEvent aEvent) {
    this.event = aEvent;
  }

  public AWTEvent getEvent() {
    return event;
  }
}
