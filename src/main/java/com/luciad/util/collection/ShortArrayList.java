/*
 * Stores shorts in a growable primitive array and serves them through both the boxed List API and
 * the primitive ShortList API. Only the first count slots of values are live. The List overrides
 * pass through the boxed helpers to the primitive methods, and each insert calls ensureCapacity
 * before shifting. Bulk adds read another ShortArrayList's array directly, take other ShortLists
 * as a primitive snapshot, and give anything else to AbstractList's one-by-one add.
 */
package com.luciad.util.collection;

import com.luciad.internal.util.ArrayUtil;

import java.util.AbstractList;
import java.util.Collection;

/**
 * An extension of {@link AbstractList}, which wraps a short array.
 */
public class ShortArrayList extends AbstractList<Short> implements ShortList, Cloneable {

  /**
   * Slots from count upward are spare capacity and can hold stale values after removes or clear.
   */
  private short[] values;

  /**
   * Live element count; inserts grow values before it rises.
   */
  private int count;

  /**
   * Creates a new list with an initial capacity of 1.
   */
  public ShortArrayList() {
    // One slot to start; growth then gives 2, 4, 7 and 11.
    this(1);
  }

  /**
   * Creates a new list with the given initial capacity.
   * @param aInitialCapacity the initial capacity of the array
   */
  public ShortArrayList(int aInitialCapacity) {
    super();
    // A capacity of 0 grows to 1 on the first add; a negative one throws
    // NegativeArraySizeException here.
    values = new short[aInitialCapacity];
  }

  @Override
  public int size() {
    return count;
  }

  public Short getBoxed(int aIndex) {
    return getShort(aIndex);
  }

  public Short setBoxed(int aIndex, Short aValue) {
    // Unboxes aValue, so a null Short throws NullPointerException before anything changes.
    return setShort(aIndex, aValue);
  }

  public void insertBoxed(int aIndex, Short aValue) {
    // Unboxing happens before insertShort runs, so a null Short leaves the list unchanged.
    insertShort(aIndex, aValue);
  }

  @Override
  public boolean addAll(Collection aCollection) {
    return addAll(size(), aCollection);
  }

  @Override
  public boolean addAll(int aIndex, Collection aCollection) {
    if (aCollection instanceof ShortArrayList) {
      ShortArrayList array = (ShortArrayList) aCollection;
      // Copies from the other list's backing array, limited to its count.
      return insertRange(aIndex, array.values, 0, array.count);
    } else if (aCollection instanceof ShortList) {
      ShortList list = (ShortList) aCollection;
      // Inserts a primitive snapshot of the list through insertArray.
      return insertArray(aIndex, list.toShortArray());
    } else {
      // AbstractList inserts one element at a time through add(int, Short), so each element must
      // be a Short.
      return super.addAll(aIndex, aCollection);
    }
  }

