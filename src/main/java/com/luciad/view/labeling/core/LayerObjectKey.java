/*
 * A map key made of a layer and a domain object. The domain object is matched by reference and the
 * layer by equals. It is mutable so that one instance can be reused for lookups. A key already
 * stored in a map must not be changed, because its hash would change.
 */
package com.luciad.view.labeling.core;

import com.luciad.view.ILcdLayer;

/**
 * Key on a layer and a domain object. The domain object is compared by reference.
 * <p/>
 */
class LayerObjectKey {

  private ILcdLayer layer;
  private Object domainObject;
  
  /**
   * Set again by each setter so that the next hashCode call recomputes the hash.
   */
  private boolean hashDirty = true;
  private int cachedHash = 0;

  LayerObjectKey(ILcdLayer aLayer, Object aDomainObject) {
    domainObject = aDomainObject;
    layer = aLayer;
    hashDirty = true;
  }

  public void setLayer(ILcdLayer aLayer) {
    layer = aLayer;
    hashDirty = true;
  }

  public void setObject(Object aDomainObject) {
    domainObject = aDomainObject;
    hashDirty = true;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    LayerObjectKey that = (LayerObjectKey) o;

    //first check domain object refs, then check layers
    return (domainObject == that.domainObject) && (layer != null ? layer.equals(that.layer) : that.layer == null);
  }

  public int hashCode() {
    if (hashDirty) {
      cachedHash = computeHash();
      hashDirty = false;
    }
    return cachedHash;
  }

  private int computeHash() {
    int result;
    // Uses the identity hash to match the reference comparison in equals, so that equal keys
    // always have equal hashes.
    result = System.identityHashCode(domainObject);
    result = 31 * result + (layer != null ? layer.hashCode() : 0);
    return result;
  }
}
