package com.luciad.util.collections;

import com.luciad.util.ILcdCloneable;

import java.util.List;

/**
 * A resizable collection, comparable to a List&lt;Float>. To avoid the use of the
 * wrapper class Float, direct access to the primitive type float is provided in methods like
 * {@link #getFloat(int) } and {@link #addFloat(float)}.
 */
public interface ILcdFloatList extends ILcdCloneable, List<Float> {

  /**
   * Returns the float value at the given position in this list.
   * This method is not synchronized.
   * @param aIndex the index of the value to get
   * @return the float value at the given position in this list.
   */
  public float getFloat(int aIndex);

  /**
   * Replaces the number at position aIndex in the list with the specified value.
   * This method is not synchronized.
   * @param aIndex the index of the value to set
   * @param aValue the value to set
   * @return the float value that was previously at position aIndex
   */
  public float setFloat(int aIndex, float aValue);

  /**
   * Adds the specified value aValue to the end of this list.
   * @param aValue the value to add
   * @return true, if the value was added.
   */
  public boolean addFloat(float aValue);

  /**
   * Inserts the specified value aValue at the specified position aIndex in this list.
   * @param aIndex the index to set the value
   * @param aValue the value to set
   */
  public void addFloat(int aIndex, float aValue);

  /**
   * Removes the first occurrence in this list of the specified element aValue. If the list does not contain this element, it is unchanged.
   * @param aValue the float value to remove
   * @return true if the list changed as a result of this method call
   */
  public boolean removeFloat(float aValue);

  /**
   * Removes the element at the specified position aIndex in this list. Shifts any subsequent elements to the left (subtracts one from their indices).
   * @param aIndex the index of the element to remove
   * @return the removed value
   */
  public float removeFloat(int aIndex);

  /**
   * Converts the list to an float array.
   * @return an array version of the list
   */
  float[] toFloatArray();

  /**
   * Converts the list to an float array.
   * @param anArray the array to use if possible
   * @return an array version of the list
   */
  float[] toFloatArray(float[] anArray);

  /**
   * Returns true if the list contains the given element.
   * @param aValue the float value
   * @return true if the list contains the given element
   */
  boolean containsFloat(float aValue);

  /**
   * Returns the first index at which the specified float element occurs, or -1 if no occurrence is found.
   * @param aValue the float value
   * @return the first index at which the specified float element occurs, or -1 if no occurrence is found
   */
  int indexOfFloat(float aValue);

  /**
   * Returns the last index at which the specified float element occurs, or -1 if no occurrence is found.
   * @param aValue the float value
   * @return the last index at which the specified float element occurs, or -1 if no occurrence is found
   */
  int lastIndexOfFloat(float aValue);

  /**
   * Returns a clone of this list.
   * @return a clone of this list
   */
  ILcdFloatList clone();
}
