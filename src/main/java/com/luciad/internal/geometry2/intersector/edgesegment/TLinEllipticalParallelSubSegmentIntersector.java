package com.luciad.internal.geometry2.intersector.edgesegment;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geometry.numerics.ALinParallelAzimFunction;
import com.luciad.internal.geometry.numerics.ILinFunctionHandle;
import com.luciad.internal.geometry.numerics.ILinStopCriterion;
import com.luciad.internal.geometry.numerics.TLinExtremumFinder;
import com.luciad.internal.geometry.numerics.TLinLonLatAzimFunctionHandle;
import com.luciad.internal.geometry.numerics.TLinRootFinder;
import com.luciad.internal.geometry2.graph.edge.ALinEdge;
import com.luciad.internal.geometry2.graph.edge.segment.TLinParallelSegmentShape;
import com.luciad.internal.geometry2.util.TLinBoundsComputer;
import com.luciad.internal.geometry2.util.topology.TLinEllipsoidalAdvancedBinaryTopologyUtil;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.util.TLcdLonLatCoord;

import java.util.ArrayList;

/**
 * Intersects an elliptical edge sub-segment and a parallel edge sub-segment.
 * Uses TLinRootFinder and TLinExtremumFinder to do the heavy stuff.
 */
public class TLinEllipticalParallelSubSegmentIntersector extends ALinSubSegmentIntersector {

  TLinEllipsoidalAdvancedBinaryTopologyUtil fTopologyUtil;
  ILcdEllipsoid fEllipsoid;

  public TLinEllipticalParallelSubSegmentIntersector(TLinEllipsoidalAdvancedBinaryTopologyUtil aTopologyUtil,
                                                     TLinBoundsComputer aBoundsComputer) {
    super(aBoundsComputer);
    fTopologyUtil = aTopologyUtil;
    fEllipsoid = fTopologyUtil.getEllipsoid();
  }

  @Override
  public boolean properIntersect(int aEdgeIndex0, ALinEdge aEdge0, int aSubSegmentIndex0, int aEdgeIndex1,
                                 ALinEdge aEdge1, int aSubSegmentIndex1) {
    // The second edge's sub-segment must be a parallel segment and the first edge's must be an
    // arc; otherwise the casts throw ClassCastException.
    TLinParallelSegmentShape parallelSegmentShape = (TLinParallelSegmentShape) aEdge1.getSubSegment(aSubSegmentIndex1);
    // The parallel is described by its west point plus a longitude span, so latitude is constant
    // along it.
    double latitude = parallelSegmentShape.getWestPoint().getY();
    double longitude = parallelSegmentShape.getWestPoint().getX();
    double deltaLon = parallelSegmentShape.getDeltaLon();
    return intersects((ILcdArc) aEdge0.getSubSegment(aSubSegmentIndex0),
                      latitude,
                      longitude,
                      deltaLon,
                      aEdge0.getSubSegmentBounds(aSubSegmentIndex0));
  }

  @Override
  public ILcdPoint[] computeProperIntersections(int aEdgeIndex0, ALinEdge aEdge0, int aSubSegmentIndex0, int aEdgeIndex1,
                                                ALinEdge aEdge1, int aSubSegmentIndex1) {
    TLinParallelSegmentShape parallelSegmentShape = (TLinParallelSegmentShape) aEdge1.getSubSegment(aSubSegmentIndex1);
    double latitude = parallelSegmentShape.getWestPoint().getY();
    double longitude = parallelSegmentShape.getWestPoint().getX();
    double deltaLon = parallelSegmentShape.getDeltaLon();
    return findIntersections((ILcdArc) aEdge0.getSubSegment(aSubSegmentIndex0),
                             latitude,
                             longitude,
                             deltaLon,
                             aEdge0.getSubSegmentBounds(aSubSegmentIndex0));
  }

