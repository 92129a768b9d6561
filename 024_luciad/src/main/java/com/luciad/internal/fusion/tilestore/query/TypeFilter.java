/*
 * Wraps an element function so only resource entries of the listed item types reach it; every
 * other element gets true without calling the delegate, while a matching entry gets the delegate's
 * answer.
 */
package com.luciad.internal.fusion.tilestore.query;

import com.luciad.fusion.tilestore.ItemType;
import com.luciad.util.ElementFunction;

import org.apache.commons.lang3.ArrayUtils;

class TypeFilter implements ElementFunction {

  private final ItemType[] types;
  private final ElementFunction delegate;

  public TypeFilter(ElementFunction function, ItemType[] types) {
    this.delegate = function;
    this.types = types;
  }

  @Override
  public boolean applyOn(Object o) throws IllegalArgumentException {
    if (o instanceof ResourceEntry && ArrayUtils.contains(types, ((ResourceEntry) o).getResourceType())) {
      return delegate.applyOn(o);
    }
    return true;
  }
}
