/*
 * Applies one status event to an AutoHideProgressBar; AutoHideProgressBar.statusChanged runs it on
 * the event dispatch thread.
 */
package com.luciad.lucy.gui.keys;

class ProgressUpdate implements Runnable {
  final int statusId;
  final boolean indeterminate;
  final double fraction;
  final AutoHideProgressBar bar;

  ProgressUpdate( AutoHideProgressBar aBar, int aStatusId, boolean aIndeterminate, double aFraction ) {
    bar = aBar;
    statusId = aStatusId;
    indeterminate = aIndeterminate;
    fraction = aFraction;
  }

  @Override
  public void run() {
    // action started (1) or in progress (3)
    if ( statusId == 1 || statusId == 3 ) {
      bar.setVisible(true);
      bar.setIndeterminate(indeterminate);
      if (!indeterminate) {
        // The fraction is scaled to percent and truncated, so 0.257 becomes 25, matching
        // JProgressBar's default 0 to 100 range.
        bar.setValue((int) (fraction * 100));
      }
    } else if (statusId == 2) { // action stopped
      bar.setIndeterminate(false);
      bar.setValue(0);
      // With auto hide off, the bar stays visible at zero after a stop; other IDs change nothing.
      if (bar.isAutoHide()) {
        bar.setVisible(false);
      }
    }
  }
}
