package com.luciad.internal.arc;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

/**
 * This class computes the relationship between a rectangle, specified as bounds, and an input shape
 * that is handled as a circle with a center and a radius.
 */
class ShapeRectangleRelator extends AbstractIntersector {

  // finds the intersections between the circle and the rectangle edges
  private EllipseArcRelator sweeper;
  /**
   * getCircleRadius fills this with the circle centre. Both methods refill it before use, so it
   * only holds the last shape's centre.
   */
  private ILcd2DEditablePoint shapeBuffer = new GeodesicPoint();

  public ShapeRectangleRelator(Ellipsoid aEllipsoid) {
    sweeper = new EllipseArcRelator();
    setEllipsoid(aEllipsoid);
  }

  public ShapeRectangleRelator(Ellipsoid aEllipsoid, double aTolerance, double aMaxStep) {
    this(aEllipsoid);
    setTolerance(aTolerance);
    setMaxStep(aMaxStep);
  }

  @Override
  public boolean relate(ILcdShape aO1, ILcdShape aO2, int aRelation) {
    if (!GeometryRelator.boundsInteract(aO1, aO2)) return false;

    ILcdBounds searchBounds = (ILcdBounds)aO1;
    double lX = searchBounds.getLocation().getX();
    double lY = searchBounds.getLocation().getY();
    double lW = searchBounds.getWidth();
    double lH = searchBounds.getHeight();

    ILcdShape checkShape = aO2;
    // Only the centre is needed here; the returned radius is not used.
    ShapeGeodesyUtil.getCircleRadius(checkShape, getEllipsoid(), shapeBuffer);

    switch (aRelation) {
      case 1:
        // A centre inside the bounds is enough. Otherwise a rectangle corner must lie in the
        // shape, or else an edge must cross.
        if (searchBounds.contains2D(shapeBuffer)) return true;
        // check whether at least one corner of the rectangle lies in the shape
        boolean lInside = checkShape.contains2D(lX, lY) || checkShape.contains2D(lX + lW, lY);
        lInside = lInside || checkShape.contains2D(lX, lY + lH);
        lInside = lInside || checkShape.contains2D(lX + lW, lY + lH);
        return lInside || relateAndCollect(searchBounds, checkShape, null, true);
      case 17:
        // The centre must lie in the bounds, no rectangle corner may lie in the shape, and nothing
        // may cross.
        if (!searchBounds.contains2D(shapeBuffer)) return false;
        // true only if no corner of the rectangle lies in the shape
        boolean lOutside = !checkShape.contains2D(lX, lY) && !checkShape.contains2D(lX + lW, lY);
        lOutside = lOutside && !checkShape.contains2D(lX, lY + lH);
        lOutside = lOutside && !checkShape.contains2D(lX + lW, lY + lH);
        return lOutside && !relateAndCollect(searchBounds, checkShape, null, true);
      case 33:
        // check whether all corners of the rectangle lie in the shape
        boolean lInside2 = checkShape.contains2D(lX, lY) && checkShape.contains2D(lX + lW, lY);
        lInside2 = lInside2 && checkShape.contains2D(lX, lY + lH);
        lInside2 = lInside2 && checkShape.contains2D(lX + lW, lY + lH);
        return lInside2 && !relateAndCollect(searchBounds, checkShape, null, true);
      case 65:
        return relateAndCollect(searchBounds, checkShape, null, true);
    }

    return false;
  }


  @Override
  public boolean relateAndCollect(ILcdShape aO1, ILcdShape aO2, PointBuffer aPoints, boolean aCheckOne) {
    if (!GeometryRelator.boundsInteract(aO1, aO2)) return false;

    ILcdBounds rectangle = (ILcdBounds)aO1;
    ILcdShape checkShape = aO2;
    double radius = ShapeGeodesyUtil.getCircleRadius(checkShape, getEllipsoid(), shapeBuffer);

    // A full circle: equal radii, no rotation, start 0, sweep 360.
    return sweeper.intersects(
        shapeBuffer, radius, radius, 0.0, 0.0, 360, rectangle,
        aPoints, aCheckOne, getEllipsoid(), getMaxStep(), getTolerance());
  }

}
