package com.luciad.internal.geometry2.intersector.edgesegment;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geometry.numerics.ALinGeodesicFunction;
import com.luciad.internal.geometry.numerics.ILinFunctionHandle;
import com.luciad.internal.geometry.numerics.ILinStopCriterion;
import com.luciad.internal.geometry.numerics.TLinExtremumFinder;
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

import java.util.ArrayList;

/**
 * Intersection algorithm for geodesic segments and parallels (arcs of a constant latitude circle).
 *
 */
public class TLinGeodesicParallelSubSegmentIntersector extends ALinSubSegmentIntersector {

  TLinEllipsoidalAdvancedBinaryTopologyUtil fTopologyUtil;
  ILcdEllipsoid fEllipsoid;
  
  /**
   * Create a new TLinGeodesicParallelSubSegmentIntersector for the given topology util object.
   * @param aTopologyUtil a topology util object providing the ellipsoid to compute on.
   * @param aBoundsComputer the bounds computer used by this class to compute the extended bounds. 
   * The extended bounds must be large enough to detect the intersections the algorithm can't detect robustly.
   */
  public TLinGeodesicParallelSubSegmentIntersector(TLinEllipsoidalAdvancedBinaryTopologyUtil aTopologyUtil, TLinBoundsComputer aBoundsComputer) {
    super(aBoundsComputer);
    fTopologyUtil = aTopologyUtil;
    fEllipsoid = fTopologyUtil.getEllipsoid();
  }
  
  @Override
  public boolean properIntersect(int aEdgeIndex0, ALinEdge aEdge0, int aSubSegmentIndex0, int aEdgeIndex1, ALinEdge aEdge1, int aSubSegmentIndex1) {
    ILcdPoint p1 = aEdge0.getSubVertex(aSubSegmentIndex0).fPoint;
    ILcdPoint p2 = aEdge0.getSubVertex(aSubSegmentIndex0 + 1).fPoint;
    // The second edge's sub-segment must be a TLinParallelSegmentShape, otherwise the cast throws.
    TLinParallelSegmentShape parallelSegmentShape = (TLinParallelSegmentShape) aEdge1.getSubSegment(aSubSegmentIndex1);
    // The parallel is described by its west point plus a longitude extent.
    double latitude = parallelSegmentShape.getWestPoint().getY();
    double longitude = parallelSegmentShape.getWestPoint().getX();
    double deltaLongitude = parallelSegmentShape.getDeltaLon();
    return intersectsParallelSegment(p1, p2, latitude, longitude, deltaLongitude, aEdge0.getSubSegmentBounds(aSubSegmentIndex0));
  }
  
  @Override
  public ILcdPoint[] computeProperIntersections(int aEdgeIndex0, ALinEdge aEdge0, int aSubSegmentIndex0, int aEdgeIndex1, ALinEdge aEdge1, int aSubSegmentIndex1) {
    ILcdPoint p1 = aEdge0.getSubVertex(aSubSegmentIndex0).fPoint;
    ILcdPoint p2 = aEdge0.getSubVertex(aSubSegmentIndex0 + 1).fPoint;
    TLinParallelSegmentShape parallelSegmentShape = (TLinParallelSegmentShape) aEdge1.getSubSegment(aSubSegmentIndex1);
    double latitude = parallelSegmentShape.getWestPoint().getY();
    double longitude = parallelSegmentShape.getWestPoint().getX();
    double deltaLongitude = parallelSegmentShape.getDeltaLon();
    return computeParallelIntersections(p1, p2, latitude, longitude, deltaLongitude, aEdge0.getSubSegmentBounds(aSubSegmentIndex0));
  }

  private boolean isBetween(double value, double lower, double upper) {
    return (value >= lower && value <= upper) || (value >= upper && value <= lower);
  }

  private boolean latitudeWithin(double latitude, ILcdBounds aBounds) {
    return isBetween(latitude, aBounds.getLocation().getY(), aBounds.getLocation().getY() + aBounds.getHeight());
  }

