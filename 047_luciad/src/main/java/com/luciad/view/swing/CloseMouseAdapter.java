/*
 * Listens on the balloon's close button. Releasing any mouse button after pressing on it runs the
 * close action.
 */
package com.luciad.view.swing;

import com.luciad.gui.ILcdAction;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class CloseMouseAdapter extends MouseAdapter {

  final ILcdAction closeAction;
  final BalloonFactory factory;

  CloseMouseAdapter(BalloonFactory aBalloonFactory, ILcdAction aCloseAction) {
    factory = aBalloonFactory;
    closeAction = aCloseAction;
  }

  @Override
  public void mouseReleased(MouseEvent aMouseEvent) {
    // Swing sends the release to the component that got the press, so moving off the button before
    // releasing still closes.
    closeAction.actionPerformed( null );
  }
}
