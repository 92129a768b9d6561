/*
 * Action that BalloonFactory creates for each balloon. Both the close button and the Escape key
 * reach it, and it passes null to the manager's showBalloon.
 */
package com.luciad.view.swing;

import com.luciad.gui.BaseAction;

import java.awt.event.ActionEvent;

class CloseActionListener extends BaseAction {

  final ALcdBalloonManager balloonManager;
  final BalloonFactory factory;

  CloseActionListener(BalloonFactory aBalloonFactory, ALcdBalloonManager aBalloonManager) {
    factory = aBalloonFactory;
    balloonManager = aBalloonManager;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // The event is not read. Both of its callers pass null.
    balloonManager.showBalloon( null );
  }
}