  /**
   * Tests whether the given geodesic arc intersects a constant-latitude parallel.
   * Returns false if the latitude does not lie between the latitudes of the arc's end points.
   */
  boolean intersectsAtLatitude(ILcdPoint aP1, ILcdPoint aP2, double aLatitude, double aLongitude, double aDeltaLongitude) {
    // A root of the latitude difference exists only if the latitude lies between the end point
    // latitudes. Outside that range the search is skipped.
    if (!isBetween(aLatitude, aP1.getY(), aP2.getY())) {
      return false;
    }
    LatitudeFunction function = new LatitudeFunction(fEllipsoid, aP1, aP2, aLatitude);
    // Lets the root finder drop sub-ranges whose longitudes cannot overlap the parallel segment.
    LongitudeStopCriterion stopCriterion = new LongitudeStopCriterion(aLongitude, aDeltaLongitude);
    TLinLonLatFunctionHandle result =
        new TLinRootFinder<TLinLonLatFunctionHandle>().evaluate(function, stopCriterion);
    // The root may still fall outside the parallel's longitude extent, so it is checked again
    // here.
    return result != null && TLcdCartesian.containsAngle(aLongitude, aDeltaLongitude, result.getPoint().getX());
  }
  
  /**
   * Adds the intersection between a geodesic arc and a parallel segment to the given list, if one is found.
   * Nothing is added if the latitude does not lie between the latitudes of the arc's end points.
   */
  void addParallelIntersections(ILcdPoint aP1, ILcdPoint aP2, double aLatitude, double aLongitude, double aDeltaLongitude, ArrayList<ILcdPoint> isects) {
    if (!isBetween(aLatitude, aP1.getY(), aP2.getY())) {
      return;
    }
    LatitudeFunction function = new LatitudeFunction(fEllipsoid, aP1, aP2, aLatitude);
    LongitudeStopCriterion stopCriterion = new LongitudeStopCriterion(aLongitude, aDeltaLongitude);
    TLinLonLatFunctionHandle result = new TLinRootFinder<TLinLonLatFunctionHandle>().evaluate(function, stopCriterion);
    if (result != null && TLcdCartesian.containsAngle(aLongitude, aDeltaLongitude, result.getPoint().getX())) {
      isects.add(result.getPoint()); 
    } 
  }

  /**
   * Computes the intersections between a geodesic arc and a parallel described by its location.
   * @return null if the bounds don't interact, otherwise the intersections found (possibly none).
   */
  ILcdPoint[] computeParallelIntersections(ILcdPoint aP1, ILcdPoint aP2, double aLatitude, double aLongitude, double aDeltaLongitude, ILcdBounds extendedGeodesicBounds) {
    // Check the intersections of the bounds first
    ILcdBounds parallelBounds;
    // A negative extent is turned into positive-width bounds starting at the other end. Example:
    // longitude 10 with extent -30 gives bounds from -20 with width 30.
    if (aDeltaLongitude > 0.) {
      parallelBounds = new TLcdLonLatBounds(aLongitude, aLatitude, aDeltaLongitude, 0.);
    } else {
      parallelBounds = new TLcdLonLatBounds(TLcdLonLatCoord.normalizeLon(aLongitude + aDeltaLongitude), aLatitude, -aDeltaLongitude, 0.);
    }
    if (!parallelBounds.interacts2D(extendedGeodesicBounds)) {
      return null;
    }
    
    TLcdLonLatBounds geodesicBounds = new TLcdLonLatBounds(aP1);
    geodesicBounds.setToIncludePoint2D(aP2);
    ArrayList<ILcdPoint> result = new ArrayList<>();
    // If the latitude is only inside the extended bounds, the geodesic may bulge beyond both end
    // latitudes and cross the parallel twice.
    if (latitudeWithin(aLatitude, geodesicBounds)) {
      // The latitude lies between the latitudes of the end points
      addParallelIntersections(aP1, aP2, aLatitude, aLongitude, aDeltaLongitude, result);
    } else if (latitudeWithin(aLatitude, extendedGeodesicBounds)) {
      // Split the arc at its latitude extremum and search both halves
      double mod = poleSign(aP1, aP2);
      // poleSign flips the latitude's sign depending on which hemisphere holds the end point
      // farther from the equator, so one extremum search serves both hemispheres.
      ScaledLatitudeFunction function = new ScaledLatitudeFunction(fEllipsoid, aP1, aP2, mod);
      BandStopCriterion stopCriterion = new BandStopCriterion(aP1, aLatitude, mod);
      TLinLonLatFunctionHandle extremum = new TLinExtremumFinder<TLinLonLatFunctionHandle>().evaluate(function, stopCriterion);
      // Each half runs from the extremum to one end point, and hits from both halves are appended,
      // so 0, 1 or 2 points can result.
      addParallelIntersections(extremum.getPoint(), aP1, aLatitude, aLongitude, aDeltaLongitude, result);
      addParallelIntersections(extremum.getPoint(), aP2, aLatitude, aLongitude, aDeltaLongitude, result);
    }
    // Returns an empty array, not null, when the bounds interact but no intersection is found.
    // null means the bounds did not interact.
    return result.toArray(new ILcdPoint[result.size()]);
  }

