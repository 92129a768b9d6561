/*
 * Each query builds a new ellipsoid and buffer polygon, so nothing is cached between calls and
 * only the delegate is shared. The relation code chooses how the part results combine: code 1
 * needs any part to match, code 17 needs every part to match and no code 65 hit, code 33 XORs the
 * parts after the same code 65 check, and code 65 goes through relateAndCollect.
 */
package com.luciad.internal.geometry.intersect;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.internal.geometry.IntersectionOperator;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdShape;

/**
 * Relates op1 to a geodesic buffer around op2, built with the radius of the
 * delegate, by relating op1 to each part of that buffer with the delegate.
 */
class BufferedRelation extends IntersectionOperator {

  private SphericalRelate delegate;

  public BufferedRelation(SphericalRelate delegate) {
    this.delegate = delegate;
  }

  @Override
  public boolean relate(ILcdShape op1, ILcdShape op2, int relate) {
    ILcdShape feature = op2;
    // create a geodesic buffer around the feature
    TLcdEllipsoid ellipsoid = new TLcdEllipsoid();
    // Both axes get the same value, so the buffer is built on a sphere whose radius is the
    // delegate's radius.
    ellipsoid.setAxes(delegate.getRadius(), delegate.getRadius());

    switch (relate) {
      case 1: {
        boolean contains = false;
        ILcdComplexPolygon bufferedFeature = ArcHelper.toGeoBuffer(feature, ellipsoid);

        // Stops at the first part the delegate accepts; a buffer with no parts yields false.
        for (int i = 0; !contains && i < bufferedFeature.getPolygonCount(); i++) {
          contains = delegate.relate(op1, bufferedFeature.getPolygon(i), 1);
        }

        return contains;
      }

      case 17: {
        ILcdComplexPolygon bufferedPoint = ArcHelper.toGeoBuffer(feature, ellipsoid);
        // Starts from the negated code 65 answer, so any hit found by relateAndCollect returns
        // false without the loop running; that nested call builds its own buffer.
        boolean contains = !relate(op1, op2, 65);
        for (int i = 0; contains && i < bufferedPoint.getPolygonCount(); i++) {
          contains = delegate.relate(op1, bufferedPoint.getPolygon(i), 17);
        }
        return contains;
      }
      case 65:
        return relateAndCollect(op1, op2, null, true);
      case 33: {
        ILcdComplexPolygon bufferedPoint = ArcHelper.toGeoBuffer(feature, ellipsoid);
        boolean intersects = !relate(op1, op2, 65);

        for (int i = 0; intersects && i < bufferedPoint.getPolygonCount(); i++) {
          boolean result = delegate.relate(op1, bufferedPoint.getPolygon(i), 33);
          if (i == 0) {
            intersects = result;
          } else {
            // Later parts are folded in with XOR, and the loop ends as soon as the value turns
            // false; part results true, true give true, then false, and the loop stops.
            intersects ^= result;
          }
        }
        return intersects;
      }
    }
    return false;
  }

  @Override
  public boolean relateAndCollect(ILcdShape op1, ILcdShape op2, PointBuffer intersectionPointBuffer, boolean returnFirstOnly) {
    // create a geodesic buffer around the feature
    TLcdEllipsoid ellipsoid = new TLcdEllipsoid();
    ellipsoid.setAxes(delegate.getRadius(), delegate.getRadius());
    ILcdComplexPolygon bufferedPoint = ArcHelper.toGeoBuffer(op2, ellipsoid);
    boolean intersects = false;
    for (int i = 0; i < bufferedPoint.getPolygonCount(); i++) {
      // The delegate call sits left of ||, so it runs on every part even after a hit and lets each
      // part add its points to the buffer.
      intersects = delegate.relateAndCollect(op1, bufferedPoint.getPolygon(i), intersectionPointBuffer, returnFirstOnly) || intersects;
      if (returnFirstOnly && intersects) {
        break;
      }
    }
    return intersects;
  }
}
