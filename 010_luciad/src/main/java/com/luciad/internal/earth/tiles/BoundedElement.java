/*
 * Wraps a Bounded element with a geo reference and computes, once at construction, the element's
 * bounds normalized for that reference through CoverageLookup.normalizeBounds. Equality and hash
 * code depend only on the wrapped element, so a freshly built wrapper matches one already stored
 * in a model.
 */
package com.luciad.internal.earth.tiles;

import com.luciad.internal.earth.bounds.CoverageLookup;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.Bounded;
import com.luciad.shape.ILcdBounds;

/**
 * A wrapper element that exposes the wrapped element's bounds within a certain reference space.
 */
class BoundedElement<E extends Bounded> implements Bounded {

  private final E element;
  private final ILcdGeoReference referenceSystem;
  private final ILcdBounds bounds;

  BoundedElement(E element, ILcdGeoReference referenceSystem) {
    this.element = element;
    this.referenceSystem = referenceSystem;
    // Bounds are computed here and kept in a final field, so later changes to the element's own
    // bounds are not reflected.
    this.bounds = CoverageLookup.normalizeBounds(this.element.getBounds(), this.referenceSystem);
  }

  public E getElement() {
    return element;
  }

  @Override
  public ILcdBounds getBounds() {
    return bounds;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof BoundedElement)) return false;

    BoundedElement<?> that = (BoundedElement<?>) o;

    if (element != null ? !element.equals(that.element) : that.element != null) return false;

    return true;
  }

  @Override
  public int hashCode() {
    return element != null ? element.hashCode() : 0;
  }
}
