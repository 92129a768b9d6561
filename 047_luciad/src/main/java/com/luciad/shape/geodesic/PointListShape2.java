/*
 * Holds an editable list of 3D points and derives from it an axis-aligned bounding box and a focus
 * point at that box's center. clone gives the copy its own cloned point list. calculateFocusPoint
 * reads getBounds(), so the focus point follows whatever box calculateBounds produces.
 */
package com.luciad.shape.geodesic;


import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.ILcdCloneable;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

public class PointListShape2 extends PointListBase implements PointSequence, ILcdCloneable, Cloneable {

  static final long serialVersionUID = -1033124779555013108L;

  private static final Logger LOG = LoggerFactory.getLogger(PointListShape2.class);


  public PointListShape2() {
    super();
  }

  public PointListShape2(PointList aPointList) {
    super(aPointList);
  }

  public PointListShape2(PointListShape2 aList, boolean aReferencePointIncluded) {
    set3DEditablePointList(aList, aReferencePointIncluded);
  }

  public PointListShape2(PointListShape2 aList) {
    super(aList);
  }

  protected EditableBounds calculateBounds() {
    // An empty list gets a fresh BoundingBox3D. Otherwise the box starts from a copy of the first
    // point's bounds and grows over each later point; for (1,2,0) and (4,0,0) it spans x 1..4, y
    // 0..2, z 0..0.
    EditableBounds bbox = getPointCount() > 0 ? getPoint(0).getBounds().cloneAs3DEditableBounds() : new BoundingBox3D();
    if (getPointCount() > 0) {
      bbox.move3D(getPoint(0));
      for (int i = 1; i < getPointCount(); i++) {
        bbox.include(getPoint(i));
      }
    }
    return bbox;
  }

  protected ILcd3DEditablePoint calculateFocusPoint() {
    // focus point is bounds center
    com.luciad.shape.ILcdBounds b = getBounds();
    return new Point3D(b.getMinX() + b.getWidth() / 2, b.getMinY() + b.getHeight() / 2, b.getMinZ() + b.getDepth() / 2);
  }

  public Object clone() {
    PointListShape2 clone = (PointListShape2) super.clone();
    try {
      // If cloning the list throws, the failure is logged, with the stack trace only when trace
      // logging is on, and the clone from super.clone() is still returned.
      clone.set3DEditablePointList(clonePointList(get3DEditablePointList()));
    }
    catch (CloneNotSupportedException e) {
      if (LOG.isTraceEnabled()) {
        LOG.trace("Failed to clone the point list.", e);
      }
      else {
        LOG.warn("Failed to clone the point list: " + e.getMessage());
      }
    }
    return clone;
  }
}
