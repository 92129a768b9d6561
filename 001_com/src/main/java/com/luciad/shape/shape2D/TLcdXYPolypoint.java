/*
 * Supplies the 2D bounds and focus-point calculations and a clone that copies the point list, for
 * the polyline and polygon subclasses to build on. The calculate methods fill the inherited
 * fBounds and fFocusPoint fields. The focus point is read from getBounds, so it is the center of
 * the padded bounds.
 */
package com.luciad.shape.shape2D;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.ILcdCache;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

/**
 * <p>
 * Default implementation of the <code>ILcd2DEditablePolypoint</code> interface,
 * representing a connected series of points.
 * </p>
 */
public class TLcdXYPolypoint extends ALcd2DEditablePolypoint implements ILcd2DEditablePolypoint, ILcdCache {
  static final long serialVersionUID = 1271330147715744765L;

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdXYPolypoint.class);

  /**
   * Creates a new <code>TLcdXYPolypoint</code> instance.
   */
  public TLcdXYPolypoint() {
  }

  /**
   * Creates a new <code>TLcdXYPolypoint</code> instance.
   *
   * @param aPointListXY the <code>ILcd2DEditablePointList</code> with the coordinates
   *                     of the points that define this polypoint.
   */
  public TLcdXYPolypoint(ILcd2DEditablePointList aPointListXY) {
    super(aPointListXY);
  }

  /**
   * Scans the points for min and max X and Y. It then copies the first point's bounds, moves them
   * to the minimum corner and pads them by 1e-8 of the extent on each side. For X from 0 to 100
   * the bounds start at -0.000001 and have width 100.000002. A zero extent gets no padding, and
   * with no points plain TLcdXYBounds are used.
   */
  protected void calculateBounds() {
    double boundsMinX = Double.MAX_VALUE,
        boundsMinY = Double.MAX_VALUE,
        boundsMaxX = -Double.MAX_VALUE,
        boundsMaxY = -Double.MAX_VALUE;

    double x, y;
    ILcdPoint point;
    int point_count = getPointCount();
    for (int i = 0; i < point_count; i++) {
      // Compute min and max coordinates of bounds in XY.
      point = getPoint(i);

      x = point.getX();
      boundsMinX = Math.min(boundsMinX, x);
      boundsMaxX = Math.max(boundsMaxX, x);

      y = point.getY();
      boundsMinY = Math.min(boundsMinY, y);
      boundsMaxY = Math.max(boundsMaxY, y);
    }

    if (point_count > 0) {
      fBounds = getPoint(0).getBounds().cloneAs2DEditableBounds();
      double factor = 1e-8;
      fBounds.move2D(boundsMinX, boundsMinY);
      fBounds.translate2D(-factor * (boundsMaxX - boundsMinX), -factor * (boundsMaxY - boundsMinY));
      fBounds.setWidth((boundsMaxX - boundsMinX) * (1 + 2 * factor));
      fBounds.setHeight((boundsMaxY - boundsMinY) * (1 + 2 * factor));
    } else {
      fBounds = new TLcdXYBounds();
    }
  }

  /**
   * The point is built from X and Y only.
   */
  protected void calculateFocusPoint() {
    ILcdBounds bounds = getBounds();
    fFocusPoint = new TLcdXYPoint(bounds.getMinX() + bounds.getWidth() / 2.0,
                                  bounds.getMinY() + bounds.getHeight() / 2.0);
  }

  /**
   * A copied point list is set on the clone so it can be edited apart from the original. On
   * CloneNotSupportedException the failure is logged, with the stack trace at trace level and
   * otherwise as a warning with the message only. The clone is then returned without a new point
   * list being set.
   */
  public Object clone() {
    TLcdXYPolypoint polypoint = (TLcdXYPolypoint) super.clone();
    ILcd2DEditablePointList clonedPointList;

    // Clone the point list.
    try {
      clonedPointList = clone2DEditablePointList(get2DEditablePointList());
      polypoint.set2DEditablePointList(clonedPointList);
    }
    catch (CloneNotSupportedException e) {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Failed to clone the point list.", e);
      } else {
        sLogger.warn("Failed to clone the point list: " + e.getMessage());
      }
    }
    return polypoint;
  }
}
