/*
 * Saves and restores the feature indices of featured polygon label painters on top of the
 * inherited polygon label properties, and does nothing for painters of any other type.
 */
package com.luciad.internal.lucy.style.codec.labelpainter;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.TLcdGXYFeaturedPolygonLabelPainter;

public class FeaturedPolygonLabelPainterStyleCodec extends PolygonLabelPainterCodec {

  public FeaturedPolygonLabelPainterStyleCodec( String aPrefixCodec ) {
    super( aPrefixCodec );
  }

  @Override
  public void writeProperties( ILcdGXYLayer aLayer, ILcdGXYLabelPainter aLabelPainter, String aPrefix, ALcyProperties aProperties ) {
    if ( aLabelPainter instanceof TLcdGXYFeaturedPolygonLabelPainter ) {
      // Indices go under aPrefix + getPrefix() + "featureIndices", after the inherited properties
      // are written.
      super.writeProperties( aLayer, aLabelPainter, aPrefix, aProperties );
      // Persist the featureIndices.
      FeatureIndicesCodec.putFeatureIndices( aProperties, aPrefix + getPrefix(), ( (TLcdGXYFeaturedPolygonLabelPainter) aLabelPainter ).getFeatureIndices() );
    }
  }

  @Override
  public void readProperties( ILcdGXYLayer aLayer, ILcdGXYLabelPainter aLabelPainter, String aPrefix, ALcyProperties aStyleProperties ) {
    if ( aLabelPainter instanceof TLcdGXYFeaturedPolygonLabelPainter ) {
      // The painter's own indices are the default, so reading a style that lacks the key keeps
      // them unchanged.
      super.readProperties( aLayer, aLabelPainter, aPrefix, aStyleProperties );
      ( (TLcdGXYFeaturedPolygonLabelPainter) aLabelPainter ).setFeatureIndices(
          FeatureIndicesCodec.getFeatureIndices( aStyleProperties, aPrefix + getPrefix(), ( (TLcdGXYFeaturedPolygonLabelPainter) aLabelPainter ).getFeatureIndices() )
      );
    }
  }
}
