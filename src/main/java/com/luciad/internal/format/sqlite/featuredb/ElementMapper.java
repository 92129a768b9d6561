package com.luciad.internal.format.sqlite.featuredb;

/**
 * Maps JDB objects to another type of object and vice-versa.
 */
interface ElementMapper {
  /**
   * Wrap the given entry in an object.
   *
   * @param element The element
   * @return The wrapper object
   */
  Object wrap(Object element);

  /**
   * Unwrap the given object
   *
   * @param element the wrapper object
   * @return the underlying wrapped object
   */
  Object unwrap(Object element);
}
