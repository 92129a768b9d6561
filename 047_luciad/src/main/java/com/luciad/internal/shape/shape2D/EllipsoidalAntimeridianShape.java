/*
 * Counts how often a horizontal eastward test line from a query point crosses a curve, for the
 * even-odd inside test on an ellipsoid, letting the line wrap past longitude 180. The line is cut
 * into four equal pieces, and each piece is boxed in a reused GeoBox2D. Only pieces whose box
 * meets the curve's bounds are passed to the curve's own intersection count.
 */
package com.luciad.internal.shape.shape2D;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.geodesy.GeodesyUtil;
import com.luciad.internal.shape.EvenOddShape;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.shape2D.GeoBox2D;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.MutablePoint2D;

/**
 * Even-odd shape on an ellipsoid whose crossing test wraps around the antimeridian.
 */
public abstract class EllipsoidalAntimeridianShape extends EvenOddShape {

  private Ellipsoid ellipsoid;
  /**
   * Scratch box that is rebuilt for every test segment; clone gives each copy its own box.
   */
  private GeoBox2D segmentBounds = new GeoBox2D();

  public EllipsoidalAntimeridianShape(Ellipsoid aEllipsoid) {
    ellipsoid = aEllipsoid;
  }

  public Ellipsoid getEllipsoid() {
    return ellipsoid;
  }

  public void setEllipsoid(Ellipsoid aEllipsoid) {
    ellipsoid = aEllipsoid;
  }

  @Override
  protected int countCrossings(double aX, double aY, ILcdCurve aShape) {
    int crossings = 0;
    // The end longitude lies 1% of the width beyond the eastern bound and is folded back below
    // 180; for example, x 170 and width 20 give 190.2, which becomes -169.8.
    double maxLon = getBounds().getLocation().getX() + getBounds().getWidth() * 1.01;
    if (maxLon > 180) {
      maxLon -= 360;
    }

    // When the end has wrapped west of aX, the length runs through 180: aX 175 and end -169.8 give
    // 5 + 10.2 = 15.2.
    double distance = aX < maxLon ? maxLon - aX : 180 - aX + (maxLon + 180);

    // the test line is split into equal segments, each tested separately
    int tiles = 4;
    MutablePoint2D[] tilePoints = new MutablePoint2D[tiles + 1];
    double offset = distance / tiles;
    for (int i = 0; i <= tiles; i++) {
      tilePoints[i] = new GeodesicPoint(aX, aY);
      tilePoints[i].translate2D(offset * i, 0);
    }

    for (int i = 0; i < tiles; i++) {
      MutablePoint2D p1 = tilePoints[i];
      MutablePoint2D p2 = tilePoints[i + 1];

      segmentBounds.move2D(p1);
      segmentBounds.setWidth(0);
      segmentBounds.setHeight(0);
      segmentBounds.setToIncludePoint2D(p2);
      if (segmentBounds.interacts2D(aShape.getBounds())) {
        crossings += aShape.getLineSegmentIntersectionCount(p1, p2);
        // Adds one crossing on top of the intersection count whenever GeodesyUtil reports the
        // curve's start point on this segment.
        if (GeodesyUtil.isStartOnBoundary(ellipsoid, p1, p2, aShape.getStartPoint())) {
          crossings += 1;
        }
      }
    }

    return crossings;
  }

  @Override
  public Object clone() {
    EllipsoidalAntimeridianShape shape = (EllipsoidalAntimeridianShape) super.clone();
    shape.segmentBounds = (GeoBox2D) segmentBounds.clone();
    return shape;
  }
}
