package com.luciad.util.collections;

import com.luciad.util.ILcdCloneable;

import java.util.List;

/**
 * A resizable collection, comparable to a List&lt;Byte>. To avoid the use of the
 * wrapper class Byte, direct access to the primitive type byte is provided in methods like
 * {@link #getByte(int) } and {@link #addByte(byte)}.
 */
public interface ILcdByteList extends ILcdCloneable, List<Byte> {

  /**
   * Returns the byte value at the given position in this list.
   * This method is not synchronized.
   * @param aIndex the index of the value to get
   * @return the byte value at the given position in this list.
   */
  public byte getByte(int aIndex);

  /**
   * Replaces the Byte at position aIndex in the list with the specified value.
   * This method is not synchronized.
   * @param aIndex the index of the value to set
   * @param aValue the value to set
   * @return the byte value that was previously at position aIndex
   */
  public byte setByte(int aIndex, byte aValue);

  /**
   * Adds the specified value aValue to the end of this list.
   * @param aValue the value to add
   * @return true, if the value was added.
   */
  public boolean addByte(byte aValue);

  /**
   * Inserts the specified value aValue at the specified position aIndex in this list.
   * @param aIndex the index to set the value
   * @param aValue the value to set
   */
  public void addByte(int aIndex, byte aValue);

  /**
   * Removes the first occurrence in this list of the specified element aValue. If the list does not contain this element, it is unchanged.
   * @param aValue the byte value to remove
   * @return true if the list changed as a result of this method call
   */
  public boolean removeByte(byte aValue);

  /**
   * Removes the element at the specified position aIndex in this list. Shifts any subsequent elements to the left (subtracts one from their indices).
   * @param aIndex the index of the element to remove
   * @return the removed value
   */
  public byte removeByte(int aIndex);

  /**
   * Converts the list to an byte array.
   * @return an array version of the list
   */
  byte[] toByteArray();

  /**
   * Converts the list to an byte array.
   * @param anArray the array to use if possible
   * @return an array version of the list
   */
  byte[] toByteArray(byte[] anArray);

  /**
   * Returns true if the list contains the given element.
   * @param aValue the byte value
   * @return true if the list contains the given element
   */
  boolean containsByte(byte aValue);

  /**
   * Returns the first index at which the specified byte element occurs, or -1 if no occurrence is found.
   * @param aValue the byte value
   * @return the first index at which the specified byte element occurs, or -1 if no occurrence is found
   */
  int indexOfByte(byte aValue);

  /**
   * Returns the last index at which the specified byte element occurs, or -1 if no occurrence is found.
   * @param aValue the byte value
   * @return the last index at which the specified byte element occurs, or -1 if no occurrence is found
   */
  int lastIndexOfByte(byte aValue);

  /**
   * Returns a clone of this list.
   * @return a clone of this list
   */
  ILcdByteList clone();
}
