/*
 * Swing action that the controller binds to its zoom-in keys, which default to "+".
 */
package com.luciad.view.gxy.interaction;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ZoomInAction extends AbstractAction {

  final GXYControllerBase controller;

  ZoomInAction(GXYControllerBase controller) {
    this.controller = controller;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // Factor 2 is the same factor the zoom-in branch of keyReleased uses.
    controller.doZoomGXYView(2);
  }
}
