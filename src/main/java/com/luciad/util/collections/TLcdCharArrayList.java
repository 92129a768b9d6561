package com.luciad.util.collections;

import com.luciad.internal.util.ArrayUtil;

import java.util.AbstractList;

/**
 * A <code>List</code> implementation that also implements the <code>ILcdCharList</code>
 * interface. Data is primitively stored in an underlying array of <code>char</code>s.
 * <p/>
 * For usage and performance details, we refer to the documentation of <code>ArrayList</code>.
 */
public class TLcdCharArrayList extends AbstractList<Character> implements ILcdCharList, Cloneable {
  /**
   * Slots from charCount up to charData.length are spare capacity. Only the first charCount
   * entries are list contents.
   */
  private char[] charData;
  private int charCount;

  public TLcdCharArrayList() {
    this(1);
  }

  /**
   * Constructor that creates a new list with a given initial capacity.
   * The capacity represents the number of elements that can be stored
   * in the underlying array before it needs to grow.
   *
   * @param aInitialCapacity The initial capacity of the list.
   */
  public TLcdCharArrayList(int aInitialCapacity) {
    // A capacity of 0 is allowed, and the first add grows it to 1. A negative capacity throws
    // NegativeArraySizeException.
    charData = new char[aInitialCapacity];
  }

  public int size() {
    return charCount;
  }

  /**
   * Returns the <code>char</code> value at the given index. The return object is a <code>Character</code> object for the primitive <code>char</code>.
   *
   * @param index the index at which to get the <code>Character</code> object.
   * @return the <code>Character</code> value at index <code>index</code>.
   * @throws IndexOutOfBoundsException if the index is out of range.
   */
  public Character get(int index) {
    return getChar(index);
  }

  /**
   * Replaces the value at the given index by the given <code>char</code> value.
   *
   * @param index the index of the <code>char</code> value to be replaced.
   * @param element the <code>char</code> value to store at the given index.
   * @return the <code>Character</code> object that was previously added to the list at this index.
   * @throws IndexOutOfBoundsException if the index is out of range.
   */
  public Character set(int index, Character element) {
    // Unboxing a null element throws NullPointerException before anything is stored.
    return setChar(index, element);
  }

  /**
   * Adds a <code>char</code> value at the given index.
   *
   * @param index the index at which the element needs to be added.
   * @param element the <code>char</code> value to add to the list.
   * @throws IndexOutOfBoundsException if the index is out of range.
   */
  public void add(int index, Character element) {
    addChar(index, element);
  }

  /**
   * Removes the <code>char</code> value located at the given index from this list.
   *
   * @param index the index of the element that needs to be removed.
   * @return the <code>char</code> value that was stored in this list at the given index.
   */
  public Character remove(int index) {
    return removeChar(index);
  }

  public char getChar(int aIndex) {
    // Only the upper bound is checked here. A negative index still fails on the array access with
    // ArrayIndexOutOfBoundsException, a subclass of IndexOutOfBoundsException.
    if (aIndex < charCount) {
      return charData[aIndex];
    } else {
      throw new IndexOutOfBoundsException("" + aIndex);
    }
  }

  public char setChar(int aIndex, char aValue) {
    char old = charData[aIndex];
    charData[aIndex] = aValue;
    return old;
  }

  public boolean addChar(char aValue) {
    // The array grows first so the slot at charCount exists before the write.
    ensureCapacity(charCount + 1);
    charData[charCount++] = aValue;
    return true;
  }

  public void addChar(int aIndex, char aValue) {
    // Capacity must be ensured before shifting, because the shift writes one slot past the current
    // last element.
    ensureCapacity(charCount + 1);
    // Shifts elements aIndex to charCount-1 one slot right. An aIndex equal to charCount shifts
    // nothing and appends. A larger aIndex gives a negative length, so arraycopy throws
    // IndexOutOfBoundsException.
    System.arraycopy(charData, aIndex, charData, aIndex + 1, charCount - aIndex);
    charData[aIndex] = aValue;
    charCount++;
  }

