package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.TLcdOutOfBoundsException;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.geom.Rectangle2D;

/**
 * <p>Icon label painter for an MS2525b symbol. The displayed labels include
 * the additional information and date/time group.</p>
 */
class TLcdMS2525bLabelPainter2X3161 extends ALcdMilitarySymbolIconLabelPainter {

  public TLcdMS2525bLabelPainter2X3161() {
    super( new InfoLabelDrawer() );
  }

  private static class InfoLabelDrawer extends LabelPainterBase {

    /**
     * Returns the used font. If label font scaling is enabled, the size is computed based on the symbol size.
     * @param g the graphics to paint on.
     * @return the font.
     */
    @Override
    protected Font getLabelFont( Graphics g ) {
      ILinSymbologyStyle style = getStyle();
      if ( style.isLabelFontScalingEnabled() ) {
        final float fontSize = 10;
        // The size scales with the symbol, where 64 is the reference symbol size: a symbol size of
        // 128 gives a 20pt font, and 32 gives 5pt.
        return LabelUtil.getFont( g ).deriveFont( fontSize * style.getSizeSymbol() / 64 );
      } else {
        return super.getLabelFont( g );
      }
    }

    /**
     * Paints the labels of additional information and date-time group. Additional information
     * is displayed above the symbol, date-time group below the symbol.
     * @param aContext the current label painter context
     * @param g the graphics to paint on.
     * @param aLabelInfo the label info
     */
    @Override
    public void paint( Object aContext, Graphics g, LabelInfo aLabelInfo ) {
      ILinSymbologyStyle style = getStyle();
      int size = style.getSizeSymbol();

      ILcdPointList points = TLinSymbologyPainterUtility.getPointList( gp );
      int pointCount = points.getPointCount();
      // Only the first point anchors the labels, so a symbol with no points produces no labels.
      if (pointCount < 1) {
        return;
      }
      try {
        String hLabel = TLinSymbologyPainterUtility.getAdditionalInformation( gp, style );
        String wLabel = TLinSymbologyPainterUtility.getDateTime( gp, style );
        if ( ( hLabel != null ) || ( wLabel != null ) ) {
          ILcdPoint p1 = points.getPoint( 0 );
          Point awtPoint = LabelUtil.toAwtPoint(aContext, p1, focusPointXYZ, this.awtPoint, labelPoint);
          // The style offset is applied in view pixels after the transformation, so it moves the
          // labels without depending on the map scale.
          awtPoint.translate( style.getOffsetX(), style.getOffsetY() );
          int x = awtPoint.x;
          int y = awtPoint.y;

          if ( hLabel != null ) {
            Rectangle2D labelBounds = LabelUtil.measureLabel( hLabel, g );
            // Centred horizontally, with the bottom edge size/4 pixels above the anchor point.
            TLcdXYPoint point = new TLcdXYPoint( x - (int) labelBounds.getWidth() / 2, y - size / 4 - (int) labelBounds.getHeight() );
            TLcdXYBounds bounds = new TLcdXYBounds( point,
                                                    labelBounds.getWidth(), labelBounds.getHeight() );
            String[] labelsArr = new String[]{hLabel};
            TLcdXYPoint labelsPos = point;
            TLcdXYBounds labelsBounds = bounds;
            aLabelInfo.add( "AdditionalInformation", labelsArr, labelsPos, labelsBounds );
          }

          if ( wLabel != null ) {
            Rectangle2D labelBounds = LabelUtil.measureLabel( wLabel, g );
            // Placed size/4 pixels below the anchor point plus half the text height, so it mirrors
            // the upper label but is not exactly symmetric with it.
            TLcdXYPoint point = new TLcdXYPoint( x - (int) labelBounds.getWidth() / 2, y + size / 4 + (int) labelBounds.getHeight() / 2 );
            TLcdXYBounds bounds = new TLcdXYBounds( point,
                                                    labelBounds.getWidth(), labelBounds.getHeight() );
            String[] labelsArr = new String[]{wLabel};
            TLcdXYPoint labelsPos = point;
            TLcdXYBounds labelsBounds = bounds;
            aLabelInfo.add( "DateTimeGroup", labelsArr, labelsPos, labelsBounds );
          }
        }
      } catch ( TLcdOutOfBoundsException ex ) {
        // A point outside the transformation's domain leaves this symbol without labels; the error
        // is logged rather than thrown.
        if ( fLogger != null && fLogger.isErrorEnabled() ) {
          fLogger.error( ex.getMessage(), ex );
        }
      }
    }

  }
}
