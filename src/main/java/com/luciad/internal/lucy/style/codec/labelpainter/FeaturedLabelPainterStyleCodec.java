/*
 * Saves and restores the feature indices of featured label painters, in addition to what the
 * inherited codec handles; painters of other types are skipped in both directions.
 */
package com.luciad.internal.lucy.style.codec.labelpainter;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.TLcdGXYFeaturedLabelPainter;

/**
 * This <code>FeaturedLabelPainterStyleCodec</code> can persist the styling properties of labelPainters
 * for <code>ILcdModel</code> data.
 */
public class FeaturedLabelPainterStyleCodec extends LabelPainterCodec {

  /**
   * Creates a <code>FeaturedLabelPainterStyleCodec</code>.
   * @param aPrefixCodec a unique prefix used to persist this codec's properties.
   */
  public FeaturedLabelPainterStyleCodec( String aPrefixCodec ) {
    super( aPrefixCodec );
  }

  @Override
  public void writeProperties( ILcdGXYLayer aLayer, ILcdGXYLabelPainter aLabelPainter, String aPrefix, ALcyProperties aProperties ) {
    if ( aLabelPainter instanceof TLcdGXYFeaturedLabelPainter ) {
      // After the inherited properties, the indices are stored as an int array under aPrefix +
      // getPrefix() + "featureIndices", e.g. "a.b.featureIndices" for aPrefix "a." and codec
      // prefix "b.".
      super.writeProperties( aLayer, aLabelPainter, aPrefix, aProperties );
      // Persist the featureIndices.
      FeatureIndicesCodec.putFeatureIndices( aProperties, aPrefix + getPrefix(), ( (TLcdGXYFeaturedLabelPainter) aLabelPainter ).getFeatureIndices() );
    }
  }

  @Override
  public void readProperties( ILcdGXYLayer aLayer, ILcdGXYLabelPainter aLabelPainter, String aPrefix, ALcyProperties aStyleProperties ) {
    if ( aLabelPainter instanceof TLcdGXYFeaturedLabelPainter ) {
      // The painter's current indices are the default, so reading a style that lacks the key
      // leaves them as they are.
      super.readProperties( aLayer, aLabelPainter, aPrefix, aStyleProperties );
      ( (TLcdGXYFeaturedLabelPainter) aLabelPainter ).setFeatureIndices(
          FeatureIndicesCodec.getFeatureIndices( aStyleProperties, aPrefix + getPrefix(), ( (TLcdGXYFeaturedLabelPainter) aLabelPainter ).getFeatureIndices() )
      );
    }
  }
}
