package com.luciad.util.collections;

import com.luciad.internal.util.ArrayUtil;

import java.util.AbstractList;

/**
 * Growable list backed by a plain long array; only the first count slots are live.
 */
public class TLcdLongArrayList extends AbstractList<Long> implements ILcdLongList, Cloneable {

  /**
   * List of values in this collection.
   */
  private long[] values;
  /**
   * Number of values in the list.
   */
  private int count;

  public TLcdLongArrayList() {
    // Starts with capacity 1, so the first adds reallocate: 1 -> 2 -> 4 -> 7.
    this(1);
  }

  /**
   * Initializes this collection with a list of longs of at least the given
   * size.
   *
   * @param aInitialCapacity the lagest collection size that will not require to extend this collection.
   */
  public TLcdLongArrayList(int aInitialCapacity) {
    values = new long[aInitialCapacity];
  }

  // --- AbstractList implementation ---------------------------------------------------------------

  public int size() {
    return count;
  }

  public Long get(int index) {
    return getLong(index);
  }

  public Long set(int index, Long element) {
    // Unboxing a null element throws NullPointerException, so null is never stored.
    return setLong(index, element);
  }

  public void add(int index, Long element) {
    addLong(index, element);
  }

  public Long remove(int index) {
    return removeLong(index);
  }

  // --- ILcdLongList implementation ---------------------------------------------------------------

  public long getLong(int aIndex) {
    // Only the upper bound is checked; a negative index fails on the array access.
    if (aIndex < count) {
      return values[aIndex];
    } else {
      throw new IndexOutOfBoundsException(aIndex + "");
    }
  }

  public long setLong(int aIndex, long aValue) {
    // Checked against the array length, not count, so writes between count and the capacity
    // succeed.
    long old = values[aIndex];
    values[aIndex] = aValue;
    return old;
  }

  public boolean addLong(long aValue) {
    ensureCapacity(count + 1);
    values[count++] = aValue;
    return true;
  }

  public void addLong(int aIndex, long aValue) {
    // aIndex may equal count, which appends with a zero-length copy.
    ensureCapacity(count + 1);
    // copy toward later part of array
    System.arraycopy(values, aIndex, values, aIndex + 1, count - aIndex);
    values[aIndex] = aValue;
    ++count;
  }

  /**
   * Overload on long removes by value, while removeLong(int) removes by index; an int argument
   * picks the index form.
   */
  public boolean removeLong(long aValue) {
    int index = indexOfLong(aValue);
    if (index == -1) {
      return false;
    } else {
      removeLong(index);
      return true;
    }
  }

  public long removeLong(int aIndex) {
    // Not checked against count; only the array length limits the index.
    long removed = values[aIndex];
    // copy toward earlier part of array
    System.arraycopy(values, aIndex + 1, values, aIndex, count - aIndex - 1);
    --count;
    return removed;
  }

  public long[] toLongArray() {
    long[] array = new long[count];
    System.arraycopy(values, 0, array, 0, count);
    return array;
  }

  public long[] toLongArray(long[] anArray) {
    // A too-small array is replaced by a new exact-size one; extra slots in a larger array are
    // left unchanged.
    if (anArray.length >= count) {
      System.arraycopy(values, 0, anArray, 0, count);
      return anArray;
    } else {
      return toLongArray();
    }
  }

  public void clear() {
    // Only the count is reset; capacity and old values remain.
    count = 0;
  }

  public TLcdLongArrayList clone() {
    TLcdLongArrayList clone = null;
    try {
      clone = (TLcdLongArrayList) super.clone();
    } catch (CloneNotSupportedException e) {
      // should not happen.
      throw new RuntimeException(e);
    }
    // The clone gets its own array of exactly count elements.
    clone.values = new long[count];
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
      long[] oldData = values;
      // Grows by about half plus one, e.g. 7 -> 11; the +1 keeps capacity 0 or 1 growing.
      int newCapacity = (oldCapacity * 3) / 2 + 1;
      if (newCapacity < minCapacity) {
        newCapacity = minCapacity;
      }

      values = new long[newCapacity];
      // Only the live elements are copied into the new array.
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
    return (aO instanceof Long) ? indexOfLong(((Long) aO).longValue()) : -1;
  }

  public int indexOfLong(long aValue) {
    for (int i = 0; i < count; ++i) {
      if (aValue == values[i]) {
        return i;
      }
    }
    return -1;
  }

  public int lastIndexOf(Object aO) {
    return (aO instanceof Long) ? lastIndexOfLong(((Long) aO).longValue()) : -1;
  }

  public int lastIndexOfLong(long aValue) {
    for (int i = count - 1; i >= 0; --i) {
      if (aValue == values[i]) {
        return i;
      }
    }
    return -1;
  }

  public boolean containsLong(long aValue) {
    return indexOfLong(aValue) >= 0;
  }

  public boolean contains(Object aO) {
    return (aO instanceof Long) ? containsLong(((Long) aO).longValue()) : false;
  }
}
