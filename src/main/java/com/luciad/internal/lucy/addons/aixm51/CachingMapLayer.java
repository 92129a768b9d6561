package com.luciad.internal.lucy.addons.aixm51;

import com.luciad.internal.lucy.map.IdentifiedGXYLayer;
import com.luciad.internal.lucy.map.sld.DelegatingSLDLayerStyle;
import com.luciad.internal.lucy.style.PropertiesLayerStyle;
import com.luciad.model.ILcdModel;

/**
 * Layer that wraps the inherited layer style once in an SLD layer style, so repeated calls return
 * the same wrapper.
 */
class CachingMapLayer extends IdentifiedGXYLayer {

  private PropertiesLayerStyle layerStyle;

  public CachingMapLayer(ILcdModel aModel, String layerTypeName) {
    super(aModel, layerTypeName);
  }

  // Wraps the inherited instance once and reuses the wrapper.
  @Override
  public PropertiesLayerStyle getStyle() {

    if (layerStyle == null) {
      layerStyle = new DelegatingSLDLayerStyle(super.getStyle());
    }
    return layerStyle;
  }
}
