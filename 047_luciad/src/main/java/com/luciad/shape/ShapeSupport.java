package com.luciad.shape;

import com.luciad.internal.geometry.IntersectionCalculator;
import com.luciad.internal.geometry.ShapeSelfIntersection;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.geodesy.SegmentIntersection;
import com.luciad.math.cartesian.CartesianMath;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape2D.RoundedPolygon;
import com.luciad.shape.shape2D.RoundedPolyline;

import java.util.function.BiFunction;

/**
 * <p>Class which contains a number of static factory methods and self-intersection
 * checks for shapes in this package.</p>
 */
public final class ShapeSupport {

  private ShapeSupport() {
  }

  /**
   * Creates a shape from the given parameters.
   *
   * @param aRef The model reference of the shape
   * @param aEllipse the source shape
   * @param aResolution the resolution of the shape.
   * @return the shape
   */
  public static RoundedPolyline createRoundedPolyline(ILcdModelReference aRef, Ellipse2D2 aEllipse, double aResolution) {
    return new RoundedPolyline(aRef, aEllipse, aResolution);
  }

  /**
   * Creates a shape from the given parameters.
   *
   * @param aRef The model reference of the shape
   * @param aArc the source arc shape
   * @param aResolution the resolution of the shape.
   * @return the shape
   */
  public static RoundedPolygon createRoundedPolygon(ILcdModelReference aRef, ILcdPolygon aArc, double aResolution) {
    return new RoundedPolygon(aRef, aArc, aResolution);
  }

  /**
   * Returns <code>true</code> when the given shape has a self-intersection with respect to the given ellipsoid.
   *
   * @param aShape    the shape to verify.
   * @param aEllipsoid the ellipsoid.
   * @return <code>true</code> when the given shape has a self-intersection with respect to the given ellipsoid.
   */
  public static boolean isSelfIntersecting(ILcdPointList aShape, Ellipsoid aEllipsoid) {
    // A failed geodesic intersection is reported as a null result rather than an exception, so the
    // check sees it as no crossing and moves on.
    IntersectionCalculator calculator = (x1, y1, x2, y2) -> {
      GeodesicPoint src = new GeodesicPoint();
      try {
        aEllipsoid.geodesicIntersection(x1, y1, x2, y2, src);
        return src;
      } catch (RuntimeException e) {
        return null;
      }
    };

    BiFunction<ILcdPoint, ILcdPoint, Double> distanceCalculator = aEllipsoid::geodesicDistance;
    if (aShape instanceof ILcdCurve && "rhumb".equals(((ILcdCurve) aShape).getInterpolation())) {
      // Rhumb line interpolation uses its own intersection test, and a distance given in degrees
      // converted to radians.
      calculator = (x1, y1, x2, y2) -> {
        GeodesicPoint src = new GeodesicPoint();
        // Only a result of exactly 1 counts as a crossing; any other return value is treated as no
        // intersection.
        if (SegmentIntersection.intersect(x1, y1, x2, y2, aEllipsoid, src, new GeodesicPoint()) != 1) {
          return null;
        }

        return src;
      };

      // The distance in degrees is scaled by pi/180, so 90 degrees becomes about 1.5708.
      distanceCalculator = (p1, p2) -> aEllipsoid.distanceInDegrees(p1, p2) * (Math.PI / 180d);
    }

    // The final argument is true here and false in the Cartesian variant.
    return ShapeSelfIntersection.hasSelfIntersection(aShape, calculator, distanceCalculator, true);
  }

  /**
   * Returns <code>true</code> when the given list shape has a self-intersection with respect to the given ellipsoid.
   * All Shapes in the ShapeList need to be instances of {@link EllipseShape} otherwise an IllegalArgumentException will be thrown.
   *
   * @param aShapeList the list shape to verify.
   * @param aEllipsoid the ellipsoid.
   * @return <code>true</code> when one of the shapes of the list has a self-intersection with respect to the given ellipsoid.
   * @throws IllegalArgumentException if one of the shapes of the list is not an instance of {@link EllipseShape}
   */
  public static boolean isListSelfIntersecting(ILcdShapeList aShapeList, Ellipsoid aEllipsoid) {
    // An empty list returns false. The loop stops at the first intersecting shape, so later shapes
    // that are not EllipseShape go unchecked.
    for (int i = 0; i < aShapeList.getShapeCount(); i++) {
      ILcdShape shape = aShapeList.getShape(i);
      if (!(shape instanceof ILcdPointList)) {
        throw new IllegalArgumentException("Shapes in a ShapeList need to implement ILcdPointList to allow self-intersection checks");
      }

      if (isSelfIntersecting((ILcdPointList) shape, aEllipsoid)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns <code>true</code> when the given shape has a self-intersection, using the
   * Cartesian distance.
   *
   * @param aShape    the shape to verify.
   * @return <code>true</code> when the given shape has a self-intersection.
   */
  public static boolean isSelfIntersectingCartesian(ILcdPointList aShape) {
    // Create the intersection calculator
    IntersectionCalculator cc = (x1, y1, x2, y2) -> {
      MutablePoint2D pt = new MutablePoint2D();
      // Only a result of exactly 1 counts as an intersection point; the last argument is passed as
      // null.
      if (CartesianMath.intersect(x1, y1, x2, y2, pt, null) == 1) {
        return pt;
      } else {
        return null;
      }
    };
    // Planar variant: segments are intersected and distances measured in plain x/y coordinates.
    return ShapeSelfIntersection.hasSelfIntersection(aShape, cc, CartesianMath::distance, false);
  }

  /**
   * Check whether the given list shape has a self-intersection, using the Cartesian
   * distance.
   * All Shapes in the ShapeList need to be instances of {@link EllipseShape} otherwise an IllegalArgumentException will be thrown.
   *
   * @param aShapeList the list shape to verify.
   * @return <code>true</code> when one of the shapes of the list has a self-intersection
   * @throws IllegalArgumentException if one of the shapes of the list is not an instance of {@link EllipseShape}
   */
  public static boolean isListSelfIntersectingCartesian(ILcdShapeList aShapeList) {
    for (int i = 0; i < aShapeList.getShapeCount(); i++) {
      ILcdShape shape = aShapeList.getShape(i);
      if (!(shape instanceof ILcdPointList)) {
        throw new IllegalArgumentException("Shapes in a ShapeList need to implement ILcdPointList to allow self-intersection checks");
      }

      if (isSelfIntersectingCartesian((ILcdPointList) shape)) {
        return true;
      }
    }
    return false;
  }
}
