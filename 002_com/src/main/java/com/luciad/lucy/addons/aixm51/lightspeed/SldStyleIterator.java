/*
 * Wraps an iterator over an SldStyleSet, casting each element to a feature type style. Removal
 * throws, so every removal must go through the set's own remove.
 */
package com.luciad.lucy.addons.aixm51.lightspeed;

import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;

import java.util.Iterator;

/**
 * Iterator for {@link SldStyleSet}. Removing entries through this iterator is not supported.
 */
class SldStyleIterator implements Iterator {
  final Iterator delegate;
  final SldStyleSet owner;

  SldStyleIterator(SldStyleSet aOwner, Iterator aDelegate) {
    owner = aOwner;
    delegate = aDelegate;
  }

  @Override
  public boolean hasNext() {
    return delegate.hasNext();
  }

  public TLcdSLDFeatureTypeStyle nextStyle() {
    // A non-style element makes this cast throw ClassCastException.
    return (TLcdSLDFeatureTypeStyle) delegate.next();
  }

  @Override
  public void remove() {
    throw new UnsupportedOperationException("Removing through the iterator is not supported");
  }

  @Override
  public Object next() {
    return nextStyle();
  }
}
