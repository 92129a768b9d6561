package com.luciad.lucy;

import com.luciad.view.gxy.ILcdGXYView;

/**
 * Helper class that turns off the view's repaint flag.
 */
class ViewResetRunnable implements Runnable {
  final ILcdGXYView view;
  final DataSourceOpener owner;

  ViewResetRunnable(DataSourceOpener aManager, ILcdGXYView aGxyView) {
    owner = aManager;
    view = aGxyView;
  }

  /**
   * The view is changed on whichever thread runs this. DataSourceOpener runs it through
   * SwingThreadUtil.invokeAndWait.
   */
  @Override
  public void run() {
    view.setRepaintEnabled(false);
  }
}
