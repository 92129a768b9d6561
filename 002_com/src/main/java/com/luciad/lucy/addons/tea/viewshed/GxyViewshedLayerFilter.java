package com.luciad.lucy.addons.tea.viewshed;

import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;

/**
 * Filter that accepts GXY layers of the format checked by the given layer type.
 */
class GxyViewshedLayerFilter implements ILcdFilter<ILcdLayer> {

  final ViewshedLayerType layerChecker;

  GxyViewshedLayerFilter(ViewshedLayerType layerType) {
    layerChecker = layerType;
  }

  @Override
  public boolean accept(ILcdLayer aModel) {
    // The instanceof check comes first, so non-GXY layers are rejected before the cast and never
    // reach the layer type.
    return aModel instanceof ILcdGXYLayer && layerChecker.isGXYLayerOfFormat((ILcdGXYLayer) aModel);
  }
}
