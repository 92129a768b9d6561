/*
 * Saves and restores the label expressions of data object polygon label painters on top of the
 * inherited polygon label properties; any other painter type is skipped in both directions.
 */
package com.luciad.internal.lucy.style.codec.labelpainter;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.TLcdGXYDataObjectPolygonLabelPainter;

/**
 * This <code>DataObjectPolygonLabelPainterStyleCodec</code> can persist the styling properties of
 * polygon labelPainters for <code>ILcdDataModel</code> data.
 */
public class DataObjectPolygonLabelPainterStyleCodec extends PolygonLabelPainterCodec {

  public DataObjectPolygonLabelPainterStyleCodec( String aPrefixCodec ) {
    super( aPrefixCodec );
  }

  @Override
  public void writeProperties( ILcdGXYLayer aLayer, ILcdGXYLabelPainter aLabelPainter, String aPrefix, ALcyProperties aProperties ) {
    if ( aLabelPainter instanceof TLcdGXYDataObjectPolygonLabelPainter ) {
      // Inherited properties are written first, then the expressions under aPrefix + getPrefix() +
      // "expressions"; a null array is stored as an empty one.
      super.writeProperties( aLayer, aLabelPainter, aPrefix, aProperties );
      // Persist the expressions.
      LabelPainterExpressionCodec.putExpressions( aProperties, aPrefix + getPrefix(), ( (TLcdGXYDataObjectPolygonLabelPainter) aLabelPainter ).getExpressions() );
    }
  }

  @Override
  public void readProperties( ILcdGXYLayer aLayer, ILcdGXYLabelPainter aLabelPainter, String aPrefix, ALcyProperties aStyleProperties ) {
    if ( aLabelPainter instanceof TLcdGXYDataObjectPolygonLabelPainter ) {
      // The painter's current expressions serve as the default, so a style without that key leaves
      // them unchanged; names matching no property of the model's types are then replaced.
      super.readProperties( aLayer, aLabelPainter, aPrefix, aStyleProperties );
      ( (TLcdGXYDataObjectPolygonLabelPainter) aLabelPainter ).setExpressions(
          LabelPainterExpressionCodec.getExpressions( aStyleProperties, aPrefix + getPrefix(), aLayer.getModel(), ( (TLcdGXYDataObjectPolygonLabelPainter) aLabelPainter ).getExpressions() )
      );
    }
  }
}
