/*
 * Adds a spacing rule on top of the inherited point-count check. It requires at least 2 points,
 * caps the count at the configured maximum, rejects an edit whose target equals another point, and
 * pushes a target that lands too close to another point out to the minimum spacing. The method
 * moves the point in place through the accessor while it scans.
 */
package com.luciad.internal.symbology.common.view.canvas.constraint;

import com.luciad.internal.shape.shape2D.z;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;

/**
 * Requires at least two points and keeps an edited point a minimum distance away from the other points.
 */
public class BufferConstraint extends PointCountConstraint {

  /**
   * Upper bound on the spacing; a z accessor can lower it to half its width.
   */
  static final double MIN_SPACING = 10.0;
  private final int maxPoints;

  public BufferConstraint(int maxPoints) {
    // NO_LIMIT (-1) maps to Integer.MAX_VALUE, so the inherited trimming never removes points.
    if (maxPoints == PointRangeConstraint.NO_LIMIT) {
      this.maxPoints = Integer.MAX_VALUE;
    } else {
      this.maxPoints = maxPoints;
    }
  }

  @Override
  public int minPointCount() {
    return 2;
  }

  @Override
  public int maxPointCount() {
    return maxPoints;
  }

  @Override
  public boolean validateEdit(ILcd2DEditablePointList accessor, com.luciad.internal.symbology.common.a.b geodeticCalculator, int pointIndex, ILcdPoint from, ILcdPoint to, boolean addOperation) {
    // The inherited check runs first: fewer than 2 points rejects the edit, and points beyond
    // maxPoints are removed from the end.
    if (!super.validateEdit(accessor, geodeticCalculator, pointIndex, from, to, addOperation)) {
      return false;
    }

    // An edit without a target point needs no spacing check.
    if (to == null) {
      return true;
    }
    // Every other point is compared with the current to; a near point replaces to, so later points
    // are checked against the adjusted position.
    for (int i = 0; i < accessor.getPointCount(); i++) {
      if (i != pointIndex) {
        ILcdPoint point = accessor.getPoint(i);
        if (point.equals(to)) {
          return false;
        }
        double distance = geodeticCalculator.az(point, to);
        double minDistance = MIN_SPACING;
        if (accessor instanceof z) {
          z shape = (z) accessor;
          // A getWidth of 8, for example, lowers the spacing from 10 to 4.
          minDistance = Math.min(minDistance, shape.getWidth() / 2.0);
        }
        if (distance < minDistance) {
          // validate passes pointIndex -1 together with a null to, so that path returns earlier
          // and never reaches this move.
          to = geodeticCalculator.d(point, minDistance, geodeticCalculator.ay(point, to));
          accessor.move2DPoint(pointIndex, to.getX(), to.getY());
        }
      }
    }

    return true;
  }

  @Override
  public String toString() {
    return "TLcdBufferConstraint{" +
           "maxPoints=" + maxPoints +
           '}';
  }
}
