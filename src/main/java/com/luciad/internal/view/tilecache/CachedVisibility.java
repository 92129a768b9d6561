package com.luciad.internal.view.tilecache;

/**
 * Utility class for temporarily storing an indication of whether a tile is visible or not.
 */
class CachedVisibility {

  /**
   * Compared by identity, not equals.
   */
  private Object cachedOwner;
  private double cachedDistance;
  private double cachedScale;
  private boolean cachedResult;

  public boolean matches(Object aOwner, double aDistance, double aScale) {
    // Exact double equality, so any change triggers a recompute. Before the first store, a null
    // owner with zero distance and scale matches and yields false.
    return cachedOwner == aOwner && cachedDistance == aDistance && cachedScale == aScale;
  }

  public void store(Object aOwner, double aDistance, double aScale, boolean aNewResult) {
    cachedOwner = aOwner;
    cachedDistance = aDistance;
    cachedScale = aScale;
    cachedResult = aNewResult;
  }

  public boolean getCachedResult() {
    return cachedResult;
  }

}
