package com.luciad.util.collections;

import com.luciad.util.ILcdCloneable;

import java.util.List;

/**
 * A resizable collection, comparable to a List&lt;Double>. To avoid the use of the
 * wrapper class Double, direct access to the primitive type double is provided in methods like
 * {@link #getDouble(int) } and {@link #addDouble(double)}.
 */
public interface ILcdDoubleList extends ILcdCloneable, List<Double> {

  /**
   * Returns the double value at the given position in this list.
   * This method is not synchronized.
   * @param aIndex the index of the value to get
   * @return the double value at the given position in this list.
   */
  public double getDouble(int aIndex);

  /**
   * Replaces the number at position aIndex in the list with the specified value.
   * This method is not synchronized.
   * @param aIndex the index of the value to set
   * @param aValue the value to set
   * @return the double value that was previously at position aIndex
   */
  public double setDouble(int aIndex, double aValue);

  /**
   * Adds the specified value aValue to the end of this list.
   * @param aValue the value to add
   * @return true, if the value was added.
   */
  public boolean addDouble(double aValue);

  /**
   * Inserts the specified value aValue at the specified position aIndex in this list.
   * @param aIndex the index to set the value
   * @param aValue the value to set
   */
  public void addDouble(int aIndex, double aValue);

  /**
   * Removes the first occurrence in this list of the specified element aValue. If the list does not contain this element, it is unchanged.
   * @param aValue the double value to remove
   * @return true if the list changed as a result of this method call
   */
  public boolean removeDouble(double aValue);

  /**
   * Removes the element at the specified position aIndex in this list. Shifts any subsequent elements to the left (subtracts one from their indices).
   * @param aIndex the index of the element to remove
   * @return the removed value
   */
  public double removeDouble(int aIndex);

  /**
   * Converts the list to an double array.
   * @return an array version of the list
   */
  double[] toDoubleArray();

  /**
   * Converts the list to an double array.
   * @param anArray the array to use if possible
   * @return an array version of the list
   */
  double[] toDoubleArray(double[] anArray);

  /**
   * Returns true if the list contains the given element.
   * @param aValue the double value
   * @return true if the list contains the given element
   */
  boolean containsDouble(double aValue);

  /**
   * Returns the first index at which the specified double element occurs, or -1 if no occurrence is found.
   * @param aValue the double value
   * @return the first index at which the specified double element occurs, or -1 if no occurrence is found
   */
  int indexOfDouble(double aValue);

  /**
   * Returns the last index at which the specified double element occurs, or -1 if no occurrence is found.
   * @param aValue the double value
   * @return the last index at which the specified double element occurs, or -1 if no occurrence is found
   */
  int lastIndexOfDouble(double aValue);

  /**
   * Returns a clone of this list.
   * @return a clone of this list
   */
  ILcdDoubleList clone();
}
