/*
 * Adapts an iterator over entries whose values are NestedEntry wrappers into one that yields the
 * wrapped Value. Each next builds a fresh SimpleEntry from the key and the unwrapped value, so
 * setting its value does not write back.
 */
package com.luciad.internal.lightspeed.view.handle;

import com.luciad.view.lightspeed.resource.cache.Value;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.Map;

class EntryIterator implements Iterator {

  final Iterator delegate;
  final EntrySetView owner;

  EntryIterator(EntrySetView owner, Iterator delegate) {
    this.owner = owner;
    this.delegate = delegate;
  }

  @Override
  public boolean hasNext() {
    return this.delegate.hasNext();
  }

  public Map.Entry<Object, Value> nextEntry() {
    Map.Entry<Object, NestedEntry> next = (Map.Entry<Object, NestedEntry>) this.delegate.next();
    return new AbstractMap.SimpleEntry<>(next.getKey(), next.getValue().getValue());
  }

  @Override
  public void remove() {
    // Removal goes through the delegate, so it removes the entry from whatever collection the
    // delegate iterates.
    this.delegate.remove();
  }

  @Override
  public Map.Entry<Object, Value> next() {
    return this.nextEntry();
  }

}
