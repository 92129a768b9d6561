/*
 * Key that identifies a domain object within a specific layer and model, for use in hash-based
 * lookups. Layer and model are compared with equals, but the domain object is compared by
 * identity, both in equals and in the hash. The hash is computed lazily and cached. Setters reset
 * it only when the reference changes, so a key must not be mutated while it is stored in a hash
 * map. Layer and model must be non-null for equals and hashCode to work.
 */
package com.luciad.internal.view.label.adapter;

import com.luciad.util.Copyable;
import com.luciad.view.lightspeed.layer.LayerModel;
import com.luciad.view.lightspeed.layer.ILspLayer;

/**
 * Identifies a domain object together with its corresponding model and layer.
 */
public class LayerObjectKey implements Copyable {

  private ILspLayer layer;
  private LayerModel model;
  private Object domainObject;

  /**
   * Zero means the hash has not been computed yet.
   */
  private int cachedHash = 0;

  public LayerObjectKey(ILspLayer aLayer,
                        LayerModel aModel,
                        Object aDomainObject) {
    layer = aLayer;
    model = aModel;
    domainObject = aDomainObject;
  }

  public LayerObjectKey copy() {
    try {
      // Object.clone is shallow: the copy shares the layer, model and domain object and keeps the
      // cached hash.
      return (LayerObjectKey) super.clone();
    } catch (CloneNotSupportedException ex) {
      throw new RuntimeException("Cloning is not supported for this object : " + this);
    }
  }

  public ILspLayer getLayer() {
    return layer;
  }

  public void setLayer(ILspLayer aLayer) {
    // Only a reference change resets the hash. An equal but distinct layer still triggers
    // recomputation.
    if (aLayer != layer) {
      layer = aLayer;
      invalidateHash();
    }
  }

  public LayerModel getModel() {
    return model;
  }

  public void setModel(LayerModel aModel) {
    if (aModel != model) {
      model = aModel;
      invalidateHash();
    }
  }

  public Object getDomainObject() {
    return domainObject;
  }

  public void setDomainObject(Object object) {
    if (object != domainObject) {
      this.domainObject = object;
      invalidateHash();
    }
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    LayerObjectKey that = (LayerObjectKey) o;

    // The domain object uses identity, which matches the identityHashCode used at hashing.
    return model.equals(that.model) && (domainObject == that.domainObject) &&
           layer.equals(that.layer);
  }

  @Override
  public int hashCode() {
    if (cachedHash == 0) {
      cachedHash = computeHash();
    }
    return cachedHash;
  }

  private void invalidateHash() {
    cachedHash = 0;
  }

  private int computeHash() {
    int result = layer.hashCode();
    result = 31 * result + model.hashCode();
    result = 31 * result + System.identityHashCode(domainObject);
    // A computed 0 is mapped to 1, so it can be cached. Otherwise a result of 0 would look
    // uncached and be recomputed on every call.
    return result == 0 ? 1 : result;
  }

  /**
   * @return A copy of this object.
   */
  @Override
  public Object clone() throws CloneNotSupportedException {
    return copy();
  }
}
