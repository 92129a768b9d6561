package com.luciad.datamodel;

import java.util.AbstractSet;
import java.util.Iterator;

/**
 * As the name implies this is a set of all types defined in this data model.
 */
class DeclaredTypeSet extends AbstractSet<TLcdDataType> {
  final TLcdDataModel model;

  DeclaredTypeSet(TLcdDataModel model) {
    this.model = model;
  }

  public Iterator<TLcdDataType> iterator() {
    // This is a live view over the model's map: nothing is copied, and dependency types are
    // excluded.
    return model.declaredTypesByName.values().iterator();
  }

  public int size() {
    return model.declaredTypesByName.size();
  }
}
