/*
 * Presents the first point of an editable point list as one editable 2D point, so that a symbol
 * anchored on a list can be read and moved like a point. Reads of X and Y use index 0 of the list
 * and give 0.0 while the list is empty. Moves insert or move that first entry and then invalidate
 * the holder object given at construction. Clone and bounds requests are served from the first
 * list point, or from a fresh point when the list is empty.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ALcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.ILcdCloneable;
import com.luciad.util.ILcdInvalidateable;

/**
 * <p>Implementation of ILcd2DEditablePoint interface that wraps the coordinates of a point list.</p>
 * <p>The <code>ILcdPoint</code>-interface methods will delegate to the first point in the point list.</p>
 * <p>The <code>ILcd2DEditablePoint.move2D</code>-method will set the coordinates of the first point in the list,
 * inserting that point if the <code>ILcd2DEditablePointList</code> is empty.</p>
 */
class PointListPoint extends ALcd2DEditablePoint {

  /**
   * Not final because clone() replaces it with a copy of the list.
   */
  private ILcd2DEditablePointList pointList;
  private final ILcdModelReference modelReference;
  /**
   * Invalidated after each move when it implements ILcdInvalidateable; clones set it to null, so
   * edits made on a clone don't notify it.
   */
  private Object pointListHolder;

  public PointListPoint(ILcd2DEditablePointList aPointList, ILcdModelReference aModelReference, Object aPointListHolder) {
    pointList = aPointList;
    this.modelReference = aModelReference;
    this.pointListHolder = aPointListHolder;
  }

  protected ILcdModelReference getModelReference() {
    return modelReference;
  }

  protected ILcd2DEditablePointList getPointList() {
    return pointList;
  }

  @Override
  public double getX() {
    if (pointList.getPointCount() == 0) {
      return 0.0;
    }
    return pointList.getPoint(0).getX();
  }

  @Override
  public double getY() {
    if (pointList.getPointCount() == 0) {
      return 0.0;
    }
    return pointList.getPoint(0).getY();
  }

  @Override
  public void move2D(double aX, double aY) {
    // An empty list gets its first point inserted, so a move on an empty list grows the list to
    // one point instead of failing on index 0.
    if (pointList.getPointCount() == 0) {
      pointList.insert2DPoint(0, aX, aY);
    } else {
      pointList.move2DPoint(0, aX, aY);
    }
    invalidateObject();
  }

  @Override
  public ILcd2DEditablePoint cloneAs2DEditablePoint() {
    return getPoint().cloneAs2DEditablePoint();
  }

  @Override
  public ILcd3DEditablePoint cloneAs3DEditablePoint() {
    return getPoint().cloneAs3DEditablePoint();
  }

  public ILcd2DEditableBounds cloneAs2DEditableBounds() {
    return getPoint().getBounds().cloneAs2DEditableBounds();
  }

  public ILcd3DEditableBounds cloneAs3DEditableBounds() {
    return getPoint().getBounds().cloneAs3DEditableBounds();
  }

  /**
   * When the list is empty, this uses the model reference's model point if a reference is set, and
   * otherwise createPoint(), which the 3D subclass overrides to give a 3D point.
   */
  private ILcdPoint getPoint() {
    if (pointList.getPointCount() == 0) {
      return modelReference != null ? modelReference.makeModelPoint() : createPoint();
    }
    return pointList.getPoint(0);
  }

  protected ILcdPoint createPoint() {
    return new TLcdXYPoint();
  }

  protected void invalidateObject() {
    if (pointListHolder instanceof ILcdInvalidateable) {
      ((ILcdInvalidateable) pointListHolder).invalidateObject();
    }
  }

  @Override
  public Object clone() {
    PointListPoint clone = (PointListPoint) super.clone();
    // The list must implement ILcdCloneable; otherwise this cast throws ClassCastException.
    clone.pointList = (ILcd2DEditablePointList) ((ILcdCloneable) pointList).clone();
    clone.pointListHolder = null;
    return clone;
  }
}
