/*
 * Stores longs in a growable primitive array and serves them through both the boxed List API and
 * the primitive LongList API. Only the first count slots of values are live. The List overrides at
 * the end pass through the getBoxed, setBoxed, insertBoxed and removeBoxed helpers to the
 * primitive methods, and every insert first calls ensureCapacity. equals, hashCode and toString
 * come from AbstractList and read elements through get.
 */
package com.luciad.util.collection;

import com.luciad.internal.util.ArrayUtil;

import java.util.AbstractList;
import java.util.Arrays;
import java.util.Collection;

public class LongArrayList extends AbstractList<Long> implements LongList, Cloneable {

  /**
   * Backing storage; slots from count upward are spare and can keep stale values after removes or
   * clear.
   */
  private long[] values;

  /**
   * Number of live elements; inserts grow values before count rises.
   */
  private int count;

  public LongArrayList() {
    // One slot to start; growth then gives 2, 4, 7 and 11.
    this(1);
  }

  public LongArrayList(int aInitialCapacity) {
    super();
    // A capacity of 0 grows to 1 on the first add; a negative one throws
    // NegativeArraySizeException here.
    values = new long[aInitialCapacity];
  }

  @Override
  public int size() {
    return count;
  }

  // AbstractList implementation
  public Long getBoxed(int aIndex) {
    return getLong(aIndex);
  }

  public Long setBoxed(int aIndex, Long aValue) {
    // Unboxes aValue, so a null Long throws NullPointerException before the list changes.
    return setLong(aIndex, aValue);
  }

  public void insertBoxed(int aIndex, Long aValue) {
    insertLong(aIndex, aValue);
  }

  @Override
  public boolean addAll(Collection aCollection) {
    return addAll(size(), aCollection);
  }

  @Override
  public boolean addAll(int aIndex, Collection aCollection) {
    if (aCollection instanceof LongArrayList) {
      LongArrayList array = (LongArrayList) aCollection;
      // Reads the other list's backing array directly, limited to its count.
      return insertRange(aIndex, array.values, 0, array.count);
    } else if (aCollection instanceof LongList) {
      LongList list = (LongList) aCollection;
      // Snapshots the list as a primitive array and inserts it through insertArray.
      return insertArray(aIndex, list.toLongArray());
    } else {
      // AbstractList adds one element at a time through add(int, Long), so each element must be a
      // Long.
      return super.addAll(aIndex, aCollection);
    }
  }

  @Override
  public boolean insertRange(int aIndex, long[] aArray, int aOffset, int aLength) {
    // aIndex equal to count appends at the end.
    if (aIndex >= 0 && aIndex <= count) {
      if (aOffset < 0) {
        throw new IndexOutOfBoundsException(String.format("aOffset should be positive, but was %d", aOffset));
      }
      if (aLength < 0) {
        throw new IndexOutOfBoundsException(String.format("aLength should be positive, but was %d", aLength));
      }
      if ((aOffset + aLength) > aArray.length) {
        throw new IndexOutOfBoundsException(String.format("aOffset + aLength (%d + %d) exceeds the length of the input array (%d)", aOffset,
                                                          aLength, aArray.length));
      }
      // Growing comes first, then the tail moves right by aLength, then the input fills the gap;
      // e.g. count 4, aIndex 4, aLength 3 moves nothing and writes slots 4..6.
      ensureCapacity(count + aLength);
      System.arraycopy(values, aIndex, values, aIndex + aLength, count - aIndex);
      System.arraycopy(aArray, aOffset, values, aIndex, aLength);
      count += aLength;
      // False when aLength is 0, since nothing changed.
      return aLength > 0;
    } else {
      throw new IndexOutOfBoundsException(String.format("addAll: aIndex (%d) is out of bounds for this list (size:%d)", aIndex, count));
    }
  }

  public Long removeBoxed(int aIndex) {
    return removeLongAt(aIndex);
  }

  @Override
  public long getLong(int aIndex) {
    // Only the upper bound is compared with count; a negative index fails on the array access.
    if (aIndex < count) {
      return values[aIndex];
    } else {
      throw new IndexOutOfBoundsException("" + aIndex);
    }
  }

  @Override
  public long setLong(int aIndex, long aValue) {
    long old = values[aIndex];
    values[aIndex] = aValue;
    return old;
  }

  @Override
  public boolean addLong(long aValue) {
    ensureCapacity(count + 1);
    values[count++] = aValue;
    return true;
  }

