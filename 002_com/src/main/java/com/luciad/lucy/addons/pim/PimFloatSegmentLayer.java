/*
 * Specializes SpeedEditor for the PIM add-on by converting values to Float and accepting a layer
 * only when the base class accepts it and it is not a TrackLayer. The base layer filter comes from
 * the format's createGXYLayerOfFormatFilter.
 */
package com.luciad.lucy.addons.pim;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

/**
 * PIM add-on specific version of the {@link SpeedEditor} which edits floats and skips track layers.
 */
class PimFloatSegmentLayer extends SpeedEditor {
  public PimFloatSegmentLayer(ILcdGXYView aView,
                              final ALcyFormat aFormatContext,
                              ALcyFormatBar aLayerProperty, ILcyLucyEnv aApplicationEnv, ALcyProperties aPropertyStorage, PimSpeedSettings aSpeedSettings) {
    super(aView, aFormatContext.createGXYLayerOfFormatFilter(), aLayerProperty, aApplicationEnv, aPropertyStorage, aSpeedSettings);
  }

  @Override
  protected Float toFloat(Number aNumber) {
    // Example: an Integer 5 becomes 5.0f and a Double 2.5 becomes 2.5f; precision beyond float is
    // dropped.
    return (aNumber.floatValue());
  }

  protected boolean acceptsGXYObject(ILcdGXYLayer aLayer) {
    return super.accepts(aLayer) && !(aLayer instanceof TrackLayer);
  }

  @Override
  protected Number toValue(Number aNumber) {
    return toFloat(aNumber);
  }

  @Override
  protected boolean accepts(ILcdLayer aLayer) {
    // The cast requires a GXY layer; any other ILcdLayer passed in raises a ClassCastException.
    return acceptsGXYObject((ILcdGXYLayer) aLayer);
  }
}
