package com.luciad.view.graphics;

/**
 * Deferred fit of one layer onto the whole view, run from the view's paint queue.
 */
class FitLayerTask implements Runnable {
  final GXYLayer layer;
  final GXYView view;
  final LayerViewFitter fitAction;

  FitLayerTask( LayerViewFitter aFitAction, GXYLayer aLayer, GXYView aView ) {
    fitAction = aFitAction;
    layer = aLayer;
    view = aView;
  }

  @Override
  public void run() {
    fitAction.fitLayerOn( layer, view );
  }
}
