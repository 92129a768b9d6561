package com.luciad.internal.samples.common.gui;

/**
 * Task to reset the popup guard flag.
 */
class ResetPopupFlagTask implements Runnable {
  final PopupMenuStateListener listener;

  ResetPopupFlagTask(PopupMenuStateListener listener) {
    this.listener = listener;
  }

  @Override
  public void run() {
    // Runs after pending events and lets the button open the menu again.
    this.listener.button.suppressShow = false;
  }
}
