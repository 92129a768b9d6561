/*
 * Answers relation queries between lon/lat bounds and an elliptical arc on a given ellipsoid.
 * checkTopology first rejects pairs whose bounds do not overlap, loads the arc's end points into
 * scratch fields, and settles each relation code from end-point containment plus an edge test.
 * lineIntersectionSFCT runs that edge test by handing the arc's geometry and the bounds to a
 * rhumb-line arc intersector, with the configured tolerances.
 */
package com.luciad.internal.geometry.ellipsoidal;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

/**
 * <p> Ellipsoidal topology for <code>ILcdBounds</code>-elliptical arc (<code>ILcdArc</code>) pairs. </p>
 */
class EllipsoidalArcTopology extends ALin2DEllipsoidalBinaryTopology {
  /**
   * Scratch points for the arc's end points, so instances are not thread-safe.
   */
  private final ILcd2DEditablePoint startPoint = new TLcdLonLatPoint();
  private final ILcd2DEditablePoint endPoint = new TLcdLonLatPoint();
  /**
   * Also reused on every call, so calls on one instance must not overlap.
   */
  private final EllipsoidalRhumblineArcIntersector intersector = new EllipsoidalRhumblineArcIntersector();

  /**
   * Creates a topology for the given ellipsoid.
   *
   * @param aEllipsoid the ellipsoid to use.
   */
  public EllipsoidalArcTopology(ILcdEllipsoid aEllipsoid) {
    setEllipsoid(aEllipsoid);
  }

  /**
   * These tolerances go to the intersector on every edge test.
   */
  public EllipsoidalArcTopology(ILcdEllipsoid aEllipsoid,
                                double aRelativeTolerance,
                                double aAbsoluteTolerance) {
    this(aEllipsoid);
    setRelativeTolerance(aRelativeTolerance);
    setAbsoluteTolerance(aAbsoluteTolerance);
  }

  @Override
  public boolean checkTopology(ILcdShape aS1,
                               ILcdShape aS2,
                               int aRel) {
    if (!ShapeCompatibility.boundsInteract(aS1, aS2)) {
      return false;
    }
    // The first shape has to be the bounds and the second the arc; other types fail here with a
    // ClassCastException.
    ILcdBounds bounds = (ILcdBounds) aS1;
    ILcdArc arc = (ILcdArc) aS2;
    arc.corner2DEditablePointSFCT(ILcdArc.ARC_START_CORNER, startPoint);
    arc.corner2DEditablePointSFCT(ILcdArc.ARC_END_CORNER, endPoint);

    switch (aRel) {
    case 1: { // intersects
      // An end point inside the bounds proves intersection; otherwise only an edge crossing can.
      return bounds.contains2D(startPoint) || bounds.contains2D(endPoint) ||
             lineIntersectionSFCT(bounds, arc, null, true);
    }
    // Example: ends at lon 2 and lon 8 inside bounds spanning lon 0 to 10, with the curve bulging
    // past lon 10, cross an edge, so the result is false.
    case 17: { // bounds contain the arc
      // Both end points inside and no crossing of the bounds edges: the whole arc lies inside.
      return bounds.contains2D(startPoint) && bounds.contains2D(endPoint) &&
             !lineIntersectionSFCT(bounds, arc, null, true);
    }
    case 33: { // an arc has no interior, so it never contains bounds
      return false;
    }
    case 65: { // edges intersect
      return lineIntersectionSFCT(bounds, arc, null, true);
    }
    default: {
      // Unknown relation codes answer false instead of throwing.
      return false;
    }
    }
  }

  @Override
  public boolean lineIntersectionSFCT(ILcdShape aS1,
                                      ILcdShape aS2,
                                      ILinPointList aPointListSFCT,
                                      boolean aIntersectionTestOnly) {
    if (!ShapeCompatibility.boundsInteract(aS1, aS2)) {
      return false;
    }
    ILcdBounds bounds = (ILcdBounds) aS1;
    ILcdArc arc = (ILcdArc) aS2;
    // The arc goes in as centre, semi-axes, rotation, start angle and sweep rather than as a
    // shape; with a null list and test-only mode, as checkTopology passes, only the presence of a
    // crossing is asked.
    return intersector.ellipticArcIntersectionSFCT(
        arc.getCenter(),
        arc.getA(), arc.getB(), arc.getRotAngle(),
        arc.getStartAngle(), arc.getArcAngle(),
        bounds,
        aPointListSFCT,
        aIntersectionTestOnly,
        getEllipsoid(),
        getAbsoluteTolerance(),
        getRelativeTolerance()
    );
  }
}
