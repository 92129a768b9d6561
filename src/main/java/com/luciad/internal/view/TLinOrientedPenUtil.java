/*
 * Decides whether a shape must be traversed backwards to match a requested orientation value, and
 * builds reversed views when it must. The checks compare a shape's actual orientation with the
 * requested one. That orientation comes from the polygon itself, or is computed from points of the
 * ring on the ellipsoid or in Cartesian space. The answer is inverted for inner boundaries, so
 * holes end up opposite to their outer boundary. The orient methods apply this check to the outer
 * and inner boundaries of polygons, complex polygons and surfaces, and reverseCurve builds the
 * reversed curve, recursing through composite curves.
 */
package com.luciad.internal.view;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoidUtil;
import com.luciad.geometry.cartesian.TLcdCartesian;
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
import com.luciad.transformation.ILcdModelXYZWorldTransformation;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility methods to determine whether a shape is reversed or not, and to orient shapes.
 */
public final class TLinOrientedPenUtil {

  /**
   * Example: a polygon reporting orientation 1 with a requested 0 gives true as an outer boundary
   * and false as an inner one. Circles, ellipses and unknown objects are never measured.
   */
  public static boolean isReversed(Object aObject, ILcdEllipsoid aEllipsoid, boolean aInner, int aOrientation) {
    boolean reversed;
    if (aObject instanceof ILcdPolygon) {
      ILcdPolygon polygon = (ILcdPolygon) aObject;
      reversed = polygon.getOrientation() != aOrientation;
      return aInner ? !reversed : reversed;
    } else if (aObject instanceof ILcdCircle || aObject instanceof ILcdEllipse) {
      return isReversedCircleOrEllipse(aInner, aOrientation);
    } else if (aObject instanceof ILcdRing) {
      return isRingReversed((ILcdRing) aObject, aEllipsoid, aInner, aOrientation);
    } else {
      // For any other object only the requested value counts: every non-zero orientation means
      // reversed.
      return aOrientation != 0; //aInner is irrelevant
    }
  }

  /**
   * Each patch becomes one new complex polygon, even an empty one. The first polygon is oriented
   * as an outer boundary and every later one as a hole.
   */
  public static List<ILcdComplexPolygon> orientComplexPolygon(ILcdComplexPolygon aComplexPolygon, int aOrientation) {
    List<ILcdComplexPolygon> patches = TLinComplexPolygonUtil.getPatches(aComplexPolygon);
    List<ILcdComplexPolygon> orientedPatches = new ArrayList<ILcdComplexPolygon>(patches.size());
    for (ILcdComplexPolygon patch : patches) {
      TLcdComplexPolygon orientedPatch = new TLcdComplexPolygon();
      orientedPatches.add(orientedPatch);
      if (patch.getPointCount() > 0) {
        orientedPatch.addPolygon(orientPolygon(patch.getPolygon(0), false, aOrientation));
      }
      for (int i = 1; i < patch.getPolygonCount(); i++) {
        orientedPatch.addPolygon(orientPolygon(patch.getPolygon(i), true, aOrientation));
      }
    }
    return orientedPatches;
  }

  /**
   * A null ellipsoid suffices here because the polygon branch of isReversed only reads
   * getOrientation. When no reversal is needed, the same instance is returned.
   */
  public static ILcdPolygon orientPolygon(ILcdPolygon aPolygon, boolean aInner, int aOrientation) {
    boolean reversed = isReversed(aPolygon, null, aInner, aOrientation);
    return reversed ? new ReversedRing(aPolygon) : aPolygon;
  }

  /**
   * Builds a new surface instead of changing the input: the exterior ring is oriented as outer and
   * each interior ring as inner.
   */
  public static ILcdSurface orientSurface(final ILcdSurface aSurface, ILcdModelXYZWorldTransformation aTransfo, int aOrientation) {
    TLcdSurface surface = new TLcdSurface();
    surface.setExteriorRing((ILcdRing) orientRing(aSurface.getExteriorRing(), aTransfo, false, aOrientation));
    List<ILcdRing> interiorRings = aSurface.getInteriorRings();
    for (ILcdRing ring : interiorRings) {
      surface.getInteriorRings().add((ILcdRing) orientRing(ring, aTransfo, true, aOrientation));
    }
    return surface;
  }

  /**
   * With a non-geodetic model reference the ellipsoid is null. The orientation is then measured in
   * Cartesian space, and reversed composites become XY composite rings.
   */
  public static ILcdCurve orientRing(ILcdCurve aCurve, ILcdModelXYZWorldTransformation aTransfo, boolean aInner, int aOrientation) {
    ILcdModelReference modelReference = aTransfo.getModelReference();
    ILcdEllipsoid ellipsoid = retrieveEllipsoid(modelReference);
    boolean reversed = isRingReversed(aCurve, ellipsoid, aInner, aOrientation);
    return reversed ? TLinOrientedPenUtil.reverseCurve(aCurve, ellipsoid) : aCurve;
  }

  public static ILcdEllipsoid retrieveEllipsoid(ILcdModelReference aModelReference) {
    return aModelReference instanceof ILcdGeodeticReference ?
           ((ILcdGeodeticReference) aModelReference).getGeodeticDatum().getEllipsoid() :
           null;
  }

