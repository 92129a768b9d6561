package com.luciad.internal.samples.common.layerset;

class RefreshTask implements Runnable {
  final LayerChangeListener listener;

  RefreshTask(LayerChangeListener listener) {
    this.listener = listener;
  }

  @Override
  public void run() {
    // Restores the base view; it runs later on the event dispatch thread, after the triggering
    // event has finished.
    listener.panel.getViewContext().a(listener.panel.baseView);
  }
}
