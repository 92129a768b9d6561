/*
 * Stops the status panel's hide and fade timers; LucyEnvListener runs it when the environment
 * sends event ID 4.
 */
package com.luciad.lucy.gui.keys;

class HideRunnable implements Runnable {

  final StatusPanel panel;
  final LucyEnvListener listener;

  HideRunnable( LucyEnvListener aListener, StatusPanel thePanel ) {
    listener = aListener;
    panel = thePanel;
  }

  public void run() {
    panel.hideTimer.stop();
    panel.fadeTimer.stop();
  }
}
