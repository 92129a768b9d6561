package com.luciad.internal.geometry2.intersector.edgesegment;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geometry.numerics.ALinRhumbFunction;
import com.luciad.internal.geometry.numerics.ILinFunctionHandle;
import com.luciad.internal.geometry.numerics.ILinStopCriterion;
import com.luciad.internal.geometry.numerics.TLinLonLatFunctionHandle;
import com.luciad.internal.geometry.numerics.TLinRootFinder;
import com.luciad.internal.geometry2.graph.edge.ALinEdge;
import com.luciad.internal.geometry2.graph.edge.segment.TLinParallelSegmentShape;
import com.luciad.internal.geometry2.util.TLinBoundsComputer;
import com.luciad.internal.geometry2.util.topology.TLinEllipsoidalAdvancedBinaryTopologyUtil;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.util.TLcdLonLatCoord;

/**
 * This class computes itersections between subsegments in the form of hybrid rhumb lines and parallel segments.
 */
public class TLinRhumbParallelSubSegmentIntersector extends ALinSubSegmentIntersector {

  TLinEllipsoidalAdvancedBinaryTopologyUtil fTopologyUtil;

  ILcdEllipsoid fEllipsoid;

  public TLinRhumbParallelSubSegmentIntersector(TLinEllipsoidalAdvancedBinaryTopologyUtil aTopologyUtil, TLinBoundsComputer aBoundsComputer) {
    super(aBoundsComputer);
    fTopologyUtil = aTopologyUtil;
    fEllipsoid = fTopologyUtil.getEllipsoid();
  }

  @Override
  public boolean properIntersect(int aEdgeIndex0, ALinEdge aEdge0, int aSubSegmentIndex0, int aEdgeIndex1, ALinEdge aEdge1, int aSubSegmentIndex1) {
    ILcdPoint p1 = aEdge0.getSubVertex(aSubSegmentIndex0).fPoint;
    ILcdPoint p2 = aEdge0.getSubVertex(aSubSegmentIndex0 + 1).fPoint;
    TLinParallelSegmentShape parallelSegmentShape = (TLinParallelSegmentShape) aEdge1.getSubSegment(aSubSegmentIndex1);
    double latitude = parallelSegmentShape.getWestPoint().getY();
    double longitude = parallelSegmentShape.getWestPoint().getX();
    double deltaLongitude = parallelSegmentShape.getDeltaLon();
    return intersects(p1, p2, latitude, longitude, deltaLongitude, aEdge0.getSubSegmentBounds(aSubSegmentIndex0));
  }

  @Override
  public ILcdPoint[] computeProperIntersections(int aEdgeIndex0, ALinEdge aEdge0, int aSubSegmentIndex0, int aEdgeIndex1, ALinEdge aEdge1, int aSubSegmentIndex1) {
    ILcdPoint p1 = aEdge0.getSubVertex(aSubSegmentIndex0).fPoint;
    ILcdPoint p2 = aEdge0.getSubVertex(aSubSegmentIndex0 + 1).fPoint;
    TLinParallelSegmentShape parallelSegmentShape = (TLinParallelSegmentShape) aEdge1.getSubSegment(aSubSegmentIndex1);
    double latitude = parallelSegmentShape.getWestPoint().getY();
    double longitude = parallelSegmentShape.getWestPoint().getX();
    double deltaLongitude = parallelSegmentShape.getDeltaLon();
    return computeIntersections(p1, p2, latitude, longitude, deltaLongitude, aEdge0.getSubSegmentBounds(aSubSegmentIndex0));
  }

  /**
   * Returns at most one point, or null when there is no crossing; it never returns an empty array.
   * intersects() repeats these steps and must be kept in step with this method.
   */
  ILcdPoint[] computeIntersections(ILcdPoint aP1, ILcdPoint aP2, double aLatitude, double aLongitude, double aDeltaLongitude, ILcdBounds aRhumbBounds) {
    // First create some bounds for the parallel
    ILcdBounds parallelBounds;
    if (aDeltaLongitude > 0) {
      parallelBounds = new TLcdLonLatBounds(aLongitude, aLatitude, aDeltaLongitude, 0);
    } else {
      // A negative delta means the parallel runs west from its start, so the bounds start at the
      // other end and get a positive width. For example, lon 10 and delta -30 give bounds from -20
      // with width 30, and lon -170 and delta -20 normalize to a start of 170 with width 20.
      parallelBounds = new TLcdLonLatBounds(TLcdLonLatCoord.normalizeLon(aLongitude + aDeltaLongitude), aLatitude, -aDeltaLongitude, 0);
    }

    // Check if the parallel interacts with the geodesic bounds of the rhumb segment.
    if (!parallelBounds.interacts2D(aRhumbBounds)) {
      return null; // Optimize, no intersection found as parallel bounds does not overlap with rhumb segment bounds.
    }

    // Now use the root finder to find the intersection point.
    LatitudeFunction function = new LatitudeFunction(fEllipsoid, aP1, aP2, aLatitude);
    // Provide an additional stop criterion that requires the resulting point to be on the parallel.
    LongitudeRangeCriterion stopCriterion = new LongitudeRangeCriterion(aLongitude, aDeltaLongitude);
    // The root finder searches for a zero of the latitude difference along the rhumb line. It only
    // follows brackets whose longitude span overlaps the parallel.
    TLinLonLatFunctionHandle result = new TLinRootFinder<TLinLonLatFunctionHandle>().evaluate(function, stopCriterion);

    // Because we use a stop criterion of single point, we know that we can have one intersection at most.
    if (result != null) {
      // The criterion only checks that a bracket overlaps the parallel, so the root itself can
      // still fall outside the parallel's longitude span.
      if (TLcdCartesian.containsAngle(aLongitude, aDeltaLongitude, result.getPoint().getX())) {
        return new ILcdPoint[]{result.getPoint()};
      }
    }
    return null;
  }