  @Override
  public boolean insertRange(int aIndex, short[] aArray, int aOffset, int aLength) {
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
      // Grow first, then move the tail right by aLength, then write the input into the gap; e.g.
      // count 2, aIndex 0, aLength 1 moves elements 0..1 to 1..2 and writes slot 0.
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

  public Short removeBoxed(int aIndex) {
    return removeShortAt(aIndex);
  }

  @Override
  public short getShort(int aIndex) {
    // Only the upper bound is compared with count; a negative index fails on the array access.
    if (aIndex < count) {
      return values[aIndex];
    } else {
      throw new IndexOutOfBoundsException("" + aIndex);
    }
  }

  @Override
  public short setShort(int aIndex, short aValue) {
    short old = values[aIndex];
    values[aIndex] = aValue;
    return old;
  }

  @Override
  public boolean addShort(short aValue) {
    ensureCapacity(count + 1);
    // Stores at the old count, then advances it.
    values[count++] = aValue;
    return true;
  }

  @Override
  public void insertShort(int aIndex, short aValue) {
    ensureCapacity(count + 1);
    // Moves elements from aIndex onward one slot right; with aIndex equal to count nothing moves.
    System.arraycopy(values, aIndex, values, aIndex + 1, count - aIndex);
    values[aIndex] = aValue;
    count++;
  }

  @Override
  public boolean containsShort(short aValue) {
    return indexOfShort(aValue) != -1;
  }

  @Override
  public short removeShortAt(int aIndex) {
    short old = values[aIndex];
    // Moves the tail left over the removed slot; the last old slot keeps its value but lies past
    // count.
    System.arraycopy(values, aIndex + 1, values, aIndex, count - aIndex - 1);
    count--;
    return old;
  }

  @Override
  public short[] toShortArray() {
    // The copy is exact-length, so spare capacity is not exposed.
    short[] copy = new short[count];
    System.arraycopy(values, 0, copy, 0, count);
    return copy;
  }

  @Override
  public short[] toArrayInto(short[] aValues) {
    // Fills the caller's array when it is large enough, leaving slots past count untouched;
    // otherwise returns a new array instead of aValues.
    if (aValues.length >= count) {
      System.arraycopy(values, 0, aValues, 0, count);
      return aValues;
    } else {
      return toShortArray();
    }
  }

  @Override
  public void clear() {
    // Resets only the count; capacity and old values stay.
    count = 0;
  }

  public ShortArrayList cloneList() {
    ShortArrayList clone = null;
    try {
      clone = (ShortArrayList) super.clone();
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
    // Object.clone copied the array reference, so the clone gets its own array of exactly count
    // slots.
    clone.values = new short[count];
    System.arraycopy(values, 0, clone.values, 0, count);
    return clone;
  }

  public void ensureCapacity(int aMinCapacity) {
    int old = values.length;
    if (aMinCapacity > old) {
      short[] previousValues = values;
      // Grows by half plus one, e.g. 4 to 7, or straight to aMinCapacity for a larger bulk insert.
      int newCapacity = (old * 3) / 2 + 1;
      if (newCapacity < aMinCapacity) {
        newCapacity = aMinCapacity;
      }
      values = new short[newCapacity];
      // Only the live prefix is copied.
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
    // Only a Short can match; an Integer 5 is not found even when 5 is stored.
    if (aValue instanceof Short) {
      return indexOfShort(((Short) aValue).shortValue());
    } else {
      return -1;
    }
  }

  @Override
  public int indexOfShort(short aValue) {
    // Scans from the front, so the first match wins.
    for (int i = 0; i < count; i++) {
      if (aValue == values[i]) {
        return i;
      }
    }
    return -1;
  }

  @Override
  public int lastIndexOf(Object aValue) {
    if (aValue instanceof Short) {
      return lastIndexOfShort(((Short) aValue).shortValue());
    } else {
      return -1;
    }
  }

  @Override
  public int lastIndexOfShort(short aValue) {
    // Scans from the back, so the last match wins.
    for (int i = count - 1; i >= 0; i--) {
      if (aValue == values[i]) {
        return i;
      }
    }
    return -1;
  }

  @Override
  public boolean removeShort(short aValue) {
    // Removes only the first occurrence.
    int i = indexOfShort(aValue);
    if (i == -1) {
      return false;
    } else {
      removeShortAt(i);
      return true;
    }
  }

  @Override
  public boolean contains(Object aValue) {
    if (aValue instanceof Short) {
      return containsShort(((Short) aValue).shortValue());
    } else {
      return false;
    }
  }

  @Override
  public Short remove(int aIndex) {
    return removeBoxed(aIndex);
  }

  @Override
  public void add(int aIndex, Short aValue) {
    insertBoxed(aIndex, aValue);
  }

  @Override
  public Short set(int aIndex, Short aValue) {
    return setBoxed(aIndex, aValue);
  }

  @Override
  public Short get(int aIndex) {
    return getBoxed(aIndex);
  }

  @Override
  public Object clone() {
    return cloneList();
  }

  @Override
  public ShortList copy() {
    // cloneList gives the copy storage of its own.
    return cloneList();
  }
}
