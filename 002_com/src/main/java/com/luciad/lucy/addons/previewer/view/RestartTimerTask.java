/*
 * Runnable queued on the event dispatch thread that restarts the panel's refresh timer.
 */
package com.luciad.lucy.addons.previewer.view;

class RestartTimerTask implements Runnable {

  final AddOnEventListener listener;

  RestartTimerTask(AddOnEventListener pListener) {
    listener = pListener;
  }

  @Override
  public void run() {
    listener.panel.refreshTimer.restart();
  }
}
