package com.luciad.util.collections;

import com.luciad.internal.util.ArrayUtil;

import java.util.AbstractList;

/**
 * Growable list backed by a plain short array; only the first count slots are live.
 */
public class TLcdShortArrayList extends AbstractList<Short> implements ILcdShortList, Cloneable {

  /**
   * List of values in this collection.
   */
  private short[] values;
  /**
   * Number of values in the list.
   */
  private int count;

  public TLcdShortArrayList() {
    // Starts with capacity 1, growing 1 -> 2 -> 4 -> 7 on the first adds.
    this(1);
  }

  /**
   * Initializes this collection with a list of shorts of at least the given
   * size.
   *
   * @param aInitialCapacity the largest collection size that will not require to extend this collection.
   */
  public TLcdShortArrayList(int aInitialCapacity) {
    values = new short[aInitialCapacity];
  }

  // --- AbstractList implementation ---------------------------------------------------------------

  public int size() {
    return count;
  }

  public Short get(int index) {
    return getShort(index);
  }

  public Short set(int index, Short element) {
    // Unboxing a null element throws NullPointerException, so null is never stored.
    return setShort(index, element);
  }

  public void add(int index, Short element) {
    addShort(index, element);
  }

  public Short remove(int index) {
    return removeShort(index);
  }

  // --- ILcdShortList implementation ---------------------------------------------------------------

  public short getShort(int aIndex) {
    // Only the upper bound is checked; a negative index fails on the array access.
    if (aIndex < count) {
      return values[aIndex];
    } else {
      throw new IndexOutOfBoundsException(aIndex + "");
    }
  }

  public short setShort(int aIndex, short aValue) {
    // Checked against the array length, not count, so writes between count and the capacity
    // succeed.
    short old = values[aIndex];
    values[aIndex] = aValue;
    return old;
  }

  public boolean addShort(short aValue) {
    ensureCapacity(count + 1);
    values[count++] = aValue;
    return true;
  }

  public void addShort(int aIndex, short aValue) {
    // aIndex may equal count, which appends with a zero-length copy.
    ensureCapacity(count + 1);
    // copy toward later part of array
    System.arraycopy(values, aIndex, values, aIndex + 1, count - aIndex);
    values[aIndex] = aValue;
    ++count;
  }

  /**
   * Overload on short removes by value, removeShort(int) by index; an int literal argument selects
   * the index form.
   */
  public boolean removeShort(short aValue) {
    int index = indexOfShort(aValue);
    if (index == -1) {
      return false;
    } else {
      removeShort(index);
      return true;
    }
  }

  public short removeShort(int aIndex) {
    // Not checked against count; only the array length limits the index.
    short removed = values[aIndex];
    // copy toward earlier part of array
    System.arraycopy(values, aIndex + 1, values, aIndex, count - aIndex - 1);
    --count;
    return removed;
  }

  public short[] toShortArray() {
    short[] array = new short[count];
    System.arraycopy(values, 0, array, 0, count);
    return array;
  }

  public short[] toShortArray(short[] anArray) {
    // A too-small array is replaced by a new exact-size one.
    if (anArray.length >= count) {
      System.arraycopy(values, 0, anArray, 0, count);
      return anArray;
    } else {
      return toShortArray();
    }
  }

  public void clear() {
    // Only the count is reset; capacity and old values remain.
    count = 0;
  }

  public TLcdShortArrayList clone() {
    TLcdShortArrayList clone = null;
    try {
      clone = (TLcdShortArrayList) super.clone();
    } catch (CloneNotSupportedException e) {
      // should not happen.
      throw new RuntimeException(e);
    }
    // The clone gets its own array of exactly count elements.
    clone.values = new short[count];
    System.arraycopy(values, 0, clone.values, 0, count);
    return clone;
  }

  /**
   * Increases the capacity of this vector, if necessary, to ensure
   * that it can hold at least the number of components specified by
   * the minimum capacity argument.
   *
   * @param minCapacity the desired minimum capacity
   */
  public void ensureCapacity(int minCapacity) {
    int oldCapacity = values.length;
    if (minCapacity > oldCapacity) {
      short[] oldData = values;
      // Grows by about half plus one, e.g. 4 -> 7; the +1 keeps capacity 0 or 1 growing.
      int newCapacity = (oldCapacity * 3) / 2 + 1;
      if (newCapacity < minCapacity) {
        newCapacity = minCapacity;
      }

      values = new short[newCapacity];
      System.arraycopy(oldData, 0, values, 0, count);
    }
  }

  public void trimToSize() {
    if (values.length != count) {
      values = ArrayUtil.copyOf(values, count);
    }
  }

  /**
   * Returns the index of the specified object, or -1 if this list
   * does not contain the object.
   * More formally, returns the lowest index <tt>i</tt> such that
   * <tt>(o==null&nbsp;?&nbsp;get(i)==null&nbsp;:&nbsp;o.equals(get(i)))</tt>,
   * or -1 if there is no such index.
   *
   * @param aO the value.
   * @return the index of the first occurrence of the value <code>aO</code>in this list;
   *         returns <code>-1</code> if the value is not found.
   */
  public int indexOf(Object aO) {
    // Only a Short matches; an Integer with the same numeric value is not found.
    return (aO instanceof Short) ? indexOfShort(((Short) aO).shortValue()) : -1;
  }

  public int indexOfShort(short aValue) {
    for (int i = 0; i < count; ++i) {
      if (aValue == values[i]) {
        return i;
      }
    }
    return -1;
  }

  public int lastIndexOf(Object aO) {
    return (aO instanceof Short) ? lastIndexOfShort(((Short) aO).shortValue()) : -1;
  }

  public int lastIndexOfShort(short aValue) {
    for (int i = count - 1; i >= 0; --i) {
      if (aValue == values[i]) {
        return i;
      }
    }
    return -1;
  }

  public boolean containsShort(short aValue) {
    return indexOfShort(aValue) >= 0;
  }

  public boolean contains(Object aO) {
    return (aO instanceof Short) ? containsShort(((Short) aO).shortValue()) : false;
  }
}
