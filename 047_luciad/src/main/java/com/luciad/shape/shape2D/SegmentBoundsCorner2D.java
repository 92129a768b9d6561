/*
 * Presents the lower-left corner of a segment's bounds as a point whose x and y are the minima of
 * the two endpoint coordinates, read afresh on each call so it follows later edits of the segment;
 * z is always zero.
 */
package com.luciad.shape.shape2D;

import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.ALcdPoint;

class SegmentBoundsCorner2D extends ALcdPoint implements com.luciad.shape.ILcdPoint {

  static final long serialVersionUID = 1993587088906803163L;

  final SegmentBounds2D bounds;

  SegmentBoundsCorner2D(SegmentBounds2D aBounds) {
    bounds = aBounds;
  }

  public final double getX() {
    double x1 = bounds.segment.getPoint(0).getX();
    double x2 = bounds.segment.getPoint(1).getX();
    return Math.min(x1, x2);
  }

  public final double getY() {
    double y1 = bounds.segment.getPoint(0).getY();
    double y2 = bounds.segment.getPoint(1).getY();
    return Math.min(y1, y2);
  }

  public final double getZ() {
    return 0.0d;
  }

  /**
   * Returns the same instance, so a clone still tracks the segment; cloneAs2DEditablePoint copies
   * the current coordinates instead.
   */
  public Object clone() {
    return this;
  }

  public ILcd2DEditablePoint cloneAs2DEditablePoint() {
    return new MutablePoint2D(this);
  }

  public com.luciad.shape.shape3D.ILcd3DEditablePoint cloneAs3DEditablePoint() {
    return new com.luciad.shape.geodesic.Point3D(this);
  }

  public ILcd2DEditableBounds cloneAs2DEditableBounds() {
    return new TLcdXYBounds((com.luciad.shape.ILcdBounds) this);
  }

  public ILcd3DEditableBounds cloneAs3DEditableBounds() {
    return new TLcdXYZBounds((com.luciad.shape.ILcdBounds) this);
  }
}
