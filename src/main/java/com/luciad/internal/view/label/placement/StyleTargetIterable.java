/*
 * Binds a cache to the view layer, paint representation and domain-object key used to build label
 * IDs. Each call to iterator() returns a new StyleTargetIterator over the cache's keys at that
 * moment.
 */
package com.luciad.internal.view.label.placement;

import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;

import java.util.Iterator;

/**
 * Represents an iterable over the label targets contained in some object style cache object.
 */
class StyleTargetIterable implements Iterable<TLspLabelID> {

  final ILspLayer filter;
  final TLspPaintRepresentation layer;
  final Object key;
  final ObjectStyleCache cache;

  StyleTargetIterable(ObjectStyleCache cache, ILspLayer filter, TLspPaintRepresentation layer, Object key) {
    this.cache = cache;
    this.filter = filter;
    this.layer = layer;
    this.key = key;
  }

  public Iterator<TLspLabelID> iterator() {
    return new StyleTargetIterator(this);
  }
}
