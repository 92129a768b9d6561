/*
 * Adapts a raw Enumeration so it can drive a for-each loop, casting each element to elementClass.
 * Every iterator reads the same enumeration, so elements are consumed once across all iterations.
 */
package com.luciad.internal.earth.bounds;

import java.util.Enumeration;
import java.util.Iterator;

public class EnumerationIterable<T> implements Iterable<T> {
  final Enumeration enumeration;
  final Class<T> elementClass;

  public EnumerationIterable(Enumeration enumeration, Class<T> elementClass) {
    this.enumeration = enumeration;
    this.elementClass = elementClass;
  }

  @Override
  public Iterator<T> iterator() {
    return new EnumerationIterator(this);
  }

  public static <T> EnumerationIterable<T> of(Enumeration enumeration, Class<T> elementClass) {
    return new EnumerationIterable<T>(enumeration, elementClass);
  }
}
