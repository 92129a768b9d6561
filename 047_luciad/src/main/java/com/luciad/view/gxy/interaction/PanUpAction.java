/*
 * Swing action that the controller binds to its up-pan keys; each trigger pans the view
 * vertically.
 */
package com.luciad.view.gxy.interaction;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class PanUpAction extends AbstractAction {

  final GXYControllerBase controller;

  PanUpAction(GXYControllerBase controller) {
    this.controller = controller;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // Positive dy matches the up branch of keyReleased; a delta of 30 gives doPanGXYView(0, 30).
    controller.doPanGXYView(0, controller.getPanAbsDelta());
  }
}
