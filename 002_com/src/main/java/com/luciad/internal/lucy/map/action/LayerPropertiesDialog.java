/*
 * Routes layer invalidations after property edits to the GXY view, with the properties action as
 * the source. Only a GXY layer in a GxyView is invalidated. Any other pairing is ignored without
 * error.
 */
package com.luciad.internal.lucy.map.action;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

class LayerPropertiesDialog extends LayerCustomizerSupport {
  final LayerPropertiesAction action;

  LayerPropertiesDialog(LayerPropertiesAction aAction, ILcyLucyEnv app, LayerAction aLayerAction, ILcyGenericMapComponent mapComponent, ApplyMode applyMode) {
    super(app, aLayerAction, mapComponent, applyMode);
    action = aAction;
  }

  @Override
  public void invalidateLayer(ILcdLayer aLayer, ILcdView aView, String aInvalidationReason) {
    if (aLayer instanceof ILcdGXYLayer && aView instanceof GxyView) {
      ILcdGXYLayer gxyLayer = (ILcdGXYLayer) aLayer;
      GxyView gxyView = (GxyView) aView;

      gxyView.invalidateLayer(gxyLayer, true, action, aInvalidationReason);
    }
  }
}
