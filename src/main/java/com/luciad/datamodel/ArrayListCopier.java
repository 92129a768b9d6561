/*
 * Deep-copies a list into a new ArrayList, picking each element's copier from its runtime class.
 */
package com.luciad.datamodel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class ArrayListCopier implements ValueCopier {
  @Override
  public Object copy(Object value, Map<Object, Object> copies) {
    List copyArrayList = (List) copies.get(value);
    if (copyArrayList != null) {
      return copyArrayList;
    }
    List arrayList = (List) value;
    List copy = new ArrayList(arrayList.size());
    // Registered before the elements are copied, so a list reached again through its own elements
    // maps to this same copy.
    copies.put(value, copy);
    for (Object arrayEl : arrayList) {
      copy.add(CopyStrategies.copierFor(arrayEl.getClass()).copy(arrayEl, copies));
    }
    return copy;
  }
}
