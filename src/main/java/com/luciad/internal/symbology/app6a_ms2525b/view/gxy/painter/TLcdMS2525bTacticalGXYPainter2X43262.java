/*
 * Draws a circle's outline as four arcs broken by four "PAA" labels. The labels sit at azimuths 0,
 * 90, 180 and 270 on a geodesic circle around point 0 whose radius reaches point 1. Each gap in
 * the outline is sized from the label's pixel extent and that label's on-screen distance from the
 * centre. Nothing is drawn unless the model reference is geodetic, and the graphics font is
 * restored at the end.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.geom.Rectangle2D;

class TLcdMS2525bTacticalGXYPainter2X43262 extends ALcdSymbologyCirclePainter {
  private static final String DECORATION = "PAA";
  private static final int ARC_COUNT = 5;

  @Override
  public void drawOutline( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcdPointList aPointList ) throws TLcdOutOfBoundsException {

    Font old_font = aGraphics.getFont();
    // Labels are measured and drawn in a 10-point version of the current font; the old font is put
    // back at the end of the method.
    aGraphics.setFont( aGraphics.getFont().deriveFont( 10.0f ) );
    FontMetrics fm = aGraphics.getFontMetrics();
    Rectangle2D r = fm.getStringBounds( DECORATION, aGraphics );
    int w = (int) r.getWidth();
    int h = (int) r.getHeight();


    // Only geodetic model references get labels and arcs, because the label points come from the
    // reference's ellipsoid; other references draw nothing.
    if (aGXYContext.getModelXYWorldTransformation().getModelReference() instanceof ILcdGeodeticReference) {
      // One point object receives each of the four geodesic results in turn, and is overwritten by
      // each call.
      TLcdLonLatPoint point = new TLcdLonLatPoint();
      ILcdGXYPen pen = aGXYContext.getGXYPen();
      ILcdModelXYWorldTransformation model_xyworld_transformation = aGXYContext.getModelXYWorldTransformation();
      ILcdGXYViewXYWorldTransformation gxyview_xyworld_transformation = aGXYContext.getGXYViewXYWorldTransformation();

      ILcdGeodeticReference geodetic_reference = (ILcdGeodeticReference) aGXYContext.getModelXYWorldTransformation().getModelReference();
      ILcdEllipsoid ellips = geodetic_reference.getGeodeticDatum().getEllipsoid();

      // The same radius is used both for placing the labels via geodesicPointSFCT and for drawing
      // the arcs, so the labels lie on the drawn circle.
      double radius = measureDistance( aPointList.getPoint( 0 ), aPointList.getPoint( 1 ), aGXYContext.getModelXYWorldTransformation().getModelReference() );

      ILcdPoint center = aPointList.getPoint( 0 );
      // The centre's pixel position is kept so that each label's pixel distance from the centre
      // can be measured after the pen moves.
      pen.moveTo( center, model_xyworld_transformation, gxyview_xyworld_transformation );
      int center_x = pen.getX();
      int center_y = pen.getY();

      // Calculate the points on the circle where to put the 'PAA' label.
      ellips.geodesicPointSFCT( center, radius, 0, point );
      pen.moveTo( point, model_xyworld_transformation, gxyview_xyworld_transformation  );
      // Subtracting w / 2 centres the label horizontally on the circle point, and h / 2 - 1 lowers
      // the baseline so the text sits roughly centred vertically.
      aGraphics.drawString( DECORATION, pen.getX() - w / 2, pen.getY() + h / 2 - 1);
      // Label width divided by the pixel radius approximates, in radians, the angle the label
      // covers; ARC_COUNT degrees are then added as a margin. For w = 20 and a pixel radius of
      // 100: 0.2 rad = 11.46 degrees, plus 5 gives 16.46. The east and west labels use their
      // height, because there the text's vertical extent lies along the circle.
      double exclude_arc1 = Math.toDegrees( (double)( w ) / pixelDistance( center_x, center_y, pen.getX(), pen.getY() ) ) + ARC_COUNT;

      ellips.geodesicPointSFCT( center, radius, 90, point );
      pen.moveTo( point, model_xyworld_transformation, gxyview_xyworld_transformation  );
      aGraphics.drawString( DECORATION, pen.getX() - w / 2, pen.getY() + h / 2 - 1);
      double exclude_arc2 = Math.toDegrees( (double)( h ) / pixelDistance( center_x, center_y, pen.getX(), pen.getY() ) ) + ARC_COUNT;

      ellips.geodesicPointSFCT( center, radius, 180, point );
      pen.moveTo( point, model_xyworld_transformation, gxyview_xyworld_transformation  );
      aGraphics.drawString( DECORATION, pen.getX() - w / 2, pen.getY() + h / 2 - 1);
      double exclude_arc3 = Math.toDegrees( (double)( w ) / pixelDistance( center_x, center_y, pen.getX(), pen.getY() ) ) + ARC_COUNT;

      ellips.geodesicPointSFCT( center, radius, 270, point );
      pen.moveTo( point, model_xyworld_transformation, gxyview_xyworld_transformation  );
      aGraphics.drawString( DECORATION, pen.getX() - w / 2, pen.getY() + h / 2 - 1);
      double exclude_arc4 = Math.toDegrees( (double)( h ) / pixelDistance( center_x, center_y, pen.getX(), pen.getY() ) ) + ARC_COUNT;

      // Draw the arcs between the labels, leaving room around each label.
      pen.drawArc( center, radius, radius, 0,    0.0f + exclude_arc2 / 2.0, 90.0f -     exclude_arc1 / 2.0 - exclude_arc2 / 2.0,     model_xyworld_transformation, gxyview_xyworld_transformation, aGraphics );
      pen.drawArc( center, radius, radius, 0,  -90.0f + exclude_arc3 / 2.0, 90.0f -     exclude_arc2 / 2.0 - exclude_arc3 / 2.0,     model_xyworld_transformation, gxyview_xyworld_transformation, aGraphics );
      pen.drawArc( center, radius, radius, 0, -180.0f + exclude_arc4 / 2.0, 90.0f -     exclude_arc3 / 2.0 - exclude_arc4 / 2.0,     model_xyworld_transformation, gxyview_xyworld_transformation, aGraphics );
      pen.drawArc( center, radius, radius, 0, -270.0f + exclude_arc1 / 2.0, 90.0f -     exclude_arc4 / 2.0 - exclude_arc1 / 2.0,     model_xyworld_transformation, gxyview_xyworld_transformation, aGraphics );
    }
    // Runs for non-geodetic references too, so the font is put back whichever branch was taken.
    aGraphics.setFont( old_font );
  }

  /**
   * Calculates the distance from the pen position to the given point.
   * @param aPoint the point to measure the distance to
   * @param aPen the pen to measure the distance with
   * @return the distance between the pen's current position and the given point position.
   */
  private double distanceFromPen( Point aPoint, ILcdGXYPen aPen ) {
    double dx = aPen.getX() - aPoint.x;
    double dy = aPen.getY() - aPoint.y;
    return Math.sqrt( dx * dx + dy * dy );
  }

  /**
   * Calculates the distance between the two points.
   * @param a the first point
   * @param b the second point
   * @return the distance between the two points in pixels.
   */
  private double distanceBetween( Point a, Point b ) {
    double dx = b.x - a.x;
    double dy = b.y - a.y;
    return Math.sqrt( dx * dx + dy * dy);
  }

  /**
   * Euclidean pixel distance; the squares are taken in double, so large pixel offsets cannot
   * overflow int.
   */
  private double pixelDistance( int ax, int ay, int bx, int by ) {
    double dx = bx - ax;
    double dy = by - ay;
    return Math.sqrt( dx * dx + dy * dy );
  }
}
