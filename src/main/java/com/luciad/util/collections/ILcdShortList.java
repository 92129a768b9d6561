package com.luciad.util.collections;

import com.luciad.util.ILcdCloneable;

import java.util.List;

/**
 * A resizable collection, comparable to a List&lt;Short>. To avoid the use of the
 * wrapper class Short, direct access to the primitive type short is provided in methods like
 * {@link #getShort(int) } and {@link #addShort(short)}.
 */
public interface ILcdShortList extends ILcdCloneable, List<Short> {

  /**
   * Returns the short value at the given position in this list.
   * This method is not synchronized.
   * @param aIndex the index of the value to get
   * @return the short value at the given position in this list.
   */
  public short getShort(int aIndex);

  /**
   * Replaces the Short at position aIndex in the list with the specified value.
   * This method is not synchronized.
   * @param aIndex the index of the value to set
   * @param aValue the value to set
   * @return the Short value that was previously at position aIndex
   */
  public short setShort(int aIndex, short aValue);

  /**
   * Adds the specified value aValue to the end of this list.
   * @param aValue the value to add
   * @return true, if the value was added.
   */
  public boolean addShort(short aValue);

  /**
   * Inserts the specified value aValue at the specified position aIndex in this list.
   * @param aIndex the index to set the value
   * @param aValue the value to set
   */
  public void addShort(int aIndex, short aValue);

  /**
   * Removes the first occurrence in this list of the specified element aValue. If the list does not contain this element, it is unchanged.
   * @param aValue the short value to remove
   * @return true if the list changed as a result of this method call
   */
  public boolean removeShort(short aValue);

  /**
   * Removes the element at the specified position aIndex in this list. Shifts any subsequent elements to the left (subtracts one from their indices).
   * @param aIndex the index of the element to remove
   * @return the removed value
   */
  public short removeShort(int aIndex);

  /**
   * Converts the list to an short array.
   * @return an array version of the list
   */
  short[] toShortArray();

  /**
   * Converts the list to an short array.
   * @param anArray the array to use if possible
   * @return an array version of the list
   */
  short[] toShortArray(short[] anArray);

  /**
   * Returns true if the list contains the given element.
   * @param aValue the short value
   * @return true if the list contains the given element
   */
  boolean containsShort(short aValue);

  /**
   * Returns the first index at which the specified short element occurs, or -1 if no occurrence is found.
   * @param aValue the short value
   * @return the first index at which the specified short element occurs, or -1 if no occurrence is found
   */
  int indexOfShort(short aValue);

  /**
   * Returns the last index at which the specified short element occurs, or -1 if no occurrence is found.
   * @param aValue the short value
   * @return the last index at which the specified short element occurs, or -1 if no occurrence is found
   */
  int lastIndexOfShort(short aValue);

  /**
   * Returns a clone of this list.
   * @return a clone of this list
   */
  ILcdShortList clone();
}
