/*
 * Intersects an elliptical arc of edge 0 with a piece of edge 1 described by a start latitude, a
 * longitude and a signed latitude change. After a bounding-box rejection, both meridian ends are
 * classified as inside or outside the arc's ellipse. Ends on different sides lead to one root
 * search over the whole piece. Ends on the same side lead to an extremum search, and if that finds
 * a point on the other side, the piece is split there and each half is searched for a root. A root
 * counts only if its direction from the arc centre falls within the arc's angular range, and the
 * boolean and point-returning paths follow the same steps.
 */
package com.luciad.internal.geometry2.intersector.edgesegment;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geometry.numerics.ALinMeridianAzimFunction;
import com.luciad.internal.geometry.numerics.ILinStopCriterion;
import com.luciad.internal.geometry.numerics.TLinExtremumFinder;
import com.luciad.internal.geometry.numerics.TLinLonLatAzimFunctionHandle;
import com.luciad.internal.geometry.numerics.TLinRootFinder;
import com.luciad.internal.geometry2.graph.edge.ALinEdge;
import com.luciad.internal.geometry2.util.TLinBoundsComputer;
import com.luciad.internal.geometry2.util.topology.TLinEllipsoidalAdvancedBinaryTopologyUtil;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.util.TLcdConstant;
import com.luciad.util.TLcdLonLatCoord;

import java.util.ArrayList;

public class TLinEllipticalMeridianSubSegmentIntersector extends ALinSubSegmentIntersector {

  TLinEllipsoidalAdvancedBinaryTopologyUtil fTopologyUtil;
  ILcdEllipsoid fEllipsoid;

  public TLinEllipticalMeridianSubSegmentIntersector(TLinEllipsoidalAdvancedBinaryTopologyUtil aTopologyUtil,TLinBoundsComputer aBoundsComputer) {
    super(aBoundsComputer);
    fTopologyUtil= aTopologyUtil;
    fEllipsoid= fTopologyUtil.getEllipsoid();
  }

  @Override
  public boolean properIntersect(int aEdgeIndex0, ALinEdge aEdge0, int aSubSegmentIndex0, int aEdgeIndex1, ALinEdge aEdge1, int aSubSegmentIndex1) {
    // Only the start vertex's longitude is read through getVertex; the end vertex contributes only
    // its latitude.
    double latitude = aEdge1.getVertex(aSubSegmentIndex1).fPoint.getY();
    double longitude = aEdge1.getVertex(aSubSegmentIndex1).fPoint.getX();
    // Signed: a piece from latitude 10 to 4 gives -6, running south.
    double deltaLat = aEdge1.getVertex(aSubSegmentIndex1+1).fPoint.getY()-latitude;

    // Rejection uses edge 0's own sub-segment bounds rather than the bounds computer.
    return meridianIntersects((ILcdArc)aEdge0.getSubSegment(aSubSegmentIndex0),latitude,longitude,deltaLat,aEdge0.getSubSegmentBounds(aSubSegmentIndex0));
  }

  @Override
  public ILcdPoint[] computeProperIntersections(int aEdgeIndex0, ALinEdge aEdge0, int aSubSegmentIndex0, int aEdgeIndex1, ALinEdge aEdge1, int aSubSegmentIndex1) {
    double latitude = aEdge1.getVertex(aSubSegmentIndex1).fPoint.getY();
    double longitude = aEdge1.getVertex(aSubSegmentIndex1).fPoint.getX();
    double deltaLat = aEdge1.getVertex(aSubSegmentIndex1+1).fPoint.getY()-latitude;
    return findIntersectionPoints((ILcdArc)aEdge0.getSubSegment(aSubSegmentIndex0),latitude,longitude,deltaLat,aEdge0.getSubSegmentBounds(aSubSegmentIndex0));

  }

  /**
   * Root-finds where the centre-to-point distance equals the ellipse radius along this meridian
   * piece, and adds that point only when 90 minus its azimuth lies within the arc's start and
   * extent. A null root adds nothing.
   */
  private void addRootPoint(ILcdArc aArc, double aLatitude, double aLongitude, double aDeltaLatitude, ArrayList<ILcdPoint> aPointsList){
    RootFunction isectFunction = new RootFunction(aArc, aLatitude, aLongitude, aDeltaLatitude);
    TLinLonLatAzimFunctionHandle result = new TLinRootFinder<TLinLonLatAzimFunctionHandle>().evaluate(isectFunction);

    if ((result != null) && TLcdCartesian.containsAngle(aArc.getStartAngle(), aArc.getArcAngle(), 90.0 - result.getAzim())) {
      aPointsList.add(result.getPoint());
    }
  }

