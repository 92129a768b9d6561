package com.luciad.internal.geometry2.intersector.edgesegment;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.geometry.numerics.ALinGeodesicFunction;
import com.luciad.internal.geometry.numerics.TLinLonLatFunctionHandle;
import com.luciad.internal.geometry.numerics.TLinRootFinder;
import com.luciad.internal.geometry2.graph.edge.ALinEdge;
import com.luciad.internal.geometry2.util.TLinBoundsComputer;
import com.luciad.internal.geometry2.util.topology.TLinEllipsoidalAdvancedBinaryTopologyUtil;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

/**
 * Intersection algorithm for geodesic segments and meridian segments.
 *
 */
public class TLinGeodesicMeridianSubSegmentIntersector extends ALinSubSegmentIntersector {

  TLinEllipsoidalAdvancedBinaryTopologyUtil fTopologyUtil;
  ILcdEllipsoid fEllipsoid;
  
  /**
   * Create a new TLinGeodesicMeridianSubSegmentIntersector for the given topology util object.
   * @param aTopologyUtil a topology util object providing the ellipsoid to compute on.
   * @param aBoundsComputer the bounds computer used by this class to compute the extended bounds. 
   * The extended bounds must be large enough to detect the intersections the algorithm can't detect robustly.
   */
  public TLinGeodesicMeridianSubSegmentIntersector(TLinEllipsoidalAdvancedBinaryTopologyUtil aTopologyUtil, TLinBoundsComputer aBoundsComputer) {
    super(aBoundsComputer);
    fTopologyUtil = aTopologyUtil;
    fEllipsoid = fTopologyUtil.getEllipsoid();
  }
  
  @Override
  public boolean properIntersect(int aEdgeIndex0, ALinEdge aEdge0, int aSubSegmentIndex0, int aEdgeIndex1, ALinEdge aEdge1, int aSubSegmentIndex1) {
    ILcdPoint p1 = aEdge0.getSubVertex(aSubSegmentIndex0).fPoint;
    ILcdPoint p2 = aEdge0.getSubVertex(aSubSegmentIndex0 + 1).fPoint;
    ILcdPoint p3 = aEdge1.getSubVertex(aSubSegmentIndex1).fPoint;
    ILcdPoint p4 = aEdge1.getSubVertex(aSubSegmentIndex1 + 1).fPoint;
    
    // The second edge is treated as a meridian segment: only the first vertex's longitude and the
    // two latitudes are used, so both its vertices must share one longitude.
    return meridianIntersects(p1, p2, p3.getX(), p3.getY(), p4.getY(), aEdge0.getSubSegmentBounds(aSubSegmentIndex0));
  }
  
  @Override
  public ILcdPoint[] computeProperIntersections(int aEdgeIndex0, ALinEdge aEdge0, int aSubSegmentIndex0, int aEdgeIndex1, ALinEdge aEdge1, int aSubSegmentIndex1) {
    ILcdPoint p1 = aEdge0.getSubVertex(aSubSegmentIndex0).fPoint;
    ILcdPoint p2 = aEdge0.getSubVertex(aSubSegmentIndex0 + 1).fPoint;
    ILcdPoint p3 = aEdge1.getSubVertex(aSubSegmentIndex1).fPoint;
    ILcdPoint p4 = aEdge1.getSubVertex(aSubSegmentIndex1 + 1).fPoint;
    
    return computeMeridianIntersections(p1, p2, p3.getX(), p3.getY(), p4.getY(), aEdge0.getSubSegmentBounds(aSubSegmentIndex0));
  }

  /**
   * Inclusive on both ends, and the order of lower and upper does not matter, so meridian segments
   * running north or south are both accepted.
   */
  private boolean isBetween(double value, double lower, double upper) {
    return (value >= lower && value <= upper) || (value >= upper && value <= lower);
  }

