/*
 * Identifies one label by its layer, domain object, label index and sub label index, none of which
 * change after construction. Equality compares the layer and domain object by reference and the
 * indices by value, and hashCode agrees with this by using identity hashes.
 */
package com.luciad.view;

public class ObjectLocator {

  private ILcdLayer layer;
  private Object domainObject;
  private int labelIndex;
  private int subLabelIndex;
  /**
   * 0 means the hash is not yet computed; computeHash never returns 0, so the cache is filled at
   * most once.
   */
  private int cachedHash = 0;

  public ObjectLocator(ILcdLayer aLayer, Object aDomainObject, int aLabelIndex, int aSubLabelIndex) {
    layer = aLayer;
    domainObject = aDomainObject;
    labelIndex = aLabelIndex;
    subLabelIndex = aSubLabelIndex;
  }

  public ILcdLayer getLayer() {
    return layer;
  }

  public Object getDomainObject() {
    return domainObject;
  }

  public int getLabelIndex() {
    return labelIndex;
  }

  public int getSubLabelIndex() {
    return subLabelIndex;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    ObjectLocator other = (ObjectLocator) o;
    return labelIndex == other.labelIndex &&
           subLabelIndex == other.subLabelIndex &&
           domainObject == other.domainObject &&
           layer == other.layer;
  }

  /**
   * The hash code is computed once and cached.
   */
  @Override
  public int hashCode() {
    if (cachedHash == 0) {
      cachedHash = computeHash();
    }
    return cachedHash;
  }

  private int computeHash() {
    int r = System.identityHashCode(layer);
    r = r * 31 + System.identityHashCode(domainObject);
    // Arithmetic wraps on int overflow. For example, identity hashes 1 and 2 with indices 0 and 1
    // give ((1*31+2)*31+0)*31+1 = 31714.
    r = r * 31 + labelIndex;
    r = r * 31 + subLabelIndex;
    if (r == 0) {
      r = 1; // 0 marks a hash code that has not been computed yet
    }
    return r;
  }

  @Override
  public String toString() {
    return layer.toString() + ", " + domainObject.toString() + "[" + getLabelIndex() + ", " + getSubLabelIndex() + "]";
  }
}
