/*
 * Saves and restores the label expressions of data object polyline label painters on top of the
 * inherited polyline label properties. Painters of any other type are skipped on both write and
 * read, so a composite can hold this codec beside codecs for other painter types.
 */
package com.luciad.internal.lucy.style.codec.labelpainter;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.TLcdGXYDataObjectPolylineLabelPainter;

/**
 * This <code>DataObjectPolylineLabelPainterStyleCodec</code> can persist the styling properties of
 * polyline labelPainters for <code>ILcdDataModel</code> data.
 */
public class DataObjectPolylineLabelPainterStyleCodec extends PolylineLabelPainterCodec {

  /**
   * Creates a <code>DataObjectPolylineLabelPainterStyleCodec</code>.
   * @param aPrefixCodec a unique prefix used to persist this codec's properties.
   */
  public DataObjectPolylineLabelPainterStyleCodec( String aPrefixCodec ) {
    super( aPrefixCodec );
  }

  @Override
  public void writeProperties( ILcdGXYLayer aLayer, ILcdGXYLabelPainter aLabelPainter, String aPrefix, ALcyProperties aProperties ) {
    if ( aLabelPainter instanceof TLcdGXYDataObjectPolylineLabelPainter ) {
      // Inherited properties are written first; the expressions follow under aPrefix + getPrefix()
      // + "expressions", e.g. "a.b.expressions" for aPrefix "a." and codec prefix "b.".
      super.writeProperties( aLayer, aLabelPainter, aPrefix, aProperties );
      // Persist the expressions.
      LabelPainterExpressionCodec.putExpressions( aProperties, aPrefix + getPrefix(), ( (TLcdGXYDataObjectPolylineLabelPainter) aLabelPainter ).getExpressions() );
    }
  }

  @Override
  public void readProperties( ILcdGXYLayer aLayer, ILcdGXYLabelPainter aLabelPainter, String aPrefix, ALcyProperties aStyleProperties ) {
    if ( aLabelPainter instanceof TLcdGXYDataObjectPolylineLabelPainter ) {
      // The painter's own expressions are the default when no key is stored; a stored empty array
      // may be rebuilt from stored feature indices under the same prefix.
      super.readProperties( aLayer, aLabelPainter, aPrefix, aStyleProperties );
      ( (TLcdGXYDataObjectPolylineLabelPainter) aLabelPainter ).setExpressions(
          LabelPainterExpressionCodec.getExpressions( aStyleProperties, aPrefix + getPrefix(), aLayer.getModel(), ( (TLcdGXYDataObjectPolylineLabelPainter) aLabelPainter ).getExpressions() )
      );
    }
  }
}
