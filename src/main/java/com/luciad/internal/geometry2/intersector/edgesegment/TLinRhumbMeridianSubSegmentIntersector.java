/*
 * Finds where a rhumbline sub-segment (first edge) crosses a meridian sub-segment (second edge).
 * The meridian is reduced to its first vertex's longitude plus the two vertex latitudes. Both
 * public methods gather these values and call intersects or computeIntersectionPoints, which share
 * the same three steps. First, a zero-width meridian box is tested against the rhumbline's
 * sub-segment bounds. Next, a root finder is run on RhumbLongitudeFunction, the signed longitude
 * distance to the meridian. Finally, the root's latitude must fall, inclusively, between the
 * meridian's two latitudes.
 */
package com.luciad.internal.geometry2.intersector.edgesegment;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.geometry.numerics.ALinRhumbFunction;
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
 * Specialized intersector for a constant azimuth segment and a meridian segment.
 * The intersection is found by root finding on the longitude difference along the rhumbline.
 */
public class TLinRhumbMeridianSubSegmentIntersector extends ALinSubSegmentIntersector {

  TLinEllipsoidalAdvancedBinaryTopologyUtil fTopologyUtil;

  ILcdEllipsoid fEllipsoid;

  public TLinRhumbMeridianSubSegmentIntersector(TLinEllipsoidalAdvancedBinaryTopologyUtil aTopologyUtil, TLinBoundsComputer aBoundsComputer) {
    super(aBoundsComputer);
    fTopologyUtil = aTopologyUtil;
    fEllipsoid = fTopologyUtil.getEllipsoid();
  }

  // Implementations for ALinSubSegmentIntersector.

  public boolean properIntersect(int aEdgeIndex0, ALinEdge aEdge0, int aSubSegmentIndex0, int aEdgeIndex1, ALinEdge aEdge1, int aSubSegmentIndex1) {
    ILcdPoint p1 = aEdge0.getSubVertex(aSubSegmentIndex0).fPoint;
    ILcdPoint p2 = aEdge0.getSubVertex(aSubSegmentIndex0 + 1).fPoint;
    ILcdPoint p3 = aEdge1.getSubVertex(aSubSegmentIndex1).fPoint;
    ILcdPoint p4 = aEdge1.getSubVertex(aSubSegmentIndex1 + 1).fPoint;

    // The meridian is passed only as its first vertex's longitude and both latitudes; p4's
    // longitude is not read.
    return intersects(p1, p2, p3.getX(), p3.getY(), p4.getY(), aEdge0.getSubSegmentBounds(aSubSegmentIndex0));
  }

  public ILcdPoint[] computeProperIntersections(int aEdgeIndex0, ALinEdge aEdge0, int aSubSegmentIndex0, int aEdgeIndex1, ALinEdge aEdge1, int aSubSegmentIndex1) {
    ILcdPoint p1 = aEdge0.getSubVertex(aSubSegmentIndex0).fPoint;
    ILcdPoint p2 = aEdge0.getSubVertex(aSubSegmentIndex0 + 1).fPoint;
    ILcdPoint p3 = aEdge1.getSubVertex(aSubSegmentIndex1).fPoint;
    ILcdPoint p4 = aEdge1.getSubVertex(aSubSegmentIndex1 + 1).fPoint;

    return computeIntersectionPoints(p1, p2, p3.getX(), p3.getY(), p4.getY(), aEdge0.getSubSegmentBounds(aSubSegmentIndex0));
  }

  /**
   * This is inclusive and works in either bound order: isBetween(5, 10, 0) and isBetween(0, 0, 10)
   * are both true.
   */
  private boolean isBetween(double value, double low, double high) { return (value >= low && value <= high) || (value >= high && value <= low); }

  /**
   * At a point on the rhumbline, this gives the longitude minus the meridian longitude, shifted by
   * 360 when the route wraps, so its root is where the rhumbline reaches the meridian.
   */
  class RhumbLongitudeFunction extends ALinRhumbFunction {
    // If the rhumbline spans more than half the globe, it wraps across the anti-meridian,
    // either to the west or to the east; both cases are handled separately.
    private final boolean wrapsWestward;
    private final boolean wrapsEastward;

    private final double meridianLongitude;

