package com.luciad.internal.model;

import com.luciad.datamodel.TLcdDataType;

import java.util.AbstractSet;
import java.util.Iterator;

/**
 * A read-only set holding exactly one data type; size is always 1, and AbstractSet derives
 * contains and equality from the iterator.
 */
class SingletonTypeSet extends AbstractSet<TLcdDataType> {

  final TLcdDataType type;

  SingletonTypeSet(TLcdDataType type) {
    this.type = type;
  }

  @Override
  public Iterator<TLcdDataType> iterator() {
    return new SingletonTypeIterator(this);
  }

  @Override
  public int size() {
    return 1;
  }

}
