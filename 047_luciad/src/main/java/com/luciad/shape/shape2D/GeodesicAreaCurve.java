package com.luciad.shape.shape2D;

import com.luciad.util.TLcdLonLatCoord;
import java.util.Iterator;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.geodesy.Geodesics;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.AreaShape;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.CompositeCurve;
import com.luciad.shape.ILcdPoint;

/**
 * A closed composite curve whose containment test casts geodesic rays on the given ellipsoid.
 */
public class GeodesicAreaCurve extends CompositeCurve implements AreaShape {

  private Ellipsoid ellipsoid;

  public GeodesicAreaCurve(Ellipsoid aEllipsoid) {
    ellipsoid = aEllipsoid;
  }

  @Override
  public double getEndTangent2D() {
    // The curve is treated as closed, so the end tangent is reported as the start tangent.
    return getStartTangent2D();
  }

  @Override
  public double getLength2D(double aStartFraction, double aEndFraction) {
    // A start after the end is measured through the closing point. For example, 0.8 to 0.2 is
    // length(0.8..1) plus length(0..0.2).
    if (aStartFraction > aEndFraction) {
      return super.getLength2D(aStartFraction, 1.0) + super.getLength2D(0, aEndFraction);
    }
    else {
      return super.getLength2D(aStartFraction, aEndFraction);
    }
  }

  private static boolean samePoint(ILcdPoint a, ILcdPoint b) {
    // Tolerance in coordinate units, used to decide whether the tested point coincides with a
    // vertex.
    double tolerance = 1.e-10;
    return Math.abs(a.getX() - b.getX()) < tolerance &&
           Math.abs(a.getY() - b.getY()) < tolerance;
  }

  @Override
  public boolean contains2D(double aX, double aY) {
    ILcdBounds bounds = getBounds();
    if (bounds == null || !bounds.contains2D(aX, aY)) {
      return false;
    }

    double x, y, dirX, dirY;
    GeodesicPoint pt = new GeodesicPoint(aX, aY);
    // The target lies 1 unit past the east edge when the width is below 358. Otherwise it lies
    // halfway into the remaining gap; a width of 359 gives 0.5 past the edge.
    if (bounds.getWidth() < 360) {
      // ray to a point east of the bounds, at the same latitude
      x = TLcdLonLatCoord.normalizeLon(bounds.getMinX() + bounds.getWidth() + (bounds.getWidth() < 358 ? 1 : (360 - bounds.getWidth()) / 2));  // to make sure we leave the bounding box
      y = TLcdLonLatCoord.normalizeLat(aY);
      dirX = 0;
      // Step added to the target each time the ray passes through a vertex.
      dirY = 0.011;
    }
    else if (bounds.getHeight() < 180) {
      // ray to a point south or north of the bounds, at the same longitude
      x = TLcdLonLatCoord.normalizeLon(aX);
      if (bounds.getMinY() > -90) {
        // The target is halfway between the bottom of the bounds and the south pole; minY 10 gives
        // -40. Otherwise it is halfway between the top of the bounds and the north pole.
        y = (bounds.getMinY() - 90) / 2;
      }
      else {
        y = (bounds.getMinY() + bounds.getHeight() + 90) / 2;
      }
      dirX = 0.011;
      dirY = 0;
    }
    else {
      // the bounds cover the whole globe
      return true;
    }

    // count the ray crossings, shifting the ray when it passes through a vertex
    for (int hits = 0, iPass = 0; iPass < 1000; iPass++) {
      hits = 0;
      GeodesicPoint pt2 = new GeodesicPoint(x, y);
      Iterator it = getCurves().iterator();
      while (it.hasNext()) {
        ILcdCurve shape = (ILcdCurve) it.next();
        ILcdPoint p = shape.getStartPoint();
        // A point on a vertex counts as inside.
        if (samePoint(pt, p)) {
          return true;
        }
        if (Geodesics.isOnGeodesicSegment(ellipsoid, pt, pt2, p)) {
          x += dirX;
          y += dirY;
          hits = -1;
          break;  // the ray passes through a vertex, try again with a shifted ray
        }
        hits += shape.getLineSegmentIntersectionCount(pt, pt2);
      }
      if (hits >= 0) {
        // An odd number of crossings means the point is inside.
        return hits % 2 == 1;
      }
    }

    // no conclusive result
    return false;
  }

  @Override
  public Object clone() {
    return super.clone();
  }

}
