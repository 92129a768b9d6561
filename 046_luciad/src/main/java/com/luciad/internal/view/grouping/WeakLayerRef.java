/*
 * Weak reference to a view layer, usable in lists and as a key: equality follows the layers' own
 * equals, and the hash is fixed at construction.
 */
package com.luciad.internal.view.grouping;

import com.luciad.view.ViewLayer;

import java.lang.ref.WeakReference;

class WeakLayerRef
    extends WeakReference<ViewLayer> {

  private final int hash;

  WeakLayerRef(ViewLayer aLayer) {
    super(aLayer);
    this.hash = aLayer.hashCode();
  }

  @Override
  public boolean equals(Object other) {
    if (!(other instanceof WeakLayerRef)) {
      return false;
    }

    ViewLayer myLayer = this.get();
    ViewLayer otherLayer = ((WeakLayerRef) other).get();

    // A cleared referent equals nothing, not even itself.
    return (myLayer != null) && myLayer.equals(otherLayer);
  }

  @Override
  public int hashCode() {
    return hash;
  }
}