    public RhumbLongitudeFunction(ILcdEllipsoid aEllipsoid, ILcdPoint aP1, ILcdPoint aP2, double aLongitude) {
      // The base receives the endpoint with the smaller longitude first. This makes the span
      // checked on the next line non-negative.
      super(aEllipsoid, aP1.getX() < aP2.getX() ? aP1 : aP2, aP1.getX() < aP2.getX() ? aP2 : aP1);
      boolean roundTrip = (fP2.getX() - fP1.getX()) > 180;
      // For example, endpoints at -170 and 170 give a span of 340, so the route is taken as a
      // wrap. A meridian at -175 sets wrapsWestward, one at 175 sets wrapsEastward, and one at 0
      // sets neither.
      wrapsWestward = roundTrip && isBetween(aLongitude, -180, fP1.getX());
      wrapsEastward = roundTrip && isBetween(aLongitude, fP2.getX(), 180);

      meridianLongitude = aLongitude;
    }

    @Override
    public double getValue(TLcdLonLatPoint aPoint) {
      // EPS keeps points at the west or east endpoint itself from being shifted.
      final double EPS = 1.0e-6;

      double offset = 0;

      // With a westward wrap and a meridian at -175, a point at 172 gives 172+175-360 = -13 and a
      // point at -172 gives 3. The sign therefore changes across the crossing at -175 instead of
      // jumping.
      if (wrapsWestward && aPoint.getX() > fP1.getX() + EPS) {
        offset = -360;
      } else if (wrapsEastward && aPoint.getX() < fP2.getX() - EPS) {
        offset = +360;
      }

      return aPoint.getX() - meridianLongitude + offset;
    }

  }

  /**
   * The meridian box has zero width and a height of the latitude difference.
   */
  ILcdPoint[] computeIntersectionPoints(ILcdPoint aP1, ILcdPoint aP2, double aLongitude, double aLatitude0, double aLatitude1, ILcdBounds extendedGeodesicBounds) {
    // Check for bounds intersection first.
    ILcdBounds meridianBounds = new TLcdLonLatBounds(aLongitude, aLatitude0, 0, aLatitude1 - aLatitude0);
    // If the boxes do not interact, the more costly root finding is skipped.
    if (!meridianBounds.interacts2D(extendedGeodesicBounds)) {
      // As the rhumbline is outside the meridian bounds, they can't intersect
      return null;
    }

    RhumbLongitudeFunction function  = new RhumbLongitudeFunction(fEllipsoid, aP1, aP2, aLongitude);
    TLinRootFinder<TLinLonLatFunctionHandle> rootFinder = new TLinRootFinder<TLinLonLatFunctionHandle>();
    // A null result means the root finder found no zero, and it is handled as no intersection.
    TLinLonLatFunctionHandle result = rootFinder.evaluate(function);

    // The check is inclusive, so a crossing exactly at a meridian endpoint latitude is returned.
    if (result != null && isBetween(result.getPoint().getY(), aLatitude0, aLatitude1)) {
      // The point is between both latitudes, so we have an intersection
      return new ILcdPoint[] { result.getPoint() };
    } else {
      // No intersection
      return null;
    }
  }

  /**
   * Runs the same steps as computeIntersectionPoints but only reports whether a point exists.
   */
  boolean intersects(ILcdPoint aP1, ILcdPoint aP2, double aLongitude, double aLatitude0, double aLatitude1, ILcdBounds extendedGeodesicBounds) {
    // Check for bounds intersection first.
    ILcdBounds meridianBounds = new TLcdLonLatBounds(aLongitude, aLatitude0, 0, aLatitude1 - aLatitude0);
    if (!meridianBounds.interacts2D(extendedGeodesicBounds)) {
      // As the rhumbline is outside the meridian bounds, they can't intersect
      return false;
    }

    RhumbLongitudeFunction function  = new RhumbLongitudeFunction(fEllipsoid, aP1, aP2, aLongitude);
    TLinRootFinder<TLinLonLatFunctionHandle> rootFinder = new TLinRootFinder<TLinLonLatFunctionHandle>();
    TLinLonLatFunctionHandle result = rootFinder.evaluate(function);

    // Uses the same inclusive latitude test as computeIntersectionPoints, so the two methods
    // agree.
    return (result != null && isBetween(result.getPoint().getY(), aLatitude0, aLatitude1));
  }
}
