package com.luciad.internal.shape.shape2D;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.geometry.planar.PlanarOrientationUtils;
import com.luciad.internal.shape.CurveUtil;
import com.luciad.internal.shape.WindingOrder;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.GeographicModelReference;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.AreaShape;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.CompositeCurve;
import com.luciad.shape.Ellipse2D2;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.Geometry2D;
import com.luciad.shape.ILcdCompositeCurve;
import com.luciad.shape.HoledArea;
import com.luciad.shape.LineGroupShape;
import com.luciad.shape.MutableMultiArea;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.point.SamplePoint3D;
import com.luciad.shape.shape2D.GeodesicCompositeCurve;
import com.luciad.shape.shape2D.PlanarCompositeCurve;

import java.util.ArrayList;
import java.util.List;

import static com.luciad.geodesy.GeodeticOrientationUtils.orientationOf;

/**
 * Utility class for (re-)orienting shapes.
 */
public final class ShapeUtils {

  /**
   * Indicates if the given shape is a ring.
   *
   * @param aShape a shape
   * @return {@code true} if the shape is a ring, {@code false} otherwise
   */
  public static boolean isRingShape(Object aShape) {
    return aShape instanceof ILcdPolygon ||
           aShape instanceof ILcdCircle ||
           aShape instanceof Geometry2D ||
           aShape instanceof AreaShape;
  }

  /**
   * Gets the orientation of the given ring.
   *
   * @param aRing      a ring
   * @param aModelRef  optional model reference, required only for rings given as AreaShape
   * @return the orientation
   */
  public static WindingOrder getRingOrientation(Object aRing, ILcdModelReference aModelRef) {
    // Ring kinds are tested in this order, so a shape that is both an ArcShape and an AreaShape
    // reports its own orientation and is never sampled.
    if (aRing instanceof ILcdPolygon) {
      return WindingOrder.fromValue(((ILcdPolygon) aRing).getOrientation());
    } else if (aRing instanceof ILcdCircle || aRing instanceof Geometry2D) {
      // Polylines and Geometry2D rings are always taken as clockwise here, without looking at
      // their points.
      return WindingOrder.CLOCKWISE;
    } else if (aRing instanceof AreaShape) {
      return computeOrientation((AreaShape) aRing, aModelRef);
    } else {
      // Any object that isn't one of the ring kinds, including null, ends up here.
      throw new IllegalArgumentException(aRing + " is not a ring");
    }
  }

  /**
   * Ensures that the outer ring of each of the given polygons is in the requested orientation and
   * that the inner rings are in the opposite orientation.
   *
   * @param aPolygons       the polygons
   * @param aWantedOrientation the requested orientation
   * @return new polygons with the reoriented rings
   */
  public static List<ILcdComplexPolygon> reorientPolygons(ILcdComplexPolygon aPolygons, WindingOrder aWantedOrientation) {
    // The outer ring is always index 0 and keeps the requested orientation; indices 1 and up are
    // holes and get the opposite one.
    List<ILcdComplexPolygon> polygonList = PolygonUtils.toList(aPolygons);
    List<ILcdComplexPolygon> result = new ArrayList<>(polygonList.size());
    for (ILcdComplexPolygon polygon : polygonList) {
      MutableMultiArea newPolygon = new MutableMultiArea();
      // Each polygon gets a result entry even with zero rings, so the result list always has as
      // many entries as the input list.
      result.add(newPolygon);
      if (polygon.getPolygonCount() > 0) {
        newPolygon.addShape(reorientRingIfNeeded(polygon.getPolygon(0), false, aWantedOrientation));
      }
      for (int i = 1; i < polygon.getPolygonCount(); i++) {
        newPolygon.addShape(reorientRingIfNeeded(polygon.getPolygon(i), true, aWantedOrientation));
      }
    }
    return result;
  }

  /**
   * Ensures that the ring shape is in the requested orientation.
   *
   * @param aRing    a ring
   * @param aOrientation the requested orientation
   * @return the ring itself if it already has the requested orientation, otherwise a reversed ring
   */
  public static ILcdPolygon reorientRing(ILcdPolygon aRing, WindingOrder aOrientation) {
    return reorientRingIfNeeded(aRing, false, aOrientation);
  }

