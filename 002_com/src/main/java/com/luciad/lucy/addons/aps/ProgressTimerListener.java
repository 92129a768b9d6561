package com.luciad.lucy.addons.aps;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Timer callback that updates the progress bar and closes the dialog once the update is done or
 * cancelled.
 */
class ProgressTimerListener
    implements ActionListener {
  final ProgressDialog owner;

  ProgressTimerListener(ProgressDialog owner) {
    this.owner = owner;
  }

  private void stopAndClose() {
    owner.timer.stop();
    owner.setCursor(null);
    owner.setVisible(false);
    owner.dispose();
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // The bar is updated before the end check, so it shows the final count before the dialog
    // closes.
    owner.progressBar.setValue(owner.updater.getProcessedCount());
    if (owner.updater.isCancelled()) {
      // Stop the timer, remove the progress bar, and dispose the dialog.
      stopAndClose();
    } else if (owner.updater.isDone()) {
      // Stop the timer, remove the progress bar, and dispose the dialog.
      stopAndClose();
    }
  }
}
