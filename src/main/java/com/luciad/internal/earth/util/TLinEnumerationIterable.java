package com.luciad.internal.earth.util;

import java.util.Enumeration;
import java.util.Iterator;

/**
 * An instance of this class takes an Enumeration as an argument and transforms it into an Iterable so it can be used in a foreach loop
 */
public class TLinEnumerationIterable<T> implements Iterable<T> {

  private final Enumeration enumeration;
  private final Class<T> elementClass;

  /**
   * Creates a new {@code TLinEnumerationIterable}.
   *
   * @param aEnumeration The original Enumeration
   * @param aClass Reference to the elementClass
   */
  public TLinEnumerationIterable(Enumeration aEnumeration, Class<T> aClass) {
    enumeration = aEnumeration;
    elementClass = aClass;
  }

  @Override
  public Iterator<T> iterator() {
    // Every iterator shares the one enumeration, so the elements can be walked only once. A second
    // loop over this Iterable sees nothing.
    return new Iterator<T>() {
      @Override
      public boolean hasNext() {
        return enumeration.hasMoreElements();
      }

      @Override
      public T next() {
        // Elements that are not instances of elementClass throw ClassCastException here, not when
        // the loop assigns them.
        return elementClass.cast(enumeration.nextElement());
      }

      @Override
      public void remove() {
        // An Enumeration offers no way to delete elements, so removal is unsupported.
        throw new UnsupportedOperationException();
      }
    };
  }

  /**
   * Creates a new {@link TLinEnumerationIterable}, by means of a factory method.
   *
   * @param aEnumeration The original Enumeration
   * @param aClass Reference to the elementClass
   */
  public static <T> TLinEnumerationIterable<T> iterate(Enumeration aEnumeration, Class<T> aClass) {
    return new TLinEnumerationIterable<T>(aEnumeration, aClass);
  }
}
