/*
 * Wraps an enumeration so it yields only resource entries whose type is in the given array,
 * skipping everything else; it reads one element ahead, so the constructor already consumes source
 * elements up to the first match.
 */
package com.luciad.internal.fusion.tilestore.query;

import com.luciad.fusion.tilestore.ItemType;

import java.util.Enumeration;

import org.apache.commons.lang3.ArrayUtils;

class FilteredEnumeration implements Enumeration {

  private final java.util.Enumeration enumeration;
  private final ItemType[] types;
  private ResourceEntry next;

  public FilteredEnumeration(Enumeration enumeration, ItemType[] types) {
    this.enumeration = enumeration;
    this.types = types;
    findNext();
  }

  /**
   * Leaves next null when the source runs out, which is what ends the enumeration.
   */
  private void findNext() {
    next = null;
    while (enumeration.hasMoreElements()) {
      Object ob = enumeration.nextElement();
      if (ob instanceof ResourceEntry) {
        ResourceEntry entry = (ResourceEntry) ob;
        if (ArrayUtils.contains(types, entry.getResourceType())) {
          next = entry;
          return;
        }
      }
    }
  }

  @Override
  public boolean hasMoreElements() {
    return next != null;
  }

  @Override
  public Object nextElement() {
    ResourceEntry el = next;
    findNext();
    return el;
  }

}
