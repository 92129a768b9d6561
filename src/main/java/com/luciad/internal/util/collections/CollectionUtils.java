package com.luciad.internal.util.collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

/**
 * Utility methods for collections.
 */
public class CollectionUtils {
  /**
   * Copies eagerly into a new ArrayList. The view methods below instead reflect later changes to
   * their sources.
   */
  public static <T> List<T> toList(Iterable<? extends T> iterable) {
    List<T> list = new ArrayList<T>();
    for (T t : iterable) {
      list.add(t);
    }
    return list;
  }

  /**
   * Returns an Iterable view on the concatenation of the individual Iterables.
   */
  public static <T> Iterable<T> flattenIterables(Iterable<Iterable<T>> iterables) {
    return new ConcatenatedIterable<T>(iterables);
  }

  /**
   * Returns an Iterable view on the concatenation of the individual Iterables.
   */
  public static <T> Iterable<T> concatIterables(Iterable<T>... iterables) {
    return new ConcatenatedIterable<T>(iterables);
  }

  /**
   * Returns a Collection view on the concatenation of the individual collections.
   */
  public static <T> Collection<T> flattenCollections(Collection<Collection<T>> collections) {
	  return new ConcatenatedCollection<T>(collections);
  }

  /**
   * Returns a Collection view on the concatenation of the individual collections.
   */
  public static <T> Collection<T> concatCollections(Collection<T>... collections) {
	  return new ConcatenatedCollection<T>(collections);
  }

  /**
   * Adapts an iterator to Enumeration. Reading elements consumes the iterator.
   */
  public static <T> Enumeration<T> iteratorToEnumeration(Iterator<T> iterator) {
    return new IteratorEnumeration<T>(iterator);
  }

  /**
   * Each call takes a fresh iterator, so every Enumeration starts at the beginning.
   */
  public static <T> Enumeration<T> iterableToEnumeration(Iterable<T> iterable) {
    return iteratorToEnumeration(iterable.iterator());
  }
}
