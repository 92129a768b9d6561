/*
 * Decides, while a freehand line is being drawn, whether the current cursor position should become
 * a new vertex. The caller reports each vertex it adds through newPointInserted, which stores it
 * with the step from the previous vertex. newPointNeeded compares the cursor's offset from that
 * vertex with the stored step and asks for a vertex once the cursor is far enough away or has
 * turned enough. Before any insertion it returns false.
 */
package com.luciad.internal.view;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.ILcdCloneable;

public class TLinFreehandDrawingLogic implements ILcdCloneable {

  private static final double lineWidthFactor = 1.5;
  /**
   * All thresholds scale with lineWidthFactor: points within 15 units count as equal (225
   * squared), an offset beyond 60 units (3600 squared) always needs a point, and maxTangent is
   * tan(7.5°), about 0.13.
   */
  private static final double equalPointDistanceSquared = Math.pow(10.0 * lineWidthFactor, 2);
  private static final double newPointDistanceSquared = Math.pow(40.0 * lineWidthFactor, 2);
  private static final double maxTangent = Math.tan(5 * 1.5 * Math.PI / 180);
  private ILcdPoint lastInsertedPoint = null;
  private double lastDeltaX = 0;
  private double lastDeltaY = 0;

  public void newPointInserted(double aX, double aY) {
    lastDeltaX = lastInsertedPoint == null ? 0 : aX - lastInsertedPoint.getX();
    lastDeltaY = lastInsertedPoint == null ? 0 : aY - lastInsertedPoint.getY();
    lastInsertedPoint = new TLcdXYZPoint(aX, aY, 0);
  }

  public boolean newPointNeeded(double aX, double aY) {
    double deltaX = lastInsertedPoint == null ? 0 : aX - lastInsertedPoint.getX();
    double deltaY = lastInsertedPoint == null ? 0 : aY - lastInsertedPoint.getY();
    double squaredDistance = deltaX * deltaX + deltaY * deltaY;

    // if points are very near to each other we don't need to add the point
    if (squaredDistance < equalPointDistanceSquared) {
      // Small moves only update the reference direction, so a later turn is measured against the
      // direction from the last vertex to the last nearby cursor position.
      lastDeltaX = deltaX;
      lastDeltaY = deltaY;
    } else {
      // if the direction changed enough or the distance is large enough, return true
      double cross = deltaX * lastDeltaY - lastDeltaX * deltaY;
      double dot = deltaX * lastDeltaX + deltaY * lastDeltaY;
      // tan is |cross/dot|, the tangent of the angle between the two vectors; a dot below 1e-7 (a
      // turn of 90° or more, or a zero reference step) counts as infinitely sharp. With reference
      // (10,0), offset (20,5) gives tan 0.25 > 0.13 and so true, while (20,1) gives 0.05 at 401
      // squared units and so false.
      double tan = dot < 1e-7 ? Double.POSITIVE_INFINITY : Math.abs(cross / dot);
      return tan > maxTangent || squaredDistance > newPointDistanceSquared;
    }
    return false;
  }

  public boolean hasLastInsertedPoint() {
    return lastInsertedPoint != null;
  }

  public boolean atLastInsertedPoint(double aX, double aY) {
    // Double.compare needs an exact match and treats 0.0 and -0.0 as different;
    // closeToLastInsertedPoint applies the 15-unit tolerance instead.
    return hasLastInsertedPoint() && Double.compare(lastInsertedPoint.getX(), aX) == 0 && Double.compare(lastInsertedPoint.getY(), aY) == 0;
  }

  public boolean closeToLastInsertedPoint(double aX, double aY) {
    if (hasLastInsertedPoint()) {
      double deltaX = aX - lastInsertedPoint.getX();
      double deltaY = aY - lastInsertedPoint.getY();
      double squaredDistance = deltaX * deltaX + deltaY * deltaY;
      return squaredDistance < equalPointDistanceSquared;
    } else {
      return false;
    }
  }

  @Override
  public Object clone() {
    try {
      TLinFreehandDrawingLogic clone = (TLinFreehandDrawingLogic) super.clone();
      clone.lastInsertedPoint = lastInsertedPoint == null ? null : (ILcdPoint) lastInsertedPoint.clone();
      return clone;
    } catch (CloneNotSupportedException aException) {
      throw new RuntimeException(aException);
    }
  }
}
