/*
 * Orders snap candidates by their precomputed distances, ascending, using Double.compare on values
 * looked up in a shared map.
 */
package com.luciad.view.lightspeed.snapping;

import java.util.Comparator;
import java.util.Map;

/**
 * Comparator for comparing results of a snapping query based on distance.
 */
class SnapDistanceComparator implements Comparator {

  final Map aDistances;
  final PointSnapper owner;

  SnapDistanceComparator(PointSnapper aOwner, Map aDistances) {
    owner = aOwner;
    this.aDistances = aDistances;
  }

  public int compareDistance(PickedObject aObject, PickedObject aAnotherObject) {
    // A candidate missing from the map makes the unboxing throw a NullPointerException.
    return Double.compare(((Double) aDistances.get(aObject)).doubleValue(), ((Double) aDistances.get(aAnotherObject)).doubleValue());
  }

  @Override
  public int compare(Object aObject, Object aAnotherObject) {
    PickedObject picked1 = (PickedObject) aObject;
    PickedObject picked2 = (PickedObject) aAnotherObject;
    return compareDistance(picked1, picked2);
  }
}