  ILcdPoint[] findIntersectionPoints(ILcdArc aArc, double aLatitude, double aLongitude, double aDeltaLatitude, ILcdBounds extendedGeodesicBounds){
    ILcdBounds meridianBounds;
    // Bounds need a non-negative height, so a southward piece starts at its lower end: latitude 10
    // with delta -6 gives bounds from 4 with height 6.
    if (aDeltaLatitude > 0) {
      meridianBounds = new TLcdLonLatBounds(aLongitude, aLatitude, 0, aDeltaLatitude);
    } else {
      meridianBounds = new TLcdLonLatBounds(aLongitude, TLcdLonLatCoord.normalizeLat(aLatitude + aDeltaLatitude), 0, -aDeltaLatitude);
    }
    // Zero-width box, and this path returns null here but an empty array later if no root
    // survives.
    if (!meridianBounds.interacts2D(extendedGeodesicBounds)) {
      return null;
    }
    // possible intersections:
    //   0 or 2 ellipse-like alternations with crossing the rotated meridian line,
    //   1  two ellipse-like alternations with crossing the rotated meridian line
    //      and one line-like alternation with the rotated meridian line

    ArrayList<ILcdPoint> pointList = new ArrayList<>();
    // minimal function coincides with the root function with negative sign,
    // therefore it will give the same results as minimal finder usage
    ExtremumFunction extremumFunction = new ExtremumFunction(aArc, aLatitude, aLongitude, aDeltaLatitude);
    // Ends on opposite sides mean the signed distance changes sign, so a single root search over
    // the whole piece suffices.
    if (!extremumFunction.hasSameSideEndpoints()) {
      // single intersection, when the ends are not the same side

      addRootPoint(aArc,aLatitude,aLongitude,aDeltaLatitude,pointList);
    }else {
      // The single-handle stop test returns true while the value is positive, and the two-handle
      // test always returns false.
      PositiveValueStopCriterion extremumStopCriterion = new PositiveValueStopCriterion();
      TLinLonLatAzimFunctionHandle result = new TLinExtremumFinder<TLinLonLatAzimFunctionHandle>().evaluate(extremumFunction, extremumStopCriterion);
      // A negative extremum value means a point on the other side of the ellipse lies between the
      // ends, giving two crossings. The parameter splits the piece: with delta 6 and parameter
      // 0.25, the left search covers 1.5 degrees, and the right one starts 1.5 degrees on and
      // covers 4.5.
      if (result.getValue() < 0) {

        // ellipse intersection
        // left root found
        addRootPoint(aArc, aLatitude, aLongitude, aDeltaLatitude*result.getParameter(), pointList);
        // right root found
        addRootPoint(aArc,aLatitude+aDeltaLatitude*result.getParameter(),aLongitude,aDeltaLatitude*(1.0-result.getParameter()),pointList);
      }
    }
    return pointList.toArray(new ILcdPoint[pointList.size()]);
  }

  /**
   * Same root search and arc-range test as addRootPoint, but it only reports whether an accepted
   * root exists.
   */
  private boolean hasRootIn(ILcdArc aArc, double aLatitude, double aLongitude, double aDeltaLatitude){
    RootFunction isectFunction = new RootFunction(aArc, aLatitude, aLongitude, aDeltaLatitude);
    TLinLonLatAzimFunctionHandle result = new TLinRootFinder<TLinLonLatAzimFunctionHandle>().evaluate(isectFunction);

    return !(result == null) && TLcdCartesian.containsAngle(aArc.getStartAngle(), aArc.getArcAngle(), 90.0 - result.getAzim());
  }

  boolean meridianIntersects(ILcdArc aArc, double aLatitude, double aLongitude, double aDeltaLatitude, ILcdBounds extendedGeodesicBounds){
    ILcdBounds meridianBounds;
    if (aDeltaLatitude > 0) {
      meridianBounds = new TLcdLonLatBounds(aLongitude, aLatitude, 0, aDeltaLatitude);
    } else {
      meridianBounds = new TLcdLonLatBounds(aLongitude, TLcdLonLatCoord.normalizeLat(aLatitude + aDeltaLatitude), 0, -aDeltaLatitude);
    }
    if (!meridianBounds.interacts2D(extendedGeodesicBounds)) {
      return false;
    }
    // possible intersections:
    //   0 or 2 ellipse-like alternations with crossing the rotated meridian line,
    //   1  two ellipse-like alternations with crossing the rotated meridian line
    //      and one line-like alternation with the rotated meridian line


    // minimal function coincides with the root function with negative sign,
    // therefore it will give the same results as minimal finder usage
    ExtremumFunction extremumFunction = new ExtremumFunction(aArc, aLatitude, aLongitude, aDeltaLatitude);
    // Short-circuit evaluation below means the right half is searched only when the left half
    // yields no accepted root.
    if (!extremumFunction.hasSameSideEndpoints()) {
      // single intersection, when the ends are not the same side
      return hasRootIn(aArc,aLatitude,aLongitude,aDeltaLatitude);
    }else {
      PositiveValueStopCriterion extremumStopCriterion = new PositiveValueStopCriterion();
      TLinLonLatAzimFunctionHandle result = new TLinExtremumFinder<TLinLonLatAzimFunctionHandle>().evaluate(extremumFunction, extremumStopCriterion);
      if (result.getValue() < 0) {

        // left root found
        // right root found
        return hasRootIn(aArc, aLatitude, aLongitude, aDeltaLatitude*result.getParameter()) ||
          hasRootIn(aArc,aLatitude+aDeltaLatitude*result.getParameter(),aLongitude,aDeltaLatitude*(1.0-result.getParameter()));
      }
      // The extremum stayed non-negative, so the whole piece lies on one side of the ellipse and
      // no crossing is reported.
      return false;
    }
  }