  /**
   * Ensures that the outline of the given surface is in the requested orientation and that its holes
   * are in the opposite orientation.
   *
   * @param aSurface   the surface
   * @param aModelRef  the model reference
   * @param aOrientation the requested orientation
   * @return a new surface with the reoriented outline and holes
   */
  public static LineGroupShape reorientSurface(LineGroupShape aSurface, ILcdModelReference aModelRef, WindingOrder aOrientation) {
    HoledArea result = new HoledArea();
    // The outline and holes that aren't AreaShapes are copied over unchanged, because only
    // AreaShapes get reoriented.
    result.setOutline((AreaShape) reorientCurveIfNeeded(aSurface.getOutline(), aModelRef, false, aOrientation));
    for (AreaShape hole : aSurface.getHoles()) {
      result.getHoles().add((AreaShape) reorientCurveIfNeeded(hole, aModelRef, true, aOrientation));
    }
    return result;
  }

  /**
   * Ensures that the given curve is in the requested orientation. Only curves that are an
   * {@link AreaShape} are reoriented; other curves are returned as they are.
   *
   * @param aCurve      the curve
   * @param aModelRef   optional model reference, required only for rings given as AreaShape
   * @param aOrientation the requested orientation
   * @return a new curve for the requested orientation or the original curve if it was already in the requested
   * orientation
   */
  public static ILcdCurve reorientCurve(ILcdCurve aCurve, ILcdModelReference aModelRef, WindingOrder aOrientation) {
    return reorientCurveIfNeeded(aCurve, aModelRef, false, aOrientation);
  }

  /**
   * With aReverse set, the ring is aligned to the opposite of aOrientation, which is how holes are
   * handled.
   */
  private static ILcdCurve reorientCurveIfNeeded(ILcdCurve aCurve, ILcdModelReference aModelRef, boolean aReverse, WindingOrder aOrientation) {
    if (aCurve instanceof AreaShape) {
      // When no reversal is needed the same instance comes back, so callers can't assume they got
      // a copy.
      return needsReversal(aCurve, aModelRef, aReverse, aOrientation) ? adaptCurve(aCurve, aModelRef) : aCurve;
    }
    return aCurve;
  }

  /**
   * Reverses the given AnnotationShape. In most cases, a lazy implementation
   * is returned.
   */
  public static ILcdCurve adaptCurve(ILcdCurve aCurve, ILcdModelReference aGeodeticReference) {
    Ellipsoid ellipsoid = ellipsoidOf(aGeodeticReference);

    if (aCurve instanceof ILcdCompositeCurve) {
      ILcdCompositeCurve result;

      if (aCurve instanceof AreaShape) {
        if (ellipsoid == null) {
          // Planar
          result = new PlanarCompositeCurve();
        } else {
          // A geodesic composite is built only when the reference is geographic.
          result = new GeodesicCompositeCurve(ellipsoid);
        }
      } else {
        result = new CompositeCurve();
      }

      List<ILcdCurve> l = ((ILcdCompositeCurve) aCurve).getCurves();
      // The children are added last to first and each one is reversed too, so the whole composite
      // runs backwards.
      for (int i = l.size() - 1; i >= 0; i--) {
        ILcdCurve curve = l.get(i);
        result.getCurves().add(adaptCurve(curve, aGeodeticReference));
      }

      return result;
    } else if (aCurve instanceof ILcdPolygon) {
      // The ArcShape test comes before the AreaShape test, so a ring that is both becomes a
      // ReversedCurve2D.
      return aCurve instanceof AreaShape ? new ReversedCurve2D((AreaShape) aCurve) : new ReversedCurve(aCurve);
    } else if (aCurve instanceof Ellipse2D2) {
      return new ReversedCurve2(aCurve);
    } else if (aCurve instanceof Geometry2D) {
      // Geometry2D and polyline curves are only wrapped here, not reversed, so their point order
      // stays the same.
      return new DelegatingCurve(aCurve);
    } else if (aCurve instanceof ILcdCircle) {
      return new DelegatingCurve(aCurve);
    } else if (aCurve instanceof AreaShape) {
      return new ReversedRingCurve(aCurve);
    } else {
      return new ReversedCurve(aCurve);
    }
  }