  /**
   * Tests whether the given geodesic arc intersects a parallel.
   */
  boolean intersectsParallelSegment(ILcdPoint aP1, ILcdPoint aP2, double aLatitude, double aLongitude, double aDeltaLongitude, ILcdBounds extendedGeodesicBounds) {
    // Check the intersections of the bounds first
    ILcdBounds parallelBounds;
    if (aDeltaLongitude > 0.) {
      parallelBounds = new TLcdLonLatBounds(aLongitude, aLatitude, aDeltaLongitude, 0.);
    } else {
      parallelBounds = new TLcdLonLatBounds(TLcdLonLatCoord.normalizeLon(aLongitude + aDeltaLongitude), aLatitude, -aDeltaLongitude, 0.);
    }
    if (!parallelBounds.interacts2D(extendedGeodesicBounds)) {
      return false;
    }
    
    TLcdLonLatBounds geodesicBounds = new TLcdLonLatBounds(aP1);
    geodesicBounds.setToIncludePoint2D(aP2);
    if (latitudeWithin(aLatitude, geodesicBounds)) {
      // The latitude lies between the latitudes of the end points
      return intersectsAtLatitude(aP1, aP2, aLatitude, aLongitude, aDeltaLongitude);
    } else if (latitudeWithin(aLatitude, extendedGeodesicBounds)) {
      // Split the arc at its latitude extremum and search both halves
      double mod = poleSign(aP1, aP2);
      ScaledLatitudeFunction function = new ScaledLatitudeFunction(fEllipsoid, aP1, aP2, mod);
      BandStopCriterion stopCriterion = new BandStopCriterion(aP1, aLatitude, mod);
      TLinLonLatFunctionHandle extremum = new TLinExtremumFinder<TLinLonLatFunctionHandle>().evaluate(function, stopCriterion);
      return intersectsAtLatitude(extremum.getPoint(), aP1, aLatitude, aLongitude, aDeltaLongitude) || intersectsAtLatitude(extremum.getPoint(), aP2, aLatitude, aLongitude, aDeltaLongitude);
    }
    return false;
  }

  private class LatitudeFunction extends ALinGeodesicFunction {

    /**
     * The latitude we are interested in.
     */
    private final double latitude;

    public LatitudeFunction(ILcdEllipsoid aEllipsoid, ILcdPoint aP1, ILcdPoint aP2, double aLatitude) {
      super(aEllipsoid, aP1, aP2);
      latitude = aLatitude;
    }

    @Override
    public double getValue(TLcdLonLatPoint aPoint) {
      return aPoint.getY() - latitude;
    }
  }

