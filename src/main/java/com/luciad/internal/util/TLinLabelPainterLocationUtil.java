/*
 * Picks a point at which to anchor a label on a shape. getAnchorPoint first reduces nested shapes
 * (complex polygons, shape lists, extruded shapes and surfaces) to a single leaf object. It uses
 * getLargestSubObject, which compares bounding-box areas from getArea, and falls back to
 * getFirstSubObject when that finds nothing. It then derives the point from the leaf's type. The
 * ellipsoid argument is used only for arc bands, where it chooses geodetic over cartesian
 * placement.
 */
package com.luciad.internal.util;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdComplexPolygon;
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
import com.luciad.util.TLcdConstant;

public final class TLinLabelPainterLocationUtil {

  private TLinLabelPainterLocationUtil() {
  }

  /**
   * Returns the <i>focus point</i> of a shape.
   *
   * @param aObject the shape or point.
   * @return the focus point if the shape is an {@link ILcdShape}, or <code>null</code> otherwise.
   */
  public static ILcdPoint getFocusPoint(Object aObject) {
    if (aObject instanceof ILcdShape) {
      return ((ILcdShape) aObject).getFocusPoint();
    } else {
      return null;
    }
  }

  /**
   * Returns a reasonable anchor point for the given shape. May return <code>null</code> if the object isn't of a supported type.
   *
   * @param aShape     the shape
   * @param aEllipsoid the ellipsoid, if one should be used for geodetic operations, or null if cartesian operations should be used
   * @return an anchor spot for the given shape
   */
  public static ILcdPoint getAnchorPoint(Object aShape, ILcdEllipsoid aEllipsoid) {
    // getLargestSubObject returns null when a container is empty or none of its leaves is bounded.
    // In that case the first non-null leaf, found depth-first, is used instead.
    Object largestSubObject = getLargestSubObject(aShape);
    if (largestSubObject == null) {
      largestSubObject = getFirstSubObject(aShape);
    }
    if (largestSubObject == null) {
      return null;
    }

    if (largestSubObject instanceof ILcdPointList) {
      ILcdPointList pointList = (ILcdPointList) largestSubObject;
      // The focus point is cloned into an editable point, so computeInsidePoint can overwrite the
      // clone rather than the shape's own point.
      ILcd3DEditablePoint anchorPoint = getFocusPoint(pointList).cloneAs3DEditablePoint();
      TLcdCartesian.computeInsidePoint(pointList, anchorPoint);
      return anchorPoint;
    } else if (largestSubObject instanceof ILcdBounds) {
      ILcdBounds bounds = (ILcdBounds) largestSubObject;
      ILcd3DEditablePoint anchorPoint = bounds.getLocation().cloneAs3DEditablePoint();
      // This takes the centre of the bounds. For example, location (10, 20) with width 4 and
      // height 6 gives (12, 23).
      anchorPoint.translate2D(bounds.getWidth() / 2,
                              bounds.getHeight() / 2);
      return anchorPoint;
    } else if (largestSubObject instanceof ILcdGeoBuffer) {
      ILcdGeoBuffer geoBuffer = (ILcdGeoBuffer) largestSubObject;
      return geoBuffer.getBaseShape().getFocusPoint();
    } else if (largestSubObject instanceof ILcdArcBand) {
      ILcdArcBand arcBand = (ILcdArcBand) largestSubObject;
      // Takes the middle radius and the middle angle of the band. For example, radii 100 and 200
      // with a start of 30 and an arc of 60 give radius 150 and angle 60.
      double radius = 0.5 * (arcBand.getMinRadius() + arcBand.getMaxRadius());
      double angle = arcBand.getStartAngle() + 0.5 * arcBand.getArcAngle();
      if (aEllipsoid != null) {
        TLcdLonLatPoint anchorPoint = new TLcdLonLatPoint();
        // The cartesian branch measures the angle counterclockwise from the x axis. It is passed
        // here as 90 minus that angle, so 60 becomes 30.
        aEllipsoid.geodesicPointSFCT(arcBand.getCenter(), radius, 90. - angle, anchorPoint);
        return anchorPoint;
      } else {
        // Degrees to radians.
        return new TLcdXYPoint(arcBand.getCenter().getX() + radius * Math.cos(angle * TLcdConstant.DEG2RAD),
                               arcBand.getCenter().getY() + radius * Math.sin(angle * TLcdConstant.DEG2RAD));
      }
    } else if (largestSubObject instanceof ILcdShape) {
      ILcdShape shape = (ILcdShape) largestSubObject;
      return shape.getFocusPoint();
    } else {
      return null;
    }
  }