  private static Ellipsoid ellipsoidOf(ILcdModelReference aReference) {
    // Only geographic references give an ellipsoid; null or any other reference gives null, which
    // selects planar math.
    return aReference instanceof GeographicModelReference ? ((GeographicModelReference) aReference).getGeodeticDatum().getEllipsoid() : null;
  }

  static boolean needsReversal(Object aRing, ILcdModelReference aModelRef, boolean aReverse, WindingOrder aOrientation) {
    // This is true when exactly one of two things holds: the ring's orientation differs from the
    // target, or aReverse is set. For example, a clockwise ring with target clockwise and aReverse
    // true gives true.
    return aReverse != (aOrientation != getRingOrientation(aRing, aModelRef));
  }

  private static ILcdPolygon reorientRingIfNeeded(ILcdPolygon aRing,
                                               boolean aReverse,
                                               WindingOrder aOrientation) {
    // A null model reference is passed on purpose; an ArcShape reports its own orientation and
    // never needs it.
    return needsReversal(aRing, null, aReverse, aOrientation) ? reversedRing(aRing) : aRing;
  }

  private static WindingOrder computeOrientation(AreaShape aRing, ILcdModelReference aModelRef) {
    List<ILcdPoint> samples = new ArrayList<>();
    if (aRing instanceof ILcdCompositeCurve) {
      // The first nested AreaShape decides the orientation for the whole ring, and any points
      // collected before it are thrown away.
      for (ILcdCurve subCurve : CurveUtil.flattenCurves(aRing)) {
        if (subCurve instanceof AreaShape) {
          // Sub-ring
          return getRingOrientation(subCurve, aModelRef);
        }
        collectPoints(subCurve, samples);
      }
    } else {
      collectPoints(aRing, samples);
    }

    ILcdPoint[] points = samples.toArray(new ILcdPoint[0]);
    Ellipsoid ellipsoid = ellipsoidOf(aModelRef);
    if (ellipsoid != null) {
      // Sampled points are passed in traversal order, so the sampling in collectPoints directly
      // affects the result.
      return WindingOrder.fromValue(orientationOf(points, samples.size(), ellipsoid));
    } else {
      return WindingOrder.fromValue(PlanarOrientationUtils.orientationOf(points, samples.size()));
    }
  }

  private static void collectPoints(ILcdCurve aCurve, List<ILcdPoint> aPoints) {
    // A group still goes through the sampling below after its children, so its own start and
    // interior samples are added on top of theirs.
    if (aCurve instanceof ILcdCompositeCurve) {
      for (ILcdCurve subCurve : ((ILcdCompositeCurve) aCurve).getCurves()) {
        collectPoints(subCurve, aPoints);
      }
    }

    if (aCurve instanceof ILcdPointList) {
      for (int i = 0; i < ((ILcdPointList) aCurve).getPointCount(); i++) {
        aPoints.add(((ILcdPointList) aCurve).getPoint(i));
      }
    } else {
      // Sample the curve at its start point and at two intermediate points
      ILcd3DEditablePoint first = aCurve.getStartPoint().cloneAs3DEditablePoint();
      SamplePoint3D oneThirdPoint = new SamplePoint3D();
      // Three samples, at 0, 0.33 and 0.66, are the fewest that form a triangle whose winding
      // shows the curve's direction.
      aCurve.computePointSFCT(0.33, oneThirdPoint);
      SamplePoint3D twoThirdsPoint = new SamplePoint3D();
      aCurve.computePointSFCT(0.66, twoThirdsPoint);
      aPoints.add(first);
      aPoints.add(oneThirdPoint);
      aPoints.add(twoThirdsPoint);
    }
  }

  /**
   * Wraps the given shape so that its points are traversed in reverse order.
   */
  public static Ellipse2D2 wrapCurve(Ellipse2D2 aCurve) {
    // An object that is also an AnnotationShape gets curve reversal; otherwise only its point
    // order is reversed.
    return aCurve instanceof ILcdCurve ? new ReversedCurve2((ILcdCurve) aCurve) : new ReversedPointSequence(aCurve);
  }

  public static ILcdPolygon reversedRing(ILcdPolygon aRing) {
    if (aRing instanceof AreaShape) {
      return new ReversedCurve2D((AreaShape)aRing);
    } else {
      return new ReversedRing(aRing);
    }
  }
}
