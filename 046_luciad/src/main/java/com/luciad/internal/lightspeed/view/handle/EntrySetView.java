/*
 * Presents a set of key to NestedEntry entries as a set of key to Value entries without copying:
 * iteration wraps the backing iterator in an EntryIterator and the size is the backing set's size.
 */
package com.luciad.internal.lightspeed.view.handle;

import com.luciad.view.lightspeed.resource.cache.Value;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

class EntrySetView extends AbstractSet<Map.Entry<Object, Value>> {

  private final Set<Map.Entry<Object, NestedEntry>> entries;

  public EntrySetView(Set<Map.Entry<Object, NestedEntry>> entries) {
    this.entries = entries;
  }

  @Override
  public Iterator<Map.Entry<Object, Value>> iterator() {
    return new EntryIterator(this, this.entries.iterator());
  }

  @Override
  public int size() {
    return this.entries.size();
  }

}
