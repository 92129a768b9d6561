package com.luciad.lucy.map.asynchronous;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;

/**
 * Requests the focus for the wait overlay whenever a key event of a component is dispatched.
 *
 */
class FocusKeyListener implements AWTEventListener {

  AsynchronousEditPanel owner;

  FocusKeyListener(AsynchronousEditPanel owner) {
    this.owner = owner;
  }

  /**
   * Any key event from a Component moves focus to the wait overlay; events of other types, or key
   * events from non-component sources, are ignored.
   */
  public void eventDispatched(AWTEvent event) {
    if (event instanceof KeyEvent && event.getSource() instanceof Component) {
      owner.waitOverlay.requestFocusInWindow();
    }
  }

}
