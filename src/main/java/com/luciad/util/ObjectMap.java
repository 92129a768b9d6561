package com.luciad.util;

import java.io.Serializable;
import java.util.Enumeration;

/**
 * Interface for a map containing objects that have a key and a value.
 */
public interface ObjectMap extends Serializable {

  /**
   * Return the number of elements.
   *
   * @return the number of elements
   */
  int size();

  /**
   * Return a list of all the keys.
   *
   * @return a list of all the keys
   */
  Enumeration keys();

  /**
   * Return a list of all the values.
   *
   * @return a list of all the values
   */
  Enumeration elements();

  /**
   * Set a key, value pair.
   *
   * @param aKey   a key
   * @param aValue a corresponding value
   */
  void put(Object aKey, Object aValue);

  /**
   * Return an array containing all the entries.
   *
   * @return an array containing all the entries
   */
  Association[] toArray();

  /**
   * Add the provided entries.
   *
   * @param aEntries an array containing the entries
   */
  void addEntries(Association[] aEntries);

  /**
   * Add the provided entry.
   *
   * @param aEntry the new entry
   */
  void addEntry(Association aEntry);

  /**
   * Remove the entry with a certain key.
   *
   * @param aKey the key of an entry
   * @return the value of the removed entry
   */
  Object remove(Object aKey);

  /**
   * Remove all entries.
   */
  void removeAll();

  /**
   * Check if an entry with a certain key exists.
   *
   * @param aKey the key of an entry
   * @return <CODE>true</CODE> if it the entry exists, <CODE>false</CODE> otherwise
   */
  boolean containsKey(Object aKey);

  /**
   * Look up the value of an entry, given its key
   *
   * @param aKey the key of an association
   * @return the value of an entry, given its key
   */
  Object getValue(Object aKey);

  /**
   * Returns a copy of this instance.

   * @return a copy of this instance
   */
  ObjectMap copy();

}