  /**
   * Recursively descends containers to the leaf with the largest bounding box. Surfaces reduce to
   * their exterior ring and extruded shapes to their base shape. Any other object, including null,
   * is returned as it is.
   */
  private static Object getLargestSubObject(Object aShape) {
    if (aShape instanceof ILcdComplexPolygon) {
      ILcdComplexPolygon complexPolygon = (ILcdComplexPolygon) aShape;
      Object largest = null;
      double areaLargest = -1;
      for (int i = 0; i < complexPolygon.getPolygonCount(); i++) {
        ILcdPolygon polygon = complexPolygon.getPolygon(i);
        Object largestSubObject = getLargestSubObject(polygon);
        double area = getArea(largestSubObject);
        // The comparison is strict, so among equal areas the earliest member wins. Because the
        // running maximum starts at -1, a leaf that is not bounded (area -1) is never chosen,
        // while a bounded leaf of zero area is.
        if (area > areaLargest) {
          areaLargest = area;
          largest = largestSubObject;
        }
      }
      return largest;
    } else if (aShape instanceof ILcdShapeList) {
      ILcdShapeList shapeList = (ILcdShapeList) aShape;
      Object largest = null;
      double areaLargest = -1;
      for (int i = 0; i < shapeList.getShapeCount(); i++) {
        ILcdShape subShape = shapeList.getShape(i);
        Object largestSubObject = getLargestSubObject(subShape);
        double area = getArea(largestSubObject);
        if (area > areaLargest) {
          areaLargest = area;
          largest = largestSubObject;
        }
      }
      return largest;
    } else if (aShape instanceof ILcdExtrudedShape) {
      ILcdExtrudedShape extrudedShape = ((ILcdExtrudedShape) aShape);
      return getLargestSubObject(extrudedShape.getBaseShape());
    } else if (aShape instanceof ILcdSurface) {
      ILcdSurface surface = (ILcdSurface) aShape;
      return getLargestSubObject(surface.getExteriorRing());
    } else {
      return aShape;
    }
  }

  /**
   * Follows the same descent as getLargestSubObject but returns the first non-null leaf, ignoring
   * size. It yields null only when every branch ends empty or in null.
   */
  private static Object getFirstSubObject(Object aShape) {
    if (aShape instanceof ILcdComplexPolygon) {
      ILcdComplexPolygon complexPolygon = (ILcdComplexPolygon) aShape;
      for (int i = 0; i < complexPolygon.getPolygonCount(); i++) {
        Object firstSubObject = getFirstSubObject(complexPolygon.getPolygon(i));
        if (firstSubObject != null) {
          return firstSubObject;
        }
      }
      return null;
    } else if (aShape instanceof ILcdShapeList) {
      ILcdShapeList shapeList = (ILcdShapeList) aShape;
      for (int i = 0; i < shapeList.getShapeCount(); i++) {
        Object firstSubObject = getFirstSubObject(shapeList.getShape(i));
        if (firstSubObject != null) {
          return firstSubObject;
        }
      }
      return null;
    } else if (aShape instanceof ILcdExtrudedShape) {
      ILcdExtrudedShape extrudedShape = ((ILcdExtrudedShape) aShape);
      return getFirstSubObject(extrudedShape.getBaseShape());
    } else if (aShape instanceof ILcdSurface) {
      ILcdSurface surface = (ILcdSurface) aShape;
      return getFirstSubObject(surface.getExteriorRing());
    } else {
      return aShape;
    }
  }

  /**
   * Uses the bounding-box area rather than the shape's true area. A value of -1 marks objects
   * without bounds, so they lose every comparison above.
   */
  private static double getArea(Object aShape) {
    if (aShape instanceof ILcdBounded) {
      ILcdBounded bounded = (ILcdBounded) aShape;
      ILcdBounds bounds = bounded.getBounds();
      return bounds.getWidth() * bounds.getHeight();
    } else {
      return -1;
    }
  }
}
