/*
 * Pairs a half-open scale interval with the set of style targets that are visible inside it.
 * Instances sort by minimum scale alone.
 */
package com.luciad.internal.view.map.adaptive;

import java.util.Set;

public class TLinScaleRangeIdentifier<T>
    implements Comparable<TLinScaleRangeIdentifier<T>> {

  private final double minScale;
  private final double maxScale;
  private final Set<T> styleTargets;

  public TLinScaleRangeIdentifier( double aMinScale, double aMaxScale, Set<T> aStyleTargets ) {
    minScale = aMinScale;
    maxScale = aMaxScale;
    styleTargets = aStyleTargets;
  }

  public boolean contains( double aScale ) {
    // The range [1, 10) contains 1 but not 10, so two ranges that share a bound never both match
    // one scale.
    return minScale <= aScale && aScale < maxScale;
  }

  public boolean isVisible( T aStyleTarget ) {
    // Null is never visible, even if the set holds null.
    if ( aStyleTarget == null ) {
      return false;
    }
    return styleTargets.contains( aStyleTarget );
  }

  public Set<T> getStyleTargets() {
    return styleTargets;
  }

  @Override
  public int compareTo( TLinScaleRangeIdentifier<T> that ) {
    // Max scale and targets are ignored here, so two ranges with equal minima compare as 0.
    return Double.compare( minScale, that.minScale );
  }

  public double getMinScale() {
    return minScale;
  }

  public double getMaxScale() {
    return maxScale;
  }

}