  @Override
  public void insertLong(int aIndex, long aValue) {
    ensureCapacity(count + 1);
    // Moves elements from aIndex onward one slot right; at aIndex equal to count nothing moves and
    // this appends.
    System.arraycopy(values, aIndex, values, aIndex + 1, count - aIndex);
    values[aIndex] = aValue;
    count++;
  }

  @Override
  public boolean containsLong(long aValue) {
    return indexOfLong(aValue) != -1;
  }

  @Override
  public long removeLongAt(int aIndex) {
    long old = values[aIndex];
    // Moves the tail left over the removed slot; the last old slot keeps its value but lies past
    // count.
    System.arraycopy(values, aIndex + 1, values, aIndex, count - aIndex - 1);
    count--;
    return old;
  }

  @Override
  public long[] toLongArray() {
    // The copy is exact-length, so spare capacity is not exposed.
    long[] copy = new long[count];
    System.arraycopy(values, 0, copy, 0, count);
    return copy;
  }

  @Override
  public long[] toArrayInto(long[] aValues) {
    // Reuses the caller's array when it is large enough, leaving slots past count untouched;
    // otherwise a new array is returned instead of aValues.
    if (aValues.length >= count) {
      System.arraycopy(values, 0, aValues, 0, count);
      return aValues;
    } else {
      return toLongArray();
    }
  }

  @Override
  public void clear() {
    // Resets only the count; capacity and old values stay.
    count = 0;
  }

  public int binarySearch(long aValue) {
    // Searches only the live prefix and assumes it is sorted ascending; a miss gives -(insertion
    // point) - 1.
    return Arrays.binarySearch(this.values, 0, this.size(), aValue);
  }

  public LongArrayList cloneList() {
    LongArrayList clone = null;
    try {
      clone = (LongArrayList) super.clone();
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
    // Object.clone copied the array reference, so the clone gets a separate array of exactly count
    // slots.
    clone.values = new long[count];
    System.arraycopy(values, 0, clone.values, 0, count);
    return clone;
  }

  public void ensureCapacity(int aMinCapacity) {
    int old = values.length;
    if (aMinCapacity > old) {
      long[] previousValues = values;
      // Grows by half plus one, e.g. 7 to 11, or straight to aMinCapacity when more is needed.
      int newCapacity = (old * 3) / 2 + 1;
      if (newCapacity < aMinCapacity) {
        newCapacity = aMinCapacity;
      }
      values = new long[newCapacity];
      // Only the live prefix is copied into the new array.
      System.arraycopy(previousValues, 0, values, 0, count);
    }
  }

  public void trimToSize() {
    if (values.length != count) {
      this.values = ArrayUtil.resize(values, count);
    }
  }

  @Override
  public int indexOf(Object aValue) {
    // Only a Long can match; an Integer 5 is not found even when 5L is stored.
    if (aValue instanceof Long) {
      return indexOfLong(((Long) aValue).longValue());
    } else {
      return -1;
    }
  }

  @Override
  public int indexOfLong(long aValue) {
    // Linear scan from the front, so the first match wins.
    for (int i = 0; i < count; i++) {
      if (aValue == values[i]) {
        return i;
      }
    }
    return -1;
  }

  @Override
  public int lastIndexOf(Object aValue) {
    if (aValue instanceof Long) {
      return lastIndexOfLong(((Long) aValue).longValue());
    } else {
      return -1;
    }
  }

  @Override
  public int lastIndexOfLong(long aValue) {
    // Scans from the back, so the last match wins.
    for (int i = count - 1; i >= 0; i--) {
      if (aValue == values[i]) {
        return i;
      }
    }
    return -1;
  }

  @Override
  public boolean removeLong(long aValue) {
    // Removes only the first occurrence.
    int i = indexOfLong(aValue);
    if (i == -1) {
      return false;
    } else {
      removeLongAt(i);
      return true;
    }
  }

  @Override
  public boolean contains(Object aValue) {
    if (aValue instanceof Long) {
      return containsLong(((Long) aValue).longValue());
    } else {
      return false;
    }
  }

  @Override
  public Long remove(int aIndex) {
    return removeBoxed(aIndex);
  }

  @Override
  public void add(int aIndex, Long aValue) {
    insertBoxed(aIndex, aValue);
  }

  @Override
  public Long set(int aIndex, Long aValue) {
    return setBoxed(aIndex, aValue);
  }

  @Override
  public Long get(int aIndex) {
    return getBoxed(aIndex);
  }

  @Override
  public Object clone() {
    return cloneList();
  }

  @Override
  public LongList copy() {
    // cloneList gives the copy storage of its own.
    return cloneList();
  }
}
