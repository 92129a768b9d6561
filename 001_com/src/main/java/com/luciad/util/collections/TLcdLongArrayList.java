package com.luciad.util.collections;

import java.util.AbstractList;
import java.util.Collection;

/**
 * Memory-efficient implementation of a {@link java.util.List} of longs. This implementation uses a simple long[] array that is grown as the
 * capacity increases; it does not adapt itself to very long lists. To be memory-efficient, it does not extend {@link java.util.ArrayList}, but
 * only provides a limited list implementation.
 *
 */
public class TLcdLongArrayList extends AbstractList<Long> implements ILcdLongList, Cloneable {

  /**
   * Assigned only in the capacity constructor, so it is never null after construction.
   */
  private long[] values;
  private int count;

  public TLcdLongArrayList() {
    this(1);
  }

  public TLcdLongArrayList(int aInitialCapacity) {
    // A capacity of zero is allowed, because growth gives 0 * 3 / 2 + 1 = 1 slot on the first add.
    // A negative capacity throws NegativeArraySizeException.
    values = new long[aInitialCapacity];
  }

  @Override
  public int size() {
    return count;
  }

  @Override
  public Long get(int index) {
    return getLong(index);
  }

  @Override
  public Long set(int index, Long element) {
    return setLong(index, element);
  }

  @Override
  public void add(int index, Long element) {
    addLong(index, element);
  }


  @Override
  public boolean addAll(Collection<? extends Long> c) {
    return addAll(size(), c);
  }


  @Override
  public boolean addAll(int index, Collection<? extends Long> c) {
    if (c instanceof TLcdLongArrayList) {
      TLcdLongArrayList intArrayList = (TLcdLongArrayList) c;
      // Reads the other list's backing array directly, bounded by its count, so no boxing and no
      // intermediate copy are needed.
      return addAll(index, intArrayList.values, 0, intArrayList.count);
    } else if (c instanceof ILcdLongList) {
      ILcdLongList intList = (ILcdLongList) c;
      return addAll(index, intList.toLongArray());
    } else {
      return super.addAll(index, c);
    }
  }

  @Override
  public boolean addAll(int aIndex, long[] aValues, int aOffset, int aLength) {
    if (aIndex < 0 || aIndex > count) {
      throw new IndexOutOfBoundsException(String.format("addAll: aIndex (%d) is out of bounds for this list (size:%d)", aIndex, count));
    }

    if (aOffset < 0) {
      throw new IndexOutOfBoundsException(String.format("aOffset should be positive, but was %d", aOffset));
    }
    if (aLength < 0) {
      throw new IndexOutOfBoundsException(String.format("aLength should be positive, but was %d", aLength));
    }
    if (aOffset + aLength > aValues.length) {
      throw new IndexOutOfBoundsException(String.format("aOffset + aLength (%d + %d) exceeds the length of the input array (%d)", aOffset, aLength, aValues.length));
    }

    // Space must be reserved before the tail shift, because the shift writes up to count + aLength
    // - 1.
    ensureCapacity(count + aLength);
    // Shifts the tail right first, so the inserted block does not overwrite elements that have not
    // yet moved.
    System.arraycopy(values, aIndex, values, aIndex + aLength, count - aIndex);
    System.arraycopy(aValues, aOffset, values, aIndex, aLength);
    count += aLength;
    // Inserting zero elements is a legal no-op and reports no change.
    return aLength > 0;
  }

  @Override
  public Long remove(int index) {
    return removeLong(index);
  }

  /**
   * Returns the long at the specified position in this list, and returns it as a primitive long.
   */
  public long getLong(int aIndex) {
    // Only the upper bound is checked here. A negative index still fails, because the array access
    // throws.
    if (aIndex < count) {
      return values[aIndex];
    }
    throw new IndexOutOfBoundsException("" + aIndex);
  }

