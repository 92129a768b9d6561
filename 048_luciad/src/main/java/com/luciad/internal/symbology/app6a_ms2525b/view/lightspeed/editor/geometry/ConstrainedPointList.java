package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.editor.geometry;

import com.luciad.internal.symbology.common.geometry.ILinSymbologyGeometryUtil;
import com.luciad.internal.symbology.common.view.canvas.constraint.ALinSymbologyConstraint;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.util.ILcdCloneable;
import com.luciad.util.ILcdInvalidateable;

/**
 * Basic point list with Lightspeed constraints and skeleton state.
 */
public class ConstrainedPointList implements LinConstrainedGeometry, ILcdCloneable, ILcdInvalidateable {

  private ILcd2DEditablePointList pointList;
  private final boolean skeleton;
  private final ALinSymbologyConstraint constraint;
  private final ILinSymbologyGeometryUtil geometryUtil;
  private Object pointListHolder;

  /**
   * Creates a new constrained point list with the specified points and constraint.
   *
   * @param aPointList       the points to be edited.
   * @param aConstraint      the constraint for the point list.
   * @param aGeometryUtil    the geometry util to mutate the point list instance.
   * @param aSkeleton        the skeleton state of the list: whether it follows a curve.
   * @param aPointListHolder the point list holder of the point list.
   */
  public ConstrainedPointList(ILcd2DEditablePointList aPointList, ALinSymbologyConstraint aConstraint, ILinSymbologyGeometryUtil aGeometryUtil, boolean aSkeleton, Object aPointListHolder) {
    pointList = aPointList;
    constraint = aConstraint;
    geometryUtil = aGeometryUtil;
    skeleton = aSkeleton;
    pointListHolder = aPointListHolder;
  }

  /**
   * {@inheritDoc}
   * <p/>
   * This method is delegated to the point list's method with the same name.
   * This method enforces the maximum point count and calls {@link ALinSymbologyConstraint#constrainEdit} to
   * enforce constraints.
   * If the maximum point count is reached, this method does nothing.
   */
  public void insert2DPoint(int aIndex, double aX, double aY) {
    // Inserting at the maximum is silently ignored. Without a constraint the maximum is
    // Integer.MAX_VALUE, so every insert is allowed.
    if (getPointCount() >= getMaxPointCount()) {
      return;
    }
    pointList.insert2DPoint(aIndex, aX, aY);
    // The constraint sees a null old point, which tells it this edit was an insertion.
    constrainEdit(aIndex, null, getPoint(aIndex));
  }

  /**
   * {@inheritDoc}
   * <p/>
   * This method is delegated to the point list's method with the same name.
   * This method calls {@link ALinSymbologyConstraint#constrainEdit} to
   * enforce constraints.
   */
  public void move2DPoint(int aIndex, double aX, double aY) {
    // The copy is taken before the move because the delegate may update the same point instance in
    // place, and the old position would then be lost. With no constraint the copy is skipped and
    // null is passed.
    ILcdPoint oldPoint = getPointCopy(aIndex);
    pointList.move2DPoint(aIndex, aX, aY);
    constrainEdit(aIndex, oldPoint, getPoint(aIndex));
  }

  /**
   * {@inheritDoc}
   * <p/>
   * This method is delegated to the point list's method with the same name.
   * This method calls {@link ALinSymbologyConstraint#constrainEdit} to
   * enforce constraints.
   */
  public void translate2DPoint(int aIndex, double aDeltaX, double aDeltaY) {
    ILcdPoint oldPoint = getPointCopy(aIndex);
    pointList.translate2DPoint(aIndex, aDeltaX, aDeltaY);
    constrainEdit(aIndex, oldPoint, getPoint(aIndex));
  }

  /**
   * {@inheritDoc}
   * <p/>
   * This method is delegated to the point list's method with the same name.
   * This method enforces the minimum point count and calls {@link ALinSymbologyConstraint#constrainEdit} to
   * enforce constraints.
   * If the minimum point count is reached, this method does nothing.
   */
  public void removePointAt(int aIndex) {
    // Removal is silently ignored at or below the minimum. Without a constraint the minimum is 0,
    // so only an empty list stops a removal.
    if (getPointCount() <= getMinPointCount()) {
      return;
    }
    ILcdPoint oldPoint = getPointCopy(aIndex);
    pointList.removePointAt(aIndex);
    // A null new point tells the constraint that this edit was a removal. The index now refers to
    // the point that followed the removed one.
    constrainEdit(aIndex, oldPoint, null);
  }

  /**
   * {@inheritDoc}
   * <p/>
   * This method calls {@link ALinSymbologyConstraint#constrainedTranslate2D} to enforce constraints.
   */
  public void translate2D(double aDeltaX, double aDeltaY) {
    if (constraint != null) {
      // The constraint performs the translation itself, so the plain translate2D of the delegate
      // must not run as well, or the list would move twice.
      constraint.constrainedTranslate2D(pointList, geometryUtil, aDeltaX, aDeltaY);
    }
    else {
      pointList.translate2D(aDeltaX, aDeltaY);
    }
    invalidateObject();
  }

