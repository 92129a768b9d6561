/*
 * Holds a cached visibility result together with the view snapshot and scale it was computed for,
 * so matches can reject stale results.
 */
package com.luciad.internal.view.tilecache;

class VisibilityCacheEntry {

  boolean visible;

  private double scale;
  private Object key;

  VisibilityCacheEntry(boolean visible, Object key, double scale) {
    this.visible = visible;
    this.key = key;
    this.scale = scale;
  }

  final boolean matches(Object other, double otherScale) {
    return scale == otherScale && key.equals(other);
  }
}
