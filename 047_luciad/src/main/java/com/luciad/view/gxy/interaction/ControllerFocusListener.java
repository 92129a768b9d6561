/*
 * Clears the controller's dragging flag whenever the view loses keyboard focus; gaining focus does
 * nothing.
 */
package com.luciad.view.gxy.interaction;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class ControllerFocusListener implements FocusListener {

  final GXYControllerBase controller;

  ControllerFocusListener(GXYControllerBase controller) {
    this.controller = controller;
  }

  @Override
  public void focusGained(FocusEvent e) {
  }

  @Override
  public void focusLost(FocusEvent e) {
    // Without this, a drag flag left over from before the focus loss would let mouseExited pan as
    // if the mouse were still dragging.
    controller.stopDragging();
  }
}
