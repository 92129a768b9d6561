/*
 * Closes the toolbar's overflow popup when run, as queued by hidePopupLater.
 */
package com.luciad.lucy.gui;

class HideOverflowTask implements Runnable {
  final OverflowToolBar toolBar;

  HideOverflowTask(OverflowToolBar toolBar) {
    this.toolBar = toolBar;
  }

  @Override
  public void run() {
    toolBar.setPopupVisible(false);
  }
}
