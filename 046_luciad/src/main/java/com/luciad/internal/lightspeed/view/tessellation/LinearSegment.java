package com.luciad.internal.lightspeed.view.tessellation;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.PointSequence;
import com.luciad.shape.movable.Movable3D;
import com.luciad.shape.movable.MovablePoint;

/**
 * Straight edge, interpolated linearly in x, y and z.
 */
final class LinearSegment implements EdgeSegment {

  private final MovablePoint startPoint = new MovablePoint();
  private final MovablePoint endPoint = new MovablePoint();

  @Override
  public void interpolate(double t, Movable3D result) {
    // Exact endpoints at t = 0 and t = 1, since start + 1 * (end - start) need not equal end in
    // floating point.
    if (t == 0) {
      result.move3D(startPoint);
    }
    else if (t == 1) {
      result.move3D(endPoint);
    }
    else {
      result.move3D(startPoint.getX() + t * (endPoint.getX() - startPoint.getX()),
                    startPoint.getY() + t * (endPoint.getY() - startPoint.getY()),
                    startPoint.getZ() + t * (endPoint.getZ() - startPoint.getZ()));
    }
  }

  @Override
  public int getType() {
    return 0;
  }

  public void setEndpoints(ILcdPoint start, ILcdPoint end) {
    AbstractShapeTessellator.checkFinite(start);
    AbstractShapeTessellator.checkFinite(end);
    this.startPoint.move3D(start);
    this.endPoint.move3D(end);
  }

  /**
   * start and end are point indices. Finiteness is checked after reading, so a failing check
   * leaves both points already overwritten.
   */
  public void setFromShape(PointSequence shape, int start, int end) {
    shape.getPointSFCT(start, startPoint);
    shape.getPointSFCT(end, endPoint);
    AbstractShapeTessellator.checkFinite(startPoint);
    AbstractShapeTessellator.checkFinite(endPoint);
  }

  @Override
  public ILcdPoint getStartPoint() {
    return startPoint;
  }

  @Override
  public ILcdPoint getEndPoint() {
    return endPoint;
  }

}
