package com.luciad.internal.util.streams;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Keeps the aN smallest items by the comparator, tracking the largest kept item as the eviction
 * candidate. Not thread-safe.
 */
final class TopNBuffer<T> {
  private final int maxSize;
  private final Comparator<? super T> comparator;
  private final List<T> items;
  private T worst = null;

  TopNBuffer( int maxSize, Comparator<? super T> comparator ) {
    this.maxSize = maxSize;
    this.comparator = comparator;
    this.items = new ArrayList<>( this.maxSize );
  }

  final void add( T newItem ) {
    // While filling, items are accepted unconditionally and worst stays the largest seen so far.
    if ( items.size() < maxSize ) {
      // we don't have enough items yet, so we will include the new one
      items.add( newItem );
      worst = ( worst == null || comparator.compare( newItem, worst ) > 0 ? newItem : worst );
    }
    else if ( comparator.compare( newItem, worst ) < 0 ) {
      // the new item is better then the current 'worst' one that we remembered,
      // so we replace that one with the new item
      items.remove( worst );
      items.add( newItem );
      // After eviction the new worst is recomputed by scanning, giving O(n) per replacement. For
      // example, with n=3 holding {1,4,5} and adding 2, 5 is removed and the new worst is 4.
      worst = items.stream().max( comparator ).get();
    }
    // else: the new item is not better than any of the items we already have, thus we ignore it completely
  }

  final List<T> toSortedList() {
    // Sorts in place and returns the internal list, so the buffer should not be reused afterwards.
    items.sort( comparator );
    return items;
  }
}
