package com.luciad.util.collections;

import com.luciad.util.ILcdCloneable;

import java.util.List;

/**
 * A resizable collection, comparable to a List&lt;Character>. To avoid the use of the
 * wrapper class Character, direct access to the primitive type char is provided in methods like
 * {@link #getChar(int) } and {@link #addChar(char)}.
 */
public interface ILcdCharList extends ILcdCloneable, List<Character> {

  /**
   * Returns the char value at the given position in this list.
   * This method is not synchronized.
   * @param aIndex the index of the value to get
   * @return the char value at the given position in this list.
   */
  public char getChar(int aIndex);

  /**
   * Replaces the value at position aIndex in the list with the specified value.
   * This method is not synchronized.
   * @param aIndex the index of the value to set
   * @param aValue the value to set
   * @return the char value that was previously at position aIndex
   */
  public char setChar(int aIndex, char aValue);

  /**
   * Adds the specified value aValue to the end of this list.
   * @param aValue the value to add
   * @return true, if the value was added.
   */
  public boolean addChar(char aValue);

  /**
   * Inserts the specified value aValue at the specified position aIndex in this list.
   * @param aIndex the index to set the value
   * @param aValue the value to set
   */
  public void addChar(int aIndex, char aValue);

  /**
   * Removes the first occurrence in this list of the specified element aValue. If the list does not contain this element, it is unchanged.
   * @param aValue the char value to remove
   * @return true if the list changed as a result of this method call
   */
  public boolean removeChar(char aValue);

  /**
   * Removes the element at the specified position aIndex in this list. Shifts any subsequent elements to the left (subtracts one from their indices).
   * @param aIndex the index of the element to remove
   * @return the removed value
   */
  public char removeChar(int aIndex);

  /**
   * Converts the list to an char array.
   * @return an array version of the list
   */
  char[] toCharArray();

  /**
   * Converts the list to an char array.
   * @param anArray the array to use if possible
   * @return an array version of the list
   */
  char[] toCharArray(char[] anArray);

  /**
   * Returns true if the list contains the given element.
   * @param aValue the char value
   * @return true if the list contains the given element
   */
  boolean containsChar(char aValue);

  /**
   * Returns the first index at which the specified char element occurs, or -1 if no occurrence is found.
   * @param aValue the char value
   * @return the first index at which the specified char element occurs, or -1 if no occurrence is found
   */
  int indexOfChar(char aValue);

  /**
   * Returns the last index at which the specified char element occurs, or -1 if no occurrence is found.
   * @param aValue the char value
   * @return the last index at which the specified char element occurs, or -1 if no occurrence is found
   */
  int lastIndexOfChar(char aValue);

  /**
   * Returns a clone of this list, typed as ILcdCharList so callers need no cast. The Char variants
   * keep the same contract as the other primitive lists: getChar, setChar, addChar and removeChar
   * work on the primitive char directly. This avoids boxing into Character for each access.
   * indexOfChar and lastIndexOfChar return -1 when the value is absent.
   */
  ILcdCharList clone();
}
