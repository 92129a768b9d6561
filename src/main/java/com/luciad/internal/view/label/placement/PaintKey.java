/*
 * Identifies one cached paint entry by layer, paint representation state and domain object. Layer
 * and state compare with equals, while the domain object compares by identity.
 */
package com.luciad.internal.view.label.placement;

import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.ILspLayer;

public class PaintKey {
  private final ILspLayer layer;
  private final TLspPaintRepresentationState paintRepresentationState;
  private final Object domainObject;
  /**
   * Zero means not yet computed; computeHash never returns zero, so the stored hash is reused once
   * set.
   */
  private int cachedHash = 0;

  public PaintKey(ILspLayer viewLayer, TLspPaintRepresentationState paintRepresentationState, Object domainObject) {
    this.layer = viewLayer;
    this.paintRepresentationState = paintRepresentationState;
    this.domainObject = domainObject;
  }

  public ILspLayer getLayer() {
    return layer;
  }

  public TLspPaintRepresentationState getPaintRepresentationState() {
    return paintRepresentationState;
  }

  public Object getDomainObject() {
    return domainObject;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    PaintKey that = (PaintKey) o;

    // Domain objects must be the same instance; equal but distinct objects give different keys.
    return paintRepresentationState.equals(that.paintRepresentationState) &&
           domainObject == that.domainObject &&
           layer.equals(that.layer);
  }

  @Override
  public int hashCode() {
    if (cachedHash == 0) {
      cachedHash = computeHash();
    }
    return cachedHash;
  }

  private int computeHash() {
    int result = layer.hashCode();
    result = 31 * result + paintRepresentationState.hashCode();
    // The identity hash keeps hashCode consistent with the identity comparison in equals.
    result = 31 * result + System.identityHashCode(domainObject);
    // A computed zero is mapped to one so it cannot be mistaken for the uncached state.
    if (result == 0) {
      result = 1;
    }
    return result;
  }

  @Override
  public String toString() {
    return layer.toString() + ", " + paintRepresentationState.toString() + ", " + domainObject.toString();
  }
}
