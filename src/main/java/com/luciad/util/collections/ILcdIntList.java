package com.luciad.util.collections;

import com.luciad.util.ILcdCloneable;

import java.util.List;

/**
 * A resizable collection, comparable to a List&lt;Integer>. To avoid the use of the
 * wrapper class Integer, direct access to the primitive type int is provided in methods like
 * {@link #getInt(int) } and {@link #addInt(int)}.
 */
public interface ILcdIntList extends ILcdCloneable, List<Integer> {

  /**
   * Returns the int value at the given position in this list.
   * This method is not synchronized.
   * @param aIndex the index of the value to get
   * @return the int value at the given position in this list.
   */
  public int getInt(int aIndex);

  /**
   * Replaces the Integer at position aIndex in the list with the specified value.
   * This method is not synchronized.
   * @param aIndex the index of the value to set
   * @param aValue the value to set
   * @return the int value that was previously at position aIndex
   */
  public int setInt(int aIndex, int aValue);

  /**
   * Adds the specified value aValue to the end of this list.
   * @param aValue the value to add
   * @return true, if the value was added.
   */
  public boolean addInt(int aValue);

  /**
   * Inserts the specified value aValue at the specified position aIndex in this list.
   * @param aIndex the index to set the value
   * @param aValue the value to set
   */
  public void addInt(int aIndex, int aValue);

  /**
   * Removes the first occurrence in this list of the specified element aValue. If the list does not contain this element, it is unchanged.
   * @param aValue the int value to remove
   * @return true if the list changed as a result of this method call
   */
  public boolean removeIntValue(int aValue);

  /**
   * Removes the element at the specified position aIndex in this list. Shifts any subsequent elements to the left (subtracts one from their indices).
   * @param aIndex the index of the element to remove
   * @return the removed value
   */
  public int removeInt(int aIndex);

  /**
   * Converts the list to an int array.
   * @return an array version of the list
   */
  int[] toIntArray();

  /**
   * Converts the list to an int array.
   * @param anArray the array to use if possible
   * @return an array version of the list
   */
  int[] toIntArray(int[] anArray);

  /**
   * Returns true if the list contains the given element.
   * @param aValue the int value
   * @return true if the list contains the given element
   */
  boolean containsInt(int aValue);

  /**
   * Returns the first index at which the specified int element occurs, or -1 if no occurrence is found.
   * @param aValue the int value
   * @return the first index at which the specified int element occurs, or -1 if no occurrence is found
   */
  int indexOfInt(int aValue);

  /**
   * Returns the last index at which the specified int element occurs, or -1 if no occurrence is found.
   * @param aValue the int value
   * @return the last index at which the specified int element occurs, or -1 if no occurrence is found
   */
  int lastIndexOfInt(int aValue);

  /**
   * Returns a clone of this list.
   * @return a clone of this list
   */
  ILcdIntList clone();
}