  /**
   * Adds the given intersection to the given point list if the intersection found is on the side of the edge.
   *
   * @param aArc         The ellipse segment shape.
   * @param aLatitude    Latitude of the start of the parallel segment shape.
   * @param aLongitude   Longitude of the start of the parallel segment shape.
   * @param aDeltaLon    Difference in longitude of the parallel segment shape.
   * @param aPointsList  List to add resulting intersection to.
   */
  private void addIntersection(ILcdArc aArc, double aLatitude, double aLongitude, double aDeltaLon,
                               ArrayList<ILcdPoint> aPointsList) {
    // The root finder is run over the whole given longitude span, so the caller must pass a span
    // holding at most one crossing for the result to be meaningful.
    IsectFunction isectFunction = new IsectFunction(aArc, aLatitude, aLongitude, aDeltaLon);
    TLinLonLatAzimFunctionHandle result = new TLinRootFinder<TLinLonLatAzimFunctionHandle>().
        evaluate(isectFunction);
    // A root on the full ellipse only counts if its direction from the centre falls within the
    // arc's angular range; 90 - azimuth converts a north-clockwise azimuth to a counter-clockwise
    // angle from east.
    if ((result != null) &&
        TLcdCartesian.containsAngle(aArc.getStartAngle(),aArc.getArcAngle(),90 - result.getAzim()))
      aPointsList.add(result.getPoint());
  }

  /**
   * Finds all intersections between an elliptical arc segment shape and a parallel segment.
   *
   * @param aArc            The ellipse segment shape.
   * @param aLatitude             Latitude of the start of the parallel segment shape.
   * @param aLongitude            Longitude of the start of the parallel segment shape.
   * @param aDeltaLon             Difference in longitude of the parallel segment shape.
   * @param extendedGeodesicBounds Extended geodesic bounds of the elliptical edge sub-segment.
   */
  ILcdPoint[] findIntersections(ILcdArc aArc,
                                double aLatitude, double aLongitude, double aDeltaLon, 
                                ILcdBounds extendedGeodesicBounds) {
    // Test the bounds of the segment against the extended geodesic bounds of the elliptical sub-segment.
    ILcdBounds parallelBounds;
    // A negative span runs westward, so the bounds start at the far end, normalized back into the
    // longitude range, and use the positive width; for example longitude 10 with span -30 gives
    // bounds from -20 with width 30.
    if (aDeltaLon > 0.0) {
      parallelBounds = new TLcdLonLatBounds( aLongitude, aLatitude, aDeltaLon, 0.0 );
    } else {
      parallelBounds = new TLcdLonLatBounds( TLcdLonLatCoord.normalizeLon( aLongitude+aDeltaLon ), aLatitude, -aDeltaLon, 0.0 );
    }
    // A cheap bounds test first; null rather than an empty array is returned when the bounds do
    // not meet.
    if ( !parallelBounds.interacts2D( extendedGeodesicBounds ) ) return null;

    // Need to check too whether this sub-segment is on the sub-segment's ellipses's inside.
    // Otherwise a more than one intersection can occur and then other fancier methods need to be used.
    // First find the intersection with the line...
    ArrayList<ILcdPoint> pointList = new ArrayList<>();
    ExtremumFunction extremumFunction = new ExtremumFunction(aArc, aLatitude, aLongitude, aDeltaLon);
    // Endpoints on opposite sides of the ellipse guarantee a sign change, so a single root search
    // suffices.
    if (!extremumFunction.isSameSide()) {
      addIntersection(aArc, aLatitude, aLongitude, aDeltaLon, pointList);
    } else {
      // ... and then test the tangency point if it is inside the ellipse.
      StopCriterion extremumStopCriterion = new StopCriterion();
      TLinLonLatAzimFunctionHandle result = new TLinExtremumFinder<TLinLonLatAzimFunctionHandle>().
          evaluate(extremumFunction, extremumStopCriterion);
      // With both endpoints on the same side, the parallel can only cross the ellipse if its
      // extremum lies on the other side; the sign flip in ExtremumFunction makes that show up as a
      // negative value in both cases.
      if (result.getValue() < 0) {
        // Splitting at the extremum parameter gives two pieces that each have one sign change, so
        // each holds at most one root.
        addIntersection(aArc, aLatitude, aLongitude, aDeltaLon * result.getParameter(), pointList);
        addIntersection(aArc, aLatitude, aLongitude + aDeltaLon * result.getParameter(), aDeltaLon * (1 - result.getParameter()), pointList);
      }
    }
    // An empty array here means the bounds met but no crossing lies on the arc itself.
    return pointList.toArray(new ILcdPoint[pointList.size()]);
  }

