/*
 * Stores chars unboxed in a growable array, with size counting the used leading slots. Char-typed
 * methods hold the logic. The boxed helpers and the List overrides convert Character values and
 * delegate to them, so AbstractList's inherited behaviour sees the same data. Insertions call
 * ensureCapacity before shifting the tail with System.arraycopy, and binarySearch runs over the
 * used prefix only.
 */
package com.luciad.util.collection;

import com.luciad.internal.util.ArrayUtil;

import java.util.AbstractList;
import java.util.Arrays;
import java.util.Collection;

public class CharArrayList extends AbstractList<Character> implements CharList, Cloneable {
  /**
   * Entries at size and beyond are leftovers, since clear and the removals change only size.
   */
  private char[] values;
  private int size;

  public CharArrayList() {
    this(1);
  }

  public CharArrayList(int aInitialCapacity) {
    values = new char[aInitialCapacity];
  }

  @Override
  public int size() {
    return size;
  }

  public Character getBoxed(int aIndex) {
    return getChar(aIndex);
  }

  public Character setBoxed(int aIndex, Character aCharacter) {
    return setChar(aIndex, aCharacter.charValue());
  }

  public void insertBoxed(int aIndex, Character aCharacter) {
    // Auto-unboxing a null aCharacter throws NullPointerException before the list is modified.
    insertChar(aIndex, aCharacter);
  }

  public Character removeBoxed(int aIndex) {
    return removeCharAt(aIndex);
  }

  @Override
  public char getChar(int aIndex) {
    // Only the upper bound is tested against size; a negative index fails on the array access.
    if (aIndex < size) return values[aIndex];
    else throw new IndexOutOfBoundsException("" + aIndex);
  }

  @Override
  public char setChar(int aIndex, char aValue) {
    // No size check is made, so callers must keep 0 <= aIndex < size.
    char oldValue = values[aIndex];
    values[aIndex] = aValue;
    return oldValue;
  }

  @Override
  public boolean addChar(char aVal) {
    ensureCapacity(size + 1);
    values[size++] = aVal;
    return true;
  }

  @Override
  public void insertChar(int aIndex, char aVal) {
    ensureCapacity(size + 1);
    // aIndex must be within 0..size; inserting at size shifts nothing.
    System.arraycopy(values, aIndex, values, aIndex + 1, size - aIndex);
    values[aIndex] = aVal;
    ++size;
  }

  @Override
  public boolean addAll(Collection aCollection) {
    return addAll(size(), aCollection);
  }

  @Override
  public boolean addAll(int aIndex, Collection aCollection) {
    // Another CharArrayList is read directly from its array up to its size. Another CharList is
    // read through toCharArray. Any other collection falls back to AbstractList.addAll, which
    // inserts element by element through add(int, Character).
    if (aCollection instanceof CharArrayList) {
      // Special case, for efficiency
      CharArrayList ca = (CharArrayList) aCollection;
      return insertRange(aIndex, ca.values, 0, ca.size);
    } else if (aCollection instanceof CharList) {
      CharList cl = (CharList) aCollection;
      return insertArray(aIndex, cl.toCharArray());
    } else return super.addAll(aIndex, aCollection);
  }

  @Override
  public boolean insertRange(int aIndex, char[] aArray, int aOffset, int aLen) {
    // Every check precedes ensureCapacity, so a rejected call changes neither the contents nor the
    // capacity.
    if (aIndex < 0 || aIndex > size)
      throw new IndexOutOfBoundsException(
          String.format("addAll: aIndex (%d) is out of bounds for this list (size:%d)", aIndex, size));
    if (aOffset < 0)
      throw new IndexOutOfBoundsException(String.format("aOffset should be positive, but was %d", aOffset));
    if (aLen < 0)
      throw new IndexOutOfBoundsException(String.format("aLength should be positive, but was %d", aLen));
    if (aOffset + aLen > aArray.length)
      throw new IndexOutOfBoundsException(
          String.format("aOffset + aLength (%d + %d) exceeds the length of the input array (%d)", aOffset, aLen, aArray.length));

    ensureCapacity(size + aLen);
    // Shifts the existing tail right by aLen and then writes the new chars into the gap: inserting
    // "xy" at 1 into "abc" gives "axybc". Returns true only if aLen is positive.
    System.arraycopy(values, aIndex, values, aIndex + aLen, size - aIndex);
    System.arraycopy(aArray, aOffset, values, aIndex, aLen);
    size += aLen;
    return aLen > 0;
  }

