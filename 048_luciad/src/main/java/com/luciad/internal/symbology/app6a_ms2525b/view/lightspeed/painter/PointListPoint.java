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
 * <p>
 * An helper implementation of a point for {@link com.luciad.shape.shape2D.ILcd2DEditablePointList}
 * used internally in the objects when we want the geometry of the object to delegate
 * to the underlying {@link com.luciad.shape.shape2D.ILcd2DEditablePointList}.
 * </p>
 * <p>
 * In this object, the x, y and z are modified in the wrapping {@link com.luciad.shape.shape2D.ILcd2DEditablePointList}.<br>
 * But when no point has been set in the wrapping point list, the point is then in the wrapping model reference.
 * </p>
 * <p>
 * Note: the point is always the first point of the wrapping point list when set.
 * </p>
 * <p>
 * As it possible to use another type of point in the wrapping point list, without using modelreference.
 * in order to share the code between 2d and 3d object we keep a reference to the object containing the point list.
 * And we call {@link ILcdInvalidateable#invalidateObject()} when we modify data.
 * (In case we are a {@link PointList3DPoint} and use a {@link com.luciad.shape.shape3D.ILcd3DEditablePointList}
 * as wrapping point list).
 * </p>
 */
class PointListPoint extends ALcd2DEditablePoint {

  private ILcd2DEditablePointList pointList;
  private final ILcdModelReference modelReference;
  /**
   * Holder is kept as a plain Object because both 2D and 3D owners are passed in; it is cleared on
   * clones.
   */
  private Object pointListHolder;

  /**
   * Create a new point.
   *
   * @param aPointList    The return value of {@link #getPointList()}.
   * @param aModelReference The return value of {@link #getModelReference()}.
   * @param aPointListHolder The object holding the point list, invalidated when the point changes.
   */
  public PointListPoint(ILcd2DEditablePointList aPointList, ILcdModelReference aModelReference, Object aPointListHolder) {
    pointList = aPointList;
    modelReference = aModelReference;
    pointListHolder = aPointListHolder;
  }

  /**
   * Return the reference of the object to return the initial shape.
   * @return The reference of the object to return the initial shape.
   */
  protected ILcdModelReference getModelReference() {
    return modelReference;
  }

  /**
   * Return the point list wrapped by this object.
   * @return The point list wrapped by this object.
   */
  protected ILcd2DEditablePointList getPointList() {
    return pointList;
  }

  /**
   * With an empty list the point reads as the origin, even though getPoint builds a model point
   * instead; the two can differ.
   */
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
    if (pointList.getPointCount() == 0) {
      // The first move on an empty list creates the point rather than failing, so the list goes
      // from zero to one point here.
      pointList.insert2DPoint(0, aX, aY);
    } else {
      pointList.move2DPoint(0, aX, aY);
    }
    // The holder is notified after every change so any cached state derived from the point list is
    // rebuilt.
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

  private ILcdPoint getPoint() {
    if (pointList.getPointCount() == 0) {
      // With no stored point, the clone methods produce a fresh point in the model reference, or a
      // plain XY point when there is no reference.
      return modelReference != null ? modelReference.makeModelPoint() : createDefaultPoint();
    } else {
      return pointList.getPoint(0);
    }
  }

  /**
   * Create the default point when no point exists and no modelreference is set.
   *
   * @return The default point.
   */
  protected ILcdPoint createDefaultPoint() {
    return new TLcdXYPoint();
  }

  protected void invalidateObject() {
    // Holders that do not implement ILcdInvalidateable, and a null holder, are silently skipped.
    if (pointListHolder instanceof ILcdInvalidateable) {
      ((ILcdInvalidateable) pointListHolder).invalidateObject();
    }
  }

  @Override
  public Object clone() {
    PointListPoint clone = (PointListPoint) super.clone();

    // The list is copied so moving the clone never changes the original; this requires the list to
    // implement ILcdCloneable or the cast fails.
    clone.pointList = (ILcd2DEditablePointList) ((ILcdCloneable) pointList).clone();
    // The clone has no holder, so its moves invalidate nothing; the original holder must not be
    // invalidated by a detached copy.
    clone.pointListHolder = null;

    return clone;
  }

}