  public boolean removeChar(char aValue) {
    int index = indexOfChar(aValue);
    if (index == -1) {
      return false;
    }
    // index is an int, so this calls removal by position, not this overload by value.
    removeChar(index);
    return true;

  }

  public char removeChar(int aIndex) {
    char removed = charData[aIndex];
    // Shifts the tail one slot left over the removed element. Removing the last element copies
    // nothing.
    System.arraycopy(charData, aIndex+1, charData, aIndex, charCount - aIndex - 1);
    charCount--;
    return removed;
  }

  public char[] toCharArray() {
    char[] array = new char[charCount];
    System.arraycopy(charData, 0, array, 0, charCount);
    return array;
  }

  /**
   * Entries of anArray past charCount are left untouched. A too-small array is not filled; a new
   * one is returned instead.
   */
  public char[] toCharArray(char[] anArray) {
    if (anArray.length >= charCount) {
      System.arraycopy(charData, 0, anArray, 0, charCount);
      return anArray;
    }
    return toCharArray();
  }

  public void clear() {
    // Old values stay in the array but fall outside charCount, and capacity is kept.
    charCount = 0;
  }

  public TLcdCharArrayList clone() {
    TLcdCharArrayList clone = null;
    try {
      clone = (TLcdCharArrayList) super.clone();
    }
    // This should never happen since Object and Cloneable are involved.
    catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
    // The clone gets its own array trimmed to exactly charCount, so changes to either list never
    // reach the other.
    clone.charData = new char[charCount];
    System.arraycopy(charData, 0, clone.charData, 0, charCount);
    return clone;
  }

  /**
   * Ensures that this list will be able to handle a minimum number of elements
   * without realizing that the underlying data storage must be resized.
   *
   * @param minCapacity the minimum number of elements for which the collection will be able to
   *                    store data without resizing the underlying array.
   */
  public void ensureCapacity(int minCapacity) {
    int oldCapacity = charData.length;
    if (minCapacity > oldCapacity) {
      char[] oldData = charData;
      // Grows by about half plus one, e.g. capacities 1, 2, 4, 7, 11. The +1 lets a capacity of 0
      // or 1 still grow. If this is still short, minCapacity is used as is.
      int newCapacity = (oldCapacity * 3) / 2 + 1;
      if (newCapacity < minCapacity) {
        newCapacity = minCapacity;
      }
      charData = new char[newCapacity];
      // Only the first charCount values are copied; the new spare slots start at zero.
      System.arraycopy(oldData, 0, charData, 0, charCount);
    }
  }

  /**
   * Trims the capacity of the underlying array to the current number of
   * elements in this collection.
   */
  public void trimToSize() {
    if (charData.length != charCount) {
      charData = ArrayUtil.copyOf(charData, charCount);
    }
  }

  public int indexOf(Object aO) {
    if (aO instanceof Character) {
      // Only Character arguments can match. Null or other types give -1.
      return indexOfChar((Character) aO);
    }
    return -1;
  }

  public int indexOfChar(char aValue) {
    for (int i = 0; i < charCount; i++) {
      if (aValue == charData[i]) {
        return i;
      }
    }
    return -1;
  }

  public int lastIndexOf(Object aO) {
    if (aO instanceof Character) {
      return lastIndexOfChar((Character) aO);
    }
    return -1;
  }

  public int lastIndexOfChar(char aValue) {
    for (int i = charCount - 1; i >= 0; i--) {
      if (aValue == charData[i]) {
        return i;
      }
    }
    return -1;
  }

  public boolean containsChar(char aValue) {
    return indexOfChar(aValue) >= 0;
  }

  public boolean contains(Object aO) {
    if (aO instanceof Character) {
      return containsChar((Character) aO);
    }
    return false;
  }


}