  @Override
  public boolean removeChar(char aVal) {
    int index = indexOfChar(aVal);
    if (index == -1) return false;
    else {
      removeCharAt(index);
      return true;
    }
  }

  @Override
  public char removeCharAt(int aIdx) {
    char ret = values[aIdx];
    // Closes the gap by moving later chars left by one, leaving a stale copy in the old last slot.
    System.arraycopy(values, aIdx + 1, values, aIdx, size - aIdx - 1);
    --size;
    return ret;
  }

  @Override
  public char[] toCharArray() {
    char[] ret = new char[size];
    System.arraycopy(values, 0, ret, 0, size);
    return ret;
  }

  @Override
  public char[] toArrayInto(char[] aOutputArray) {
    // Fills the first size slots of aOutputArray when it is long enough and returns it; otherwise
    // it allocates an exact-size copy.
    if (aOutputArray.length >= size) {
      System.arraycopy(values, 0, aOutputArray, 0, size);
      return aOutputArray;
    } else {
      return toCharArray();
    }
  }

  @Override
  public void clear() {
    size = 0;
  }

  public int binarySearch(char aKey) {
    // The first size chars must be sorted ascending. A miss returns -(insertion point) - 1:
    // searching 'c' in "abd" returns -3.
    return Arrays.binarySearch(values, 0, size(), aKey);
  }

  public CharArrayList cloneCharArrayList() {
    CharArrayList ret = null;
    try {
      ret = (CharArrayList)super.clone();
    } catch (CloneNotSupportedException ex) {
      // Can't happen
      throw new RuntimeException(ex);
    }
    // super.clone copies the array reference, so the clone is given its own array of exactly size
    // chars.
    ret.values = new char[size];
    System.arraycopy(values, 0, ret.values, 0, size);
    return ret;
  }

  public void ensureCapacity(int aMinCapacity) {
    int oldCapacity = values.length;
    if (aMinCapacity > oldCapacity) {
      char[] oldData = values;
      // Capacity grows to one and a half times plus one, or to aMinCapacity if that is more: 7
      // becomes 11, and 0 becomes 1.
      int newCapacity = (oldCapacity * 3) / 2 + 1;
      if (newCapacity < aMinCapacity) newCapacity = aMinCapacity;

      values = new char[newCapacity];
      System.arraycopy(oldData, 0, values, 0, size);
    }
  }

  public void trimToSize() {
    if (values.length != size) values = ArrayUtil.resize(values, size);
  }

  @Override
  public int indexOf(Object aObject) {
    // Any argument that is not a Character, including null, gives -1 rather than an exception.
    if (aObject instanceof Character) return indexOfChar((Character)aObject);
    else return -1;
  }

  @Override
  public int indexOfChar(char aVal) {
    for (int i = 0; i < size; i++)
      if (aVal == values[i]) return i;
    return -1;
  }

  @Override
  public int lastIndexOf(Object aObject) {
    if (aObject instanceof Character) return lastIndexOfChar((Character)aObject);
    else return -1;
  }

  @Override
  public int lastIndexOfChar(char aVal) {
    for (int i = size - 1; i >= 0; i--)
      if (aVal == values[i]) return i;
    return -1;
  }

  @Override
  public boolean containsChar(char aVal) {
    return indexOfChar(aVal) >= 0;
  }

  @Override
  public boolean contains(Object aObject) {
    if (aObject instanceof Character) return containsChar((Character) aObject);
    else return false;
  }

  @Override
  public Character remove(int aI) {
    return removeBoxed(aI);
  }

  @Override
  public void add(int aIndex, Character aObject) {
    insertBoxed(aIndex, aObject);
  }

  @Override
  public Character set(int aIndex, Character aObject) {
    return setBoxed(aIndex, aObject);
  }

  @Override
  public Character get(int aIndex) {
    return getBoxed(aIndex);
  }

  @Override
  public Object clone() {
    return cloneCharArrayList();
  }

  @Override
  public CharList copy() {
    return cloneCharArrayList();
  }
}
