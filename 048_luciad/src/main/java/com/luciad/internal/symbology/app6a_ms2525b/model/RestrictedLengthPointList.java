/*
 * A 2D editable point list whose size is held either to a fixed count or, when the count is given
 * as negative, to a minimum. Inserts beyond a fixed count, and removals that would drop the count
 * below the limit, return silently instead of failing. setMinPointCount and getMinPointCount
 * encode the "or more" mode in the sign of a single int. clone rebuilds the copy point by point
 * through the same guarded calls.
 */
package com.luciad.internal.symbology.app6a_ms2525b.model;

import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.symbology.app6a.model.ILcdEditableRestrictedLengthPointList;
import com.luciad.symbology.app6a.model.ILcdRestrictedLengthPointList;

/**
 * Default implementation of the <code>ILcdEditableRestrictedLengthPointList</code> interface.
 */
public class RestrictedLengthPointList extends TLcd2DEditablePointList
        implements ILcdEditableRestrictedLengthPointList,

        ILcdRestrictedLengthPointList,
        com.luciad.symbology.milstd2525b.model.ILcdEditableRestrictedLengthPointList,
        com.luciad.symbology.milstd2525b.model.ILcdRestrictedLengthPointList {

  /**
   * Limit on the number of points in the point list: an accepted number of points or the minimum number of points.
   *
   * @serial
   */
  private int pointCountLimit;
  /**
   * True when the limit is only a minimum; inserts are then never blocked.
   */
  private boolean orMore;

  /**
   * Creates a new point list restricted to a single point.
   */
  public RestrictedLengthPointList() {
    // One non-negative point count, so this list is fixed at exactly one point.
    this(1);
  }

  /**
   * Creates a new point list restricted to <code>nbPoints</code> points.
   *
   * @param nbPoints the number of points; a negative value means at least that many points
   */
  public RestrictedLengthPointList(int nbPoints) {
    super();
    // The sign of nbPoints selects the mode, as decoded in setMinPointCount.
    setMinPointCount(nbPoints);
  }

  // Implementations for ILcdRestrictedLengthPointList interfaces.
  @Override
  public int getMinPointCount() {
    if (orMore) {
      // Restores the sign, so setMinPointCount(-3) reads back as -3 while a fixed count of 3 reads
      // back as 3.
      return -pointCountLimit;
    } else {
      return pointCountLimit;
    }
  }

  @Override
  public void setMinPointCount(int aMaxPointCount) {
    // Despite the parameter name, the value is a count: -2 stores limit 2 with orMore true, and 4
    // stores limit 4 with orMore false.
    if (aMaxPointCount < 0) {
      pointCountLimit = -aMaxPointCount;
      orMore = true;
    } else {
      pointCountLimit = aMaxPointCount;
      orMore = false;
    }
  }

  @Override
  public void insert2DPoint(int index, double x, double y) {
    // Ignored without error once the list holds the fixed count.
    if (!orMore && getPointCount() >= pointCountLimit) {
      return;
    }
    super.insert2DPoint(index, x, y);
  }

  @Override
  public void insert2DPoint(int index, ILcd2DEditablePoint p) {
    if (!orMore && getPointCount() >= pointCountLimit) {
      return;
    }
    super.insert2DPoint(index, p);
  }

  @Override
  public void removePointAt(int index) {
    // Applies in both modes, so a list with at most pointCountLimit points keeps all of them.
    if (getPointCount() <= pointCountLimit) {
      return;
    }
    super.removePointAt(index);
  }

  @Override
  public Object clone() {
    try {
      // Requires a no-argument constructor; for this class it sets a fixed limit of 1, so the
      // limit and mode are overwritten right after.
      RestrictedLengthPointList pointList = (RestrictedLengthPointList) getClass().newInstance();
      pointList.pointCountLimit = pointCountLimit;
      pointList.orMore = orMore;
      int index = 0;
      // Overwrites the points both lists share by index, then either inserts the source's extra
      // points or trims the copy's surplus from the end. These inserts and removes go through the
      // overrides above, so the copied limit applies to them.
      if (pointList.getPointCount() <= getPointCount()) {
        for (; index < pointList.getPointCount() && index < getPointCount(); index++) {
          pointList.move2DPoint(index, getPoint(index).getX(), getPoint(index).getY());
        }
        for (; index < getPointCount(); index++) {
          pointList.insert2DPoint(index, getPoint(index).getX(), getPoint(index).getY());
        }
      } else {
        for (; index < pointList.getPointCount() && index < getPointCount(); index++) {
          pointList.move2DPoint(index, getPoint(index).getX(), getPoint(index).getY());
        }
        while (pointList.getPointCount() > getPointCount()) {
          pointList.removePointAt(pointList.getPointCount() - 1);
        }
      }
      pointList.orMore = orMore;
      return pointList;
    } catch (InstantiationException e) {
      throw new InternalError("No empty constructor available in:" + getClass().getName());
    } catch (IllegalAccessException e) {
      throw new InternalError("Could not clone " + getClass().getName() + ":" + e.getMessage());
    }
  }

  protected ILcd2DEditablePoint create2DEditablePoint(double aX, double aY) {
    // Points created here are TLcdLonLatPoint, with aX as longitude and aY as latitude.
    return new TLcdLonLatPoint(aX, aY);
  }

  @Override
  public String toString() {
    // Yields, e.g., "TLcdRestrictedLengthPointList[2 or more]".
    return "TLcdRestrictedLengthPointList[" + pointCountLimit + (orMore ? " or more" : "") + "]";
  }
}
