/*
 * Fixed-size List view over a MeasuredPolyline's measure array, where reads and writes go straight
 * to the owner's array. Only get and set are overridden, so add and remove throw
 * UnsupportedOperationException.
 */
package com.luciad.format.shp;

import java.util.AbstractList;

class MeasureList extends AbstractList {

  final MeasuredPolyline owner;

  MeasureList(MeasuredPolyline aOwner) {
    owner = aOwner;
  }

  public Double getDouble(int aIndex){
    return owner.values[aIndex];
  }

  @Override
  public int size() {
    return owner.values.length;
  }

  public Double replace(int aIndex, Double aMeasurement) {
    Double result = owner.values[aIndex];
    owner.values[aIndex] = aMeasurement;
    return result;
  }

  @Override
  public Object set(int aIndex, Object aElement) {
    return replace(aIndex, (Double) aElement);
  }

  @Override
  public Object get(int aIndex) {
    return getDouble(aIndex);
  }
}
