/*
 * Draws a grey rounded polyline and fills an arrowhead at its last point, turned to follow the
 * last segment in view coordinates. The arrowhead polygon is filled into an off-screen image of
 * symbolSize plus two pixels. Painting rotates the graphics and stamps that image, while hit
 * testing applies the same translate, rotate and translate steps to the polygon as an Area, so the
 * two stay aligned. computeAngle converts two model points to view pixels, stores them in the
 * passed points and returns the segment's direction. The arrow is skipped when the last segment is
 * shorter than half the symbol.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.image.BufferedImage;

class TLcdMS2525bMetocGXYPainter3X32272 extends TLcdSymbologyRoundedPolylineGXYPainter {
  /**
   * Scratch view point that receives the first point from computeAngle; painting, hit testing and
   * the subclass all share it, so it holds a result only until the next computeAngle call.
   */
  protected final Point otherViewPoint = new Point();

  private static final Color lineColor = Color.gray;
  private static final int defaultSize = 20;

  /**
   * Arrowhead size in pixels, 20 unless a subclass changes it; it is also the size the cached
   * polygon and image are compared against.
   */
  protected int symbolSize;

  private Image arrowImage;
  private Polygon arrowPolygon;

  public TLcdMS2525bMetocGXYPainter3X32272() {
    symbolSize = defaultSize;
  }

  @Override
  protected Stroke getStroke() {
    // lineStroke is inherited, so the line itself carries no decoration.
    return lineStroke;
  }

  @Override
  public void paintPoints(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcdPointList aPointList) throws TLcdOutOfBoundsException {
    // The line is drawn first so the arrowhead lands on top of it.
    super.paintPoints(aGraphics, aMode, aGXYContext, aPointList);
    paintArrow(aGraphics, aMode, aGXYContext, aPointList);
  }

  @Override
  public boolean isTouched(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    try {
      ILcdPointList point_list = (ILcdPointList) getObject();
      if (point_list.getPointCount() > 1) {
        int size = symbolSize;
        int size_2 = size / 2;
        ILcdPoint end_point = point_list.getPoint(point_list.getPointCount()-1);
        ILcdPoint almost_end_point = point_list.getPoint(point_list.getPointCount()-2);

        // Fills otherViewPoint with the last-but-one point and viewPoint with the end point, both
        // in view pixels.
        double angle = computeAngle(almost_end_point, end_point, aGXYContext, otherViewPoint, viewPoint);
        // Uses the same length rule as paintArrow, so only an arrowhead that is actually drawn can
        // be hit.
        if (TLcdCartesian.distance2D(otherViewPoint.getX(), otherViewPoint.getY(), viewPoint.getX(), viewPoint.getY()) >= size_2) {
          Area area = new Area(createArrowPolygon(size));

          AffineTransform transform = new AffineTransform();
          transform.translate((int) viewPoint.getX(), (int) viewPoint.getY());
          transform.rotate(angle);
          // Matches paintArrow: with size 20 the polygon tip at (10, 10) moves to (1, 0), one
          // pixel beyond the end point along the segment.
          transform.translate(-size_2+1, -size_2);

          area.transform(transform);

          // Tests a 2 by 2 box around the cursor, so a click within about one pixel of the filled
          // arrowhead counts as a hit.
          if (area.intersects(aGXYContext.getX()-1, aGXYContext.getY()-1, 2, 2)) {
            return true;
          }
        }
      }
    } catch (TLcdOutOfBoundsException e) {
    }

    // Falls back to the line test when there is only one point, the segment is too short, the
    // cursor misses, or a point cannot be transformed.
    return super.isTouched(aGraphics, aMode, aGXYContext);
  }

  @Override
  protected Color getColor(ILinSymbologyStyle aObject_style) {
    return lineColor;
  }

  private void paintArrow(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcdPointList aPointList) throws TLcdOutOfBoundsException {
    if (aPointList.getPointCount() > 1) {
      int size = symbolSize;
      int size_2 = size / 2;
      ILcdPoint end_point = aPointList.getPoint(aPointList.getPointCount()-1);
      ILcdPoint almost_end_point = aPointList.getPoint(aPointList.getPointCount()-2);

      double angle = computeAngle(almost_end_point, end_point, aGXYContext, otherViewPoint, viewPoint);
      if (TLcdCartesian.distance2D(otherViewPoint.getX(), otherViewPoint.getY(), viewPoint.getX(), viewPoint.getY()) >= size_2) {
        // These integer casts match those in isTouched, so the drawn and hit-tested shapes
        // coincide.
        aGraphics.translate((int) viewPoint.getX(), (int) viewPoint.getY());
        ((Graphics2D)aGraphics).rotate(angle);
        aGraphics.translate(-size_2+1, -size_2);
        Image image = createArrowImage(size);
        aGraphics.drawImage(image, 0, 0, null);
        // Undoes the three steps in reverse order so the graphics transform is restored for later
        // painting.
        aGraphics.translate(size_2-1, size_2);
        ((Graphics2D)aGraphics).rotate(-angle);
        aGraphics.translate(-(int) viewPoint.getX(), -(int) viewPoint.getY());
      }
    }
  }

  protected double computeAngle(ILcdPoint aModelPoint1, ILcdPoint aModelPoint2, ILcdGXYContext aGXYContext, Point aAWTPoint1SFCT, Point aAWTPoint2SFCT) throws TLcdOutOfBoundsException {
    aGXYContext.getModelXYWorldTransformation().modelPoint2worldSFCT(aModelPoint1, worldPoint);
    aGXYContext.getGXYViewXYWorldTransformation().worldPoint2viewAWTPointSFCT(worldPoint, aAWTPoint1SFCT);
    aGXYContext.getModelXYWorldTransformation().modelPoint2worldSFCT(aModelPoint2, worldPoint);
    aGXYContext.getGXYViewXYWorldTransformation().worldPoint2viewAWTPointSFCT(worldPoint, aAWTPoint2SFCT);

    double angle;
    // An x difference under 0.1 pixel is handled separately; AWT y grows downward, so pi/2 points
    // down the screen when the first point is above the second.
    if (Math.abs(aAWTPoint2SFCT.getX() - aAWTPoint1SFCT.getX()) < 0.1) {
      if (aAWTPoint1SFCT.getY() < aAWTPoint2SFCT.getY()) {
        angle = Math.PI/2;
      } else {
        angle = -Math.PI/2;
      }
    } else {
      // atan2 of the view delta; for example, going from (0, 0) to (10, 10) gives pi/4, pointing
      // down and to the right on screen.
      angle = Math.atan2(aAWTPoint2SFCT.getY() - aAWTPoint1SFCT.getY(), aAWTPoint2SFCT.getX() - aAWTPoint1SFCT.getX());
    }
    return angle;
  }

  private Polygon createArrowPolygon(int aSize) {
    if (arrowPolygon == null || aSize != symbolSize) {
      // With size 20 the vertices are (1,0), (10,10), (1,20), (0,19), (8,10) and (0,1): a chevron
      // about two pixels thick whose tip at (10,10) points along positive x.
      int[] x = new int[]{1, aSize / 2, 1, 0, (aSize / 2) - 2, 0};
      int[] y = new int[]{0, aSize / 2, aSize, aSize-1, aSize / 2, 1};
      arrowPolygon = new Polygon(x, y, x.length);
    }
    return arrowPolygon;
  }

  private Image createArrowImage(int aSize) {
    // Callers pass symbolSize itself, so in practice the image is drawn on first use and then
    // reused.
    if (arrowImage == null || aSize != symbolSize) {
      arrowImage = new BufferedImage(aSize+2, aSize+2, BufferedImage.TYPE_4BYTE_ABGR);
      symbolSize = aSize;
      Graphics g = arrowImage.getGraphics();

      // The colour comes from getColor, so a subclass that overrides it also recolours the
      // arrowhead.
      g.setColor(getColor(getStyle()));
      ((Graphics2D) g).setStroke(new BasicStroke(2));
      ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

      Polygon arrow = createArrowPolygon(aSize);
      g.fillPolygon(arrow);
    }

    return arrowImage;
  }

}
