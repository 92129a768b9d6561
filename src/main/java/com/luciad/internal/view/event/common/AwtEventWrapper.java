/*
 * Tags an AWT event with the AWT toolkit in its EventWrapper base.
 */
package com.luciad.internal.view.event.common;

import java.awt.AWTEvent;

/**
 * Wraps an AWT event.
 */
public class AwtEventWrapper extends EventWrapper<AWTEvent> {

  public AwtEventWrapper(AWTEvent aEvent) {
    super(aEvent, EventToolkit.AWT);
  }
}
