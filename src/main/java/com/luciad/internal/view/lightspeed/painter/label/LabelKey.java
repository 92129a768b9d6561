/*
 * Identifies a label by layer, paint representation state and domain object, which is how
 * LabelCache files its entries. Layer and state are compared with equals and the domain object by
 * identity. The hash mirrors this by using System.identityHashCode for the object. The hash is
 * computed on first use and then cached.
 */
package com.luciad.internal.view.lightspeed.painter.label;

import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;

public class LabelKey {
  private ILspLayer layer;
  private TLspPaintRepresentationState paintRepresentationState;
  private Object domainObject;
  private int cachedHashCode = 0;

  public LabelKey(ILspLayer aLayer, TLspPaintRepresentationState aPaintRepresentationState, Object aDomainObject) {
    layer = aLayer;
    paintRepresentationState = aPaintRepresentationState;
    domainObject = aDomainObject;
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
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    LabelKey that = (LabelKey) o;

    // Any null field makes equals, hashCode or toString throw a NullPointerException.
    return paintRepresentationState.equals(that.paintRepresentationState) && domainObject == that.domainObject && layer.equals(that.layer);
  }

  @Override
  public int hashCode() {
    // Zero means the hash has not been computed yet. computeHashCode turns a real result of 0 into
    // 1 so that such a key is not recomputed on every call. No setters exist, so the cached value
    // stays valid.
    if (cachedHashCode == 0) {
      cachedHashCode = computeHashCode();
    }
    return cachedHashCode;
  }

  private int computeHashCode() {
    // Domain object uses System.identityHashCode()
    int result = layer.hashCode();
    result = result * 31 + paintRepresentationState.hashCode();
    result = result * 31 + System.identityHashCode(domainObject);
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
