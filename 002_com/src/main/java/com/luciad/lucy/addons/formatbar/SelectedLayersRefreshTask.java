/*
 * Runs the panel's refreshCard on the event thread after the layer selection changed.
 */
package com.luciad.lucy.addons.formatbar;

class SelectedLayersRefreshTask
    implements Runnable {
  final SelectedLayersListener listener;

  SelectedLayersRefreshTask(SelectedLayersListener aAdapter) {
    listener = aAdapter;
  }

  @Override
  public void run() {
    listener.panel.refreshCard();
  }
}
