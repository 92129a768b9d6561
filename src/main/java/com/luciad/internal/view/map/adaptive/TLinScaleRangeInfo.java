package com.luciad.internal.view.map.adaptive;

import java.util.Set;

/**
 * Groups information relevant for styling, for a given scale range.
 *
 */
public class TLinScaleRangeInfo<T> implements Comparable<TLinScaleRangeInfo<T>> {
  private final double minScale;
  private final double maxScale;
  private final Set<T> types;

  public TLinScaleRangeInfo(double aMinScale, double aMaxScale, Set<T> aTypes) {
    this.minScale = aMinScale;
    this.maxScale = aMaxScale;
    this.types = aTypes;
  }


  /**
   * Returns whether aScale falls inside this range info.
   */
  public boolean contains(final double aScale) {
    // The range is half-open, so two adjacent ranges never both claim a boundary scale.
    return minScale <= aScale && aScale < maxScale;
  }

  /**
   * Returns whether the given type is relevant (or visible) in this range.
   */
  public boolean isVisible(final T aType) {
    //The meaningfulness of this method depends on the exact contents of types.
    if (aType == null) {
      return false;
    }
    return types.contains(aType);
  }

  /**
   * Returns the set of types that have non-null style info in this range.
   */
  public Set<T> getTypes() {
    // This returns the set given to the constructor as is.
    return types;
  }

  @Override
  public int compareTo(TLinScaleRangeInfo<T> that) {
    // Ranges are ordered by minimum scale only.
    return Double.compare(this.minScale, that.minScale);
  }

  public double getMinScale() {
    return minScale;
  }

  public double getMaxScale() {
    return maxScale;
  }
}
