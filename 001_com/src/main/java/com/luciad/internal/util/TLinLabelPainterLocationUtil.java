package com.luciad.internal.util;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.shape.ALcdBounds;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdCompositeCurve;
import com.luciad.shape.ILcdGeoBuffer;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.ILcdSurface;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.ILcdExtrudedShape;

/**
 * <p>Utility class for computing the locations at which labels are anchored.</p>
 *
 */
public final class TLinLabelPainterLocationUtil {

  /**
   * Returns the focuspoint of the aObject. If aObject has no focus point or
   * if it is not an {@code ILcdShape}, {@code null} is returned.
   *
   * @param aObject the object to get the focuspoint of.
   *
   * @return the focuspoint of the object or {@code null}.
   */
  public static ILcdPoint getFocusPoint(Object aObject) {
    if (aObject instanceof ILcdShape) {
      return ((ILcdShape) aObject).getFocusPoint();
    }
    return null;
  }

  /**
   * Returns the anchor point on the given shape. Used to position labels.
   * This is the position the label anchors on when it is sticky to an object.
   *
   * @param aShape    the object to compute the anchor point for.
   * @param aEllipsoid an ellipsoid to compute more correct geodesic paths (or {@code null} for a cartesian computation)
   *
   * @return the anchor point on the given shape or {@code null}.
   */
  public static ILcdPoint getAnchorPoint(Object aShape, ILcdEllipsoid aEllipsoid) {
    Object subObject = resolveAnchorShape(aShape);
    if (subObject == null) {
      return null;
    }
    if (subObject instanceof ILcdPointList) {
      ILcdPointList pointList = (ILcdPointList) subObject;
      // getFocusPoint is non-null here because a point list is an ILcdShape. It only seeds a
      // mutable 3D point, which computeInsidePoint then overwrites with a point inside the list.
      ILcd3DEditablePoint anchorPoint = getFocusPoint(pointList).cloneAs3DEditablePoint();
      TLcdCartesian.computeInsidePoint(pointList, anchorPoint);
      return anchorPoint;
    }
    if (subObject instanceof ILcdBounds) {
      ILcdBounds bounds = (ILcdBounds) subObject;
      ILcd3DEditablePoint anchorPoint = bounds.getLocation().cloneAs3DEditablePoint();
      // The anchor is the centre of the bounds. Example: a location of (10,20) with a width of 4
      // and a height of 6 gives (12,23).
      anchorPoint.translate2D(bounds.getWidth() / 2, bounds.getHeight() / 2);
      return anchorPoint;
    }
    if (subObject instanceof ILcdGeoBuffer) {
      final ILcdGeoBuffer geoBuffer = (ILcdGeoBuffer) subObject;
      return geoBuffer.getBaseShape().getFocusPoint();
    }
    if (subObject instanceof ILcdArcBand) {
      final ILcdArcBand arcBand = (ILcdArcBand) subObject;
      // The anchor lies midway between the radii and at the middle of the arc. Example: radii 100
      // and 200, a start of 30 and an arc of 60 give radius 150 at 60 degrees.
      final double radius = 0.5 * (arcBand.getMinRadius() + arcBand.getMaxRadius());
      final double angle = arcBand.getStartAngle() + 0.5 * arcBand.getArcAngle();
      // take into account ellipsoid effects
      if (aEllipsoid != null) {
        TLcdLonLatPoint anchorPoint = new TLcdLonLatPoint();
        // Arc angles run counter-clockwise from east, while geodesic azimuths run clockwise from
        // north, hence 90 - angle.
        aEllipsoid.geodesicPointSFCT(arcBand.getCenter(), radius, 90.0 - angle, anchorPoint);
        return anchorPoint;
      }
      return new TLcdXYPoint(
          arcBand.getCenter().getX() + radius * Math.cos(angle * (Math.PI / 180d)),
          arcBand.getCenter().getY() + radius * Math.sin(angle * (Math.PI / 180d))
      );
    }
    if (subObject instanceof ILcdShape) {
      final ILcdShape shape = (ILcdShape) subObject;
      return shape.getFocusPoint();
    }
    return null;
  }

  /**
   * Resolves the shape along which the label anchor is located.
   * <ol>
   * <li>If the object's {@link #findLargestSubShape largest sub-shape}
   * exists, then this sub-shape is returned.</li>
   * <li>Otherwise, the object's {@link #findFirstSubShape first sub-shape}
   * is returned.</li>
   * </ol>
   *
   * @param aShape the object for which to find the anchor shape.
   *
   * @return the resolved sub-object, or {@code null}.
   */
  private static Object resolveAnchorShape(Object aShape) {
    Object largestSubObject = findLargestSubShape(aShape);
    if (largestSubObject == null) {
      largestSubObject = findFirstSubShape(aShape);
    }
    return largestSubObject;
  }

