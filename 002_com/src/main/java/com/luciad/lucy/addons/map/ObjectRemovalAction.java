package com.luciad.lucy.addons.map;

import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.callback.LayerCallback;
import com.luciad.view.gxy.painters.PolygonPainter;

/**
 * Applies the controller's painter style to the polygon painter of a layer, if it has one.
 */
class ObjectRemovalAction implements LayerCallback {

  final BaseMapColorAction controller;

  ObjectRemovalAction(BaseMapColorAction inController) {
    controller = inController;
  }

  @Override
  public void run(ILcdGXYLayer inLayer) {
    // Layers without a polygon painter are skipped, so this can run over every layer of a view.
    PolygonPainter painter = controller.findPolygonPainter(inLayer);
    if (painter != null) {
      controller.applyPainterStyle(painter);
    }
  }
}
