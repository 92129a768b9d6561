/*
 * Carries one fit request that fitChosenLayer posts to the view's paint thread; run then passes
 * the stored layer and view to fitLayerOn.
 */
package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYLayer;
class FitLayerTask implements Runnable {
  final ILcdGXYLayer layer;
  final ILcdGXYView view;
  final LayerViewFitter fitAction;

  FitLayerTask( LayerViewFitter aFitAction, ILcdGXYLayer aLayer, ILcdGXYView aView ) {
    fitAction = aFitAction;
    layer = aLayer;
    view = aView;
  }

  @Override
  public void run() {
    fitAction.fitLayerOn( layer, view );
  }
}
