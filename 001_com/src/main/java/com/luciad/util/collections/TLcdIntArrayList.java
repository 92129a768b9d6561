package com.luciad.util.collections;

import java.util.AbstractList;
import java.util.Collection;
import java.util.List;

/**
 * Memory-efficient implementation of a {@link java.util.List} of ints. This implementation uses a simple int[] array that is grown as the
 * capacity increases; it does not adapt itself to very long lists. To be memory-efficient, it does not extend {@link java.util.ArrayList}, but
 * only provides a limited list implementation.
 *
 */
public class TLcdIntArrayList extends AbstractList<Integer> implements ILcdIntList, Cloneable {

  /**
   * Assigned only in the capacity constructor, so it is never null after construction.
   */
  private int[] values;
  private int count;

  public TLcdIntArrayList() {
    this(1);
  }

  public TLcdIntArrayList(int aInitialCapacity) {
    // A capacity of zero is allowed, because growth gives 0 * 3 / 2 + 1 = 1 slot on the first add.
    // A negative capacity throws NegativeArraySizeException.
    values = new int[aInitialCapacity];
  }

  @Override
  public int size() {
    return count;
  }

  @Override
  public Integer get(int index) {
    return getInt(index);
  }

  @Override
  public Integer set(int index, Integer element) {
    return setInt(index, element);
  }

  @Override
  public void add(int index, Integer element) {
    addInt(index, element);
  }


  @Override
  public boolean addAll(Collection<? extends Integer> c) {
    return addAll(size(), c);
  }


  @Override
  public boolean addAll(int index, Collection<? extends Integer> c) {
    if (c instanceof TLcdIntArrayList) {
      TLcdIntArrayList intArrayList = (TLcdIntArrayList) c;
      // Reads the other list's backing array directly, bounded by its count, so no boxing and no
      // intermediate copy are needed.
      return addAll(index, intArrayList.values, 0, intArrayList.count);
    } else if (c instanceof ILcdIntList) {
      ILcdIntList intList = (ILcdIntList) c;
      return addAll(index, intList.toIntArray());
    } else {
      return super.addAll(index, c);
    }
  }

  @Override
  public boolean addAll(int aIndex, int[] aValues, int aOffset, int aLength) {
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
    // Inserting zero elements is a legal no-op and reports no change, as the List contract
    // requires.
    return aLength > 0;
  }

  @Override
  public Integer remove(int index) {
    return removeInt(index);
  }

  /**
   * Returns the int at the specified position in this list, and returns it as a primitive int.
   */
  @Override
  public int getInt(int aIndex) {
    // Only the upper bound is checked here. A negative index still fails, because the array access
    // throws.
    if (aIndex < count) {
      return values[aIndex];
    }
    throw new IndexOutOfBoundsException("" + aIndex);
  }

  /**
   * Replaces the integer at the specified position in this list with the specified primitive int and returns the old value.
   */
  @Override
  public int setInt(int aIndex, int aValue) {
    // Indices in [count, capacity) are not rejected, so stale slots can be read and written here
    // without changing size.
    int old = values[aIndex];
    values[aIndex] = aValue;
    return old;
  }

  /**
   * Appends the specified primitive int to the end of this list.
   */
  @Override
  public boolean addInt(int aValue) {
    ensureCapacity(count + 1);
    values[count++] = aValue;
    return true;
  }

  /**
   * Inserts the specified primitive int at the specified position in this list.
   */
  @Override
  public void addInt(int aIndex, int aValue) {
    ensureCapacity(count + 1);
    // With aIndex == count, the copy length is zero and this acts as an append.
    System.arraycopy(values, aIndex, values, aIndex + 1, count - aIndex);
    values[aIndex] = aValue;
    count++;
  }

  /**
   * Remove the first occurence of this values from this list.
   *
   * @param aValue a primitive integer to be removed.
   * @return True if a value was removed.
   */
  public boolean removeIntValue(int aValue) {
    // Removes by value, unlike removeInt, which removes by position. Only the first match is
    // removed.
    int index = indexOfInt(aValue);

    if (index == -1) {
      return false;
    }

    removeInt(index);

    return true;
  }

  /**
   * Removes the integer at the specified position in this list and returns it as a primitive int.
   */
  public int removeInt(int aIndex) {
    int removed = values[aIndex];
    // Slots past the new count are left as they were. They are unreachable through count.
    System.arraycopy(values, aIndex + 1, values, aIndex, count - aIndex - 1);
    count--;
    return removed;
  }

  /**
   * Returns the values in this list as a primitive <code>int</code> array.
   */
  @Override
  public int[] toIntArray() {
    int[] array = new int[count];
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
  public TLcdIntArrayList clone() {
    TLcdIntArrayList clone = null;
    try {
      clone = (TLcdIntArrayList) super.clone();
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
    // The copy is trimmed to exactly count elements, so a clone never shares storage with the
    // source.
    clone.values = new int[count];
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
      int[] oldData = values;
      // Grows by about 1.5x plus one: 1 -> 2 -> 4 -> 7 -> 11. The +1 makes sure growth still
      // happens from a capacity of 0 or 1.
      int newCapacity = oldCapacity * 3 / 2 + 1;
      // Bulk inserts can need more than the 1.5x step.
      if (newCapacity < minCapacity) {
        newCapacity = minCapacity;
      }
      values = new int[newCapacity];
      System.arraycopy(oldData, 0, values, 0, count);
    }
  }

  @Override
  public int indexOf(Object aO) {
    if (aO instanceof Integer) {
      return indexOfInt((Integer) aO);
    }
    return -1;
  }

  /**
   * Returns the index in this list of the first occurrence of the specified element, or -1 if this list does not contain this element.
   */
  public int indexOfInt(int aValue) {
    for (int i = 0; i < count; i++) {
      if (aValue == values[i]) {
        return i;
      }
    }
    return -1;
  }

  @Override
  public int lastIndexOf(Object aO) {
    if (aO instanceof Integer) {
      return lastIndexOfInt((Integer) aO);
    }
    return -1;
  }

  /**
   * Returns the index in this list of the last occurrence of the specified element, or -1 if this list does not contain this element.
   */
  public int lastIndexOfInt(int aValue) {
    for (int i = count - 1; i >= 0; i--) {
      if (aValue == values[i]) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Returns <tt>true</tt> if this list contains the specified integer.
   */
  public boolean containsInt(int aValue) {
    return indexOfInt(aValue) >= 0;
  }

  @Override
  public boolean contains(Object aO) {
    if (aO instanceof Integer) {
      return containsInt((Integer) aO);
    }
    return false;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this)
      return true;
    // Any List with the same elements in the same order counts as equal, as the List contract
    // requires.
    if (!(o instanceof List))
      return false;

    // If the other list is an int-list, we can compare without boxing
    if( o instanceof ILcdIntList ){
      ILcdIntList that = (ILcdIntList) o;
      if (count != that.size()) {
        return false;
      }

      for (int i = 0; i < count; i++) {
        if (values[i] != that.getInt(i)) {
          return false;
        }
      }
      return true;
    }
    else {
     return super.equals(o);
    }
  }

   @Override
  public int hashCode() {
    // Gives the same result as AbstractList.hashCode, since Integer.hashCode is the value itself.
    // Equal boxed lists therefore hash alike. For example, [1, 2] gives (31 * 1 + 1) * 31 + 2 =
    // 994.
    int hashCode = 1;
    for (int i = 0; i < count; i++) {
      hashCode = 31 * hashCode + values[i];
    }
    return hashCode;
  }
 

}
