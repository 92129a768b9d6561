/*
 * Holds a half-open scale interval together with the set of keys active within it. Instances order
 * by minimum scale alone.
 */
package com.luciad.internal.view.adaptivegrid;

import java.util.Set;

public class ScaleRange<T> implements Comparable {
  private final double minScale;
  private final double maxScale;
  private final Set<T> keys;

  public ScaleRange(double minScale, double maxScale, Set<T> keys) {
    this.minScale = minScale;
    this.maxScale = maxScale;
    // The set is stored as passed, and getKeys returns this same set.
    this.keys = keys;
  }

  public boolean containsScale(double aScale) {
    // The upper bound is excluded: a range from 1000 to 5000 contains 1000 but not 5000, so
    // adjacent ranges never both match a boundary.
    return minScale <= aScale && aScale < maxScale;
  }

  public boolean containsKey(T aKey) {
    // A null key is rejected before reaching the set, because some Set implementations throw on
    // contains(null).
    if (aKey == null) {
      return false;
    }
    return keys.contains(aKey);
  }

  /**
   * Returns the group keys for this range, in no particular order.
   */
  public Set<T> getKeys() {
    return keys;
  }

  public int compareByMinScale(ScaleRange<T> other) {
    return Double.compare(minScale, other.minScale);
  }

  public double getMinScale() {
    return minScale;
  }

  public double getMaxScale() {
    return maxScale;
  }

  @Override
  public int compareTo(Object o) {
    // Ranges with equal minimum scales compare as equal, whatever their maximum or keys.
    return compareByMinScale((ScaleRange<T>) o);
  }

}
