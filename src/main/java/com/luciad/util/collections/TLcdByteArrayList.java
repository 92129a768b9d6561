package com.luciad.util.collections;

import com.luciad.internal.util.ArrayUtil;

import java.util.AbstractList;

/**
 * Array implementation of {@link com.luciad.util.collections.ILcdByteList}. Look {@link com.luciad.util.collections.ILcdByteList}
 * for functional documentation.
 */
public class TLcdByteArrayList extends AbstractList<Byte> implements ILcdByteList, Cloneable {

  private byte[] values;
  private int count;

  public TLcdByteArrayList() {
    // The no-argument constructor starts with capacity 1. The array then grows as elements are
    // added, through ensureCapacity.
    this(1);
  }

  public TLcdByteArrayList(int aInitialCapacity) {
    values = new byte[aInitialCapacity];
  }

  //----------------------------------------
  //Methods inherited from AbstractList
  //----------------------------------------

  public int size() {
    return count;
  }

  public Byte get(int index) {
    return getByte(index);
  }

  public Byte set(int index, Byte element) {
    return setByte(index, element);
  }

  public void add(int index, Byte element) {
    addByte(index, element);
  }

  public Byte remove(int index) {
    return removeByte(index);
  }

  //--------------------------------------
  //Methods declared in
  //com.luciad.util.collections.ILcdByteList
  //--------------------------------------

  public byte getByte(int aIndex) {
    // Checks only the upper bound against count, because the backing array can be longer than the
    // list. A negative index fails on the array access instead.
    if (aIndex < count) {
      return values[aIndex];
    } else {
      throw new IndexOutOfBoundsException("" + aIndex);
    }
  }

  public byte setByte(int aIndex, byte aValue) {
    // There is no check against count here, so an index between count and the array length is
    // accepted. The same holds for removeByte(int).
    byte old = values[aIndex];
    values[aIndex] = aValue;
    return old;
  }

  public boolean addByte(byte aValue) {
    ensureCapacity(count + 1);
    values[count++] = aValue;
    return true;
  }

  public void addByte(int aIndex, byte aValue) {
    ensureCapacity(count + 1);
    // Shifts the elements from aIndex onwards one place to the right, which makes room for the new
    // value.
    System.arraycopy(values, aIndex, values, aIndex + 1, count - aIndex);
    values[aIndex] = aValue;
    count++;
  }

  public boolean removeByte(byte aValue) {
    int index = indexOfByte(aValue);
    if (index == -1) {
      return false;
    } else {
      removeByte(index);
      return true;
    }
  }

  public byte removeByte(int aIndex) {
    byte removed = values[aIndex];
    // Shifts the following elements one place to the left. For example, with count 5 and aIndex 1,
    // three elements are moved.
    System.arraycopy(values, aIndex + 1, values, aIndex, count - aIndex - 1);
    count--;
    return removed;
  }

  public byte[] toByteArray() {
    byte[] array = new byte[count];
    System.arraycopy(values, 0, array, 0, count);
    return array;
  }

  public byte[] toByteArray(byte[] anArray) {
    // Reuses anArray when it is long enough, and leaves the entries beyond count untouched.
    // Otherwise a new array is allocated.
    if (anArray.length >= count) {
      System.arraycopy(values, 0, anArray, 0, count);
      return anArray;
    } else {
      return toByteArray();
    }
  }

  public void clear() {
    // Only the count is reset. The stale bytes stay in the array until they are overwritten.
    count = 0;
  }

  public TLcdByteArrayList clone() {
    TLcdByteArrayList clone = null;
    try {
      clone = (TLcdByteArrayList) super.clone();
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
    // The clone's array is sized exactly to count, so its capacity equals its size.
    clone.values = new byte[count];
    System.arraycopy(values, 0, clone.values, 0, count);
    return clone;
  }

  /**
   * Increases the capacity of this <tt>TLcdByteArrayList</tt> instance, if
   * necessary, to ensure  that it can hold at least the number of elements
   * specified by the minimum capacity argument.
   *
   * @param minCapacity the desired minimum capacity.
   */
  public void ensureCapacity(int minCapacity) {
    int oldCapacity = values.length;
    if (minCapacity > oldCapacity) {
      byte[] oldData = values;
      // Grows the capacity by one and a half plus one. For example, 0 becomes 1, 2 becomes 4, and
      // 10 becomes 16.
      int newCapacity = (oldCapacity * 3) / 2 + 1;
      if (newCapacity < minCapacity) newCapacity = minCapacity;
      values = new byte[newCapacity];
      System.arraycopy(oldData, 0, values, 0, count);
    }
  }

  /**
   * Trims the capacity of this <tt>TLcdByteArrayList</tt> instance to be  the
   * list's current size.
   */
  public void trimToSize() {
    if (values.length != count) {
      values = ArrayUtil.copyOf(values, count);
    }
  }

  /**
   * <p>Overwritten to avoid object conversions</p>
   *
   * @param aO the Byte value to be matched
   * @return the first index at which the specified byte element occurs, or -1 if no occurrence is found.
   */
  public int indexOf(Object aO) {
    if (aO instanceof Byte) {
      return indexOfByte((Byte) aO);
    } else {
      return -1;
    }
  }

  public int indexOfByte(byte aValue) {
    for (int i = 0; i < count; i++) {
      if (aValue == values[i]) {
        return i;
      }
    }
    return -1;
  }

  /**
   * <p>Overwritten to avoid object conversions</p>
   *
   * @param aO the Byte value to be matched
   * @return the last index at which the specified byte element occurs, or -1 if no occurrence is found.
   */
  public int lastIndexOf(Object aO) {
    if (aO instanceof Byte) {
      return lastIndexOfByte((Byte) aO);
    } else {
      return -1;
    }
  }

  public int lastIndexOfByte(byte aValue) {
    for (int i = count - 1; i >= 0; i--) {
      if (aValue == values[i]) {
        return i;
      }
    }
    return -1;
  }

  public boolean containsByte(byte aValue) {
    return indexOfByte(aValue) >= 0;
  }

  public boolean contains(Object aO) {
    if (aO instanceof Byte) {
      return containsByte((Byte) aO);
    } else {
      return false;
    }
  }
}
