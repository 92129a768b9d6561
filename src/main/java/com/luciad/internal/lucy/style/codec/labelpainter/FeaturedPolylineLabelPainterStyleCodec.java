/*
 * Saves and restores the feature indices of featured polyline label painters on top of the
 * inherited polyline label properties. Painters of any other type are skipped on both write and
 * read, so a composite can hold this codec beside codecs for other painter types.
 */
package com.luciad.internal.lucy.style.codec.labelpainter;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.TLcdGXYFeaturedPolylineLabelPainter;

/**
 * This <code>FeaturedPolylineLabelPainterStyleCodec</code> can persist the styling properties of polyline labelPainters
 * for <code>ILcdModel</code> data.
 */
public class FeaturedPolylineLabelPainterStyleCodec extends PolylineLabelPainterCodec {

  /**
   * Creates a <code>FeaturedPolylineLabelPainterStyleCodec</code>.
   * @param aPrefixCodec a unique prefix used to persist this codec's properties.
   */
  public FeaturedPolylineLabelPainterStyleCodec( String aPrefixCodec ) {
    super( aPrefixCodec );
  }

  @Override
  public void writeProperties( ILcdGXYLayer aLayer, ILcdGXYLabelPainter aLabelPainter, String aPrefix, ALcyProperties aProperties ) {
    if ( aLabelPainter instanceof TLcdGXYFeaturedPolylineLabelPainter ) {
      // Inherited properties are written first; indices follow under aPrefix + getPrefix() +
      // "featureIndices", e.g. "a.b.featureIndices" for aPrefix "a." and codec prefix "b.".
      super.writeProperties( aLayer, aLabelPainter, aPrefix, aProperties );
      // Persist the featureIndices.
      FeatureIndicesCodec.putFeatureIndices( aProperties, aPrefix + getPrefix(), ( (TLcdGXYFeaturedPolylineLabelPainter) aLabelPainter ).getFeatureIndices() );
    }
  }

  @Override
  public void readProperties( ILcdGXYLayer aLayer, ILcdGXYLabelPainter aLabelPainter, String aPrefix, ALcyProperties aStyleProperties ) {
    if ( aLabelPainter instanceof TLcdGXYFeaturedPolylineLabelPainter ) {
      // The current indices are the default, so a style without the key leaves the painter's
      // indices unchanged.
      super.readProperties( aLayer, aLabelPainter, aPrefix, aStyleProperties );
      ( (TLcdGXYFeaturedPolylineLabelPainter) aLabelPainter ).setFeatureIndices(
          FeatureIndicesCodec.getFeatureIndices( aStyleProperties, aPrefix + getPrefix(), ( (TLcdGXYFeaturedPolylineLabelPainter) aLabelPainter ).getFeatureIndices() )
      );
    }
  }
}
