/*
 * Determines and normalizes the winding direction of ring-like shapes. getOrientation reads the
 * orientation stored in a polygon, treats circles and ellipses as clockwise, and samples points
 * from other rings to compute their orientation on an ellipsoid for geodetic references or in
 * plane coordinates otherwise. The orient methods compare each ring with a target orientation
 * through needsReversal and, where needed, wrap it in a reversed view via reverseCurve or
 * ReversedRing. Exterior rings end up in the target direction and interior rings in the opposite
 * one. The input shapes are not modified; new containers hold the original or the reversed rings.
 */
package com.luciad.internal.view;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoidUtil;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.shape.ELinOrientation;
import com.luciad.internal.shape.TLinCompositeCurveUtil;
import com.luciad.internal.shape.shape2D.TLinComplexPolygonUtil;
import com.luciad.internal.shape.shape2D.ReversedCurve;
import com.luciad.internal.shape.shape2D.ReversedRing;
import com.luciad.internal.shape.shape2D.ReversedRingCurve;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdCompositeCurve;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdEllipse;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdRing;
import com.luciad.shape.ILcdSurface;
import com.luciad.shape.TLcdComplexPolygon;
import com.luciad.shape.TLcdSurface;
import com.luciad.shape.shape2D.TLcdLonLatCompositeRing;
import com.luciad.shape.shape2D.TLcdXYCompositeRing;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility methods for ring orientation in model elements.
 *
 * @see ELinOrientation
 */
public final class TLinOrientationUtil {

  /**
   * Given a ring-like shape, give its orientation
   * @param aRingLikeShape the ring-like shape
   * @param aModelReference the model reference in which the shape was defined
   * @return the orientation of the given shape
   */
  public static ELinOrientation getOrientation(Object aRingLikeShape, ILcdModelReference aModelReference) {
    // Polygons are tested before rings, so a polygon that is also a ring uses its stored
    // orientation rather than a sampled one.
    if (aRingLikeShape instanceof ILcdPolygon) {
      ILcdPolygon polygon = (ILcdPolygon) aRingLikeShape;
      return ELinOrientation.fromPolygonOrientation(polygon.getOrientation());

    } else if (aRingLikeShape instanceof ILcdCircle || aRingLikeShape instanceof ILcdEllipse) {
      // Circles and ellipses are reported as clockwise whatever the model reference.
      return ELinOrientation.CLOCKWISE;

    } else if (aRingLikeShape instanceof ILcdRing) {
      return computeRingOrientation((ILcdRing) aRingLikeShape, aModelReference);

    } else {
      // Any other object, including null, ends here because instanceof is false for null.
      throw new IllegalArgumentException(aRingLikeShape + " is not a ring");
    }
  }

  /**
   * Orients a complex polygon by finding all its patches and setting all the interior rings to have the opposite orientation as the exterior ring.
   * Warning: this method does not take the anti meridian and/or pole crossing edges into account!
   * */
  public static List<ILcdComplexPolygon> orientComplexPolygon(ILcdComplexPolygon aComplexPolygon, ELinOrientation aOrientation) {
    // Each patch becomes its own complex polygon, so the returned list has one entry per patch.
    List<ILcdComplexPolygon> patches = TLinComplexPolygonUtil.getPatches(aComplexPolygon);
    List<ILcdComplexPolygon> orientedPatches = new ArrayList<ILcdComplexPolygon>(patches.size());

    for (ILcdComplexPolygon patch : patches) {
      TLcdComplexPolygon orientedPatch = new TLcdComplexPolygon();
      orientedPatches.add(orientedPatch);

      // first ring is the exterior ring
      if (patch.getPolygonCount() > 0) {
        // With aInner false the exterior ring keeps the target orientation.
        orientedPatch.addPolygon(orientPolygonRing(patch.getPolygon(0), false, aOrientation));
      }

      // remaining rings are interior rings
      for (int i = 1; i < patch.getPolygonCount(); i++) {
        // With aInner true every interior ring ends up opposite to the target orientation.
        orientedPatch.addPolygon(orientPolygonRing(patch.getPolygon(i), true, aOrientation));
      }
    }
    return orientedPatches;
  }

  public static ILcdPolygon orientPolygon(ILcdPolygon aPolygon, ELinOrientation aOrientation) {
    // A lone polygon is oriented as an exterior ring; no model reference is needed because its
    // orientation is read from the polygon itself.
    return orientPolygonRing(aPolygon, false, aOrientation);
  }

