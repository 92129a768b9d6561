/*
 * Relates an ellipse to a buffer shape and collects their crossing points, delegating boundary
 * work to an EllipseAreaIntersector kept in step with this object's ellipsoid, tolerance and max
 * step. relate rejects first by overall bounds, then by each buffer segment's bounds. It then
 * answers per flag by combining a center-in-buffer test, tests of the buffer's base points against
 * the ellipse, and a 0 to 360 degree boundary crossing search.
 */
package com.luciad.internal.arc;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.Ellipse2D2;
import com.luciad.shape.Geometry2D;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.GeodesicPoint;

class BufferedEllipseIntersector extends AbstractIntersector {

  private EllipseAreaIntersector ellipseBuffer;

  public BufferedEllipseIntersector(Ellipsoid aEllipsoid) {
    // The delegate has to exist before setEllipsoid runs, because the overriding setter forwards
    // to it.
    ellipseBuffer = new EllipseAreaIntersector(aEllipsoid);
    setEllipsoid(aEllipsoid);
  }

  public BufferedEllipseIntersector(Ellipsoid aEllipsoid, double aTolerance, double aMaxStep) {
    ellipseBuffer = new EllipseAreaIntersector(aEllipsoid);
    setEllipsoid(aEllipsoid);
    setTolerance(aTolerance);
    setMaxStep(aMaxStep);
  }

  /**
   * Each setter forwards to ellipseBuffer, so delegated searches use the same settings as the
   * checks done here.
   */
  @Override
  public void setEllipsoid(Ellipsoid aEllipsoid) {
    super.setEllipsoid(aEllipsoid);
    ellipseBuffer.setEllipsoid(aEllipsoid);
  }

  @Override
  public final void setMaxStep(double aMaxStep) {
    super.setMaxStep(aMaxStep);
    ellipseBuffer.setMaxStep(aMaxStep);
  }

  @Override
  public final void setTolerance(double aTolerance) {
    super.setTolerance(aTolerance);
    ellipseBuffer.setTolerance(aTolerance);
  }

  /**
   * Reused output argument for every containsPoint call.
   */
  private GeodesicPoint closestPoint = new GeodesicPoint();

  @Override
  public boolean relate(ILcdShape aEllipse, ILcdShape aBuffer, int aRelateFlag) {
    if (!GeometryRelator.boundsInteract(aEllipse, aBuffer)) {
      return false;
    }
    Geometry2D ellipse = (Geometry2D) aEllipse;
    ILcdShape buffer = aBuffer;
    Ellipse2D2 bufferBaseShape = ShapeGeodesyUtil.getBufferBaseShape(buffer, getEllipsoid());
    ILcdBounds[] bufferBounds = ShapeGeodesyUtil.getSegmentBounds(buffer, getEllipsoid());
    if (!ShapeGeodesyUtil.boundInteractsAny(ellipse.getBounds(), bufferBounds)) {
      return false;
    }

    switch (aRelateFlag) {
      case 1:
        // Cheapest checks come first: the ellipse center inside the buffer, then any base point of
        // the buffer inside the ellipse, and only then the crossing search over the whole ellipse.
        if (ShapeGeodesyUtil.containsPoint(ellipse.getCenter(), buffer, getEllipsoid(), getTolerance(), getMaxStep(), closestPoint)) {
          return true;
        } else {
          if (anyPointInside(ellipse, bufferBaseShape)) {
            return true;
          } else {
            return ellipseBuffer.intersectsAngleRange(ellipse.getCenter(), ellipse.getA(), ellipse.getB(), ellipse.getRotAngle(),
                                                      0, 360.0, buffer, getEllipsoid(), getTolerance(), getMaxStep());
          }
        }
      case 17:
        // Holds when every base point is inside the ellipse and no boundary crossing exists; the
        // recursive call repeats the bounds checks before searching.
        return allPointsInside(ellipse, bufferBaseShape)
               && !relate(ellipse, buffer, 65);
      case 33:
        // Requires the ellipse center inside the buffer, at least one base point outside the
        // ellipse, and no crossing. An empty base shape makes allPointsInside true, so this case
        // is then false.
        if (!ShapeGeodesyUtil.containsPoint(ellipse.getCenter(), buffer, getEllipsoid(), getTolerance(), getMaxStep(), closestPoint)) {
          return false;
        }
        return !allPointsInside(ellipse, bufferBaseShape)
               && !relate(ellipse, buffer, 65);
      case 65:
        return ellipseBuffer.intersectsAngleRange(ellipse.getCenter(), ellipse.getA(), ellipse.getB(), ellipse.getRotAngle(),
                                                  0, 360.0, buffer, getEllipsoid(), getTolerance(), getMaxStep());

      default:
        return false;
    }
  }

  @Override
  public boolean relateAndCollect(ILcdShape aEllipse, ILcdShape aBuffer, PointBuffer aBuffer2, boolean aStopAtFirst) {
    if (!GeometryRelator.boundsInteract(aEllipse, aBuffer)) {
      return false;
    }
    Geometry2D ellipse = (Geometry2D) aEllipse;
    return ellipseBuffer.intersectsArea(ellipse.getCenter(), ellipse.getA(), ellipse.getB(), ellipse.getRotAngle(),
                                        0, 360.0, aBuffer, aBuffer2, aStopAtFirst);
  }

  /**
   * Stops at the first base point outside the ellipse; with no points it returns true, whereas
   * anyPointInside returns false.
   */
  private boolean allPointsInside(Geometry2D aEllipse, Ellipse2D2 aBaseShape) {
    boolean contained = true;
    for (int i = 0; contained && i < aBaseShape.getPointCount(); i++) {
      contained = ShapeGeodesyUtil.isWithinDistanceAndAngle(aEllipse.getCenter(), aEllipse.getA(), aEllipse.getB(), aEllipse.getRotAngle(),
                                                            aBaseShape.getPoint(i), getEllipsoid());
    }
    return contained;
  }

  private boolean anyPointInside(Geometry2D aEllipse, Ellipse2D2 aBaseShape) {
    boolean contained = false;
    for (int i = 0; !contained && i < aBaseShape.getPointCount(); i++) {
      contained = ShapeGeodesyUtil.isWithinDistanceAndAngle(aEllipse.getCenter(), aEllipse.getA(), aEllipse.getB(), aEllipse.getRotAngle(),
                                                            aBaseShape.getPoint(i), getEllipsoid());
    }
    return contained;
  }

}
