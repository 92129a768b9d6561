/*
 * Applies one status event to a ProgressDialog. It is run on the event thread and reads and writes
 * the dialog's package-private bar, label and title fields.
 */
package com.luciad.internal.lucy.addons.earth.model.wizard;

import com.luciad.util.StatusEvent;

class ProgressUpdater implements Runnable {

  private StatusEvent status;
  final ProgressDialog dialog;

  ProgressUpdater(ProgressDialog progressDialog) {
    dialog = progressDialog;
  }

  public void setStatus(StatusEvent m) {
    this.status = m;
  }

  public void run() {
    // An updater that was never given a status does nothing.
    if (status == null) {
      return;
    }
    // event id 1 starts the process, id 2 ends it
    if (status.getID() == 1) {
      dialog.setVisible(true);
    } else if (status.getID() == 2) {
      dialog.setVisible(false);
    }

    if (status.isIndeterminate()) {
      dialog.progressBar.setIndeterminate(true);
      // A null message leaves the label's previous text in place.
      if (status.getMessage() != null) {
        dialog.messageLabel.setText(status.getMessage());
      }
      // Resets the title to the bare title, removing any percentage left by an earlier determinate
      // event.
      dialog.setTitle(dialog.title);

    }
    else {
      dialog.progressBar.setIndeterminate(false);
      // The value is a fraction of the bar's range: for example, 0.25 gives 0 + 0.25 × (1000 − 0)
      // = 250.
      dialog.progressBar.setValue((int) (dialog.progressBar.getMinimum() + status.getValue() *
                                                                      (dialog.progressBar.getMaximum() - dialog.progressBar.getMinimum())));
      // The percentage is truncated, not rounded, so 0.999 shows as 99%.
      String message = ((int) (status.getValue() * 100)) + "%";
      if (status.getMessage() != null) {
        dialog.messageLabel.setText(status.getMessage() + " (" + message + ")");
      }
      // The title shows the percentage even when there is no message and the label is left
      // unchanged.
      dialog.setTitle(dialog.title + " (" + message + ")");
    }
    dialog.progressBar.updateUI();
    dialog.messageLabel.updateUI();
  }
}
