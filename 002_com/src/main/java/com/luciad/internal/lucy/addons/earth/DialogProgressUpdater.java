/*
 * Pushes the owner dialog's completed-level count into its progress bar, then invalidates and
 * repaints the content panel so the new value shows.
 */
package com.luciad.internal.lucy.addons.earth;

/**
 * This runnable updates the progress bar.
 */
class DialogProgressUpdater implements Runnable {

  final PreprocessingProgressDialog owner;

  DialogProgressUpdater(PreprocessingProgressDialog aowner) {
    owner = aowner;
  }

  @Override
  public void run() {
    owner.progressBar.setValue(owner.completedLevels);
    owner.contentPanel.invalidate();
    owner.contentPanel.repaint();
  }
}
