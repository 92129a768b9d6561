package com.luciad.util;

/**
 * Interface for objects that declare they offer a number of <code>Class</code>es.
 *
 */
public interface ClassProvider {

  /**
   * Return the number of Class objects.
   *
   * @return the number of Class objects
   */
  int getCount();

  /**
   * Return the Class at the given index.
   *
   * @param aIndex the index of the desired Class
   *
   * @return The Class at the given index.
   */
  Class getTypeAt(int aIndex);
}
