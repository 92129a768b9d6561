/*
 * A throttled refresher that, when it fires, sets its ViewPathCache's shared invalidated flag, so
 * the next get or put there flushes the draped paths.
 */
package com.luciad.internal.view.label.adapter;

import com.luciad.internal.view.label.placement.ThrottledRefresher;

class PathCacheInvalidator extends ThrottledRefresher {
  private static final double DEFAULT_RATE = 0.333;

  PathCacheInvalidator(ViewPathCache aViewPathCache) {
    super(readRateProperty(), aViewPathCache);
  }

  private static double readRateProperty() {
    // The rate comes from a system property and defaults to 0.333; a non-numeric value makes
    // parseDouble throw at construction.
    String property = System.getProperty("com.luciad.view.lightspeed.label.algorithm.TLspPathProvider.rate", Double.toString(DEFAULT_RATE));
    return Double.parseDouble(property);
  }

  public void invalidate(ViewPathCache aViewPathCache) {
    aViewPathCache.invalidated = true;
  }

  @Override
  public void refresh(Object aObject) {
    invalidate((ViewPathCache) aObject);
  }
}
