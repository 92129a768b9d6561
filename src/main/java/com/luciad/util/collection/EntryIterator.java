/*
 * Turns an iterable of map entries keyed by WeakKey references into entries that expose the
 * referenced key itself, through TransformedIterable's transform hook.
 */
package com.luciad.util.collection;

import com.luciad.internal.util.collections.TransformedIterable;

import java.util.Map;

/**
 * A simple iterator - wrapper class, which returns instances of Map.Entry.
 */
class EntryIterator extends TransformedIterable {

  final WeakKeyMap map;
  
  EntryIterator(WeakKeyMap aMap, Iterable aEntrySetIterable) {
    super(aEntrySetIterable);
    map = aMap;
  }

  protected Map.Entry wrapEntry(Map.Entry aEntry) {
    WeakKey key = (WeakKey) aEntry.getKey();
    Object keyObject = key.get();
    // Once the key has been cleared there is nothing to expose, so null is returned in place of a
    // WeakEntry.
    if (keyObject == null) {
      return null;
    } else {
      return new WeakEntry(keyObject, aEntry.getValue(), aEntry);
    }
  }

  @Override
  protected Object transform(Object aEntry) {
    return wrapEntry((Map.Entry) aEntry);
  }
}
