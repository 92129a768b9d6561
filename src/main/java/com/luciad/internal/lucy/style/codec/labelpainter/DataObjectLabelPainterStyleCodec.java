/*
 * Saves and restores the label expressions of data object label painters, in addition to what the
 * inherited codec handles. Painters of any other type are left untouched in both directions, so
 * this codec can sit in a composite next to codecs for other painter types.
 */
package com.luciad.internal.lucy.style.codec.labelpainter;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.TLcdGXYDataObjectLabelPainter;

/**
 * This <code>DataObjectLabelPainterStyleCodec</code> can persist the styling properties of labelPainters
 * for <code>ILcdDataModel</code> data.
 */
public class DataObjectLabelPainterStyleCodec extends LabelPainterCodec {

  /**
   * Creates a <code>DataObjectLabelPainterStyleCodec</code>.
   * @param aPrefixCodec a unique prefix used to persist this codec's properties.
   */
  public DataObjectLabelPainterStyleCodec( String aPrefixCodec ) {
    super( aPrefixCodec );
  }

  @Override
  public void writeProperties( ILcdGXYLayer aLayer, ILcdGXYLabelPainter aLabelPainter, String aPrefix, ALcyProperties aProperties ) {

    if ( aLabelPainter instanceof TLcdGXYDataObjectLabelPainter ) {
      // Inherited properties are written first; the expressions then go under aPrefix +
      // getPrefix() + "expressions", e.g. "a.b.expressions" for aPrefix "a." and codec prefix
      // "b.", and a null array is stored as an empty one.
      super.writeProperties( aLayer, aLabelPainter, aPrefix, aProperties );
      // Persist the expressions.
      LabelPainterExpressionCodec.putExpressions( aProperties, aPrefix + getPrefix(), ( (TLcdGXYDataObjectLabelPainter) aLabelPainter ).getExpressions() );
    }
  }

  @Override
  public void readProperties( ILcdGXYLayer aLayer, ILcdGXYLabelPainter aLabelPainter, String aPrefix, ALcyProperties aStyleProperties ) {
    if ( aLabelPainter instanceof TLcdGXYDataObjectLabelPainter ) {
      // A missing key keeps the painter's current expressions; an empty stored array is replaced
      // by names derived from stored feature indices when the layer has a model.
      super.readProperties( aLayer, aLabelPainter, aPrefix, aStyleProperties );
      ( (TLcdGXYDataObjectLabelPainter) aLabelPainter ).setExpressions(
          LabelPainterExpressionCodec.getExpressions( aStyleProperties, aPrefix + getPrefix(), aLayer.getModel(), ( (TLcdGXYDataObjectLabelPainter) aLabelPainter ).getExpressions() )
      );
    }
  }
}
