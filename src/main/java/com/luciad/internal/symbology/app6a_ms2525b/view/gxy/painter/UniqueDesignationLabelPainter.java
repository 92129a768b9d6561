/*
 * Adds one "UniqueDesignation" label to the right of the first point of gp. Its left edge is 15
 * pixels plus the style's x offset past the point, and it is vertically centred on the point after
 * the y offset. Nothing is added when the designation is null or the point list is empty.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdOutOfBoundsException;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.geom.Rectangle2D;

/**
 * Paints the unique designation to the right of the first point.
 */
class UniqueDesignationLabelPainter extends LabelPainterBase {
  
  @Override
  public void paint( Object aContext, Graphics aGraphics, LabelInfo aLabelInfo ) {
    ILinSymbologyStyle style = getStyle();

    String label = TLinSymbologyPainterUtility.getUniqueDesignation( gp, style );
    if ( label == null ) {
      return;
    }

    ILcdPointList pointList = TLinSymbologyPainterUtility.getPointList( gp );
    if ( pointList.getPointCount() == 0 ) {
      return;
    }

    ILcdPoint point = pointList.getPoint( 0 );
    try {
      Point awtPoint = LabelUtil.toAwtPoint(aContext, point, focusPointXYZ, this.awtPoint, labelPoint);

      Rectangle2D bounds = LabelUtil.measureLabel( label, aGraphics );
      int x = awtPoint.x + style.getOffsetX() + 15;
      // Subtracting half the text height centres it. Example: point y 100, offset 0 and a 12-pixel
      // height give 94.
      int y = (int) ( awtPoint.y + style.getOffsetY() - bounds.getHeight() / 2 );

      String[] labelsArr = {label};
      TLcdXYZPoint labelsPos = new TLcdXYZPoint( x, y, 0.0 );
      TLcdXYBounds labelsBounds = new TLcdXYBounds( x, y, bounds.getWidth(), bounds.getHeight() );
      aLabelInfo.add( "UniqueDesignation", labelsArr, labelsPos, labelsBounds );
    } catch ( TLcdOutOfBoundsException oex ) {
      // Conversion failures are only logged; no label is added for this pass.
      if ( fLogger != null && fLogger.isErrorEnabled() ) {
        fLogger.error( oex.getMessage(), oex );
      }
    }
  }
}
