/*
 * Describes the axis-aligned box of a segment as a live view: width, height and lower-left
 * location are recomputed from the segment's two points on each call, so moving them changes these
 * bounds without rebuilding this object. Depth is always zero and the bounds always report
 * themselves defined.
 */
package com.luciad.shape.shape2D;

import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.AbstractBounds;

/**
 * Defines a bounding box around a <code>LineSegment2D</code> object.
 */
class SegmentBounds2D extends AbstractBounds implements com.luciad.shape.ILcdBounds {
  static final long serialVersionUID = 4648322256880416696L;

  final LineSegment2D segment;

  SegmentBounds2D(LineSegment2D segment) {
    this.segment = segment;
  }

  public boolean isDefined() {
    return true;
  }

  /**
   * Cached corner view, kept only while neither endpoint is the lower-left corner.
   */
  private com.luciad.shape.ILcdPoint fPoint;

  public synchronized com.luciad.shape.ILcdPoint getLocation() {
    com.luciad.shape.ILcdPoint p1 = segment.getPoint(0);
    com.luciad.shape.ILcdPoint p2 = segment.getPoint(1);
    double x1 = p1.getX();
    double y1 = p1.getY();
    double x2 = p2.getX();
    double y2 = p2.getY();

    // True when one endpoint holds both minima, e.g. (0,0)-(2,3) returns point 0; for (0,3)-(2,0)
    // it fails and the corner view yields (0,0).
    if (x1 == x2 || y1 == y2 || (x1 < x2) ^ (y1 > y2)) {
      fPoint = null;
      if ((x1 < x2) || (y1 < y2)) {
        return segment.getPoint(0);
      } else {
        return segment.getPoint(1);
      }
    } else {
      if (fPoint == null) {
        fPoint = new SegmentBoundsCorner2D(this);
      }
      return fPoint;
    }
  }

  public double getWidth() {
    double x1 = segment.getPoint(0).getX();
    double x2 = segment.getPoint(1).getX();
    return Math.abs(x1 - x2);
  }

  public double getHeight() {
    double y1 = segment.getPoint(0).getY();
    double y2 = segment.getPoint(1).getY();
    return Math.abs(y1 - y2);
  }

  public double getDepth() {
    return 0d;
  }

  public ILcd2DEditableBounds cloneAs2DEditableBounds() {
    return new TLcdXYBounds(this);
  }

  public ILcd3DEditableBounds cloneAs3DEditableBounds() {
    return new TLcdXYZBounds(this);
  }

}
