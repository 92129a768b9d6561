package com.luciad.internal.util;

import com.luciad.contour.isoline.AngleUtil;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.shape.shape2D.ArcUtils;
import com.luciad.internal.shape.shape2D.BoundsUtil;
import com.luciad.shape.AbstractBounds;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.CompoundShape;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdCompositeCurve;
import com.luciad.shape.LineGroupShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.PointList3D;
import com.luciad.shape.geodesic.ShapeWrapper;

/**
 * This class provides some utility methods for the computation of focus point/bounds.
 */
public final class ShapeFocusUtil {
  private ShapeFocusUtil() {
  }

  /**
   * Returns the focus point of the given domain object or {@code null} if none defined.
   * For domain objects that are not a Shape2, always returns {@code null}.
   *
   * @param aDomainObject the domain object
   * @return the focus point or {@code null}
   */
  public static ILcdPoint focusPointOf(Object aDomainObject) {
    return aDomainObject instanceof ILcdShape ? ((ILcdShape) aDomainObject).getFocusPoint() : null;
  }

  /**
   * Follows compound shapes down to their base until an AnnotationShape is found. Any other leaf
   * gives null.
   */
  public static ILcdCurve findSurface(Object aDomainObject) {
    Object leafShapeTransformed = findLeafShape(aDomainObject);
    if (leafShapeTransformed instanceof ILcdCurve) {
      return (ILcdCurve) leafShapeTransformed;
    } else if (leafShapeTransformed instanceof CompoundShape) {
      CompoundShape cs = (CompoundShape) leafShapeTransformed;
      return findSurface(cs.getBaseShape());
    } else {
      return null;
    }
  }

  /**
   * When a shape has several of these types, the first matching branch wins: an EllipseShape or
   * Bounds never reaches the AreaShape2 or generic Shape2 branch.
   */
  public static ILcdPoint computeFocusPoint(Object aDomainObject, Ellipsoid aEllipsoid) {
    // get the shape from the domain object
    Object shape = findLeafShape(aDomainObject);

    if (shape != null) {
      // handle single, non-composite shapes

      if (shape instanceof ILcdPointList) {
        ILcdPointList ellipseShape = (ILcdPointList) shape;
        return computeShapeFocus(aEllipsoid, ellipseShape);
      } else if (shape instanceof ILcdBounds) {
        // Bounds are specifically designed to have fast access to their bounds,
        // don't handle as Area
        ILcdBounds bounds = (ILcdBounds) shape;
        // Example: location (10, 20), width 4, height 6 gives (12, 23).
        ILcd3DEditablePoint cp = bounds.getLocation().cloneAs3DEditablePoint();
        cp.translate2D(bounds.getWidth() / 2, bounds.getHeight() / 2);
        return cp;
      } else if (shape instanceof CompoundShape) {
        // find the focus point of the base of the compound
        CompoundShape cshape = (CompoundShape) shape;
        return cshape.getBaseShape().getFocusPoint();
      } else if (shape instanceof ILcdArcBand) {
        ILcdArcBand area = (ILcdArcBand) shape;
        return ArcUtils.getMidPoint(area, aEllipsoid);
      } else if (shape instanceof ILcdShape) {
        // default
        return ((ILcdShape) shape).getFocusPoint();
      }
    }
    return null;
  }

  /**
   * The ellipse must have a non-null focus point. p starts as its copy and is passed to
   * computeCenterSFCT in both branches.
   */
  static ILcd3DEditablePoint computeShapeFocus(Ellipsoid aEllipsoid, ILcdPointList aEllipseShape) {
    ILcd3DEditablePoint p = focusPointOf(aEllipseShape).cloneAs3DEditablePoint();
    if (aEllipsoid != null && aEllipseShape instanceof ILcdBounded && BoundsUtil.crossesDateLine(((ILcdBounded) aEllipseShape).getBounds())) {
      // shift the points left of the bounds location by 360 degrees
      double minX = ((ILcdBounded) aEllipseShape).getBounds().getLocation().getX();
      // When the bounds cross the date line, points west of the bounds location get 360 added so
      // the longitudes are continuous. Example: minX 170 turns -175 into 185. The 1e-10 margin
      // keeps a point at minX itself unshifted.
      PointList3D pl3d = new PointList3D();
      for (int i = 0; i < aEllipseShape.getPointCount(); i++) {
        pl3d.insert3DPoint(pl3d.getPointCount(),
                           aEllipseShape.getPoint(i).getX() + 1e-10 < minX ?
                               aEllipseShape.getPoint(i).getX() + 360.0 :
                               aEllipseShape.getPoint(i).getX(),
                           aEllipseShape.getPoint(i).getY(),
                           aEllipseShape.getPoint(i).getZ());
      }
      AngleUtil.computeCenterSFCT(pl3d, p);
    } else {
      AngleUtil.computeCenterSFCT(aEllipseShape, p);
    }
    return p;
  }

