package com.luciad.lucy.addons.pim;

import com.luciad.lucy.LucyEnv;
import com.luciad.lucy.format.FormatContext;
import com.luciad.lucy.gui.format.LayerProperty;
import com.luciad.view.ILcdLayer;
import com.luciad.view.graphics.GXYLayer;
import com.luciad.view.gxy.GxyView;

/**
 * Time layer that skips track layers.
 */
class PimSegmentFilteredLayer extends DateEditor {

  public PimSegmentFilteredLayer(GxyView aView,
                                         final FormatContext aFormatContext,
                                         LayerProperty aLayerProperty,
                                         LucyEnv aApplicationEnv,
                                         PimSpeedSettings aSpeedSettings) {

    super(aView, aFormatContext.createGXYLayerOfFormatFilter(), aLayerProperty, aApplicationEnv, aSpeedSettings);
  }

  /**
   * super.accepts is the base check, so the override below does not recurse; track layers are
   * rejected on top of it.
   */
  protected boolean acceptsGXYObject(GXYLayer aLayer) {
    return super.accepts(aLayer) && !(aLayer instanceof TrackLayer);
  }

  @Override
  protected boolean accepts(ILcdLayer aLayer) {
    // A layer that is not a GXYLayer makes this cast throw.
    return acceptsGXYObject((GXYLayer) aLayer);
  }
}
