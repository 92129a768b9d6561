package com.luciad.lucy.addons.dafif;

import com.luciad.view.gxy.ILcdGXYLayer;

/**
 * Task to add a layer to its filetype LayerGroup.
 *
 * @see #run
 */
class AddLayerTask implements Runnable {
  final ILcdGXYLayer layer;
  final String label;
  final DafifLayerController owner;

  AddLayerTask(DafifLayerController controller, ILcdGXYLayer lay, String lab) {
    this.owner = controller;
    layer = lay;
    label = lab;
  }

  /**
   * <p/>Adds the given layer to the view.</p>
   */
  @Override
  public void run() {

    // Runs on the Swing event thread. The label is the filetype used as the group key.
    owner.addLayer(layer, label);
  }

}
