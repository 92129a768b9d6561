package com.luciad.internal.lucy.addons.earth;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * {@link ActionListener} that hides and disposes the dialog when the button is clicked.
 */
class CloseButtonListener implements ActionListener {

  final PreprocessingProgressDialog owner;

  CloseButtonListener(PreprocessingProgressDialog aowner) {
    owner = aowner;
  }

  @Override
  public void actionPerformed(ActionEvent aActionEvent) {
    // Hiding first lets a blocked modal setVisible(true) return. Dispose then releases the window.
    owner.dialog.setVisible(false);
    owner.dialog.dispose();
  }
}
