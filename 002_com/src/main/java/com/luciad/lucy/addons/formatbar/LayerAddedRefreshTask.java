/*
 * Re-picks the panel's format bar on the event thread after a layer is added.
 */
package com.luciad.lucy.addons.formatbar;

class LayerAddedRefreshTask
    implements Runnable {
  final LayerStateListener listener;

  LayerAddedRefreshTask(LayerStateListener aListener) {
    listener = aListener;
  }

  @Override
  public void run() {
    listener.panel.refreshCard();
  }
}
