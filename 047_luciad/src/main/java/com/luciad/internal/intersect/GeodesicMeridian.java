/*
 * Finds where a geodesic edge of ring a meets a meridian edge of ring b, treated as the fixed
 * longitude b1.getX() between latitudes b1.getY() and b2.getY(). A zero-width GeoBox2D for the
 * meridian is first tested against a's segment bounds. If they interact, a BrentOptimizer searches
 * along the geodesic with LongitudeWrapFunction. The point it returns counts only when its
 * latitude lies within the meridian's span. hasCrossing and findCrossing follow the same path; one
 * returns a boolean, the other the single point.
 */
package com.luciad.internal.intersect;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.optimize.BrentOptimizer;
import com.luciad.internal.geometry.optimize.OptimumPoint;
import com.luciad.internal.relate.engine.IntersectionCache;
import com.luciad.internal.shape.operations.GeodesicShapeOperations;
import com.luciad.internal.geometry.area.RingBase;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.GeoBox2D;

/**
 *  Intersection algorithm for geodesic arcs and meridian line segments.
 */
public class GeodesicMeridian extends AbstractIntersectionTester {

  GeodesicShapeOperations edgeModel;
  Ellipsoid ellipsoid;

  public GeodesicMeridian(GeodesicShapeOperations edgeModel, IntersectionCache context) {
    super(context);
    this.edgeModel = edgeModel;
    this.ellipsoid = edgeModel.getEllipsoid();
  }

  @Override
  public boolean intersects(int ia, RingBase a, int ea, int ib, RingBase b, int eb) {
    ILcdPoint a1 = a.flatVertexAt(ea).fPoint;
    ILcdPoint a2 = a.flatVertexAt(ea + 1).fPoint;
    ILcdPoint b1 = b.flatVertexAt(eb).fPoint;
    ILcdPoint b2 = b.flatVertexAt(eb + 1).fPoint;
    return hasCrossing(a1, a2, b1.getX(), b1.getY(), b2.getY(), a.segmentBoundsAt(ea));
  }

  @Override
  public ILcdPoint[] getIntersections(int ia, RingBase a, int ea, int ib, RingBase b, int eb) {
    ILcdPoint a1 = a.flatVertexAt(ea).fPoint;
    ILcdPoint a2 = a.flatVertexAt(ea + 1).fPoint;
    ILcdPoint b1 = b.flatVertexAt(eb).fPoint;
    ILcdPoint b2 = b.flatVertexAt(eb + 1).fPoint;
    return findCrossing(a1, a2, b1.getX(), b1.getY(), b2.getY(), a.segmentBoundsAt(ea));
  }

  //true if avalue is between avalue1 and avalue2
  final boolean isBetween(double aValue,double aValue1,double aValue2) {
    // Both bounds are inclusive and their order does not matter, so isBetween(5, 10, 0) and
    // isBetween(10, 0, 10) are both true. LongitudeWrapFunction also calls this through its
    // outerClipper reference.
    return (aValue >= aValue1 && aValue <= aValue2) || (aValue >= aValue2 && aValue <= aValue1);
  }

  ILcdPoint[] findCrossing(ILcdPoint c1, ILcdPoint c2, double aNLon, double aLat1, double aLat2, ILcdBounds aBounds2) {
    GeoBox2D line = new GeoBox2D(aNLon, aLat1, 0, aLat2-aLat1);
    // This cheap box test runs before the optimizer; if the boxes do not interact, the method
    // returns null.
    if (!line.interacts2D(aBounds2)) return null;
    LongitudeWrapFunction func = new LongitudeWrapFunction(this, ellipsoid, c1, c2, aNLon);
    BrentOptimizer opt = new BrentOptimizer<>();
    OptimumPoint best = (OptimumPoint) opt.findMinimum(func);
    // The function is built from the meridian's longitude only, not its latitudes. A found point
    // therefore counts only when its latitude also falls within the meridian's span, and a null
    // result means no crossing.
    if (best != null && isBetween(best.getPoint().getY(), aLat1, aLat2)){
      return new ILcdPoint[]{best.getPoint()};
    }
    return null;
  }

  boolean hasCrossing(ILcdPoint c1, ILcdPoint c2, double aNLon, double aLat1, double aLat2, ILcdBounds aBounds2) {
    GeoBox2D line = new GeoBox2D(aNLon, aLat1, 0, aLat2 - aLat1);
    if (!line.interacts2D(aBounds2)) return false;
    LongitudeWrapFunction func = new LongitudeWrapFunction(this, ellipsoid, c1, c2, aNLon);
    BrentOptimizer opt = new BrentOptimizer<>();
    OptimumPoint best = (OptimumPoint) opt.findMinimum(func);
    return best != null && isBetween(best.getPoint().getY(), aLat1, aLat2);
  }

}
