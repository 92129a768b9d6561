package com.luciad.util.collections;

import com.luciad.util.ILcdCloneable;

import java.util.List;

/**
 * A resizable collection, comparable to a List&lt;Long>. To avoid the use of the
 * wrapper class Long, direct access to the primitive type long is provided in methods like
 * {@link #getLong(int) } and {@link #addLong(long)}.
 */
public interface ILcdLongList extends ILcdCloneable, List<Long> {

  /**
   * Returns the long value at the given position in this list.
   * This method is not synchronized.
   * @param aIndex the index of the value to get
   * @return the long value at the given position in this list.
   */
  public long getLong(int aIndex);

  /**
   * Replaces the number at position aIndex in the list with the specified value.
   * This method is not synchronized.
   * @param aIndex the index of the value to set
   * @param aValue the value to set
   * @return the long value that was previously at position aIndex
   */
  public long setLong(int aIndex, long aValue);

  /**
   * Adds the specified value aValue to the end of this list.
   * @param aValue the value to add
   * @return true, if the value was added.
   */
  public boolean addLong(long aValue);

  /**
   * Inserts the specified value aValue at the specified position aIndex in this list.
   * @param aIndex the index to set the value
   * @param aValue the value to set
   */
  public void addLong(int aIndex, long aValue);

  /**
   * Removes the first occurrence in this list of the specified element aValue. If the list does not contain this element, it is unchanged.
   * @param aValue the long value to remove
   * @return true if the list changed as a result of this method call
   */
  public boolean removeLong(long aValue);

  /**
   * Removes the element at the specified position aIndex in this list. Shifts any subsequent elements to the left (subtracts one from their indices).
   * @param aIndex the index of the element to remove
   * @return the removed value
   */
  public long removeLong(int aIndex);

  /**
   * Converts the list to an long array.
   * @return an array version of the list
   */
  long[] toLongArray();

  /**
   * Converts the list to an long array.
   * @param anArray the array to use if possible
   * @return an array version of the list
   */
  long[] toLongArray(long[] anArray);

  /**
   * Returns true if the list contains the given element.
   * @param aValue the long value
   * @return true if the list contains the given element
   */
  boolean containsLong(long aValue);

  /**
   * Returns the first index at which the specified long element occurs, or -1 if no occurrence is found.
   * @param aValue the long value
   * @return the first index at which the specified long element occurs, or -1 if no occurrence is found
   */
  int indexOfLong(long aValue);

  /**
   * Returns the last index at which the specified long element occurs, or -1 if no occurrence is found.
   * @param aValue the long value
   * @return the last index at which the specified long element occurs, or -1 if no occurrence is found
   */
  int lastIndexOfLong(long aValue);

  /**
   * Returns a clone of this list.
   * @return a clone of this list
   */
  ILcdLongList clone();
}
