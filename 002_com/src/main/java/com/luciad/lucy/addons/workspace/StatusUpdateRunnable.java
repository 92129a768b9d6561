package com.luciad.lucy.addons.workspace;

import com.luciad.util.StatusEvent;

/**
 * Updates the status panel by a status update from the observed
 * object.
 */
class StatusUpdateRunnable implements Runnable {
  final StatusEvent status;
  final StatusPanel panel;

  StatusUpdateRunnable(StatusPanel aPanel, StatusEvent aStatus) {
    panel = aPanel;
    status = aStatus;
  }

  @Override
  public void run() {
    panel.statusBar.statusChanged(status);
    String message = status.getMessage();
    // A null or blank message becomes one space so the label keeps its height. The bar is still
    // updated.
    if (message == null || message.trim().isEmpty()) {
      message = " ";
    }
    panel.messageLabel.setText(message);
  }

}
