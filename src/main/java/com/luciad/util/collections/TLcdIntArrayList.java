package com.luciad.util.collections;

import com.luciad.internal.util.ArrayUtil;

import java.util.AbstractList;
import java.util.List;

/**
 * Growable list backed by a plain int array; only the first count slots are live, and slots past
 * count may hold stale values.
 */
public class TLcdIntArrayList extends AbstractList<Integer> implements ILcdIntList, Cloneable {

  /**
   * List of values in this collection.
   */
  private int[] values;
  /**
   * Number of values in the list.
   */
  private int count;

  public TLcdIntArrayList() {
    // Starts with capacity 1, so the first few adds reallocate: 1 -> 2 -> 4 -> 7.
    this(1);
  }

  /**
   * Initializes this collection with a list of ints of at least the given
   * size.
   *
   * @param aInitialCapacity the lagest collection size that will not require to extend this collection.
   */
  public TLcdIntArrayList(int aInitialCapacity) {
    values = new int[aInitialCapacity];
  }

  // --- AbstractList implementation ---------------------------------------------------------------

  public int size() {
    return count;
  }

  public Integer get(int index) {
    return getInt(index);
  }

  public Integer set(int index, Integer element) {
    // Unboxing a null element here throws NullPointerException, so the list never holds null.
    return setInt(index, element);
  }

  public void add(int index, Integer element) {
    addInt(index, element);
  }

  public Integer remove(int index) {
    return removeInt(index);
  }

  // --- ILcdIntList implementation ---------------------------------------------------------------

  public int getInt(int aIndex) {
    // Only the upper bound is checked; a negative index fails on the array access with
    // ArrayIndexOutOfBoundsException.
    if (aIndex < count) {
      return values[aIndex];
    } else {
      throw new IndexOutOfBoundsException(aIndex + "");
    }
  }

  public int setInt(int aIndex, int aValue) {
    // Checked against the array length, not count, so an index between count and the capacity is
    // accepted and writes a slot outside the list.
    int old = values[aIndex];
    values[aIndex] = aValue;
    return old;
  }

  public boolean addInt(int aValue) {
    ensureCapacity(count + 1);
    values[count++] = aValue;
    return true;
  }

  public void addInt(int aIndex, int aValue) {
    // aIndex may equal count, which appends; the copy length count - aIndex is then zero.
    ensureCapacity(count + 1);
    // copy toward later part of array
    System.arraycopy(values, aIndex, values, aIndex + 1, count - aIndex);
    values[aIndex] = aValue;
    ++count;
  }

  public boolean removeIntValue(int aValue) {
    int index = indexOfInt(aValue);
    if (index == -1) {
      return false;
    } else {
      removeInt(index);
      return true;
    }
  }

  public int removeInt(int aIndex) {
    // No check against count; the index is limited only by the array length.
    int removed = values[aIndex];
    // copy toward earlier part of array
    System.arraycopy(values, aIndex + 1, values, aIndex, count - aIndex - 1);
    --count;
    return removed;
  }

  public int[] toIntArray() {
    int[] array = new int[count];
    System.arraycopy(values, 0, array, 0, count);
    return array;
  }

  public int[] toIntArray(int[] anArray) {
    // When the given array is too small a new exact-size array is returned, and slots past count
    // in a larger given array are left untouched.
    if (anArray.length >= count) {
      System.arraycopy(values, 0, anArray, 0, count);
      return anArray;
    } else {
      return toIntArray();
    }
  }

  public void clear() {
    // Only the count is reset; the array keeps its capacity and its old values.
    count = 0;
  }

  public TLcdIntArrayList clone() {
    TLcdIntArrayList clone = null;
    try {
      clone = (TLcdIntArrayList) super.clone();
    } catch (CloneNotSupportedException e) {
      // should not happen.
      throw new RuntimeException(e);
    }
    // The clone gets its own array trimmed to count, so later edits to either list do not affect
    // the other.
    clone.values = new int[count];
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
      int[] oldData = values;
      // Grows by about half plus one, e.g. 4 -> 7, 7 -> 11; the +1 makes a capacity of 0 or 1
      // still grow.
      int newCapacity = (oldCapacity * 3) / 2 + 1;
      // A bulk request larger than the growth step is honoured exactly.
      if (newCapacity < minCapacity) {
        newCapacity = minCapacity;
      }

      values = new int[newCapacity];
      // Only the live elements are copied; slots past count start at zero.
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
    return (aO instanceof Integer) ? indexOfInt(((Integer) aO).intValue()) : -1;
  }

  public int indexOfInt(int aValue) {
    for (int i = 0; i < count; ++i) {
      if (aValue == values[i]) {
        return i;
      }
    }
    return -1;
  }

  public int lastIndexOf(Object aO) {
    return (aO instanceof Integer) ? lastIndexOfInt(((Integer) aO).intValue()) : -1;
  }

  public int lastIndexOfInt(int aValue) {
    for (int i = count - 1; i >= 0; --i) {
      if (aValue == values[i]) {
        return i;
      }
    }
    return -1;
  }

  public boolean containsInt(int aValue) {
    return indexOfInt(aValue) >= 0;
  }

  public boolean contains(Object aO) {
    return (aO instanceof Integer) ? containsInt(((Integer) aO).intValue()) : false;
  }

  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof List)) {
      return false;
    }
    // For another primitive int list the elements are compared without boxing; other lists fall
    // back to element-wise equals.
    if (o instanceof ILcdIntList) {
      ILcdIntList that = (ILcdIntList) o;
      if (count != that.size()) {
        return false;
      }
      for (int i = 0; i < count; ++i) {
        if (values[i] != that.getInt(i)) {
          return false;
        }
      }
      return true;
    }
    return super.equals(o);
  }

  public int hashCode() {
    int hashCode = 1;
    for (int i = 0; i < count; ++i) {
      // Same formula as List.hashCode, since Integer.hashCode is the int value itself, so equal
      // lists of any List type hash alike.
      hashCode = 31 * hashCode + values[i];
    }
    return hashCode;
  }
}
