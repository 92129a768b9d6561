/*
 * Queued on the event thread by ModelChangeListener; re-reads the model's begin and end dates.
 */
package com.luciad.lucy.addons.previewer;

class RefreshDatesTask implements Runnable {

  final ModelChangeListener listener;

  RefreshDatesTask(ModelChangeListener listener) {
    this.listener = listener;
  }

  @Override
  public void run() {
    listener.simulatorModel.updateRange();
  }
}
