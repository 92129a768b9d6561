/*
 * Finds where a geodesic edge of ring a meets a parallel edge of ring b. That edge is a
 * ParallelEdge given by the latitude and longitude of its centre point and a signed longitude
 * extent from getDeltaLon. A GeoBox2D spanning the parallel is first tested against a's segment
 * bounds. If the parallel's latitude lies between the geodesic's endpoint latitudes, one
 * BrentOptimizer search with LatitudeOffsetFunction and LongitudeRangeCondition looks for the
 * crossing. If it lies only within the segment bounds, a RootFinder search with
 * RhumbBearingFunction and LatitudeSideCondition finds an interior point, and the two pieces from
 * that point to each endpoint are searched separately, giving up to two crossings. interactsEdge
 * and findCrossings follow the same path.
 */
package com.luciad.internal.intersect;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.optimize.BrentOptimizer;
import com.luciad.internal.geometry.optimize.OptimumPoint;
import com.luciad.internal.geometry.optimize.RootFinder;
import com.luciad.internal.relate.engine.IntersectionCache;
import com.luciad.internal.shape.operations.GeodesicShapeOperations;
import com.luciad.internal.geometry.area.RingBase;
import com.luciad.internal.relate.geometry.area.edge.ParallelEdge;
import com.luciad.math.angle.AngleUtil;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.GeoBox2D;
import com.luciad.util.LongitudeUtil;

import java.util.ArrayList;

/**
 * Intersection algorithm for geodesics arcs and parallel line segments
 *
 */
public class GeodesicParallel extends AbstractIntersectionTester{

  GeodesicShapeOperations edgeModel;
  Ellipsoid ellipsoid;

  public GeodesicParallel(GeodesicShapeOperations edgeModel, IntersectionCache context) {
    super(context);
    this.edgeModel = edgeModel;
    this.ellipsoid = edgeModel.getEllipsoid();
  }

  @Override
  public boolean intersects(int ia, RingBase a, int ea, int ib, RingBase b, int eb) {
    ILcdPoint a1 = a.flatVertexAt(ea).fPoint;
    ILcdPoint a2 = a.flatVertexAt(ea+1).fPoint;
    ParallelEdge p = (ParallelEdge) b.segmentLine(eb);
    return interactsEdge(a1,a2,p.getCenter().getY(),p.getCenter().getX(),p.getDeltaLon(),a.segmentBoundsAt(ea));
  }

  @Override
  public ILcdPoint[] getIntersections(int ia, RingBase a, int ea, int ib, RingBase b, int eb) {
    ILcdPoint a1 = a.flatVertexAt(ea).fPoint;
    ILcdPoint a2 = a.flatVertexAt(ea+1).fPoint;
    ParallelEdge p = (ParallelEdge) b.segmentLine(eb);
    return findCrossings(a1,a2,p.getCenter().getY(),p.getCenter().getX(),p.getDeltaLon(),a.segmentBoundsAt(ea));
  }

  //true if avalue is between avalue1 and avalue2
  final boolean isBetween(double aValue,double aValue1,double aValue2) {
    // This range test is inclusive and order-independent. LatitudeSideCondition calls it through
    // its outerClipper reference.
    return (aValue >= aValue1 && aValue <= aValue2) || (aValue >= aValue2 && aValue <= aValue1);
  }

  private boolean isLatitudeInside(double aLatitude, ILcdBounds aBounds) {
    // The test uses the bounds' latitude span, from its location's Y up by its height.
    return isBetween(aLatitude, aBounds.getLocation().getY(), aBounds.getLocation().getY()+aBounds.getHeight());
  }

  boolean hasCrossing(ILcdPoint c1, ILcdPoint c2, double aLat, double aCX, double aDX) {
    // A piece whose endpoint latitudes do not bracket aLat is skipped before any search runs.
    if (!isBetween(aLat, c1.getY(), c2.getY())) {
      return false;
    }
    LatitudeOffsetFunction func = new LatitudeOffsetFunction(this, ellipsoid, c1, c2, aLat);
    LongitudeRangeCondition cond = new LongitudeRangeCondition(this, aCX, aDX);

    BrentOptimizer opt = new BrentOptimizer<>();
    OptimumPoint best = (OptimumPoint) opt.findMinimumWithTermination(func,cond);
    // The returned point is accepted only if its longitude falls in the range starting at aCX over
    // the signed extent aDX.
    return best != null && AngleUtil.isLongitudeInRange(aCX,aDX,best.getPoint().getX());
  }

  void collectCrossings(ILcdPoint c1, ILcdPoint c2, double aLat, double aCX, double aDX, ArrayList<ILcdPoint> intersections) {
    if (!isBetween(aLat, c1.getY(), c2.getY())) {
      return;
    }
    LatitudeOffsetFunction func = new LatitudeOffsetFunction(this, ellipsoid, c1, c2, aLat);
    LongitudeRangeCondition cond = new LongitudeRangeCondition(this, aCX, aDX);

    BrentOptimizer opt = new BrentOptimizer<>();
    // This is the same search as hasCrossing, but an accepted point is added to the caller's list
    // instead of being returned.
    OptimumPoint best = (OptimumPoint) opt.findMinimumWithTermination(func, cond);
    if (best != null && AngleUtil.isLongitudeInRange(aCX, aDX,best.getPoint().getX())) {
      intersections.add(best.getPoint());
    }
  }