  /**
   * Returns the leaf shape of the given domain object, possibly with a transformation applied. If the domain
   * object is no shape, this method returns null or the domain object itself.
   *
   * @return a leaf shape object, possibly with a transformation applied,
   *         or null in case no leaf shape could be found.
   */
  private static Object findLeafShape(Object aDomainObject) {
    // the largest shape is preferred
    Object leafShape = findLargestLeaf(aDomainObject);

    // but if this is null, fall back on the first shape
    if (leafShape == null) {
      leafShape = findFirstLeaf(aDomainObject);
    }
    return leafShape;
  }

  /**
   * Among the parts of a CircleShape or MultiShape, picks the leaf with the largest width times
   * height. On a tie the first wins. If no part has defined bounds, all score -1, none beats the
   * start value, and null is returned. Empty containers also give null.
   */
  private static Object findLargestLeaf(Object aDomainObject) {
    if (aDomainObject instanceof ILcdComplexPolygon) {
      ILcdComplexPolygon circle = (ILcdComplexPolygon) aDomainObject;
      Object best = null;
      double bestArea = -1;
      for (int i = 0; i < circle.getPolygonCount(); ++i) {
        Object leaf = findLargestLeaf(circle.getPolygon(i));
        double area = areaOf(leaf);
        if (area > bestArea) {
          bestArea = area;
          best = leaf;
        }
      }
      return best;
    } else if (aDomainObject instanceof ILcdShapeList) {
      ILcdShapeList shape = (ILcdShapeList) aDomainObject;
      Object best = null;
      double bestArea = -1;
      for (int i = 0; i < shape.getShapeCount(); ++i) {
        Object leaf = findLargestLeaf(shape.getShape(i));
        double area = areaOf(leaf);
        if (area > bestArea) {
          bestArea = area;
          best = leaf;
        }
      }
      return best;
    } else if (aDomainObject instanceof ShapeWrapper) {
      return findLargestLeaf(((ShapeWrapper) aDomainObject).getBaseShape());
    } else if (aDomainObject instanceof LineGroupShape) {
      return findLargestLeaf(((LineGroupShape) aDomainObject).getPrimaryPart());
    } else if (aDomainObject instanceof ILcdCompositeCurve) {
      ILcdCompositeCurve groupShape = (ILcdCompositeCurve) aDomainObject;
      // A GroupShape with exactly one curve is unwrapped. With none or several, the group itself
      // is the leaf.
      if (groupShape.getCurves().size() == 1) {
        return findLargestLeaf(groupShape.getCurves().get(0));
      } else {
        return groupShape;
      }
    } else {
      return aDomainObject;
    }
  }

  /**
   * Depth-first, returns the first non-null leaf regardless of size. Unlike findLargestLeaf it
   * does not unwrap GroupShape.
   */
  private static Object findFirstLeaf(Object aDomainObject) {
    if (aDomainObject instanceof ILcdComplexPolygon) {
      ILcdComplexPolygon circle = (ILcdComplexPolygon) aDomainObject;
      for (int i = 0; i < circle.getPolygonCount(); ++i) {
        Object o = findFirstLeaf(circle.getPolygon(i));
        if (o != null) {
          return o;
        }
      }
      return null;
    } else

    if (aDomainObject instanceof ILcdShapeList) {
      ILcdShapeList shape = (ILcdShapeList) aDomainObject;
      for (int i = 0; i < shape.getShapeCount(); ++i) {
        Object o = findFirstLeaf(shape.getShape(i));
        if (o != null) {
          return o;
        }
      }
      return null;
    } else

    if (aDomainObject instanceof ShapeWrapper) {
      return findFirstLeaf(((ShapeWrapper) aDomainObject).getBaseShape());
    } else

    if (aDomainObject instanceof LineGroupShape) {
      return findFirstLeaf(((LineGroupShape) aDomainObject).getPrimaryPart());
    } else {
      return aDomainObject;
    }

  }

  /**
   * -1 marks undefined bounds and ranks below any real area, zero included.
   */
  private static double areaOf(Object aDomainObject) {
    ILcdBounds b = AbstractBounds.fromDomainObject(aDomainObject);

    if (AbstractBounds.isDefined(b)) {
      return b.getWidth() * b.getHeight();
    } else {
      return -1.0;
    }
  }
}