  /**
   * Orients a surface by setting the exterior and interior rings to the correct orientation.
   * Warning: this method does not take the anti meridian and/or pole crossing edges into account!
   * */
  public static ILcdSurface orientSurface(ILcdSurface aSurface, ILcdModelReference aReference, ELinOrientation aOrientation) {
    // A new surface is built; the rings of the input surface are reused as they are or wrapped,
    // never changed.
    TLcdSurface s = new TLcdSurface();

    // exterior ring
    s.setExteriorRing((ILcdRing) orientRingCurve(aSurface.getExteriorRing(), aReference, false, aOrientation));

    // interior rings
    List<ILcdRing> interiorRings = aSurface.getInteriorRings();
    for (ILcdRing ring : interiorRings) {
      // Interior rings are flipped against the target, and each result is cast back to ILcdRing.
      s.getInteriorRings().add((ILcdRing) orientRingCurve(ring, aReference, true, aOrientation));
    }

    return s;
  }

  public static ILcdCurve orientCurve(ILcdCurve aCurve, ILcdModelReference aReference, ELinOrientation aOrientation) {
    // Curves that are not rings come back unchanged, because orientRingCurve only reverses rings.
    return orientRingCurve(aCurve, aReference, false, aOrientation);
  }

  public static ILcdCurve reverseCurve(ILcdCurve aCurve, ILcdModelReference aModelReference) {
    // The ellipsoid is null unless the reference is geodetic; it decides below between an XY and a
    // lon-lat composite ring.
    ILcdEllipsoid ellipsoid = getEllipsoid2(aModelReference);

    if (aCurve instanceof ILcdCompositeCurve) {
      // The choice between XY and lon-lat is made on the ellipsoid, so only a geodetic reference
      // gives a lon-lat ring.
      ILcdCompositeCurve compositeCurve = ellipsoid == null ? new TLcdXYCompositeRing() :
                                          new TLcdLonLatCompositeRing(ellipsoid);

      // construct the reversed composite curve from the reversed sub curves
      List<ILcdCurve> curves = ((ILcdCompositeCurve) aCurve).getCurves();
      // Walking the sub curves back to front and reversing each one reverses the whole path: sub
      // curves A then B become reverse(B) then reverse(A).
      for (int i = curves.size() - 1; i >= 0; i--) {
        ILcdCurve curve = curves.get(i);

        // insert the reversed curve
        compositeCurve.getCurves().add(reverseCurve(curve, aModelReference));
      }
      return compositeCurve;

    } else if (aCurve instanceof ILcdPolygon) {
      return new ReversedRingCurve((ILcdRing) aCurve);

    } else if (aCurve instanceof ILcdPolyline) {
      return new ReversedCurve(aCurve);

    } else if (aCurve instanceof ILcdEllipse) {
      // Ellipses and circles are only wrapped as rings; their traversal direction is not changed.
      return new RingWrapper(aCurve);

    } else if (aCurve instanceof ILcdCircle) {
      return new RingWrapper(aCurve);

    } else if (aCurve instanceof ILcdRing) {
      return new ReversedRingCurve(aCurve);

    } else {
      return new ReversedCurve(aCurve);
    }
  }

  private static ILcdEllipsoid getEllipsoid2(ILcdModelReference aModelReference) {
    // A null or non-geodetic reference yields null, which the callers treat as plane coordinates.
    return (aModelReference instanceof ILcdGeodeticReference) ?
           ((ILcdGeodeticReference) aModelReference).getGeodeticDatum().getEllipsoid()
                                                              : null;
  }

  static boolean needsReversal(Object aRing, ILcdModelReference aModelReference, boolean aInner, ELinOrientation aOrientation) {
    // Example: an interior ring that is already clockwise with a clockwise target gives reversed
    // false, and false differs from aInner true, so it is reversed. An exterior ring in that case
    // stays as it is.
    boolean reversed = aOrientation != getOrientation(aRing, aModelReference);
    return aInner != reversed;
  }

  private static ILcdPolygon orientPolygonRing(ILcdPolygon aPolygon, boolean aInner, ELinOrientation aOrientation) {
    // A null reference is enough here because getOrientation reads a polygon's orientation without
    // using the reference.
    boolean reversed = needsReversal(aPolygon, null, aInner, aOrientation);
    return reversed ? new ReversedRing(aPolygon) : aPolygon;
  }

  private static ILcdCurve orientRingCurve(ILcdCurve aCurve, ILcdModelReference aReference, boolean aInner, ELinOrientation aOrientation) {
    if (aCurve instanceof ILcdRing) {
      // Rings that need flipping go through reverseCurve, so composite rings are rebuilt in
      // reverse order rather than wrapped.
      return needsReversal(aCurve, aReference, aInner, aOrientation) ? reverseCurve(aCurve, aReference) : aCurve;
    }
    return aCurve;
  }

