/*
 * Deep-copies a list into a new LinkedList, copying each element with the copier for its runtime
 * class.
 */
package com.luciad.datamodel;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

class LinkedListCopier implements ValueCopier {
  @Override
  public Object copy(Object value, Map<Object, Object> copies) {
    List copyList = (List) copies.get(value);
    if (copyList != null) {
      return copyList;
    }
    List list = (List) value;
    List copy = new LinkedList();
    // Registered first so a list that holds itself resolves to this copy.
    copies.put(value, copy);
    for (Object listEl : list) {
      copy.add(CopyStrategies.copierFor(listEl.getClass()).copy(listEl, copies));
    }
    return copy;
  }
}
