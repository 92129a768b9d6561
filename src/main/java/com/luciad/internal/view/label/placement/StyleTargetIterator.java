/*
 * Walks either the key set of the cache's map or its single key, and builds a TLspLabelID for each
 * key from the iterable's layer, paint representation and key.
 */
package com.luciad.internal.view.label.placement;

import com.luciad.view.lightspeed.painter.label.TLspLabelID;

import java.util.Iterator;

/**
 * Iterates over the keys of an object style cache, creating a label target for each key.
 */
class StyleTargetIterator implements Iterator {

  private Iterator<Object> keys;
  private Object pk;
  final StyleTargetIterable it;

  StyleTargetIterator(StyleTargetIterable it) {
    this.it = it;
    // With a map, its keys are iterated; otherwise only singleKey is used, which is null for an
    // empty cache, so hasNext is false at once.
    this.keys = this.it.cache.entries != null ? this.it.cache.entries.keySet().iterator() : null;
    this.pk = this.it.cache.entries == null ? this.it.cache.singleKey : null;
  }

  public boolean hasNext() {
    return pk != null || keys != null && keys.hasNext();
  }

  public TLspLabelID nextTarget() {
    // The single key is returned first and then cleared, so it is produced only once.
    Object _key = pk != null ? pk : keys.next();
    pk = null;
    return new TLspLabelID(it.filter, it.layer, it.key, _key);
  }

  public void remove() {
    throw new UnsupportedOperationException();
  }

  public Object next() {
    return nextTarget();
  }
}