  /**
   * Boolean form of computeIntersections(), with the same bounds rejection, root search and final
   * longitude check.
   */
  boolean intersects(ILcdPoint aP1, ILcdPoint aP2, double aLatitude, double aLongitude, double aDeltaLongitude, ILcdBounds aRhumbBounds) {
    // First create some bounds for the parallel
    ILcdBounds parallelBounds;
    if (aDeltaLongitude > 0) {
      parallelBounds = new TLcdLonLatBounds(aLongitude, aLatitude, aDeltaLongitude, 0);
    } else {
      parallelBounds = new TLcdLonLatBounds(TLcdLonLatCoord.normalizeLon(aLongitude + aDeltaLongitude), aLatitude, -aDeltaLongitude, 0);
    }

    // Check if the parallel interacts with the geodesic bounds of the rhumb segment.
    if (!parallelBounds.interacts2D(aRhumbBounds)) {
      return false;
    }

    // Now use the root finder to find the intersection point.
    LatitudeFunction function = new LatitudeFunction(fEllipsoid, aP1, aP2, aLatitude);
    // Provide an additional stop criterion that requires the resulting point to be on the parallel.
    LongitudeRangeCriterion stopCriterion = new LongitudeRangeCriterion(aLongitude, aDeltaLongitude);
    TLinLonLatFunctionHandle result = new TLinRootFinder<TLinLonLatFunctionHandle>().evaluate(function, stopCriterion);

    // Because we use a stop criterion of single point, we know that we can have one intersection at most.
    if (result == null) {
      return false;
    }

    // We need to determine whether the intersection (if any) is on one of the required parallel segments.
    return TLcdCartesian.containsAngle(aLongitude, aDeltaLongitude, result.getPoint().getX());
  }

  /**
   * A function that evaluates the difference between the latitude of the Rhumb line at some longitude, and the latitude of the parallel at that longitude.
   */
  class LatitudeFunction extends ALinRhumbFunction {

    private final double latitude;

    public LatitudeFunction(final ILcdEllipsoid aEllipsoid, final ILcdPoint aP1, final ILcdPoint aP2, final double aLatitude) {
      super(aEllipsoid, aP1, aP2);
      latitude = aLatitude;
    }

    @Override
    public double getValue(TLcdLonLatPoint aPoint) {
      // This is zero where the rhumb line reaches the parallel's latitude, and a change of sign
      // between two points brackets a crossing.
      return aPoint.getY() - latitude;
    }
  }

  /**
   * A stop criterion that requires the longitude range spanned by the two input points to overlap the parallel of this subsegment intersector.
   */
  class LongitudeRangeCriterion implements ILinStopCriterion {

    private double longitude;
    private double deltaLongitude;

    public LongitudeRangeCriterion(double aLongitude, double aDeltaLongitude) {
      longitude = aLongitude;
      deltaLongitude = aDeltaLongitude;
      // This normalizes the range the same way as the parallel bounds, so deltaLongitude is never
      // negative afterwards.
      if (deltaLongitude < 0) {
        longitude = TLcdLonLatCoord.normalizeLon(longitude + deltaLongitude);
        deltaLongitude = -deltaLongitude;
      }
    }

    public boolean overlapsCrossing(TLinLonLatFunctionHandle aA, TLinLonLatFunctionHandle aB) {
      double lonA = aA.getPoint().getX();
      double lonB = aB.getPoint().getX();
      // Ordering the longitudes lets the span between them be measured as a non-negative
      // difference.
      if (lonA > lonB) {
        double tmp = lonA;
        lonA = lonB;
        lonB = tmp;
      }

      double s = lonA;
      double d = lonB - lonA;
      // A span over 180 degrees is taken the short way across the antimeridian, starting from the
      // larger longitude. For example, -170 and 170 give d = 340, which becomes a span of 20
      // starting at 170.
      if (d > 180) {
        d = 360 - d;
        s = lonB;
      }

      // Two angular ranges overlap exactly when one of them contains the start of the other.
      return TLcdCartesian.containsAngle(s, d, longitude) || TLcdCartesian.containsAngle(longitude, deltaLongitude, s);
    }

    public boolean isSinglePointStop(TLinLonLatFunctionHandle aX) {
      // It never stops on a single point, so the search only proceeds through bracketing pairs.
      return false;
    }

    @Override
    public boolean proceed(ILinFunctionHandle x0) {
      return isSinglePointStop((TLinLonLatFunctionHandle) x0);
    }

    @Override
    public boolean proceed(ILinFunctionHandle x0, ILinFunctionHandle x1) {
      return overlapsCrossing((TLinLonLatFunctionHandle) x0, (TLinLonLatFunctionHandle) x1);
    }

  }
}
