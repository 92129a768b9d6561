/*
 * Iterates over a SingletonTypeSet: hasNext is true until next or nextType returns the set's type,
 * and remove always throws UnsupportedOperationException.
 */
package com.luciad.internal.model;

import com.luciad.datamodel.TLcdDataType;

import java.util.Iterator;

class SingletonTypeIterator implements Iterator {
  private boolean pending;
  final SingletonTypeSet set;

  SingletonTypeIterator(SingletonTypeSet set) {
    this.set = set;
    this.pending = true;
  }

  @Override
  public boolean hasNext() {
    return pending;
  }

  public TLcdDataType nextType() {
    pending = false;
    return set.type;
  }

  @Override
  public void remove() {
    throw new UnsupportedOperationException();
  }

  @Override
  public Object next() {
    return nextType();
  }
}
