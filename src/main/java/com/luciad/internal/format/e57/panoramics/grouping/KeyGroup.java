/*
 * Group for one key value: an element matches when it is an instance of the element type and its
 * extracted key equals the stored key. Equality and hashing use only the key, while ordering uses
 * the supplied comparator.
 */
package com.luciad.internal.format.e57.panoramics.grouping;

import java.util.Comparator;
import java.util.Objects;
import java.util.function.Function;

final class KeyGroup<O, K> implements Group, Comparable<KeyGroup<O, K>> {

  private final Class<O> elementType;
  private final Function<O, K> keyExtractor;
  private final K key;
  private final Comparator<? super K> comparator;

  public KeyGroup(Class<O> elementType, Function<O, K> keyExtractor, K key, Comparator<? super K> comparator) {
    this.elementType = elementType;
    this.keyExtractor = keyExtractor;
    this.key = key;
    this.comparator = comparator;
  }

  @Override
  public boolean matches(Object att) {
    if (!elementType.isInstance(att)) {
      // cannot match elements of the wrong type
      return false;
    }

    // Objects.equals lets a null key match elements whose extractor also returns null.
    K k = keyExtractor.apply(elementType.cast(att));
    return Objects.equals(key, k);
  }

  @Override
  public String toString() {
    return null == key ? "null-group" : key.toString();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    KeyGroup<?, ?> keyGroup = (KeyGroup<?, ?>) o;
    return Objects.equals(key, keyGroup.key);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(key);
  }

  /**
   * Compares with the comparator of this group, not the comparator of the other group.
   */
  public int compareKeys(KeyGroup<O, K> other) {
    return comparator.compare(key, other.key);
  }

  @Override
  public int compareTo(KeyGroup<O, K> o) {
    return compareKeys(o);
  }
}