  /**
   * Returns whether an intersection is found that is on the side of the edge.
   *
   * @param aArc         The ellipse segment shape.
   * @param aLatitude    Latitude of the start of the parallel segment shape.
   * @param aLongitude   Longitude of the start of the parallel segment shape.
   * @param aDeltaLon    Difference in longitude of the parallel segment shape.
   */
  private boolean hasIntersection(ILcdArc aArc, double aLatitude, double aLongitude, double aDeltaLon) {
    IsectFunction isectFunction = new IsectFunction(aArc, aLatitude, aLongitude, aDeltaLon);
    TLinLonLatAzimFunctionHandle result = new TLinRootFinder<TLinLonLatAzimFunctionHandle>().
        evaluate(isectFunction);
    return ((result != null) &&
        TLcdCartesian.containsAngle(aArc.getStartAngle(), aArc.getArcAngle(), 90 - result.getAzim()));
  }

  /**
   * Finds out whether an elliptical arc segment shape and a parallel segment do intersect.
   * This handles scenarios with and without the tangency point between the sub-segments occurring inside/outside the edge.
   *
   * @param aArc          The ellipse segment shape.
   * @param aLatitude     Latitude of the start of the parallel segment shape.
   * @param aLongitude    Longitude of the start of the parallel segment shape.
   * @param aDeltaLon     Difference in longitude of the parallel segment shape.
   * @param extendedGeodesicBounds Extended geodesic bounds of the elliptical arc.
   * @return A boolean indicating whether the sub-segments do intersect.
   */
  boolean intersects(ILcdArc aArc, double aLatitude, double aLongitude, double aDeltaLon, ILcdBounds extendedGeodesicBounds) {
    // Test the bounds of the segment against the extended geodesic bounds of the elliptical sub-segment.
    ILcdBounds parallelBounds;
    if (aDeltaLon > 0.0) {
      parallelBounds = new TLcdLonLatBounds( aLongitude, aLatitude, aDeltaLon, 0.0 );
    } else {
      parallelBounds = new TLcdLonLatBounds( TLcdLonLatCoord.normalizeLon( aLongitude+aDeltaLon ), aLatitude, -aDeltaLon, 0.0 );
    }
    // Mirrors findIntersections but stops at the first crossing found instead of collecting them.
    if ( !parallelBounds.interacts2D( extendedGeodesicBounds ) ) return false;

    // Need to check too whether this sub-segment is on the sub-segment's ellipses's inside.
    // Otherwise a more than one intersection can occur and then other fancier methods need to be used.
    // First find the intersection with the line...
    ExtremumFunction extremumFunction = new ExtremumFunction(aArc, aLatitude, aLongitude, aDeltaLon);
    if (!extremumFunction.isSameSide()) {
      return hasIntersection(aArc, aLatitude, aLongitude, aDeltaLon);
    } else {
      // ... and then test the tangency point if it is inside the ellipse.
      StopCriterion extremumStopCriterion = new StopCriterion();
      TLinLonLatAzimFunctionHandle result = new TLinExtremumFinder<TLinLonLatAzimFunctionHandle>().
          evaluate(extremumFunction, extremumStopCriterion);
      if (result.getValue() < 0) {
        // The second piece is only searched when the first piece has no crossing, because ||
        // short-circuits.
        return (hasIntersection(aArc, aLatitude, aLongitude, aDeltaLon * result.getParameter()) ||
                hasIntersection(aArc, aLatitude, aLongitude + aDeltaLon * result.getParameter(), aDeltaLon * (1 - result.getParameter())));
      } else return false;
    }
  }

  /**
   * A caller-specific implementation of the root finder function class.
   */
  class IsectFunction extends ALinParallelAzimFunction {

    ILcdArc fArc;

    public IsectFunction (ILcdArc anArc, double aLatitude, double aLongitude, double aDeltaLon) {
      super( aLatitude, aLongitude, aDeltaLon );
      fArc = anArc;
    }

    @Override
    public void updateValue(TLinLonLatAzimFunctionHandle aHandle) {
      double distance = fEllipsoid.geodesicDistance( fArc.getCenter(), aHandle.getPoint() );
      // The value is zero where the geodesic distance from the centre equals the ellipse radius in
      // that direction, negative inside and positive outside.
      aHandle.setValue( distance - TLcdCartesian.ellipticalDistance2D( fArc.getA(), fArc.getB(), 90-aHandle.getAzim()-fArc.getRotAngle() ) );
    }

