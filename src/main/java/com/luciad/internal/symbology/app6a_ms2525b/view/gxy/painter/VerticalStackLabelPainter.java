/*
 * Adds up to four labels in two rows, anchored at the symbol's first point plus the style offset.
 * The unique designation goes right of the anchor and the effective time left of it on the anchor
 * row. The date-time group goes left and the additional information right on a row one label
 * height higher. Each label is handed to the LabelInfo with its position and truncated bounds
 * under a fixed ID. A symbol without points adds nothing, and a failed coordinate conversion is
 * logged instead of propagated.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdOutOfBoundsException;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.geom.Rectangle2D;

/**
 * Puts labels above each other.
 */
class VerticalStackLabelPainter extends LabelPainterBase {

  /**
   * Scales the base font linearly with symbol size, 12 pixels at size 64, so size 96 gives 18;
   * getStyle is read again on each call.
   */
  @Override
  protected Font getLabelFont( Graphics aGraphics ) {
    ILinSymbologyStyle style = getStyle();
    if ( style.isLabelFontScalingEnabled() ) {
      // Example: symbol size 32 gives a 6 pixel font. Null means no scaled font.
      return LabelUtil.getFont( aGraphics ).deriveFont( 12.0F * style.getSizeSymbol() / 64.0F );
    }
    return null;
  }

  @Override
  public void paint( Object aContext, Graphics aGraphics, LabelInfo aLabelInfo ) {
    ILinSymbologyStyle style = getStyle();
    ILcdPointList points = TLinSymbologyPainterUtility.getPointList( gp );

    int n = points.getPointCount();
    int size = getStyle().getSizeSymbol();

    try {
      // Only the first point is used, so a multi-point symbol gets the same two rows as a single
      // point.
      if ( n >= 1 ) {
        ILcdPoint point = points.getPoint( 0 );
        Point awtPoint = LabelUtil.toAwtPoint(aContext, point, focusPointXYZ, this.awtPoint, labelPoint);
        int x = awtPoint.x + style.getOffsetX();
        int y = awtPoint.y + style.getOffsetY();

        String label;

        // This is a fallback height, used for the row step when neither of the first two labels is
        // present.
        Rectangle2D rectangle = LabelUtil.measureLabel( "ABC", aGraphics );

        label = TLinSymbologyPainterUtility.getUniqueDesignation( gp, style );
        if ( label != null ) {
          // Measuring here also replaces the fallback height used for the row step below.
          rectangle = LabelUtil.measureLabel( label, aGraphics );
          // Label y values are not centered; the unique designation and effective time start on
          // the anchor row.
          int p_x = x + ( size / 3 );
          // The column starts size / 3 pixels right of x with integer division, so symbol size 64
          // leaves a 21 pixel gap.
          int p_y = y;
          TLcdXYZPoint labelsPos = new TLcdXYZPoint( p_x, p_y, 0d );
          // The bounds keep the label's measured size but drop fractions of a pixel.
          TLcdXYBounds labelsBounds = new TLcdXYBounds( p_x, p_y, (int) rectangle.getWidth(), (int) rectangle.getHeight() );
          aLabelInfo.add( "UniqueDesignation", new String[]{label}, labelsPos, labelsBounds );
        }

        label = TLinSymbologyPainterUtility.getEffectiveTime( gp, style );
        if ( label != null ) {
          rectangle = LabelUtil.measureLabel( label, aGraphics );
          // Right-aligned so the label ends size / 3 pixels left of x: with x 100, size 64 and
          // width 40 it starts at 100 − 21 − 40 = 39.
          int p_x = x - ( size / 3 ) - (int) rectangle.getWidth();
          int p_y = y;
          TLcdXYZPoint labelsPos = new TLcdXYZPoint( p_x, p_y, 0d );
          TLcdXYBounds labelsBounds =
                  new TLcdXYBounds( p_x, p_y, (int) rectangle.getWidth(), (int) rectangle.getHeight() );
          aLabelInfo.add( "Effective time", new String[]{label}, labelsPos, labelsBounds );
        }

        // The second row moves up by the height of the last measured label. That label is
        // effective time if it exists, otherwise unique designation, otherwise the fallback text.
        y -= (int) rectangle.getHeight();

        label = TLinSymbologyPainterUtility.getDateTime( gp, style );
        if ( label != null ) {
          rectangle = LabelUtil.measureLabel( label, aGraphics );
          // Same right-aligned column as effective time, one row higher.
          int p_x = x - ( size / 3 ) - (int) rectangle.getWidth();
          int p_y = y;
          TLcdXYZPoint labelsPos = new TLcdXYZPoint( p_x, p_y, 0d );
          TLcdXYBounds labelsBounds =
                  new TLcdXYBounds( p_x, p_y, (int) rectangle.getWidth(), (int) rectangle.getHeight() );
          aLabelInfo.add( "DateTimeGroup", new String[]{label}, labelsPos, labelsBounds );
        }

        label = TLinSymbologyPainterUtility.getAdditionalInformation( gp, style );
        if ( label != null ) {
          rectangle = LabelUtil.measureLabel( label, aGraphics );
          // Same left edge as the unique designation, so the two right-hand labels line up.
          int p_x = x + ( size / 3 );
          int p_y = y;
          TLcdXYZPoint labelsPos = new TLcdXYZPoint( p_x, p_y, 0d );
          TLcdXYBounds labelsBounds =
                  new TLcdXYBounds( p_x, p_y, (int) rectangle.getWidth(), (int) rectangle.getHeight() );
          aLabelInfo.add( "AdditionalInformation", new String[]{label}, labelsPos, labelsBounds );
        }
      }
    } catch ( TLcdOutOfBoundsException oex ) {
      if ( fLogger != null && fLogger.isErrorEnabled() ) {
        fLogger.error( oex.getMessage(), oex );
      }
    }
  }
}
