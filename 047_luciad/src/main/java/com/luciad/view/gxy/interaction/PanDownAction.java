/*
 * Swing action that the controller puts in the view's action map and binds to its down-pan keys;
 * each trigger pans the view.
 */
package com.luciad.view.gxy.interaction;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class PanDownAction extends AbstractAction {

  final GXYControllerBase controller;

  PanDownAction(GXYControllerBase controller) {
    this.controller = controller;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // Negative dy matches the down branch of keyReleased; with the default delta of 30 this calls
    // doPanGXYView(0, -30).
    controller.doPanGXYView(0, -controller.getPanAbsDelta());
  }

}
