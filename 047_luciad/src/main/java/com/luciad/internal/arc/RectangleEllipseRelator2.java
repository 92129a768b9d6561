/*
 * Relates a rectangle (first operand) to an elliptical arc (second operand). relate combines tests
 * of whether two arc corner points lie in the rectangle with relateAndCollect, which hands the
 * arc's center, radii, rotation, start and arc angle to an EllipseArcRelator that checks the four
 * rectangle edges against the arc.
 */
package com.luciad.internal.arc;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

class RectangleEllipseRelator2 extends AbstractIntersector {

  private EllipseArcRelator sweeper;

  /**
   * Scratch point, overwritten by each corner lookup in relate.
   */
  private ILcd2DEditablePoint corner = new GeodesicPoint();

  public RectangleEllipseRelator2(Ellipsoid aEllipsoid) {
    sweeper = new EllipseArcRelator();

    setEllipsoid(aEllipsoid);
  }

  public RectangleEllipseRelator2(Ellipsoid aEllipsoid, double aTolerance, double aMaxStep) {
    this(aEllipsoid);

    setTolerance(aTolerance);
    setMaxStep(aMaxStep);
  }


  @Override
  public boolean relate(ILcdShape aO1, ILcdShape aO2, int aRelation) {
    if (!GeometryRelator.boundsInteract(aO1, aO2)) return false;

    ILcdBounds searchBounds = (ILcdBounds)aO1;
    ILcdArc checkShape = (ILcdArc)aO2;

    switch (aRelation) {
      // True if corner 4 or 5 lies in the rectangle, otherwise only if the arc crosses a rectangle
      // edge.
      case 1:
        checkShape.corner2DEditablePointSFCT(4, corner);
        if (searchBounds.contains2D(corner)) return true;
        checkShape.corner2DEditablePointSFCT(5, corner);
        return searchBounds.contains2D(corner) || relateAndCollect(searchBounds, checkShape, null, true);
      // True only if both corners lie in the rectangle and the arc crosses no rectangle edge.
      case 17:
        checkShape.corner2DEditablePointSFCT(4, corner);
        if (!searchBounds.contains2D(corner)) return false;
        checkShape.corner2DEditablePointSFCT(5, corner);
        return searchBounds.contains2D(corner) && !relateAndCollect(searchBounds, checkShape, null, true);
      // This relation never holds for this pair of shapes.
      case 33:
        return false;
      case 65:
        return relateAndCollect(searchBounds, checkShape, null, true);
    }

    return false;
  }

  @Override
  public boolean relateAndCollect(ILcdShape aO1, ILcdShape aO2, PointBuffer aPoints, boolean aCheckOne) {
    if (!GeometryRelator.boundsInteract(aO1, aO2)) return false;

    ILcdBounds searchBounds = (ILcdBounds)aO1;
    ILcdArc checkShape = (ILcdArc)aO2;

    return sweeper.intersects(
        checkShape.getCenter(), checkShape.getA(), checkShape.getB(), checkShape.getRotAngle(),
        checkShape.getStartAngle(), checkShape.getArcAngle(), searchBounds,
        aPoints, aCheckOne, getEllipsoid(), getMaxStep(), getTolerance());
  }
}
