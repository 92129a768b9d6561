package com.luciad.util.collections;

import com.luciad.util.ILcdCloneable;

import java.util.List;

/**
 * A resizable collection, comparable to a List&lt;Boolean>. To avoid the use of the
 * wrapper class Boolean, direct access to the primitive type boolean is provided in methods like
 * {@link #getBoolean(int) } and {@link #addBoolean(boolean)}.
 */
public interface ILcdBooleanList extends ILcdCloneable, List<Boolean> {

  /**
   * Returns the boolean value at the given position in this list.
   * This method is not synchronized.
   * @param aIndex the index of the value to get
   * @return the boolean value at the given position in this list.
   */
  public boolean getBoolean(int aIndex);

  /**
   * Replaces the value at position aIndex in the list with the specified value.
   * This method is not synchronized.
   * @param aIndex the index of the value to set
   * @param aValue the value to set
   * @return the boolean value that was previously at position aIndex
   */
  public boolean setBoolean(int aIndex, boolean aValue);

  /**
   * Adds the specified value aValue to the end of this list.
   * @param aValue the value to add
   * @return true, if the value was added.
   */
  public boolean addBoolean(boolean aValue);

  /**
   * Inserts the specified value aValue at the specified position aIndex in this list.
   * @param aIndex the index to set the value
   * @param aValue the value to set
   */
  public void addBoolean(int aIndex, boolean aValue);

  /**
   * Removes the first occurrence in this list of the specified element aValue. If the list does not contain this element, it is unchanged.
   * @param aValue the boolean value to remove
   * @return true if the list changed as a result of this method call
   */
  public boolean removeBoolean(boolean aValue);

  /**
   * Removes the element at the specified position aIndex in this list. Shifts any subsequent elements to the left (subtracts one from their indices).
   * @param aIndex the index of the element to remove
   * @return the removed value
   */
  public boolean removeBoolean(int aIndex);

  /**
   * Converts the list to an boolean array.
   * @return an array version of the list
   */
  boolean[] toBooleanArray();

  /**
   * Converts the list to an boolean array.
   * @param anArray the array to use if possible
   * @return an array version of the list
   */
  boolean[] toBooleanArray(boolean[] anArray);

  /**
   * Returns true if the list contains the given element.
   * @param aValue the boolean value
   * @return true if the list contains the given element
   */
  boolean containsBoolean(boolean aValue);

  /**
   * Returns the first index at which the specified boolean element occurs, or -1 if no occurrence is found.
   * @param aValue the boolean value
   * @return the first index at which the specified boolean element occurs, or -1 if no occurrence is found
   */
  int indexOfBoolean(boolean aValue);

  /**
   * Returns the last index at which the specified boolean element occurs, or -1 if no occurrence is found.
   * @param aValue the boolean value
   * @return the last index at which the specified boolean element occurs, or -1 if no occurrence is found
   */
  int lastIndexOfBoolean(boolean aValue);

  /**
   * Returns a clone of this list.
   * @return a clone of this list
   */
  ILcdBooleanList clone();
}
