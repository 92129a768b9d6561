/*
 * Draws a circle around the first point of the list. When a second point lies outside that circle,
 * it also draws a circular connection arc that ends in an arrowhead at the second point.
 * paintPoints converts points to view coordinates with penPointToView, takes the arc geometry from
 * buildArc, and clips the circle's area out of the arc before drawing it. getRadius is derived
 * from the style's symbol size and is used for painting, for hit testing in isTouched and for
 * bounds in boundsSFCT, so all three agree on the circle.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYCircularArcBy3Points;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;

/**
 * Painter for a circle with a connection arc ending in an arrowhead.
 */
class TLcdMS2525bTacticalGXYPainter2X1Q extends ALcdMS2525bGXYArcPointListPainter {

  public TLcdMS2525bTacticalGXYPainter2X1Q() {
    super(2, true);
  }

  /**
   * An empty list draws nothing, and a single point draws only the circle. The circle uses the
   * stroke already set on aGraphics, while the connection arc uses getStroke on a copy.
   */
  @Override
  public void paintPoints(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcdPointList aPointList) throws TLcdOutOfBoundsException {
    if (aPointList.getPointCount() > 0) {
      ILcdGXYPen gxyPen = aGXYContext.getGXYPen();
      ILcdModelXYWorldTransformation modelWorldTx = aGXYContext.getModelXYWorldTransformation();
      ILcdGXYViewXYWorldTransformation viewworldTx = aGXYContext.getGXYViewXYWorldTransformation();
      if (aPointList.getPointCount() >= 1) {
        int radius = getRadius();

        TLcdXYPoint centerPoint = penPointToView(aPointList.getPoint(0), gxyPen, modelWorldTx, viewworldTx);
        Arc2D.Double boundingCircle = new Arc2D.Double(centerPoint.getX() - radius, centerPoint.getY() - radius, 2.0 * radius, 2.0 * radius, 0.0, 360.0, Arc2D.OPEN);
        ((Graphics2D) aGraphics).draw(boundingCircle);

        // Build connection arc
        if (aPointList.getPointCount() >= 2) {
          TLcdXYPoint endpoint = penPointToView(aPointList.getPoint(1), gxyPen, modelWorldTx, viewworldTx);
          double dx = endpoint.getX() - centerPoint.getX();
          double dy = endpoint.getY() - centerPoint.getY();
          // The arc and arrowhead are skipped when the second point lies inside or on the circle:
          // with radius 12, an endpoint 10 px from the center draws neither.
          if (Math.sqrt(dx * dx + dy * dy) > radius) {

            TLcdXYCircularArcBy3Points arc = buildArc(aPointList, aGXYContext);
            ILcdPoint pc = arc.getCenter();
            double arcRadius = arc.getRadius();
            Arc2D.Double arcShape = new Arc2D.Double(pc.getX() - arcRadius, pc.getY() - arcRadius, 2.0 * arcRadius, 2.0 * arcRadius, -arc.getStartAngle(), -arc.getArcAngle(), Arc2D.OPEN);

            // Clip connection arc where it overlaps with the bounding circle
            Graphics tempGraphics = aGraphics.create();
            try {
              Area clipShape = new Area(aGraphics.getClip());
              clipShape.subtract(new Area(boundingCircle));
              tempGraphics.setClip(clipShape);
              ((Graphics2D) tempGraphics).setStroke(getStroke());
              ((Graphics2D) tempGraphics).draw(arcShape);
            } finally {
              tempGraphics.dispose();
            }

            // The sign of the negated arc angle tells drawArrowhead which way to tilt the head.
            drawArrowhead(aGraphics, centerPoint, endpoint, -arc.getArcAngle());
          }
        }
      }

    }
  }

