package com.luciad.internal.geometry2.util.topology;

import com.luciad.internal.geometry.cartesian.TLinXYArcUtil;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;

/**
 * <p>Abstract implementation of a advanced binary topology computation utility.
 * Concrete implementations with a Cartesian or an ellipsoidal space are created by extending this class and implementing unimplemented abstract methods.</p>
 *
 */
public abstract class ALinAdvancedBinaryTopologyUtil implements ILinAdvancedBinaryTopologyUtil {

  /**
   * Subclasses read this field directly. Change it only through setTolerance, so that overrides
   * can keep derived values in step with it.
   */
  protected double fTolerance;

  protected ALinAdvancedBinaryTopologyUtil(double aTolerance) {
    // This calls the overridable setter, so a subclass override runs before that subclass's own
    // field initializers.
    setTolerance(aTolerance);
  }

  @Override
  public double getTolerance() {
    return fTolerance;
  }

  @Override
  public void setTolerance(double aTolerance) {
    fTolerance = aTolerance;
  }

  @Override
  public boolean inside(ILcdPolygon aInnerPolygon, ILcdPolygon aOuterPolygon) {
    ILcdBounds polygon1Bounds = aOuterPolygon.getBounds();

    //  Check that all the points of polygon 1 are even in the bounds of polygon 2.
    for (int i = 0; i < aInnerPolygon.getPointCount(); i++) {
      // Cheap rejection: a vertex outside the outer bounds proves the polygon is not inside.
      // Touching the boundary still passes.
      if (!aInnerPolygon.getPoint(i).getBounds().interacts2D(polygon1Bounds)) {
        return false;
      }
    }

    // Test for all the points of polygon1 if they are not one of the points of polygon 2.
    boolean found = false;
    ILcdPoint point = null;
    int i = 0;
    while (!found && i < aInnerPolygon.getPointCount()) {
      found = true;
      point = aInnerPolygon.getPoint(i++);
      for (int j = 0; j < aOuterPolygon.getPointCount(); j++) {
        if (aOuterPolygon.getPoint(j).getX() == point.getX() && aOuterPolygon.getPoint(j).getY() == point.getY()) {
          found = false;
          break;
        }
      }
    }

    // This is also reached for an empty inner polygon, or one whose every vertex is an outer
    // vertex. Both return true.
    if (!found) {
      return true;
    }

    // Do the ray intersection test with a point that is not a vertex of the outer polygon
    return inside(point, aOuterPolygon);
  }

  @Override
  public boolean containsAngle(double aStartAngle, double aArcAngle, double aTargetAngle, double aEpsilon) {
    return TLinXYArcUtil.containsAngle(aStartAngle, aArcAngle, aTargetAngle, aEpsilon, 0);
  }
}
