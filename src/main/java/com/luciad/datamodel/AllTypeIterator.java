/*
 * Walks every type visible from a data model: first the model's own declared types, then the
 * declared types of each dependency in order. Call hasNext before each next, since only hasNext
 * moves the walk on to the next model.
 */
package com.luciad.datamodel;

import java.util.Iterator;

/**
 * This class is not thread safe.
 *
 */
class AllTypeIterator implements Iterator<TLcdDataType> {

  private Iterator<TLcdDataModel> modelIterator;
  private Iterator<TLcdDataType> typeIterator;
  final AllTypeSet outer;

  AllTypeIterator(AllTypeSet outer) {
    this.outer = outer;
    this.modelIterator = outer.model.dependencies.iterator();
    this.typeIterator = outer.model.declaredTypesByName.values().iterator();
  }

  public boolean hasNext() {
    if (typeIterator.hasNext())
      return true;
    // Skips dependencies that declare no types, so a true result always leaves typeIterator with
    // an element ready.
    while (modelIterator.hasNext()) {
      TLcdDataModel model = modelIterator.next();
      typeIterator = model.getDeclaredTypes().iterator();
      if (typeIterator.hasNext())
        return true;
    }
    return false;
  }

  public TLcdDataType nextType() {
    return typeIterator.next();
  }

  public void remove() {
    throw new UnsupportedOperationException();
  }

  public TLcdDataType next() {
    return nextType();
  }
}
