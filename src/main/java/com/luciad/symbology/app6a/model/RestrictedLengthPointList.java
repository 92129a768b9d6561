package com.luciad.symbology.app6a.model;

import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

/**
 * Point list that either holds an exact number of points, or, when the count is set to a negative
 * number, at least the negation of that number of points.
 */
class RestrictedLengthPointList extends TLcd2DEditablePointList implements ILcdEditableRestrictedLengthPointList, ILcdRestrictedLengthPointList {
  /**
   * A new list requires exactly one point until setMinPointCount changes that rule.
   */
  private int minPointCount = 1;
  private boolean morePointsAllowed = false;

  public RestrictedLengthPointList() {
  }

  public RestrictedLengthPointList(int nbPoints) {
    setMinPointCount(nbPoints);
  }

  @Override
  public int getMinPointCount() {
    // "At least n" is stored as -n, so callers must take the absolute value before using it as a
    // count.
    if(morePointsAllowed)
      return -minPointCount;
    else
      return minPointCount;
  }

  /**
   * Sets the point count of this list. If the given count is negative, its negation is used as the
   * minimum point count and more points are allowed. If it is positive, the list holds exactly that many points.
   * @param aMaxPointCount the point count.
   */
  @Override
  public void setMinPointCount(int aMaxPointCount) {
    if (aMaxPointCount < 0) {
      minPointCount = -aMaxPointCount;
      morePointsAllowed = true;
    } else {
      minPointCount = aMaxPointCount;
      morePointsAllowed = false;
    }
  }

  /**
   * Inserts a point at the indicated point index, unless the list has an exact point count that is already reached.
   * @param index the index at which this point is to be inserted.
   * @param x the x coordinate of the point.
   * @param y the y coordinate of the point.
   */
  @Override
  public void insert2DPoint(int index, double x, double y) {
    if(!morePointsAllowed){
      // For exact-count lists, inserts beyond the count are silently dropped rather than rejected.
      if (getPointCount() >= minPointCount) {
        return;
      }
    }
    super.insert2DPoint(index, x, y);
  }

  /**
   * Inserts a point at the indicated point index, unless the list has an exact point count that is already reached.
   * @param index the index at which this point is to be inserted.
   * @param p the point to insert
   */
  @Override
  public void insert2DPoint(int index, ILcd2DEditablePoint p) {
    if(!morePointsAllowed){
      if (getPointCount() >= minPointCount) {
        return;
      }
    }
    super.insert2DPoint(index, p);
  }

  /**
   * Removes a point at the indicated point index, only if enough points will be left.
   * @param index the index of the point that is to be removed.
   */
  @Override
  public void removePointAt(int index) {
    // This floor applies in both modes, so a list never shrinks below the minimum by removal.
    if (getPointCount() <= minPointCount) {
      return;
    }
    super.removePointAt(index);
  }

  @Override
  public Object clone() {
    try {
      // The class needs a no-argument constructor, and the new list starts empty, so its point
      // count is 0 when this runs.
      RestrictedLengthPointList pointList = (RestrictedLengthPointList) getClass().newInstance();
      pointList.minPointCount = minPointCount;
      pointList.morePointsAllowed = morePointsAllowed;
      int index = 0;
      if (pointList.getPointCount() <= getPointCount()) {
        for (; index < pointList.getPointCount() && index < getPointCount(); index++) {
          pointList.move2DPoint(index, getPoint(index).getX(), getPoint(index).getY());
        }
        for (; index < getPointCount(); index++) {
          // This copies all the source points in order. For exact-count lists, inserts past the
          // limit are dropped.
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
      pointList.morePointsAllowed = morePointsAllowed;
      return pointList;
    } catch (InstantiationException e) {
      throw new InternalError("No empty constructor available in:" + getClass().getName());
    } catch (IllegalAccessException e) {
      throw new InternalError("Could not clone " + getClass().getName() + ":" + e.getMessage());
    }
  }

  @Override
  protected ILcd2DEditablePoint create2DEditablePoint(double aX, double aY) {
    return new TLcdLonLatPoint(aX, aY);
  }

}
