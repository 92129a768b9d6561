package com.luciad.internal.view.grouping;

import com.luciad.view.lightspeed.layer.PaintState;

/**
 * Identifies a paint group by an opaque key combined with a paint state.
 */
public class PaintGroupKey {
  /**
   * Equality is by identity, since equals and hashCode are not overridden.
   */
  private final Object key;
  private final PaintState paintState;

  public PaintGroupKey(Object aKey, PaintState aState) {
    key = aKey;
    paintState = aState;
  }

  public Object getKey() {
    return key;
  }

  public PaintState getPaintState() {
    return paintState;
  }

  @Override
  public String toString() {
    return key + " (" + paintState + ")";
  }
}
