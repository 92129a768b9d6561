/*
 * Restricts DateEditor to layers the base class accepts that are not TrackLayer instances, using
 * the format's createGXYLayerOfFormatFilter as the base layer filter.
 */
package com.luciad.lucy.addons.pim;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

/**
 * Time layer that skips track layers.
 */
class PimSegmentFilteredLayer extends DateEditor {

  public PimSegmentFilteredLayer(ILcdGXYView aView,
                                         final ALcyFormat aFormatContext,
                                         ALcyFormatBar aLayerProperty,
                                         ILcyLucyEnv aApplicationEnv,
                                         PimSpeedSettings aSpeedSettings) {

    super(aView, aFormatContext.createGXYLayerOfFormatFilter(), aLayerProperty, aApplicationEnv, aSpeedSettings);
  }

  protected boolean acceptsGXYObject(ILcdGXYLayer aLayer) {
    return super.accepts(aLayer) && !(aLayer instanceof TrackLayer);
  }

  @Override
  protected boolean accepts(ILcdLayer aLayer) {
    // The cast requires a GXY layer; any other ILcdLayer raises a ClassCastException.
    return acceptsGXYObject((ILcdGXYLayer) aLayer);
  }
}
