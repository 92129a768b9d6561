/*
 * Relates a buffered first shape to an axis-aligned rectangle given as the second shape, which is
 * cast to ILcdBounds. relate answers interaction and containment with point tests (buffer polygon
 * points inside the rectangle, rectangle corners inside the buffer) and finishes with an outline
 * crossing test. relateAndCollect finds those crossings by passing each part of the buffer polygon
 * to a PolygonRectangleRelation.
 */
package com.luciad.internal.arc;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdShape;

/**
 * Relator and intersector implementation for Polygon vs. Rectangle.
 */
class PolygonRectangleRelator
    extends AbstractIntersector {

  /**
   * Receives the radii once, when it is built in the constructor.
   */
  private PolygonRectangleRelation delegate;

  public PolygonRectangleRelator(Ellipsoid aEllipsoid) {
    setEllipsoid(aEllipsoid);
    // The delegate gets the radii the base class holds at this point, since none are given.
    delegate = new PolygonRectangleRelation(aEllipsoid, getRadiusX(), getRadiusY());
  }

  public PolygonRectangleRelator(Ellipsoid aEllipsoid, double aRadiusX, double aRadiusY) {
    setEllipsoid(aEllipsoid);
    setRadiusX(aRadiusX);
    setRadiusY(aRadiusY);
    // Built after the setters, using the same radii that were just set.
    delegate = new PolygonRectangleRelation(aEllipsoid, aRadiusX, aRadiusY);
  }

  @Override
  public boolean relate(ILcdShape aShapeA, ILcdShape aShapeB, int aMask) {
    if (!GeometryRelator.boundsInteract(aShapeA, aShapeB)) {
      return false;
    }

    ILcdShape buffer = aShapeA;
    // A shape with no base points relates to nothing, whatever the mask.
    if (ShapeGeodesyUtil.getBufferBaseShape(buffer, getEllipsoid()).getPointCount() <= 0) {
      // No base points remaining, so no relation can apply
      return false;
    }

    ILcdBounds rectangle = (ILcdBounds) aShapeB;
    // The corners are (x, y), (x + width, y), (x, y + height) and (x + width, y + height). For
    // example, location (10, 20) with width 5 and height 2 gives (10, 20), (15, 20), (10, 22) and
    // (15, 22).
    double x = rectangle.getLocation().getX();
    double y = rectangle.getLocation().getY();
    double width = rectangle.getWidth();
    double height = rectangle.getHeight();

    // Masks: 1 = interacts, 17 = A contains B, 33 = A inside B, 65 = outlines intersect.
    switch (aMask) {
      case 1: {
        boolean intersectsBounds = false;
        int i = 0;
        ILcdComplexPolygon polygon = ShapeGeodesyUtil.toBufferPolygon(buffer, getEllipsoid());
        // Stops at the first buffer polygon point found inside the rectangle.
        while (!intersectsBounds && i < polygon.getPointCount()) {
          intersectsBounds = rectangle.contains2D(polygon.getPoint(i));
          i++;
        }
        // The cheap containment tests run first; the outline crossing test through mask 65 runs
        // only if they all fail.
        return intersectsBounds
               || buffer.contains2D(x, y)
               || buffer.contains2D(x + width, y)
               || buffer.contains2D(x, y + height)
               || buffer.contains2D(x + width, y + height)
               || relate(aShapeA, aShapeB, 65);
      }
      case 17:
        // All four rectangle corners must lie inside the buffer, and the outlines must not cross.
        return (buffer.contains2D(x, y)
                && buffer.contains2D(x + width, y)
                && buffer.contains2D(x, y + height)
                && buffer.contains2D(x + width, y + height))
               && !relate(aShapeA, aShapeB, 65);
      case 33: {
        // Every buffer polygon point must lie inside the rectangle, and the outlines must not
        // cross.
        boolean allPointsWithin = true;
        ILcdComplexPolygon polygon = ShapeGeodesyUtil.toBufferPolygon(buffer, getEllipsoid());
        int i = 0;
        while (allPointsWithin && i < polygon.getPointCount()) {
          allPointsWithin = rectangle.contains2D(polygon.getPoint(i));
          i++;
        }

        return allPointsWithin && !relate(aShapeA, aShapeB, 65);
      }
      case 65:
        // Test mode with no output buffer.
        return relateAndCollect(aShapeA, aShapeB, null, true);
      default:
        return false;
    }
  }

  @Override
  public boolean relateAndCollect(ILcdShape aShapeA, ILcdShape aShapeB, PointBuffer aOutput, boolean aTest) {
    if (!GeometryRelator.boundsInteract(aShapeA, aShapeB)) {
      return false;
    }

    ILcdComplexPolygon polygon = ShapeGeodesyUtil.toBufferPolygon(aShapeA, getEllipsoid());

    // Each part is tested separately. In test mode the first part that intersects ends the loop;
    // otherwise every part adds its crossing points to aOutput.
    for (int i = 0; i < polygon.getPolygonCount(); ++i) {
      ILcdPolygon arc = polygon.getPolygon(i);
      boolean intersects = delegate.intersect(arc, aShapeB, aOutput, aTest);
      if (intersects && aTest) {
        return true;
      }
    }

    // The result is true only if points were collected, so it is false with a null buffer.
    return aOutput != null && aOutput.getPointCount() > 0;
  }
}
