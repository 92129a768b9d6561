package com.luciad.internal.arc;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.Geometry2D;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

/**
 * Relator and intersector implementation for Rectangle vs. Ellipse.
 */
class RectangleEllipseRelator
    extends AbstractIntersector {

  // Corner indices of the ellipse that are checked against the rectangle.
  private static final int[] CORNER_ORDER = {0, 2, 1, 3};

  /**
   * Reused across calls, so an instance must not be shared between threads.
   */
  private EllipseArcRelator arcRelator = new EllipseArcRelator();
  /**
   * Scratch point overwritten by every corner lookup; it holds only the most recent corner.
   */
  private ILcd2DEditablePoint cornerPoint = new GeodesicPoint();

  public RectangleEllipseRelator(Ellipsoid aEllipsoid) {
    setEllipsoid(aEllipsoid);
  }

  public RectangleEllipseRelator(Ellipsoid aEllipsoid, double aRadiusX, double aRadiusY) {
    this(aEllipsoid);
    setRadiusX(aRadiusX);
    setRadiusY(aRadiusY);
  }

  @Override
  public boolean relate(ILcdShape aShapeA, ILcdShape aShapeB, int aMask) {
    if (!GeometryRelator.boundsInteract(aShapeA, aShapeB)) {
      return false;
    }

    // These casts assume isRelatable accepted the pair with the rectangle first and the ellipse
    // second; swapped arguments throw ClassCastException.
    ILcdBounds bounds = (ILcdBounds) aShapeA;
    double x = bounds.getLocation().getX();
    double y = bounds.getLocation().getY();
    double width = bounds.getWidth();
    double height = bounds.getHeight();

    Geometry2D ellipse = (Geometry2D) aShapeB;
    // Masks: 1 = interacts, 17 = A contains B, 33 = A inside B, 65 = outlines intersect.
    switch (aMask) {
      case 1:
        // If the center or any corner point of the ellipse lies inside the rectangle, they interact.
        if (bounds.contains2D(ellipse.getCenter())) {
          return true;
        }
        for (int i = 0; i < CORNER_ORDER.length; i++) {
          // CORNER_ORDER visits corners 0, 2, 1, 3, so the loop stops at the first hit and later
          // corners are not fetched.
          ellipse.corner2DEditablePointSFCT(CORNER_ORDER[i], cornerPoint);
          if (bounds.contains2D(cornerPoint)) {
            return true;
          }
        }

        // Otherwise, they interact if any of the rectangle's four corners lies inside the ellipse,
        // or if the outlines intersect.
        if (ellipse.contains2D(x, y)
            || ellipse.contains2D(x + width, y)
            || ellipse.contains2D(x, y + height)
            || ellipse.contains2D(x + width, y + height)) {
          return true;
        }
        // Reached only when no point of either shape lies inside the other, so a crossing of the
        // outlines is the last way to interact.
        return relateAndCollect(bounds, ellipse, null, true);
      case 17:
        // If the center of the ellipse is inside the Rectangle, the Rectangle contains all corner
        // points of the ellipse and the outlines do not intersect, the Rectangle contains the Ellipse.
        if (bounds.contains2D(ellipse.getCenter())) {
          for (int i = 0; i < CORNER_ORDER.length; i++) {
            ellipse.corner2DEditablePointSFCT(CORNER_ORDER[i], cornerPoint);
            if (!bounds.contains2D(cornerPoint)) {
              return false;
            }
          }
          // Corners and center inside are not enough, because the curved outline can bulge past an
          // edge between two corners.
          if (relateAndCollect(bounds, ellipse, null, true)) {
            return false;
          }
          return true;
        }

        return false;
      case 33:
        // All four rectangle corners inside the ellipse and no outline crossing means the whole
        // rectangle lies inside.
        return (ellipse.contains2D(x, y)
                && ellipse.contains2D(x + width, y)
                && ellipse.contains2D(x, y + height)
                && ellipse.contains2D(x + width, y + height))
               && !relateAndCollect(bounds, ellipse, null, true);
      case 65:
        return relateAndCollect(bounds, ellipse, null, true);
      default:
        return false;
    }
  }

  @Override
  public boolean relateAndCollect(ILcdShape aShapeA, ILcdShape aShapeB, PointBuffer aOutput, boolean aTest) {
    if (!GeometryRelator.boundsInteract(aShapeA, aShapeB)) {
      return false;
    }

    ILcdBounds bounds = (ILcdBounds) aShapeA;
    Geometry2D ellipse = (Geometry2D) aShapeB;
    // The full 0 to 360 range checks the whole ellipse outline; the radii are passed in Y, X
    // order.
    return arcRelator.intersectEllipse(ellipse.getCenter(), ellipse.getA(),
                                       ellipse.getB(), ellipse.getRotAngle(),
                                       0, 360, bounds, aOutput,
                                       aTest, getEllipsoid(), getRadiusY(), getRadiusX());
  }
}