    @Override
    public void updateAzim(TLinLonLatAzimFunctionHandle aHandle) {
      aHandle.setAzim( Math.toDegrees( fEllipsoid.forwardAzimuth2D(fArc.getCenter(), aHandle.getPoint() ) ) );
    }
  }

  /**
   * A caller-specific implementation of the extremum finder function class.
   */
  class ExtremumFunction extends ALinParallelAzimFunction {

    ILcdArc fArc;
    double sign;

    /**
     * Determines whether a point lies inside the specified ellipse.
     * @param aArc the ellipse
     * @param aPoint the point
     * @return true if the point lies inside the specified ellipse,
     *         false otherwise
     */
    private boolean isInsideEllipse( ILcdArc aArc, ILcdPoint aPoint ) {
      double dist = fEllipsoid.geodesicDistance( aArc.getCenter(), aPoint );
      // Within the smaller semi-axis a point is inside for any direction, which skips the azimuth
      // computation.
      if ( dist <= Math.min(aArc.getA(), aArc.getB()) ) return true;

      double azim = Math.toDegrees( fEllipsoid.forwardAzimuth2D( aArc.getCenter(), aPoint ) );
      // Converts the azimuth to an angle from the ellipse's major axis by removing the rotation,
      // then takes the ellipse radius there.
      double dist_ellips = TLcdCartesian.ellipticalDistance2D(aArc.getA(), aArc.getB(), 90 - azim - aArc.getRotAngle());

      return ( dist <= dist_ellips );
    }

    private boolean sameSide;
    public boolean isSameSide() { return sameSide; }

    public ExtremumFunction ( ILcdArc anArc, double aLatitude, double aLongitude, double aDeltaLon ) {
      super( aLatitude, aLongitude, aDeltaLon );
      fArc = anArc;
      TLcdLonLatPoint p = new TLcdLonLatPoint( aLongitude, aLatitude );
      boolean p0Inside = isInsideEllipse( anArc, p );
      // This moves the point to the east end of the parallel for a positive span, or the west end
      // for a negative one.
      p.move2D( p.getX() + aDeltaLon, p.getY() );
      boolean p1Inside = isInsideEllipse( anArc, p );
      sameSide = ( p0Inside == p1Inside );
      // The sign makes the value positive at the endpoints in both cases, so a negative extremum
      // always means the parallel leaves its endpoints' side.
      sign = p0Inside ? -1 : 1;
    }

    @Override
    public void updateValue(TLinLonLatAzimFunctionHandle aHandle) {
      double distance = fEllipsoid.geodesicDistance( fArc.getCenter(), aHandle.getPoint() );
      aHandle.setValue( sign*( distance - TLcdCartesian.ellipticalDistance2D( fArc.getA(), fArc.getB(), 90-aHandle.getAzim()-fArc.getRotAngle() ) ) );
    }

    @Override
    public void updateAzim(TLinLonLatAzimFunctionHandle aHandle) {
      aHandle.setAzim( Math.toDegrees( fEllipsoid.forwardAzimuth2D( fArc.getCenter(), aHandle.getPoint() ) ) );
    }
  }

  /**
   * A caller-specific implementation of the extremum finder stop criterion.
   * Decides whether the tangency point lies in-front of the value of the function.
   */
  private class StopCriterion implements ILinStopCriterion {

    public StopCriterion() {
    }

    public boolean converged(TLinLonLatAzimFunctionHandle aA, TLinLonLatAzimFunctionHandle aB) {
      // Never reports convergence, so the extremum finder stops on its own limits or via
      // isPastRoot.
      return false;
    }

    public boolean isPastRoot(TLinLonLatAzimFunctionHandle aX) {
      // Stops the search as soon as a point on the far side of the ellipse boundary is found; for
      // a same-side pair the value is positive at the endpoints, so a positive value does not
      // signal a crossing by itself.
      return aX.getValue() > 0;
    }

    @Override
    public boolean proceed(ILinFunctionHandle x0) {
      return isPastRoot((TLinLonLatAzimFunctionHandle) x0);
    }

    @Override
    public boolean proceed(ILinFunctionHandle x0, ILinFunctionHandle x1) {
      return converged((TLinLonLatAzimFunctionHandle) x0, (TLinLonLatAzimFunctionHandle) x1);
    }
  }
}
