/*
 * Lays out additional information, date-time, unique designation and effective time around the
 * first point of gp. Positions are scaled by the style's symbol size and shifted by its x and y
 * offsets. The unique designation is split at its first colon into two separately recorded labels.
 * Nothing is added when the point list is empty. getLabelFont scales the font with the symbol size
 * only when the style enables it.
 */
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
 * Label painter that places the labels around the first point of the symbol.
 */
class StandardLabelPainter extends LabelPainterBase {

  private static final double FONT_SCALE = 0.7;

  public StandardLabelPainter() {
  }

  @Override
  protected Font getLabelFont( Graphics aGraphics ) {
    ILinSymbologyStyle style = getStyle();
    // Returns null when scaling is off; otherwise a 96-pixel symbol gets a 15-point font.
    if ( style.isLabelFontScalingEnabled() ) {
      // A font of 10 pixels for a symbol size of 64
      return LabelUtil.getFont( aGraphics ).deriveFont( 10.0F * style.getSizeSymbol() / 64.0F );
    }
    return null;
  }

  @Override
  public void paint( Object aContext, Graphics aGraphics, LabelInfo aLabelInfo ) {
    ILinSymbologyStyle style = getStyle();
    int size = style.getSizeSymbol();
    ILcdPointList points = TLinSymbologyPainterUtility.getPointList( gp );
    if ( points.getPointCount() < 1 ) {
      return;
    }

    try {
      ILcdPoint p1 = points.getPoint( 0 );
      Point awtPoint = LabelUtil.toAwtPoint(aContext, p1, focusPointXYZ, this.awtPoint, labelPoint);

      int x = awtPoint.x + style.getOffsetX();
      // The reference point is half a symbol above the projected point. Example: (200, 300) with
      // size 64 and zero offsets gives (200, 268).
      int y = awtPoint.y - ( int ) ( size / 2. ) + style.getOffsetY();

      //Additional information
      String label = TLinSymbologyPainterUtility.getAdditionalInformation( gp, style );
      if ( label != null ) {
        Rectangle2D labelBounds = LabelUtil.measureLabel( label, aGraphics );
        // Centres the text on x, with its bottom edge about a quarter symbol above the reference
        // y.
        TLcdXYPoint point = new TLcdXYPoint( x - ( int ) ( labelBounds.getWidth() / 2. ),
                                             y - ( int ) ( 0.24999999999999994 * size ) - ( int ) labelBounds.getHeight() );
        TLcdXYBounds bounds = new TLcdXYBounds( point, labelBounds.getWidth(), labelBounds.getHeight() );
        aLabelInfo.add( "AdditionalInformation", new String[]{label}, point, bounds );
      }

      label = TLinSymbologyPainterUtility.getDateTime( gp, style );
      if ( label != null ) {
        Rectangle2D labelBounds = LabelUtil.measureLabel( label, aGraphics );
        // The text ends a third of a symbol left of x, with its top about a quarter symbol above
        // y.
        TLcdXYPoint point = new TLcdXYPoint( x - ( int ) labelBounds.getWidth() - ( int ) ( size / 3. ),
                                             y - ( int ) ( 0.24999999999999994 * size ) );
        TLcdXYBounds bounds = new TLcdXYBounds( point, labelBounds.getWidth(), labelBounds.getHeight() );
        aLabelInfo.add( "DateTimeGroup", new String[]{label}, point, bounds );
      }

      label = TLinSymbologyPainterUtility.getUniqueDesignation( gp, style );
      if ( label != null ) {
        String label0 = label;
        String label1 = null;

        // "A:B" yields "A" centred and "B" to the right. ":B" keeps ":B" as the centred part and
        // adds "B". "A:" gives only "A", and text without a colon stays whole and centred.
        int idx = label.indexOf( ":" );
        if ( idx >= 0 ) {
          if ( idx > 0 ) {
            label0 = label.substring( 0, idx );
          }
          if ( idx + 1 < label.length() ) {
            label1 = label.substring( idx + 1 );
          }
        }

        if ( label0 != null ) {
          Rectangle2D labelBounds = LabelUtil.measureLabel( label0, aGraphics );
          TLcdXYPoint point = new TLcdXYPoint( x - ( int ) ( labelBounds.getWidth() / 2. ),
                                               y - ( int ) ( 0.24999999999999994 * size ) );
          TLcdXYBounds bounds = new TLcdXYBounds( point, labelBounds.getWidth(), labelBounds.getHeight() );
          aLabelInfo.add( "UniqueDesignation[0]", new String[]{label0}, point, bounds );
        }

        if ( label1 != null ) {
          Rectangle2D labelBounds = LabelUtil.measureLabel( label1, aGraphics );
          // The second part starts a third of a symbol right of x, on the same row as the first.
          TLcdXYPoint point = new TLcdXYPoint( x + ( int ) ( size / 3. ),
                                               y - ( int ) ( 0.24999999999999994 * size ) );
          TLcdXYBounds bounds = new TLcdXYBounds( point, labelBounds.getWidth(), labelBounds.getHeight() );
          aLabelInfo.add( "UniqueDesignation[1]", new String[]{label1}, point, bounds );
        }
      }

      label = TLinSymbologyPainterUtility.getEffectiveTime( gp, style );
      if ( label != null ) {
        Rectangle2D labelBounds = LabelUtil.measureLabel( label, aGraphics );
        // Sits directly under the date-time position, one text height lower.
        TLcdXYPoint point = new TLcdXYPoint( x - ( int ) labelBounds.getWidth() - ( int ) ( size / 3. ),
                                             y - ( int ) ( 0.24999999999999994 * size ) + ( int ) labelBounds.getHeight() );
        TLcdXYBounds bounds = new TLcdXYBounds( point, labelBounds.getWidth(), labelBounds.getHeight() );
        aLabelInfo.add( "Effective time", new String[]{label}, point, bounds );
      }

    } catch ( TLcdOutOfBoundsException oex ) {
      // The logger can be absent, so it is checked before use.
      if ( fLogger != null && fLogger.isErrorEnabled() ) {
        fLogger.error( oex.getMessage(), oex );
      }
    }
  }
}
