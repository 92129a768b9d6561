/*
 * Swing action that the controller binds to its right-pan keys; each trigger pans the view
 * horizontally by the current pan delta.
 */
package com.luciad.view.gxy.interaction;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class PanRightAction extends AbstractAction {

  final GXYControllerBase controller;

  PanRightAction(GXYControllerBase controller) {
    this.controller = controller;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // Negative dx mirrors the left action; a delta of 30 gives doPanGXYView(-30, 0).
    controller.doPanGXYView(-controller.getPanAbsDelta(), 0);
  }

}
