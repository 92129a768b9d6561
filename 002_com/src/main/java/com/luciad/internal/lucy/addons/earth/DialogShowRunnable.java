package com.luciad.internal.lucy.addons.earth;

import com.luciad.gui.TLcdAWTUtil;

/**
 * Initializes the range of the progress bar and then shows the dialog to the user.
 */
class DialogShowRunnable implements Runnable {

  final PreprocessingProgressDialog owner;

  DialogShowRunnable(PreprocessingProgressDialog aowner) {
    owner = aowner;
  }

  @Override
  public void run() {
    owner.progressBar.setMinimum(0);
    // The range is 0 to levelCount, which was set before this runnable was queued.
    owner.progressBar.setMaximum(owner.levelCount);
    owner.progressBar.setValue(0);

    owner.dialog.setLocationRelativeTo(TLcdAWTUtil.findParentWindow(owner.parent));
    owner.dialog.pack();
    owner.dialog.setVisible(true);
    // Because the dialog is modal, this runs only after the dialog has been hidden.
    owner.parent = null;
  }
}
