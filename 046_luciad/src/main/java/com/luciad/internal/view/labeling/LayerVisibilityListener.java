/*
 * Keeps a layer's view components in step with its label visibility. On a visibility change of the
 * label representation, it recomputes the combined visibility and applies it to the components in
 * every view the layer reports.
 */
package com.luciad.internal.view.labeling;

import com.luciad.view.lightspeed.layer.TLspLayerStateEvent;
import com.luciad.view.lightspeed.layer.TLspLayerPaintStateEvent;
import com.luciad.view.lightspeed.layer.ILspLayerStateListener;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;

class LayerVisibilityListener implements ILspLayerStateListener {
  final ViewComponentLayer layer;

  LayerVisibilityListener(ViewComponentLayer aLayer) {
    layer = aLayer;
  }

  @Override
  public void layerStateEvent(TLspLayerStateEvent aLayerStateEvent) {
    if (aLayerStateEvent.getType() == TLspLayerStateEvent.Type.VISIBILITY_CHANGED) {
      if (aLayerStateEvent.getPaintRepresentation() == TLspPaintRepresentation.LABEL) {
        // Combines the overall layer, LABEL and REGULAR_LABEL visibility, so a single hidden one
        // hides the components.
        boolean visible = layer.isComponentVisible();
        layer.setComponentsVisible(layer.getCurrentViews(), visible);
      }
    }
  }

  /**
   * Paint-state events do not affect component visibility and are ignored.
   */
  @Override
  public void layerPaintStateEvent(TLspLayerPaintStateEvent aLayerPaintStateEvent) {

  }
}
