/*
 * Swing action that the controller binds to its zoom-out keys, which default to "-".
 */
package com.luciad.view.gxy.interaction;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ZoomOutAction extends AbstractAction {

  final GXYControllerBase controller;

  ZoomOutAction(GXYControllerBase controller) {
    this.controller = controller;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // Factor 0.5 is the reciprocal of the zoom-in factor and matches keyReleased.
    controller.doZoomGXYView(0.5);
  }
}