  ILcdPoint[] findCrossings(ILcdPoint c1, ILcdPoint c2, double aLat, double aCX, double aDX, ILcdBounds aBounds) {
    ILcdBounds rhumbLine;
    // For a positive extent the parallel's box starts at aCX. For a negative extent it starts at
    // the normalized aCX+aDX with a positive width, so aCX = -170 and aDX = -20 give a box from
    // 170 with width 20.
    if (aDX > 0)
      rhumbLine = new GeoBox2D(aCX, aLat, aDX, 0);
    else
      rhumbLine = new GeoBox2D(LongitudeUtil.normalizeLongitude(aCX+aDX), aLat, -aDX, 0);
    //Delegate intersection to the bounds
    if (!rhumbLine.interacts2D(aBounds)) return null;
    GeoBox2D bounds2 = new GeoBox2D(c1);
    bounds2.setToIncludePoint2D(c2);

    // From here on, an empty array rather than null means no crossing was found; only the box
    // rejection above returns null.
    ArrayList<ILcdPoint> intersections = new ArrayList<ILcdPoint>();
    // When the endpoint latitudes bracket aLat, a single search over the whole edge is enough.
    if (isLatitudeInside(aLat, bounds2)) {
      collectCrossings(c1, c2, aLat, aCX, aDX, intersections);
    } else if (isLatitudeInside(aLat, aBounds)) {
      //find the latitude extreme of the geodesic and test both halves separately
      double sign = -1;
      //search towards the hemisphere of the endpoint farthest from the equator
      double refLatitude = Math.abs(c1.getY()) > Math.abs(c2.getY()) ? c1.getY() : c2.getY();
      // sign is -1 when the endpoint farther from the equator is on or north of it, and +1 when it
      // is south. For example, c1 at 40 and c2 at -10 give -1, while c1 at -40 and c2 at 10 give
      // +1; equal distances pick c2.
      if (refLatitude < 0) {
        sign = 1;
      }
      RhumbBearingFunction func = new RhumbBearingFunction(this, ellipsoid, c1, c2, sign);
      LatitudeSideCondition cond = new LatitudeSideCondition(this, c1, aLat, sign);
      RootFinder finder = new RootFinder<>();
      OptimumPoint max = (OptimumPoint) finder.findRootWithTermination(func, cond);
      // The found point splits the edge, and each piece from it to an endpoint goes through
      // collectCrossings. The latitude check there skips a piece that does not bracket aLat.
      collectCrossings(max.getPoint(), c1, aLat, aCX, aDX, intersections);
      collectCrossings(max.getPoint(), c2, aLat, aCX, aDX, intersections);
    }
    return intersections.toArray(new ILcdPoint[intersections.size()]);
  }

  boolean interactsEdge(ILcdPoint c1, ILcdPoint c2, double aLat, double aCX, double aDX,
                                  ILcdBounds aBounds) {
    ILcdBounds rhumbLine;
    if (aDX > 0)
      rhumbLine = new GeoBox2D(aCX, aLat, aDX, 0);
    else
      rhumbLine = new GeoBox2D(LongitudeUtil.normalizeLongitude(aCX+aDX), aLat, -aDX, 0);
    //Delegate intersection to the bounds
    if (!rhumbLine.interacts2D(aBounds)) return false;
    GeoBox2D bounds2 = new GeoBox2D(c1);
    bounds2.setToIncludePoint2D(c2);
    if (isLatitudeInside(aLat, bounds2)) {
      return hasCrossing(c1,c2,aLat, aCX, aDX);
    } else if (isLatitudeInside(aLat,aBounds)) {
      //find the latitude extreme of the geodesic and test both halves separately
      double sign = -1;
      //search towards the hemisphere of the endpoint farthest from the equator
      double refLatitude = Math.abs(c1.getY()) > Math.abs(c2.getY()) ? c1.getY() : c2.getY();
      if (refLatitude < 0) {
        sign = 1;
      }
      RhumbBearingFunction func = new RhumbBearingFunction(this, ellipsoid, c1, c2, sign);
      LatitudeSideCondition cond = new LatitudeSideCondition(this, c1, aLat, sign);
      RootFinder finder = new RootFinder<>();
      OptimumPoint max = (OptimumPoint) finder.findRootWithTermination(func, cond);
      // The || short-circuits, so the second piece is searched only if the first has no crossing.
      return hasCrossing(max.getPoint(),c1,aLat,aCX,aDX) ||
              hasCrossing(max.getPoint(),c2,aLat,aCX,aDX);
    }
    // If aLat lies outside even the segment bounds' latitudes, there is no crossing.
    return false;
  }

}
