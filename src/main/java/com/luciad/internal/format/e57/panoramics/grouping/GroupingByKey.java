/*
 * Groups elements by a key taken from each element, so each distinct key becomes one KeyGroup.
 * That group later matches elements of the same type whose extracted key equals it. Duplicate keys
 * collapse in the result set because KeyGroup equality depends only on the key.
 */
package com.luciad.internal.format.e57.panoramics.grouping;

import java.util.Collection;
import java.util.Comparator;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

public final class GroupingByKey<O, K> implements Grouping<O> {

  private final Class<O> elementType;
  private final Function<O, K> keyExtractor;
  private final Comparator<? super K> keyComparator;

  public static <O, K extends Comparable<? super K>> Grouping<O> of(Class<O> elementType, Function<O, K> keyExtractor) {
    // Uses natural key order with null keys sorted last, so a null key does not break comparisons.
    return of(elementType, keyExtractor, Comparator.nullsLast(Comparator.naturalOrder()));
  }

  public static <O, K> Grouping<O> of(Class<O> elementType, Function<O, K> keyExtractor, Comparator<? super K> keyComparator) {
    return new GroupingByKey<>(elementType, keyExtractor, keyComparator);
  }

  private GroupingByKey(Class<O> elementType, Function<O, K> keyExtractor, Comparator<? super K> keyComparator) {
    this.elementType = Objects.requireNonNull(elementType, "element type is required");
    this.keyExtractor = Objects.requireNonNull(keyExtractor, "key extractor is required");
    this.keyComparator = Objects.requireNonNull(keyComparator, "key comparator is required");
  }

  @Override
  public Collection<Group> groupElements(Collection<? extends O> elements) {
    // An empty input gives an empty set; the comparator is only handed on to each group.
    return elements
        .stream()
        .map(keyExtractor)
        .map(key -> (Group) new KeyGroup<>(elementType, keyExtractor, key, keyComparator))
        .collect(Collectors.toSet());
  }

}
