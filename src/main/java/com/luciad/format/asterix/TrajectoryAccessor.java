/*
 * Presents a wrapped point list with every point whose X or Y is NaN hidden, so callers see only
 * valid points under contiguous indices. setTrajectory scans the wrapped list once and records the
 * skipped positions in ascending order. getPointCount and getPoint work from that snapshot, so
 * points changed or appended in the wrapped list afterwards are not rechecked until setTrajectory
 * runs again. Cache calls go to the wrapped list when it is itself an ILcdCache; otherwise they do
 * nothing or return null.
 */
package com.luciad.format.asterix;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.util.ILcdCache;

import java.util.ArrayList;
import java.util.List;

class TrajectoryAccessor implements ILcdPointList, ILcdCache {
  private ILcdPointList wrapped;
  private ILcdCache wrappedCache;
  /**
   * Wrapped-list positions of NaN points, ascending because they are added in scan order; the
   * early break in getPoint depends on that order.
   */
  private List invalidIndices = new ArrayList<>();

  /**
   * Leaves the wrapped list unset, so setTrajectory must be called before any point access.
   */
  public TrajectoryAccessor() {
  }

  public TrajectoryAccessor(final ILcdPointList aWrappedTrajectory) {
    setTrajectory(aWrappedTrajectory);
  }

  public void setTrajectory(ILcdPointList aWrappedTrajectory) {
    wrapped = aWrappedTrajectory;
    if (aWrappedTrajectory instanceof ILcdCache) {
      wrappedCache = (ILcdCache) aWrappedTrajectory;
    } else {
      wrappedCache = null;
    }
    invalidIndices.clear();
    for (int i = 0; i < aWrappedTrajectory.getPointCount(); i++) {
      ILcdPoint point = aWrappedTrajectory.getPoint(i);
      if (Double.isNaN(point.getX()) || Double.isNaN(point.getY())) {
        invalidIndices.add(i);
      }
    }
  }

  @Override
  public int getPointCount() {
    return wrapped.getPointCount() - invalidIndices.size();
  }

  @Override
  public ILcdPoint getPoint(int aIndex)
      throws IndexOutOfBoundsException {
    if (aIndex >= getPointCount() || aIndex < 0) {
      throw new IndexOutOfBoundsException(String.valueOf(aIndex));
    }

    // Walks past each invalid position at or below the running index. Example: with invalid
    // positions [1, 3] among five points, aIndex 2 becomes 3 after skipping 1, then 4 after
    // skipping 3, and wrapped point 4 is returned.
    int currentIndex = aIndex;
    for (Object invalidIndex : invalidIndices) {
      int next_index = (Integer) invalidIndex;
      if (next_index > currentIndex) {
        break;
      }
      currentIndex++;
    }

    // Now we have the correct index
    return wrapped.getPoint(currentIndex);
  }

  // Implementations for ILcdCache

  @Override
  public void insertIntoCache(Object aKey, Object aObject) {
    if (wrappedCache != null) {
      wrappedCache.insertIntoCache(aKey, aObject);
    }
  }

  @Override
  public Object getCachedObject(Object aKey) {
    if (wrappedCache != null) {
      return wrappedCache.getCachedObject(aKey);
    } else {
      return null;
    }
  }

  @Override
  public Object removeCachedObject(Object aKey) {
    if (wrappedCache != null) {
      return wrappedCache.removeCachedObject(aKey);
    } else {
      return null;
    }
  }

  @Override
  public void clearCache() {
    if (wrappedCache != null) {
      wrappedCache.clearCache();
    }
  }
}
