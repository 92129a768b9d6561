/*
 * Holds a 2D shape defined by a list of editable points. Its bounds are computed from that list,
 * and the focus point is derived from those bounds. The copy constructor and clone() decide
 * whether a copy shares the point list or gets its own. calculateFocusPoint reads getBounds(), so
 * it depends on the bounds computed from the current points.
 */
package com.luciad.shape.shape2D;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.Cache;
import com.luciad.util.ILcdCloneable;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

public class AbstractPointListShape2D extends PointListShape2 implements MutablePolyline2D, Cache {
  static final long serialVersionUID = 1271330147715744765L;
  private static final Logger LOGGER = LoggerFactory.getLogger(AbstractPointListShape2D.class);
  /**
   * Empty constructor
   */
  public AbstractPointListShape2D() {
    super();
  }

  public AbstractPointListShape2D(MutablePointSequence2D points) {
    super(points);
  }

  public AbstractPointListShape2D(AbstractPointListShape2D shape,
                                  boolean copy) {
    // The list is shared when copy is false or it cannot be cloned; only a cloneable list is
    // duplicated.
    if(!copy || !(shape.get2DEditablePointList() instanceof ILcdCloneable)) {
      set2DEditablePointList(shape.get2DEditablePointList());
    } else {
      MutablePointSequence2D clone = (MutablePointSequence2D)((ILcdCloneable)shape.get2DEditablePointList()).clone();
      set2DEditablePointList(clone);
    }
  }

  /** Calculate the bounding box of the list of points defining the shape of this object
   *  and store the result in the object for later retrieval through {@link #getBounds}.
   *
   */
  @Override
  protected void calculateBounds() {
    double minx = Double.MAX_VALUE;
    double miny = Double.MAX_VALUE;
    double maxx = -Double.MAX_VALUE;
    double maxy = -Double.MAX_VALUE;

    int npts = getPointCount();
    ILcdPoint pt;
    for(int i = 0; i < npts; i++) {
      pt = getPoint(i);
      double xPt = pt.getX();
      minx = Math.min(minx, xPt);
      maxx = Math.max(maxx, xPt);
      double yPt = pt.getY();
      miny = Math.min(miny, yPt);
      maxy = Math.max(maxy, yPt);
    }

    // The box is widened by 1e-8 of its extent on each side. Example: x from 0 to 100 gives minX
    // -1e-6 and width 100*(1+2e-8). A zero extent stays zero.
    if(npts > 0) {
      // Starting from a clone of the first point's bounds keeps that bounds type, then move2D and
      // setWidth/setHeight overwrite its geometry.
      fBounds = getPoint(0).getBounds().cloneAs2DEditableBounds();
      double thickness = 1e-08;
      fBounds.move2D(minx, miny);
      fBounds.translate2D(-thickness * (maxx - minx), -thickness * (maxy - miny));
      fBounds.setWidth((1 + (2 * thickness)) * (maxx - minx));
      fBounds.setHeight((1 + (2 * thickness)) * (maxy - miny));
    } else {
      // With no points the bounds are a fresh TLcdXYBounds.
      fBounds = new TLcdXYBounds();
    }
  }

  @Override
  protected void calculateFocusPoint() {
    ILcdBounds b = getBounds();
    fFocusPoint = new MutablePoint2D((b.getMinX() + (b.getWidth() / 2)),
                                     (b.getMinY() + (b.getHeight() / 2)));
  }

  @Override
  public Object clone() {
    AbstractPointListShape2D clonedShape = (AbstractPointListShape2D)super.clone();
    try {
      // The point list is replaced by its own copy so edits to the clone do not reach this shape.
      // When copying fails, the failure is only logged, with the stack trace only at trace level,
      // and the clone is still returned.
      clonedShape.set2DEditablePointList(copyPointList(get2DEditablePointList()));
    } catch(CloneNotSupportedException e) {
      if(LOGGER.isTraceEnabled()) {
        LOGGER.trace("Failed to clone the point list.", e);
      } else {
        LOGGER.warn("Failed to clone the point list: " + e.getMessage());
      }
    }
    return clonedShape;
  }
}//AbstractPointListShape2D