  /**
   * Longitude and extent are kept with a non-negative extent, so containsAngle always receives a
   * positive span.
   */
  private class LongitudeStopCriterion implements ILinStopCriterion {

    private double longitude;
    private double deltaLongitude;

    public LongitudeStopCriterion(double aLongitude, double aDeltaLongitude) {
      longitude = aLongitude;
      deltaLongitude = aDeltaLongitude;
      // Get a positive delta longitude
      if (deltaLongitude < 0) {
        longitude = TLcdLonLatCoord.normalizeLon(longitude + deltaLongitude);
        deltaLongitude = -deltaLongitude;
      }
    }

    public boolean overlapsLongitudeRange(TLinLonLatFunctionHandle aA, TLinLonLatFunctionHandle aB) {
      double lonA = aA.getPoint().getX();
      double lonB = aB.getPoint().getX();
      // Normalize the ranges to compute the intersecting ranges
      if (lonA > lonB) {
        double tmp = lonA;
        lonA = lonB;
        lonB = tmp;
      }
      double start = lonA;
      double span = lonB - lonA;
      if (span > 180.) {
        span = 360.0 - span;
        start = lonB;
      }
      // Two arcs overlap exactly when one contains the start of the other. Both directions are
      // tested.
      return TLcdCartesian.containsAngle(start, span, longitude) || TLcdCartesian.containsAngle(longitude, deltaLongitude, start);
    }

    public boolean isStopped(TLinLonLatFunctionHandle aX) {
      // Single handles never stop the search. Only pairs are pruned, on longitude overlap.
      return false;
    }

    @Override
    public boolean proceed(ILinFunctionHandle x0) {
      return isStopped((TLinLonLatFunctionHandle) x0);
    }

    @Override
    public boolean proceed(ILinFunctionHandle x0, ILinFunctionHandle x1) {
      return overlapsLongitudeRange((TLinLonLatFunctionHandle) x0, (TLinLonLatFunctionHandle) x1);
    }
  }

  private class ScaledLatitudeFunction extends ALinGeodesicFunction {

    private final double scale;

    public ScaledLatitudeFunction(ILcdEllipsoid aEllipsoid, ILcdPoint aP1, ILcdPoint aP2, double aMod) {
      super(aEllipsoid, aP1, aP2);
      scale = aMod;
    }

    @Override
    public double getValue(TLcdLonLatPoint aPoint) {
      return scale * aPoint.getY();
    }
  }

  private class BandStopCriterion implements ILinStopCriterion {

    private final ILcdPoint point;
    private final double latitude;
    private final double scale;

    public BandStopCriterion(ILcdPoint aP, double aLatitude, double aMod) {
      point = aP;
      latitude = aLatitude;
      scale = aMod;
    }

    public boolean isStoppedPair(TLinLonLatFunctionHandle aA, TLinLonLatFunctionHandle aB) {
      // Pairs never stop the extremum search. Only single handles are tested, by isOutsideBand.
      return false;
    }

    public boolean isOutsideBand(TLinLonLatFunctionHandle aX) {
      return !isBetween(latitude, point.getY(), scale * aX.getPoint().getY());
    }

    @Override
    public boolean proceed(ILinFunctionHandle x0) {
      return isOutsideBand((TLinLonLatFunctionHandle) x0);
    }

    @Override
    public boolean proceed(ILinFunctionHandle x0, ILinFunctionHandle x1) {
      return isStoppedPair((TLinLonLatFunctionHandle) x0, (TLinLonLatFunctionHandle) x1);
    }
  }

  /**
   * Returns -1 when the end point farther from the equator is north, and 1 when it is south. With
   * equal distances aP2 decides.
   */
  private double poleSign(ILcdPoint aP1, ILcdPoint aP2) {
    double mod = -1;
    double nearestToPole = Math.abs(aP1.getY()) > Math.abs(aP2.getY()) ? aP1.getY() : aP2.getY();
    if (nearestToPole < 0) {
      mod = 1;
    }
    return mod;
  }
}
