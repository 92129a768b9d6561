/*
 * Layer callback that reports through a shared one-element array whether a layer is a TLcdGXYLayer
 * labelled with the controller's layer name, ignoring case.
 */
package com.luciad.lucy.addons.map;

import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.callback.LayerCallback;

/**
*
* Callback for detecting whether or not a layer is applicable.
*/
class LabelMatchCallback implements LayerCallback {
  final boolean[] matchResult;
  final BaseMapColorAction controller;

  LabelMatchCallback(BaseMapColorAction inController, boolean[] inMatchResult) {
    controller = inController;
    matchResult = inMatchResult;
  }

  @Override
  public void run(ILcdGXYLayer inLayer) {
    // Each run overwrites slot 0, so the caller sees only the latest layer's result.
    matchResult[0] = inLayer instanceof TLcdGXYLayer
                          && inLayer.getLabel() != null
                          && inLayer.getLabel().equalsIgnoreCase(controller.layerName);
  }
}
