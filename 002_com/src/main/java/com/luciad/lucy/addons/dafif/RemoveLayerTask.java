package com.luciad.lucy.addons.dafif;

import com.luciad.view.gxy.ILcdGXYLayer;

/**
 * Task to remove a layer from the GXY view.
 *
 * @see #run
 */
class RemoveLayerTask implements Runnable {
  final ILcdGXYLayer layer;
  final String label;
  final DafifLayerController owner;

  RemoveLayerTask(DafifLayerController controller, ILcdGXYLayer laayer, String label) {
    this.owner = controller;
    this.layer = laayer;
    this.label = label;
  }

  /**
   * <p/>Removes the given layer from the view.</p>
   */
  @Override
  public void run() {
    // Runs on the event thread, either directly or queued by onModelEvent. The label is the
    // filetype group key.
    owner.removeLayer(layer, label);
  }
}
