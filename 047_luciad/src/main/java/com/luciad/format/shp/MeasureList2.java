package com.luciad.format.shp;

import java.util.AbstractList;

/**
 * A list of measures associated with a {@link MeasuredShape}.
 */
class MeasureList2 extends AbstractList {
  /**
   * A live view: nothing is copied, and every read and write goes straight to owner.values.
   */
  final MeasuredShape owner;

  MeasureList2(MeasuredShape aOwner) {
    owner = aOwner;
  }

  public Double getMeasure(int index) {
    return owner.values[index];
  }

  @Override
  public int size() {
    return owner.values.length;
  }

  public Double replaceMeasure(int index, Double o) {
    Double oldValue = owner.values[index];
    // Unboxes the value, so a null element throws NullPointerException.
    owner.values[index] = o;
    return oldValue;
  }

  @Override
  public Object set(int index, Object element) {
    // A non-Double element throws ClassCastException. Only set is supported; the list has a fixed
    // size because add and remove keep AbstractList's default.
    return replaceMeasure(index, (Double) element);
  }

  @Override
  public Object get(int index) {
    return getMeasure(index);
  }

}
