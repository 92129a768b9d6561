package com.luciad.datamodel;

import java.util.AbstractSet;
import java.util.Iterator;

/**
 * This SetLike class provides an iterator that gives access to all
 * types of dependencies as well to all types of this data model.
 */
class AllTypeSet extends AbstractSet<TLcdDataType> {
  final TLcdDataModel model;

  AllTypeSet(TLcdDataModel model) {
    this.model = model;
  }

  public Iterator<TLcdDataType> iterator() {
    return new AllTypeIterator(this);
  }

  public int size() {
    // Counts the declared types of this model and of each model from getDependencies, matching
    // what AllTypeIterator visits.
    int size = model.getDeclaredTypes().size();
    for (TLcdDataModel dm : model.getDependencies())
      size += dm.getDeclaredTypes().size();
    return size;
  }
}
