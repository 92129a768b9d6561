package com.luciad.view.lightspeed.edit.handle;

import com.luciad.input.CustomEvent;

import java.awt.AWTEvent;

/**
 * Wrapper to transfer raw AWT events between handles.
 */
public class AwtEditEvent extends CustomEvent {

  /**
   * Fixed type id shared by every instance of this wrapper.
   */
  private static final int EVENT_TYPE_ID = 0x3442;
  private final AWTEvent awtEvent;
  /**
   * False lets a receiver stop the wrapped event from being passed further.
   */
  private final boolean propagate;

  public AwtEditEvent(Object source, AWTEvent awtEvent) {
    this(source, awtEvent, true);
  }

  public AwtEditEvent(Object source, AWTEvent awtEvent, boolean propagate) {
    super(source, EVENT_TYPE_ID);
    this.awtEvent = awtEvent;
    this.propagate = propagate;
  }

  /**
   * Get the AWT event being transferred.
   *
   * @return the AWT event being transferred.
   */
  public AWTEvent getAwtEvent() {
    return awtEvent;
  }

  public boolean isPropagate() {
    return propagate;
  }
}
