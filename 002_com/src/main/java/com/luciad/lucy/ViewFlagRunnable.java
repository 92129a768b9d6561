/*
 * Sets a view's repaint flag to a stored value when run; DataSourceOpener runs it through
 * invokeAndWait to put back the flag it saved before loading.
 */
package com.luciad.lucy;

import com.luciad.view.ILcdView;

/**
 * Helper class that restores the view's repaint flag.
 */
class ViewFlagRunnable implements Runnable {
  final ILcdView view;
  final boolean flag;
  final DataSourceOpener owner;

  ViewFlagRunnable(DataSourceOpener aManager, ILcdView aGxyView, boolean aFlag) {
    owner = aManager;
    view = aGxyView;
    flag = aFlag;
  }

  @Override
  public void run() {
    view.setRepaintEnabled(flag);
  }
}
