package com.luciad.internal.lucy.addons.print;

/**
 * Fires the collected model changes of the layer's model.
 */
class FireModelChangesTask implements Runnable {
  /**
   * Runs on the Swing event thread to fire the changes the layer collected.
   */
  final PrintPreviewLayer layer;

  FireModelChangesTask(PrintPreviewLayer aLayer) {
    layer = aLayer;
  }

  @Override
  public void run() {
    layer.getModel().fireCollectedModelChanges();
  }
}
