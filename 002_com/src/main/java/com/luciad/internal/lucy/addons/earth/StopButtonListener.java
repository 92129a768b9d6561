package com.luciad.internal.lucy.addons.earth;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * {@link ActionListener} that stops the preprocessing when clicked. Disables the stop button.
 */
class StopButtonListener implements ActionListener {

  final PreprocessingProgressDialog owner;

  StopButtonListener(PreprocessingProgressDialog aowner) {
    owner = aowner;
  }

  @Override
  public void actionPerformed(ActionEvent aActionEvent) {
    // This only sets the flag. Preprocessing stops at the next progress callback, which then
    // enables Close.
    owner.cancelRequested = true;
    owner.stopButton.setEnabled(false);
  }
}