  /**
   * Value is the geodesic distance from the arc centre minus the ellipse radius in that direction:
   * negative inside the ellipse, zero on it, positive outside.
   */
  class RootFunction extends ALinMeridianAzimFunction {
    ILcdArc fArc;

    public RootFunction(ILcdArc anArc, double aLatitude, double aLongitude, double aDeltaLat) {
      super(aLatitude, aLongitude, aDeltaLat);
      fArc = anArc;
    }

    @Override
    public void updateValue(TLinLonLatAzimFunctionHandle aHandle) {
      final double distance = fEllipsoid.geodesicDistance(fArc.getCenter(),
                                                          aHandle.getPoint());
      // 90 minus azimuth turns a bearing clockwise from north into an angle counter-clockwise from
      // east, and subtracting the rotation gives the angle in the ellipse's own frame.
      aHandle.setValue(distance - TLcdCartesian.ellipticalDistance2D(
          fArc.getA(), fArc.getB(),
          90.0 - aHandle.getAzim() - fArc.getRotAngle()));
    }

    @Override
    public void updateAzim(TLinLonLatAzimFunctionHandle aHandle) {
      // radians to degrees
      aHandle.setAzim(fEllipsoid.forwardAzimuth2D(
          fArc.getCenter(), aHandle.getPoint())*
                      TLcdConstant.RAD2DEG);
    }

  }

  class ExtremumFunction extends ALinMeridianAzimFunction {
    ILcdArc fArc;
    double sideSign;
    private boolean sameSideEndpoints;
    /**
     * Any distance up to the smaller semi-axis counts as inside without computing a direction; for
     * axes 5 and 3, distances up to 3 qualify.
     */
    private boolean isPointInsideArc(ILcdArc aArc, ILcdPoint aPoint) {
      double dist = fEllipsoid.geodesicDistance(aArc.getCenter(), aPoint);
      if (dist <= Math.min(aArc.getA(), aArc.getB())) {

        // close enough to the ellipse center, if inside the ellipse
        return true;
      }
      final double azim = fEllipsoid.forwardAzimuth2D(
          aArc.getCenter(), aPoint)*
          TLcdConstant.RAD2DEG;
      final double dist_ellips = TLcdCartesian.ellipticalDistance2D(
          aArc.getA(), aArc.getB(),
          90.0 - azim - aArc.getRotAngle());

      return dist <= dist_ellips;
    }
    public boolean hasSameSideEndpoints() {
      return sameSideEndpoints;
    }
    public ExtremumFunction(ILcdArc anArc, double aLatitude, double aLongitude, double aDeltaLat) {
      super(aLatitude, aLongitude, aDeltaLat);
      fArc = anArc;
      TLcdLonLatPoint p = new TLcdLonLatPoint(aLongitude, aLatitude);
      boolean p0Inside = isPointInsideArc(anArc, p);
      // The end point is built by adding the latitude change to the start latitude, and the
      // longitude is kept.
      p.move2D(p.getX(), p.getY() + aDeltaLat);
      boolean p1Inside = isPointInsideArc(anArc, p);
      sameSideEndpoints = (p0Inside == p1Inside);
      // With sideSign -1 when the start is inside, the function is positive at both same-side
      // ends, so a negative value anywhere marks the other side.
      sideSign = p0Inside?-1:1;
    }

    @Override
    public void updateValue(TLinLonLatAzimFunctionHandle aHandle) {
      final double distance = fEllipsoid.geodesicDistance(fArc.getCenter(),
                                                          aHandle.getPoint());
      aHandle.setValue(sideSign * (distance - TLcdCartesian.ellipticalDistance2D(
          fArc.getA(), fArc.getB(),
          90.0 - aHandle.getAzim() - fArc.getRotAngle())));
    }

    @Override
    public void updateAzim(TLinLonLatAzimFunctionHandle aHandle) {
      aHandle.setAzim(fEllipsoid.forwardAzimuth2D(
          fArc.getCenter(), aHandle.getPoint())*
                      TLcdConstant.RAD2DEG);
    }

  }

  /**
   * Used only by the extremum searches in this class.
   */
  private class PositiveValueStopCriterion implements ILinStopCriterion<TLinLonLatAzimFunctionHandle> {
    public PositiveValueStopCriterion() {
    }

    @Override
    public boolean proceed(TLinLonLatAzimFunctionHandle aA, TLinLonLatAzimFunctionHandle aB) {
      return false;
    }

    @Override
    public boolean proceed(TLinLonLatAzimFunctionHandle aX) {
      return aX.getValue() > 0;
    }
  }

}
