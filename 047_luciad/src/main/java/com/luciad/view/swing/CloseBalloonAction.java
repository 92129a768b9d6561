/*
 * Swing action bound to Escape in the balloon component's action map while its window is focused.
 * It forwards to the shared close action.
 */
package com.luciad.view.swing;

import com.luciad.gui.ILcdAction;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CloseBalloonAction extends AbstractAction {

  final ILcdAction closeAction;
  final BalloonFactory factory;

  CloseBalloonAction(BalloonFactory aBalloonFactory, ILcdAction aCloseAction) {
    factory = aBalloonFactory;
    closeAction = aCloseAction;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // Passes null as the event. The close action made by BalloonFactory does not read it.
    closeAction.actionPerformed(null);
  }
}
