/*
 * Passes on elements of a source spliterator while they satisfy the filter, and ends at the first
 * element that fails it, like a take-while. Once the open flag is cleared, every later tryAdvance
 * returns false without touching the source.
 */
package com.luciad.internal.util.streams;

import java.util.Spliterator;
import java.util.Spliterators;
import java.util.function.Consumer;
import java.util.function.Predicate;

class FilteringSpliterator<T> extends Spliterators.AbstractSpliterator<T> {

  boolean open = true;

  final Spliterator<T> source;
  final Predicate<? super T> filter;

  FilteringSpliterator(long estimate, int additionalCharacteristics, Spliterator<T> source, Predicate<? super T> filter) {
    super(estimate, additionalCharacteristics);
    this.source = source;
    this.filter = filter;
  }

  @SuppressWarnings("unchecked")
  @Override
  public boolean tryAdvance(Consumer<? super T> action) {
    if ( open ) {
      // Returns true only if the source produced an element and that element passed the filter. A
      // failing element is consumed from the source, but the trailing && open still makes this
      // call return false.
      return source.tryAdvance(
        t -> {
          if (filter.test(t)) {
            action.accept(t);
          }
          else {
            // signal end of stream
            // by effectively truncating the wrapped spliterator at the first non-candidate
            open = false;
          }
        }
      ) && open;
    }
    return false;
  }
}
