package com.luciad.util.collection;

import com.luciad.util.Buffer3;
import java.util.List;

/**
 * This interface represents a generic list that supports storing primitive chars without the need for boxing.
 *
 * @see Buffer3
 */
public interface CharList extends Buffer3, List<Character> {
  /**
   * Returns the value at the given index
   *
   * @param aIndex the index
   * @return the value at the given index
   */
  char getChar(int aIndex);

  /**
   * Sets a new value at the given location. Returns the previous value.
   *
   * @param aIndex the index to set value at
   * @param aValue the new value
   * @return the previous value
   */
  char setChar(int aIndex, char aValue);

  /**
   * Adds a value to this list
   *
   * @param aValue the value to add
   * @return true if the value has been added, false otherwise.
   */
  boolean addChar(char aValue);

  /**
   * Adds a value at the given location of this list.
   *
   * @param aIndex index to add value at
   * @param aValue the value to add
   */
  void insertChar(int aIndex, char aValue);

  /**
   * Adds all chars from the provided array to this list.
   *
   * @param aSource Array with all chars to add
   * @return true if at least one value was added, false otherwise
   */
  default boolean addArray(char[] aSource) {
    // Appends by inserting at the current size. An empty array returns false and leaves the list
    // unchanged.
    return insertRange(size(), aSource, 0, aSource.length);
  }

  /**
   * Add values to this List from the provided array.
   * aLength values will be added, beginning at index aOffset of the array.
   *
   * @param aSource the array from which this list should be filled
   * @param aOffset the first index that should be added
   * @param aLength the number of values to add
   * @return true if at least one value was added, false otherwise
   */
  default boolean addRange(char[] aSource, int aOffset, int aLength) {
    // Appends through insertRange, which validates the offset and length.
    return insertRange(size(), aSource, aOffset, aLength);
  }

  /**
   * Adds all chars from the provided array to this list at the given index.
   *
   * @param aPosition insertion index
   * @param aSource Array with all chars to add
   * @return true if at least one value was added, false otherwise
   */
  default boolean insertArray(int aPosition, char[] aSource) {
    // Inserts the whole array at aPosition. The position itself is checked by insertChar, not
    // here.
    return insertRange(aPosition, aSource, 0, aSource.length);
  }

  /**
   * Add values to this List from the provided array.
   * The values will be added at aPosition; aLength values will be added, beginning at index aOffset of the array.
   *
   * @param aPosition the position where values should be added
   * @param aSource  the array from which this list should be filled
   * @param aOffset  the first index that should be added
   * @param aLength  the number of values to add
   * @return true if at least one value was added, false otherwise
   */
  default boolean insertRange(int aPosition, char[] aSource, int aOffset, int aLength) {
    // All three checks run before any insert, so a bad range leaves the list untouched. For
    // example, offset 2 and length 3 on an array of length 4 throws because 2 + 3 > 4.
    if (aOffset < 0) {
      throw new IndexOutOfBoundsException("addAll: aOffset should not be negative but was " + aOffset);
    }
    if (aLength < 0) {
      throw new IndexOutOfBoundsException("addAll: aLength should not be negative but was " + aLength);
    }
    if (aOffset + aLength > aSource.length) {
      throw new IndexOutOfBoundsException(
          "addAll: aOffset + aLength (" + aOffset + " + " + aLength + ") is larger than the given array (size: " + aSource.length + ")");
    }
    // Each value goes to the next consecutive index, so the source order is preserved. For
    // example, inserting {a, b} at position 1 of [x, y] gives [x, a, b, y].
    for (int i = 0; i < aLength; i++) {
      insertChar(aPosition + i, aSource[aOffset + i]);
    }
    // True whenever the length is positive, regardless of what insertChar did.
    return aLength != 0;
  }

  /**
   * True when the given value is present in this list
   *
   * @param aValue the value to search
   * @return true if the value is present in this list
   */
  boolean containsChar(char aValue);

  /**
   * Removes the value at the given index from this list
   *
   * @param aIndex the index of the value to be removed
   * @return the removed value
   */
  char removeCharAt(int aIndex);

  /**
   * Returns a copy of this list as a new array of char.
   *
   * @return a copy of this list as a new array of char
   */
  char[] toCharArray();

  /**
   * Copies the values in this list to the provided array.
   *
   * @param aDestination the array to put values in
   * @return the given array filled with all values in this list
   */
  char[] toArrayInto(char[] aDestination);

  /**
   * Removes the first occurrence of the given value from this list
   *
   * @param aValue the value
   * @return true if the list has been modified
   */
  boolean removeChar(char aValue);

  /**
   * Returns the lowest position of the given value
   *
   * @param aValue the value
   * @return the lowest position of the given value or -1 when not found
   */
  int indexOfChar(char aValue);

  /**
   * Returns the highest position of the given value
   *
   * @param aValue the value
   * @return the highest position of the given value or -1 when not found
   */
  int lastIndexOfChar(char aValue);

  /**
   * Returns a copy of this list.
   *
   * @return a copy of this list
   */
  CharList copy();

  /**
   * Clones this list by delegating to {@link #copy()}.
   * @return a copy of this list
   * @see #copy() 
   */
  @Override
  default Object clone() {
    // Returns the result of copy, so implementations only need to provide copy.
    return copy();
  }
}