  private static ELinOrientation computeRingOrientation(ILcdRing aRing, ILcdModelReference aReference) {
    // Sample points of the ring and compute the orientation of the resulting point list.
    List<ILcdPoint> points = new ArrayList<ILcdPoint>();

    if (aRing instanceof ILcdCompositeCurve) {
      List<ILcdCurve> curves = TLinCompositeCurveUtil.getCurves(aRing);
      for (ILcdCurve curve : curves) {
        // The first sub curve that is itself a ring decides the orientation on its own; points
        // collected from earlier sub curves are discarded.
        if (curve instanceof ILcdRing){
          // patch with an individual ring
          return getOrientation(curve, aReference);
        }
        collectPoints(curve, points);
      }

    } else {
      collectPoints(aRing, points);
    }
    ILcdPoint[] pointsArray = points.toArray(new ILcdPoint[0]);

    ILcdEllipsoid ellipsoid = getEllipsoid2(aReference);
    if (ellipsoid != null) {
      // Geodetic references compute the orientation on the ellipsoid, and all others in plane
      // coordinates, from the same sampled points.
      return ELinOrientation.fromPolygonOrientation(TLcdEllipsoidUtil.orientation2D(pointsArray, points.size(), ellipsoid));
    } else {
      return ELinOrientation.fromPolygonOrientation(TLcdCartesian.orientation2D(pointsArray, points.size()));
    }
  }

  private static void collectPoints(ILcdCurve aCurve, List<ILcdPoint> aPoints) {
    // Composite curves contribute the points of their sub curves recursively, in order.
    if (aCurve instanceof ILcdCompositeCurve) {
      for (ILcdCurve curve : ((ILcdCompositeCurve) aCurve).getCurves()) {
        collectPoints(curve, aPoints);
      }
    }

    if (aCurve instanceof ILcdPointList) {
      for (int i = 0; i < ((ILcdPointList) aCurve).getPointCount(); i++) {
        aPoints.add(((ILcdPointList) aCurve).getPoint(i));
      }
    } else {
      // compute some parametric points for curves / rings

      ILcd3DEditablePoint one = aCurve.getStartPoint().cloneAs3DEditablePoint();

      // The samples are lon-lat-height points whatever the reference; computePointSFCT fills them
      // in place.
      ILcd3DEditablePoint two = new TLcdLonLatHeightPoint();
      aCurve.computePointSFCT(0.33, two);

      ILcd3DEditablePoint three = new TLcdLonLatHeightPoint();
      aCurve.computePointSFCT(0.66, three);

      aPoints.add(one);
      aPoints.add(two);
      aPoints.add(three);
    }
  }

  /**
   * Exposes any curve as an ILcdRing by forwarding each call to the wrapped curve unchanged.
   */
  public static class RingWrapper implements ILcdRing {
    private ILcdCurve curve;

    public RingWrapper(ILcdCurve aCurve) {
      curve = aCurve;
    }

    public ILcdPoint getStartPoint() {
      return curve.getStartPoint();
    }

    public ILcdBounds getBounds() {
      return curve.getBounds();
    }

    public boolean contains2D(double aX, double aY) {
      return curve.contains2D(aX, aY);
    }

    public String getInterpolation() {
      return curve.getInterpolation();
    }

    public boolean contains3D(double aX, double aY, double aZ) {
      return curve.contains3D(aX, aY, aZ);
    }

    public ILcdPoint getEndPoint() {
      return curve.getEndPoint();
    }

    public double getEndTangent2D() {
      return curve.getEndTangent2D();
    }

    public boolean contains3D(ILcdPoint aPoint) {
      return curve.contains3D(aPoint);
    }

    public int getLineSegmentIntersectionCount(ILcdPoint aP1, ILcdPoint aP2) {
      return curve.getLineSegmentIntersectionCount(aP1, aP2);
    }

    public boolean contains2D(ILcdPoint aPoint) {
      return curve.contains2D(aPoint);
    }

    public double getStartTangent2D() {
      return curve.getStartTangent2D();
    }

    public double getTangent2D(double aParam) {
      return curve.getTangent2D(aParam);
    }

    public double getLength2D(double aParam1, double aParam2) {
      return curve.getLength2D(aParam1, aParam2);
    }

    public ILcdPoint getFocusPoint() {
      return curve.getFocusPoint();
    }

    public void computePointSFCT(double aParam, ILcd3DEditablePoint aPointSFCT) {
      curve.computePointSFCT(aParam, aPointSFCT);
    }

    public Object clone() {
      try {
        RingWrapper clone = (RingWrapper) super.clone();
        // The wrapped curve is cloned as well, so the clone does not share it with the original.
        clone.curve = (ILcdCurve) curve.clone();
        return clone;
      } catch (CloneNotSupportedException e) {
        throw new RuntimeException("Could not clone.");
      }
    }
  }
}
