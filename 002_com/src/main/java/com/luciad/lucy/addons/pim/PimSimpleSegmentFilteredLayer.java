/*
 * Restricts TypeComboEditor to layers the base class accepts that are not TrackLayer instances,
 * with the format's createGXYLayerOfFormatFilter as the base filter.
 */
package com.luciad.lucy.addons.pim;

import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

/**
 * Non-time layer that skips track layers.
 */
class PimSimpleSegmentFilteredLayer extends TypeComboEditor {
  public PimSimpleSegmentFilteredLayer(ILcdGXYView aView,
                                       final ALcyFormat aFormatContext,
                                       ALcyFormatBar aLayerProperty, PimSpeedSettings aSpeedSettings) {

    super(aView, aFormatContext.createGXYLayerOfFormatFilter(), aLayerProperty, aSpeedSettings);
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
