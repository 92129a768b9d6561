package com.luciad.internal.view.label.placement;

import com.luciad.internal.view.label2.ZOrderKey;

/**
 * A z-ordered item keyed by a domain object.
 */
class ObjectKeyedItem extends ZOrderKey {
  /**
   * The domain object this item is keyed by.
   */
  private final Object domainObject;

  /**
   * Two items are equal when their z-order is equal and their domain objects are equal by
   * equals(). A null domain object is allowed.
   */
  public ObjectKeyedItem(int z, boolean frontToBack, Object domainObject) {
    super(z, frontToBack);
    this.domainObject = domainObject;
  }

  /**
   * The domain object this item is keyed by.
   */
  public Object getDomainObject() {
    return domainObject;
  }

  /**
   * Equality based on the z-order and the domain objects.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }

    ObjectKeyedItem that = (ObjectKeyedItem) o;
    return domainObject != null ? domainObject.equals(that.domainObject) : that.domainObject == null;
  }

  /**
   * Hash code based on the z-order and the domain objects.
   */
  @Override
  public int hashCode() {
    // A null domain object contributes 0, which keeps this consistent with equals.
    return 31 * super.hashCode() + (domainObject != null ? domainObject.hashCode() : 0);
  }

  /**
   * Comparison based on z-order, using comparison by identity as a tie-breaker.
   */
  public int compareWithIdentity(ObjectKeyedItem that) {
    // Identity hash codes are not unique, so two distinct domain objects with the same z-order can
    // still compare as 0.
    int result = super.compareZOrder(that);
    if (result != 0) {
      return result;
    }
    // use identity as tie-breaker
    return Integer.compare(
        System.identityHashCode(domainObject),
        System.identityHashCode(that.domainObject));
  }

  /**
   * Same as {@link #compareWithIdentity(ObjectKeyedItem)}, but expressed as a casting {@link Comparable} comparison.
   */
  @Override
  public int compareTo(Object o) {
    // This throws ClassCastException when o is not an ObjectKeyedItem.
    return compareWithIdentity(((ObjectKeyedItem) o));
  }
}
