/*
 * Implements bulk edits of a shape collection on top of three abstract operations that subclasses
 * supply: setPointAt, removePointAt and getShapeCount. Every mutating path, and every change
 * notification, calls invalidateObject so that state derived from the collection is dropped.
 */
package com.luciad.internal.shape.polyline;

import com.luciad.shape.BoundedObject;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ShapeCollection2;

public abstract class MutablePointList extends BoundedObject implements ShapeCollection2 {

  @Override
  public abstract int getShapeCount();

  @Override
  public abstract ILcdShape getShapeAt(int index);

  @Override
  public abstract void setPointAt(int index, ILcdShape shape2);

  @Override
  public abstract ILcdShape removePointAt(int index);

  @Override
  public abstract ILcdShape replacePointAt(int index, ILcdShape shape2);

  @Override
  public void addPoint(ILcdShape shape2) {
    invalidateObject();
    // Appending writes at index getShapeCount(), one past the last element; for example, with 3
    // shapes the new one goes to index 3.
    setPointAt(getShapeCount(), shape2);
  }

  @Override
  public void addPoints(ILcdShape[] shape2s) {
    for (ILcdShape shape2 : shape2s) {
      addPoint(shape2);
    }
  }

  @Override
  public void clearPoints() {
    // Removing index 0 until the count reaches 0 empties the list; this relies on removePointAt
    // reducing getShapeCount, or the loop never ends.
    while (getShapeCount() > 0) {
      removePointAt(0);
    }
  }

  @Override
  public boolean removePoint(ILcdShape shape2) {
    for (int i = 0; i < getShapeCount(); i++) {
      // Only the first equal shape is removed, so duplicates further on stay in the list.
      if (getShapeAt(i).equals(shape2)) {
        invalidateObject();
        removePointAt(i);
        return true;
      }
    }
    return false;
  }

  @Override
  public void removePoints(ILcdShape[] shape2s) {
    // Each array element removes at most one match, so an array that lists a shape twice removes
    // two copies.
    for (ILcdShape elem : shape2s) {
      removePoint(elem);
    }
  }

  @Override
  public void setPoints(ILcdShape[] shape2s) {
    // Replacing the contents means clearing and then appending in array order; an empty array
    // leaves the list empty.
    invalidateObject();
    clearPoints();
    addPoints(shape2s);
  }

  @Override
  public void onPointRemoved(int index) {
    invalidateObject();
  }

  @Override
  public void onPointAdded(ILcdShape added) {
    invalidateObject();
  }

  @Override
  public void onPointsChanged() {
    invalidateObject();
  }
}