  private ILcdPoint getPointCopy(int aIndex) {
    // A snapshot is needed only when a constraint will compare old and new positions; otherwise
    // null avoids the allocation.
    return constraint != null ? getPoint(aIndex).cloneAs2DEditablePoint() : null;
  }

  private void constrainEdit(int aPointIndex, ILcdPoint aOldPoint, ILcdPoint aNewPoint) {
    if (constraint != null) {
      constraint.constrainEdit(pointList, geometryUtil, aPointIndex, aOldPoint, aNewPoint, false);
    }
    // The holder is invalidated even when there is no constraint, so that it sees every edit.
    invalidateObject();
  }

  /**
   * {@inheritDoc}
   * <p/>
   * This method is delegated to the point list instance provided as argument to the constructor.
   */
  public ILcdPoint getPoint(int aIndex) throws IndexOutOfBoundsException {
    return pointList.getPoint(aIndex);
  }

  /**
   * {@inheritDoc}
   * <p/>
   * Returns the point count of the point list instance provided as argument to the constructor, limited
   * to {@link #getMaxPointCount()}.
   */
  public int getPointCount() {
    // If the delegate already holds more points than the maximum, the extra points are hidden from
    // callers. For example, 7 points with a maximum of 5 gives 5.
    return Math.min(pointList.getPointCount(), getMaxPointCount());
  }

  /**
   * {@inheritDoc}
   * <p/>
   * When a constraint is passed to the constructor, this method returns the value of {@link ALinSymbologyConstraint#getMinPointCount()}. Otherwise 0 is returned.
   */
  public int getMinPointCount() {
    return constraint != null ? constraint.getMinPointCount() : 0;
  }

  /**
   * {@inheritDoc}
   * <p/>
   * When a constraint is passed to the constructor, this method returns the value of {@link ALinSymbologyConstraint#getMaxPointCount()}. Otherwise {@link Integer#MAX_VALUE} is returned.
   */
  public int getMaxPointCount() {
    return constraint != null ? constraint.getMaxPointCount() : Integer.MAX_VALUE;
  }

  /**
   * Returns the basic point list wrapped by the point list. Please don't
   * use this delegate method to modify the editing methods, unless you know what you're
   * doing. Changing the list directly won't invoke any constraint logic.
   *
   * @return the basic point list wrapped by the point list.
   */
  protected final ILcd2DEditablePointList getDelegate() {
    return pointList;
  }

  public final ALinSymbologyConstraint getConstraint() {
    return constraint;
  }

  @Override
  public final ILcd2DEditablePointList getPointList() {
    return pointList;
  }

  @Override
  public ILinSymbologyGeometryUtil getGeometryUtil() {
    return geometryUtil;
  }

  @Override
  public boolean isSkeleton() {
    return skeleton;
  }

  public void invalidateObject() {
    // A holder that is null or does not implement ILcdInvalidateable is simply not notified.
    if (pointListHolder instanceof ILcdInvalidateable) {
      ((ILcdInvalidateable) pointListHolder).invalidateObject();
    }
  }

  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof LinConstrainedGeometry)) {
      return false;
    }
    // This cast throws ClassCastException for an LinConstrainedGeometry that is not a
    // ConstrainedPointList.
    ConstrainedPointList that = (ConstrainedPointList) o;
    if (constraint != null ? !constraint.equals(that.constraint) : that.constraint != null) {
      return false;
    }
    if (!pointList.equals(that.pointList)) {
      return false;
    }
    if (skeleton != that.skeleton) {
      return false;
    }
    return true;
  }

  public int hashCode() {
    // The skeleton flag is left out of the hash. This stays consistent with equals, because equal
    // objects still produce equal hashes.
    int result = pointList.hashCode();
    result = 31 * result + (constraint != null ? constraint.hashCode() : 0);
    return result;
  }

  public String toString() {
    return "TLspConstrainedPointList{" +
           "PointList=" + pointList +
           ", Constraint=" + constraint +
           ", Skeleton=" + skeleton +
           "}";
  }

  public Object clone() {
    try {
      ConstrainedPointList clone = (ConstrainedPointList) super.clone();
      // The point list is cloned deeply so that edits on the clone do not change the original.
      // This requires the delegate to implement ILcdCloneable, or the cast throws.
      clone.pointList = (ILcd2DEditablePointList) ((ILcdCloneable) pointList).clone();
      // The clone is detached from its holder, so edits on it never invalidate the holder of the
      // original.
      clone.pointListHolder = null;
      return clone;
    }
    catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }
}
