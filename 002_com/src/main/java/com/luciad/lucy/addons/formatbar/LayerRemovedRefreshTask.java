/*
 * Re-picks the panel's format bar on the event thread after a layer is removed.
 */
package com.luciad.lucy.addons.formatbar;

class LayerRemovedRefreshTask
    implements Runnable {
  final LayerStateListener listener;

  LayerRemovedRefreshTask(LayerStateListener aListener) {
    listener = aListener;
  }

  @Override
  public void run() {
    listener.panel.refreshCard();
  }
}
