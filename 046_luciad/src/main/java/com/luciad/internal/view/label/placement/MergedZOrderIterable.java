/*
 * Holds the per-child iterators and their current head items that MergingIterator merges;
 * iterators it returns read and replace entries in this same heads list.
 */
package com.luciad.internal.view.label.placement;

import java.util.Iterator;
import java.util.List;

class MergedZOrderIterable implements Iterable<ZOrderedItem> {
  final List iterators;
  final List heads;
  final CompositeRenderNode owner;

  MergedZOrderIterable(CompositeRenderNode aCompositeRenderNode, List aHeads, List aIterators) {
    owner = aCompositeRenderNode;
    heads = aHeads;
    iterators = aIterators;
  }

  @Override
  public Iterator<ZOrderedItem> iterator() {
    return new MergingIterator(this);
  }
}
