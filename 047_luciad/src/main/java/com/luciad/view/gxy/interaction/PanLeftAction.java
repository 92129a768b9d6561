/*
 * Swing action that the controller binds to its left-pan keys; each trigger pans the view
 * horizontally by the current pan delta.
 */
package com.luciad.view.gxy.interaction;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class PanLeftAction extends AbstractAction {

  final GXYControllerBase controller;

  PanLeftAction(GXYControllerBase controller) {
    this.controller = controller;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // Positive dx matches the left branch of keyReleased; a delta of 30 gives doPanGXYView(30, 0).
    controller.doPanGXYView(controller.getPanAbsDelta(), 0);
  }

}