  /**
   * The composite check comes first, so composite rings take this branch. Children are visited
   * last to first and each one is reversed, so [A, B, C] becomes [rev C, rev B, rev A].
   * ILcdPolygon is tested before ILcdPolyline and ILcdRing, and circles and ellipses are only
   * wrapped in RingWrapper.
   */
  public static ILcdCurve reverseCurve(ILcdCurve aCurve, ILcdEllipsoid aEllipsoid) {
    if (aCurve instanceof ILcdCompositeCurve) {
      ILcdCompositeCurve compositeCurve = aEllipsoid == null ? new TLcdXYCompositeRing() : new TLcdLonLatCompositeRing(aEllipsoid);
      List<ILcdCurve> curves = ((ILcdCompositeCurve) aCurve).getCurves();
      for (int i = curves.size() - 1; i >= 0; i--) {
        ILcdCurve curve = curves.get(i);
        compositeCurve.getCurves().add(reverseCurve(curve, aEllipsoid));
      }
      return compositeCurve;
    } else if (aCurve instanceof ILcdPolygon) {
      return new ReversedRingCurve(aCurve);
    } else if (aCurve instanceof ILcdPolyline) {
      return new ReversedCurve(aCurve);
    } else if (aCurve instanceof ILcdEllipse) {
      return new RingWrapper(aCurve);
    } else if (aCurve instanceof ILcdCircle) {
      return new RingWrapper(aCurve);
    } else if (aCurve instanceof ILcdRing) {
      return new ReversedRingCurve(aCurve);
    } else {
      return new ReversedCurve(aCurve);
    }
  }

  /**
   * Example: orientation 0 gives false for an outer boundary and true for an inner one;
   * orientation 2 gives true for outer and false for inner.
   */
  public static boolean isReversedCircleOrEllipse(boolean aInner, int aOrientation) {
    boolean reversed;
    reversed = 0 != aOrientation; //aOrientation 0 means not reversed. All
    // other values will reverse.
    reversed = aInner ? !reversed : reversed;
    return reversed;
  }

  /**
   * Determines if the provided ring is reversed or not, by computing the orientation of points of the ring
   *
   * @return true if the provided ring is reversed, otherwise false.
   */
  private static boolean isRingReversed(ILcdCurve aCurve, ILcdEllipsoid aEllipsoid, boolean aInner, int aOrientation) {
    //Circles and ellipses are judged on the requested orientation alone
    if (aCurve instanceof ILcdCircle || aCurve instanceof ILcdEllipse) {
      return isReversedCircleOrEllipse(aInner, aOrientation);
    }
    // A curve that is not an ILcdRing keeps false, so the result then depends on aInner alone.
    boolean reversed = false;
    if (aCurve instanceof ILcdRing) {
      ArrayList<ILcdPoint> points = new ArrayList<ILcdPoint>();
      // The first circle or ellipse found among the components decides the whole ring, and point
      // collection stops.
      if (aCurve instanceof ILcdCompositeCurve) {
        List<ILcdCurve> curves = TLinCompositeCurveUtil.getCurves(aCurve);
        for (ILcdCurve curve : curves) {
          if (curve instanceof ILcdCircle || curve instanceof ILcdEllipse) {
            return isReversedCircleOrEllipse(aInner, aOrientation);
          } else {
            collectPoints(curve, points);
          }
        }
      } else {
        collectPoints(aCurve, points);
      }
      // With an ellipsoid the orientation is computed geodetically, otherwise on the plane. Any
      // value other than the requested one means reversed.
      ILcdPoint[] pointsArray = points.toArray(new ILcdPoint[points.size()]);
      if (aEllipsoid != null) {
        reversed = TLcdEllipsoidUtil.orientation2D(pointsArray, points.size(), aEllipsoid) != aOrientation;
      } else {
        reversed = TLcdCartesian.orientation2D(pointsArray, points.size()) != aOrientation;
      }
    }
    return aInner ? !reversed : reversed;
  }

  /**
   * Point lists contribute all their points. Any other curve contributes three samples: its start
   * point and the points at parameters 0.33 and 0.66.
   */
  private static void collectPoints(ILcdCurve aCurve, ArrayList<ILcdPoint> aPoints) {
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
      // The sampled points are written into new lon-lat-height points through computePointSFCT;
      // the start point is cloned into an editable 3D point.
      ILcd3DEditablePoint one = aCurve.getStartPoint().cloneAs3DEditablePoint();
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
   * Exposes any curve as an ILcdRing by forwarding every call to it unchanged; the direction of
   * traversal is not altered.
   */
  public static class RingWrapper implements ILcdRing {

    private ILcdCurve curve;

    public RingWrapper(ILcdCurve aCurve) {
      curve = aCurve;
    }

    public ILcdPoint getStartPoint() {
      return curve.getStartPoint();
    }


    public double getTangent2D(double aParam) {
      return curve.getTangent2D(aParam);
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


    public double getLength2D(double aParam1, double aParam2) {
      return curve.getLength2D(aParam1, aParam2);
    }


    public ILcdPoint getFocusPoint() {
      return curve.getFocusPoint();
    }


    public void computePointSFCT(double aParam, ILcd3DEditablePoint aPointSFCT) {
      curve.computePointSFCT(aParam, aPointSFCT);
    }

    /**
     * Copies the wrapper with Object.clone and then clones the wrapped curve, so the copy and the
     * original do not share a curve.
     */
    public Object clone() {
      try {
        RingWrapper clone = (RingWrapper) super.clone();
        clone.curve = (ILcdCurve) this.curve.clone();
        return clone;
      } catch (CloneNotSupportedException e) {
        throw new RuntimeException("Could not clone.");
      }
    }


  }


}
