/*
 * Swing action that the full screen frame binds to ESCAPE and to the action's accelerator key;
 * performing it leaves full screen mode through its FullScreenAction.
 */
package com.luciad.lucy.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ExitFullScreenAction extends AbstractAction {
  final FullScreenAction fullScreenAction;

  ExitFullScreenAction(FullScreenAction aFullScreenAction) {
    fullScreenAction = aFullScreenAction;
  }

  @Override
  public void actionPerformed(ActionEvent aEvent) {
    fullScreenAction.exitFullScreen();
  }
}
