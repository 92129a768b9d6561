/*
 * Refreshes the ClearLogAction's enabled state; LogChangeListener queues it on the event dispatch
 * thread.
 */
package com.luciad.lucy.addons.errorlog;

class UpdateActionTask implements Runnable {

  final LogChangeListener listener;

  UpdateActionTask(LogChangeListener aListener) {
    listener = aListener;
  }

  @Override
  public void run() {
    listener.action.updateEnabled();
  }
}
