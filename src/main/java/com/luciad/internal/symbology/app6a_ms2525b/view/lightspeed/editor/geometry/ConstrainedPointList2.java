/*
 * Wraps an editable point list and applies an optional PointConstraint to its edits. Single-point
 * edits change the wrapped list first and are then reported to the constraint with the old and new
 * point. Whole-list translation is handed to the constraint itself. After any change the holder
 * object is invalidated. With a null constraint the list behaves like its delegate, with a minimum
 * of 0 and a maximum of Integer.MAX_VALUE points.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.editor.geometry;

import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.GeometrySupport;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.constraint.PointConstraint;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.util.ILcdCloneable;
import com.luciad.util.ILcdInvalidateable;

public class ConstrainedPointList2 implements ConstrainedPointList, ILcdCloneable, ILcdInvalidateable {

  private ILcd2DEditablePointList pointList;
  private final PointConstraint constraint;
  private final GeometrySupport geometryUtil;
  private final boolean rounded;
  /**
   * The object told about changes; it is not final because clone clears it.
   */
  private Object pointListHolder;

  public ConstrainedPointList2(ILcd2DEditablePointList aPointList, PointConstraint aConstraint, GeometrySupport aGeometryUtil, boolean aSkeleton, Object aPointListHolder) {
    pointList = aPointList;
    constraint = aConstraint;
    geometryUtil = aGeometryUtil;
    // The fourth argument is stored as the flag that isRounded reports.
    rounded = aSkeleton;
    pointListHolder = aPointListHolder;
  }

  @Override
  public void insert2DPoint(int aIndex, double aX, double aY) {
    pointList.insert2DPoint( aIndex, aX, aY );
    // An insert has no previous point, so the constraint receives null as the old point.
    notifyPointChanged( aIndex, null, getPoint( aIndex ) );
  }

  @Override
  public void move2DPoint(int aIndex, double aX, double aY) {
    // The old point is captured before the change so the constraint can compare it with the moved
    // one.
    ILcdPoint oldPoint = clonePointAt( aIndex );
    pointList.move2DPoint( aIndex, aX, aY );
    notifyPointChanged( aIndex, oldPoint, getPoint( aIndex ) );
  }

  @Override
  public void translate2DPoint(int aIndex, double aDeltaX, double aDeltaY) {
    ILcdPoint oldPoint = clonePointAt( aIndex );
    pointList.translate2DPoint( aIndex, aDeltaX, aDeltaY );
    notifyPointChanged( aIndex, oldPoint, getPoint( aIndex ) );
  }

  @Override
  public void removePointAt(int aIndex) {
    ILcdPoint oldPoint = clonePointAt( aIndex );
    pointList.removePointAt( aIndex );
    // A removal passes null as the new point, since the index no longer holds the removed point.
    notifyPointChanged( aIndex, oldPoint, null );
  }

  @Override
  public void translate2D(double aDeltaX, double aDeltaY) {
    if ( constraint != null) {
      // The constraint performs the translation on the wrapped list itself instead of checking a
      // finished move.
      constraint.translateConstrained( pointList, geometryUtil, aDeltaX, aDeltaY );
    } else {
      pointList.translate2D( aDeltaX, aDeltaY );
    }
    invalidateObject();
  }

  // helper methods
  private ILcdPoint clonePointAt(int aIndex) {
    // A copy is made only when a constraint will read it; otherwise null is returned because
    // nothing uses the old point.
    return constraint != null ? getPoint( aIndex ).cloneAs2DEditablePoint() : null;
  }

  private void notifyPointChanged(int aPointIndex, ILcdPoint aOldPoint, ILcdPoint aNewPoint) {
    if ( constraint != null) {
      constraint.checkConstraint( pointList, geometryUtil, aPointIndex, aOldPoint, aNewPoint );
    }
    invalidateObject();
  }

  @Override
  public ILcdPoint getPoint(int aIndex) throws IndexOutOfBoundsException {
    return pointList.getPoint( aIndex );
  }

  @Override
  public int getPointCount() {
    // The reported count is capped by the constraint's maximum: a wrapped list of 5 points under a
    // maximum of 3 reports 3. Without a constraint the cap is Integer.MAX_VALUE.
    return Math.min( pointList.getPointCount(), getMaxPointCount() );
  }

  @Override
  public int getMinPointCount() {
    return constraint != null ? constraint.getMinPointCount() : 0;
  }

  @Override
  public int getMaxPointCount() {
    return constraint != null ? constraint.getMaxPointCount() : Integer.MAX_VALUE;
  }

  protected final ILcd2DEditablePointList getDelegate() {
    return pointList;
  }

  @Override
  public final PointConstraint getConstraint() {
    return constraint;
  }

  @Override
  public final ILcd2DEditablePointList getPointList() {
    return pointList;
  }

  @Override
  public GeometrySupport getGeometryUtil() {
    return geometryUtil;
  }

  @Override
  public boolean isRounded() {
    return rounded;
  }
  @Override
  public void invalidateObject() {
    // A holder that does not implement ILcdInvalidateable is skipped; this includes null, which is
    // what clone leaves.
    if ( pointListHolder instanceof ILcdInvalidateable ) {
      ( (ILcdInvalidateable) pointListHolder ).invalidateObject();
    }
  }

  @Override
  public boolean equals(Object o) {
    if ( this == o ) {
      return true;
    }
    if ( !( o instanceof ConstrainedPointList ) ) {
      return false;
    }

    ConstrainedPointList2 that = (ConstrainedPointList2) o;

    if ( constraint != null ? !constraint.equals( that.constraint ) : that.constraint != null ) {
      return false;
    }
    if ( !pointList.equals( that.pointList ) ) {
      return false;
    }
    //noinspection SimplifiableIfStatement
    if ( rounded != that.rounded ) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // The rounded flag is left out of the hash, which stays consistent with equals because equal
    // objects also share constraint and point list.
    int result = pointList.hashCode();
    result = 31 * result + ( constraint != null ? constraint.hashCode() : 0 );
    return result;
  }

  @Override
  public String toString() {
    return "TLspConstrainedPointList{" +
           "PointList=" + pointList +
           ", Constraint=" + constraint +
           ", Skeleton=" + rounded +
           '}';
  }

  @Override
  public Object clone() {
    try {
      ConstrainedPointList2 clone = (ConstrainedPointList2) super.clone();

      // The point list is deep-copied so edits on the clone do not reach the original, and the
      // delegate must implement ILcdCloneable or this cast fails. Constraint and geometry helper
      // stay shared.
      clone.pointList = (ILcd2DEditablePointList) ( (ILcdCloneable) pointList ).clone();
      // Clearing the holder keeps the clone's edits from invalidating the original's holder.
      clone.pointListHolder = null;

      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }
}
