package com.luciad.lucy.addons.pim;

import com.luciad.lucy.format.FormatContext;
import com.luciad.lucy.gui.format.LayerProperty;
import com.luciad.view.ILcdLayer;
import com.luciad.view.graphics.GXYLayer;
import com.luciad.view.gxy.GxyView;

/**
 * Non-time layer that skips track layers.
 */
class PimSimpleSegmentFilteredLayer extends TypeComboEditor {
  public PimSimpleSegmentFilteredLayer(GxyView aView,
                                       final FormatContext aFormatContext,
                                       LayerProperty aLayerProperty, PimSpeedSettings aSpeedSettings) {

    super(aView, aFormatContext.createGXYLayerOfFormatFilter(), aLayerProperty, aSpeedSettings);
  }

  /**
   * Uses the base editor's check and also rejects track layers; calling super avoids recursing
   * into the override.
   */
  protected boolean acceptsGXYObject(GXYLayer aLayer) {
    return super.accepts(aLayer) && !(aLayer instanceof TrackLayer);
  }

  @Override
  protected boolean accepts(ILcdLayer aLayer) {
    // Only GXYLayers can be passed, or the cast throws.
    return acceptsGXYObject((GXYLayer) aLayer);
  }
}