  /**
   * Finds the largest sub-shape of the given shape in area, based on its bounds
   * (see {@link #computeBoundsArea}).
   *
   * @param aShape An object (possibly) containing sub-shapes.
   *
   * @return The largest sub-shape, or {@code null} if no such sub-shape can be found.
   */
  private static Object findLargestSubShape(Object aShape) {
    if (aShape instanceof ILcdComplexPolygon) {
      final ILcdComplexPolygon complexPolygon = ((ILcdComplexPolygon) aShape);
      Object largest = null;
      // The start value of -1 lets a first sub-shape with area 0 win, but one whose bounds are
      // undefined (also -1) never wins. This leaves null, which resolveAnchorShape then replaces
      // by the first sub-shape.
      double areaLargest = -1;
      for (int i = 0; i < complexPolygon.getPolygonCount(); i++) {
        ILcdPolygon polygon = complexPolygon.getPolygon(i);
        Object largestSubObject = findLargestSubShape(polygon);
        double area = computeBoundsArea(largestSubObject);
        if (area > areaLargest) {
          areaLargest = area;
          largest = largestSubObject;
        }
      }
      return largest;
    }
    if (aShape instanceof ILcdShapeList) {
      final ILcdShapeList shapeList = (ILcdShapeList) aShape;
      Object largest = null;
      double areaLargest = -1;
      for (int i = 0; i < shapeList.getShapeCount(); i++) {
        ILcdShape subShape = shapeList.getShape(i);
        Object largestSubObject = findLargestSubShape(subShape);
        double area = computeBoundsArea(largestSubObject);
        if (area > areaLargest) {
          areaLargest = area;
          largest = largestSubObject;
        }
      }
      return largest;
    }
    if (aShape instanceof ILcdExtrudedShape) {
      return findLargestSubShape(((ILcdExtrudedShape) aShape).getBaseShape());
    }
    if (aShape instanceof ILcdSurface) {
      return findLargestSubShape(((ILcdSurface) aShape).getExteriorRing());
    }
    if (aShape instanceof ILcdCompositeCurve) {
      final ILcdCompositeCurve compositeCurve = (ILcdCompositeCurve) aShape;
      // A composite with several curves is kept whole, because no single curve stands for it; a
      // composite with exactly one curve is unwrapped.
      return compositeCurve.getCurves().size() == 1 ? findLargestSubShape(compositeCurve.getCurves().get(0)) : compositeCurve;
    }
    return aShape;
  }


  /**
   * Finds the first sub-shape of the given shape.
   *
   * @param aShape the object for which to find the first sub-shape
   *
   * @return the first sub-shape, the object itself if it has no sub-shapes, or {@code null}.
   */
  private static Object findFirstSubShape(Object aShape) {
    if (aShape instanceof ILcdComplexPolygon) {
      final ILcdComplexPolygon complexPolygon = (ILcdComplexPolygon) aShape;
      for (int i = 0; i < complexPolygon.getPolygonCount(); i++) {
        Object firstSubObject = findFirstSubShape(complexPolygon.getPolygon(i));
        if (firstSubObject != null) {
          return firstSubObject;
        }
      }
      return null;
    }
    if (aShape instanceof ILcdShapeList) {
      final ILcdShapeList shapeList = (ILcdShapeList) aShape;
      for (int i = 0; i < shapeList.getShapeCount(); i++) {
        Object firstSubObject = findFirstSubShape(shapeList.getShape(i));
        if (firstSubObject != null) {
          return firstSubObject;
        }
      }
      return null;
    }
    if (aShape instanceof ILcdExtrudedShape) {
      return findFirstSubShape(((ILcdExtrudedShape) aShape).getBaseShape());
    }
    if (aShape instanceof ILcdSurface) {
      return findFirstSubShape(((ILcdSurface) aShape).getExteriorRing());
    }
    return aShape;
  }

  /**
   * Computes the bounds area of the given shape.
   *
   * @param aShape An object for which to compute the area of (the bounds of) the given object.
   *
   * @return The area of the object's bounds, or {@code -1} if the bounds is not defined.
   */
  private static double computeBoundsArea(Object aShape) {
    final ILcdBounds bounds = ALcdBounds.fromDomainObject(aShape);
    if (ALcdBounds.isDefined(bounds)) {
      // This is the area of the bounding box, not of the shape, so a thin diagonal line can
      // outrank a compact polygon.
      return bounds.getWidth() * bounds.getHeight();
    }
    return -1;
  }

}
