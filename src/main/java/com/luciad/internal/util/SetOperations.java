/*
 * Builds lazy filtered streams comparing two collections, which it holds by reference without
 * copying them.
 */
package com.luciad.internal.util;

import java.util.Collection;
import java.util.stream.Stream;

public final class SetOperations<T> {
  private final Collection<T> first;
  private final Collection<T> second;

  SetOperations(Collection<T> first,
                Collection<T> second) {
    this.first = first;
    this.second = second;
  }

  public Stream<T> onlyInFirst() {
    return first.stream().filter(it -> !second.contains(it));
  }

  public Stream<T> onlyInSecond() {
    return second.stream().filter(it -> !first.contains(it));
  }

  public Stream<T> intersection() {
    // Streams the smaller collection and probes the larger one. On equal sizes, second is
    // streamed.
    if (first.size() < second.size()) {
      return first.stream().filter(second::contains);
    } else {
      return second.stream().filter(first::contains);
    }
  }
}