  /**
   * Replaces the long at the specified position in this list with the specified primitive long and returns the old value.
   */
  public long setLong(int aIndex, long aValue) {
    // Indices in [count, capacity) are not rejected, so stale slots can be written here without
    // changing size.
    long old = values[aIndex];
    values[aIndex] = aValue;
    return old;
  }

  /**
   * Inserts the specified primitive long at the specified position in this list.
   */
  @Override
  public void addLong(int aIndex, long aValue) {
    ensureCapacity(count + 1);
    // With aIndex == count, the copy length is zero and this acts as an append.
    System.arraycopy(values, aIndex, values, aIndex + 1, count - aIndex);
    values[aIndex] = aValue;
    count++;
  }

  /**
   * Removes the long at the specified position in this list and returns it as a primitive long.
   */
  public long removeLong(int aIndex) {
    long removed = values[aIndex];
    // Slots past the new count are left as they were. They are unreachable through count.
    System.arraycopy(values, aIndex + 1, values, aIndex, count - aIndex - 1);
    count--;
    return removed;
  }

  /**
   * Returns the values in this list as a primitive <code>long</code> array.
   */
  @Override
  public long[] toLongArray() {
    long[] array = new long[count];
    System.arraycopy(values, 0, array, 0, count);
    return array;
  }

  /**
   * Removes all values from this list.
   */
  @Override
  public void clear() {
    // The backing array keeps its capacity. Only the logical size is reset.
    count = 0;
  }

  @Override
  public TLcdLongArrayList clone() {
    TLcdLongArrayList clone = null;
    try {
      clone = (TLcdLongArrayList) super.clone();
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
    // The copy is trimmed to exactly count elements, so a clone never shares storage with the
    // source.
    clone.values = new long[count];
    System.arraycopy(values, 0, clone.values, 0, count);
    return clone;
  }

  /**
   * Increases the capacity of this list, if necessary, to ensure that it can hold at least the number of values specified by the minimum
   * capacity argument.
   *
   * @param minCapacity the desired minimum capacity.
   */
  public void ensureCapacity(int minCapacity) {
    int oldCapacity = values.length;
    if (minCapacity > oldCapacity) {
      long[] oldData = values;
      // Grows by about 1.5x plus one: 1 -> 2 -> 4 -> 7 -> 11. The +1 makes sure growth still
      // happens from a capacity of 0 or 1.
      int newCapacity = oldCapacity * 3 / 2 + 1;
      // Bulk inserts can need more than the 1.5x step.
      if (newCapacity < minCapacity) {
        newCapacity = minCapacity;
      }
      values = new long[newCapacity];
      System.arraycopy(oldData, 0, values, 0, count);
    }
  }

  @Override
  public int indexOf(Object aO) {
    // Only Long matches. An Integer with the same numeric value is not found.
    if (aO instanceof Long) {
      return indexOfLong((Long) aO);
    }
    return -1;
  }

  /**
   * Returns the index in this list of the first occurrence of the specified element, or -1 if this list does not contain this element.
   */
  public int indexOfLong(long aValue) {
    for (int i = 0; i < count; i++) {
      if (aValue == values[i]) {
        return i;
      }
    }
    return -1;
  }

  @Override
  public int lastIndexOf(Object aO) {
    if (aO instanceof Long) {
      return lastIndexOfLong((Long) aO);
    }
    return -1;
  }

  /**
   * Returns the index in this list of the last occurrence of the specified element, or -1 if this list does not contain this element.
   */
  public int lastIndexOfLong(long aValue) {
    for (int i = count - 1; i >= 0; i--) {
      if (aValue == values[i]) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Returns <tt>true</tt> if this list contains the specified long.
   */
  public boolean containsLong(long aValue) {
    return indexOfLong(aValue) >= 0;
  }

  @Override
  public boolean contains(Object aO) {
    if (aO instanceof Long) {
      return containsLong((Long) aO);
    }
    return false;
  }
}