  /**
   * Computes the intersection between the given geodesic arc and a constant meridian.
   * @param extendedGeodesicBounds the bounds of the geodesic segment, extended so that
   * intersections near its end points are not missed.
   */
  ILcdPoint[] computeMeridianIntersections(ILcdPoint aP1, ILcdPoint aP2, double aLongitude, double aLatitude0, double aLatitude1,
                                          ILcdBounds extendedGeodesicBounds) {
    // Zero-width bounds, so this prefilter passes only when the meridian longitude falls inside
    // the extended bounds of the geodesic.
    ILcdBounds meridianBounds = new TLcdLonLatBounds(aLongitude, aLatitude0, 0.0, aLatitude1 - aLatitude0);
    if (!meridianBounds.interacts2D(extendedGeodesicBounds)) {
      return null;
    }

    MeridianLongitudeFunction function = new MeridianLongitudeFunction(fEllipsoid, aP1, aP2, aLongitude);
    TLinLonLatFunctionHandle result = new TLinRootFinder<TLinLonLatFunctionHandle>().evaluate(function);
    // The root finder yields null when no root is found. A root whose latitude lies outside the
    // meridian segment is discarded, so at most one point is returned.
    if (result != null && isBetween(result.getPoint().getY(), aLatitude0, aLatitude1)) {
      return new ILcdPoint[]{result.getPoint()};
    }

    return null;
  }

  /**
   * Tests whether the given geodesic arc intersects a constant meridian.
   * @param extendedGeodesicBounds the bounds of the geodesic segment, extended so that
   * intersections near its end points are not missed.
   */
  boolean meridianIntersects(ILcdPoint aP1, ILcdPoint aP2, double aLongitude, double aLatitude0, double aLatitude1,
                             ILcdBounds extendedGeodesicBounds) {
    ILcdBounds meridianBounds = new TLcdLonLatBounds(aLongitude, aLatitude0, 0.0, aLatitude1 - aLatitude0);
    if (!meridianBounds.interacts2D(extendedGeodesicBounds)) {
      return false;
    }

    MeridianLongitudeFunction function = new MeridianLongitudeFunction(fEllipsoid, aP1, aP2, aLongitude);
    TLinLonLatFunctionHandle result = new TLinRootFinder<TLinLonLatFunctionHandle>().evaluate(function);
    return result != null && isBetween(result.getPoint().getY(), aLatitude0, aLatitude1);
  }

  private class MeridianLongitudeFunction extends ALinGeodesicFunction {

    /**
     * The longitude we are interested in.
     */
    private final double meridianLongitude;

    private final boolean westWrap;
    private final boolean eastWrap;

    public MeridianLongitudeFunction(ILcdEllipsoid aEllipsoid, ILcdPoint aP1, ILcdPoint aP2, double aLongitude) {
      // End points are ordered so that fP1 is the western one (smaller longitude), which the wrap
      // checks below rely on.
      super(aEllipsoid,
            aP1.getX() < aP2.getX() ? aP1 : aP2,
            aP1.getX() < aP2.getX() ? aP2 : aP1);
      // Check whether the geodesic crosses the 180 degree meridian
      boolean roundTrip = fP2.getX() - fP1.getX() > 180.0;
      // Example: fP1 at -170 and fP2 at 170 give a span of 340, so the arc crosses 180. A meridian
      // at -175 lies between -180 and -170, which makes westWrap true.
      westWrap = roundTrip && isBetween(aLongitude, -180.0, fP1.getX());
      eastWrap = roundTrip && isBetween(aLongitude, fP2.getX(), 180.0);
      meridianLongitude = aLongitude;
    }

    @Override
    public double getValue(TLcdLonLatPoint aPoint) {
      final double EPS = 0.000001;
      double offset = 0.0;
      // The EPS tolerance keeps fP1 itself from being shifted. In the example, a point at 175
      // gives 175 + 175 - 360 = -10 instead of 350, so the value stays continuous across the 180
      // meridian and the root finder sees a sign change.
      if (westWrap && aPoint.getX() > fP1.getX() + EPS) {
        offset = -360.0;
      } else if (eastWrap && aPoint.getX() < fP2.getX() - EPS) {
        offset = 360.0;
      }
      return aPoint.getX() - meridianLongitude + offset;
    }
  }

}