  /**
   * Counts as touched when the pointer is within 3 px of the circle's edge on either side, for
   * example 9 to 15 px from the center when the radius is 12. Otherwise the base check decides,
   * and it also decides for lists with fewer than two points or when the center cannot be
   * transformed.
   */
  @Override
  public boolean isTouched(Graphics aGraphics, int aMode, ILcdGXYContext aContext) {
    ILcdPointList polyline = TLinSymbologyPainterUtility.getPointList(getObject());
    if (polyline.getPointCount() >= 2) {
      try {
        // Center point of symbol
        ILcdPoint centerPt = penPointToView(polyline.getPoint(0), aContext.getGXYPen(), aContext.getModelXYWorldTransformation(), aContext.getGXYViewXYWorldTransformation());
        double dist = TLcdCartesian.distance2D(centerPt.getX(), centerPt.getY(), aContext.getX(), aContext.getY());
        // translate snap range to +3 of edges of boundingcircle
        int r = getRadius();
        return !(dist < r - 3) && !(dist > r + 3) || super.isTouched(aGraphics, aMode, aContext);
      } catch (TLcdOutOfBoundsException e) {
        // ignore, fall back to the default check
      }
    }
    return super.isTouched(aGraphics, aMode, aContext);
  }

  /**
   * Starts from the base bounds and adds the circle's square: a center at (100, 50) with radius 12
   * adds x 88 to 112 and y 38 to 62. Lists with fewer than two points, or a center that cannot be
   * transformed, keep the base bounds.
   */
  @Override
  public void boundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aContext, ILcd2DEditableBounds bounds) throws TLcdNoBoundsException {
    super.boundsSFCT(aGraphics, aMode, aContext, bounds);
    ILcdPointList polyline = TLinSymbologyPainterUtility.getPointList(getObject());
    if (polyline.getPointCount() >= 2) {
      try {
        // Expand bounds by the bounding circle as well
        ILcdPoint centerPt = penPointToView(polyline.getPoint(0), aContext.getGXYPen(), aContext.getModelXYWorldTransformation(), aContext.getGXYViewXYWorldTransformation());
        int radius = getRadius();
        bounds.setTo2DUnion(centerPt.getX() - radius, centerPt.getY() - radius, 2.0 * radius, 2.0 * radius);
      } catch (TLcdOutOfBoundsException e) {
        // ignore, keep the default bounds
      }
    }
  }

  /**
   * Draw a small arrowhead at point2, oriented along the direction from point1 to point2.
   *
   * @param aGraphics            The graphics to draw on
   * @param aPt1                 The point with an incoming direction
   * @param aPt2                 The point with an outgoing direction
   * @param aCrossProductLength1 Value whose sign determines the turning direction
   */
  protected void drawArrowhead(Graphics aGraphics, ILcdPoint aPt1, ILcdPoint aPt2, double aCrossProductLength1) {
    Graphics2D tempGraphics = (Graphics2D) aGraphics.create();
    try {
      // After this translation the origin is aPt2, the head's tip; both 8 px barbs end there and
      // open toward negative x in the rotated frame.
      tempGraphics.translate(aPt2.getX(), aPt2.getY());
      double az1 = TLcdCartesian.forwardAzimuth2D(aPt1, aPt2);
      // The two branches tilt the head by a fifth of pi in opposite senses, and the negative
      // branch also turns it half a turn. Which way the head points therefore depends on the sign
      // of aCrossProductLength1.
      if (aCrossProductLength1 >= 0.0) {
        tempGraphics.rotate(-az1 + Math.PI / 5.0);
      } else {
        tempGraphics.rotate(Math.PI - az1 - Math.PI / 5.0);
      }
      tempGraphics.drawLine(-8, -8, 0, 0);
      tempGraphics.drawLine(-8, 8, 0, 0);
    } finally {
      tempGraphics.dispose();
    }
  }

  /**
   * The cast truncates: a symbol size of 20 gives 24, and 21 gives 25.
   */
  protected int getSymbolExtent() {
    ILinSymbologyStyle symbol = getStyle();
    return (int) (symbol.getSizeSymbol() * 1.2);
  }

  /**
   * Integer division halves the extent, so 24 and 25 both give a radius of 12.
   */
  protected int getRadius() {
    return getSymbolExtent() / 2;
  }
}
