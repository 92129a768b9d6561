package com.luciad.util.collections;

import java.util.AbstractList;
import java.util.Collection;

/**
 * Memory-efficient implementation of a {@link java.util.List} of floats. This implementation uses a simple float[] array that is grown
 * as the capacity increases; it does not adapt itself to very long lists. To be memory-efficient, it does not extend {@link
 * java.util.ArrayList}, but only provides a limited list implementation.
 *
 */
public class TLcdFloatArrayList extends AbstractList<Float> implements ILcdFloatList, Cloneable {

  /**
   * Replaced by every constructor, since both end up in the capacity constructor that assigns a
   * new array.
   */
  private float[] values = new float[1];
  private int count;

  public TLcdFloatArrayList() {
    this(1);
  }

  public TLcdFloatArrayList(int aInitialCapacity) {
    // A capacity of zero is allowed, because growth gives 0 * 3 / 2 + 1 = 1 slot on the first add.
    // A negative capacity throws NegativeArraySizeException.
    values = new float[aInitialCapacity];
  }

  @Override
  public int size() {
    return count;
  }

  @Override
  public Float get(int index) {
    return getFloat(index);
  }

  @Override
  public Float set(int index, Float element) {
    return setFloat(index, element);
  }

  @Override
  public void add(int index, Float element) {
    addFloat(index, element);
  }


  @Override
  public boolean addAll(Collection<? extends Float> c) {
    return addAll(size(), c);
  }


  @Override
  public boolean addAll(int index, Collection<? extends Float> c) {
    if (c instanceof TLcdFloatArrayList) {
      TLcdFloatArrayList intArrayList = (TLcdFloatArrayList) c;
      // Reads the other list's backing array directly, bounded by its count, so no boxing and no
      // intermediate copy are needed.
      return addAll(index, intArrayList.values, 0, intArrayList.count);
    } else if (c instanceof ILcdFloatList) {
      ILcdFloatList intList = (ILcdFloatList) c;
      // The two-argument addAll(int, float[]) is inherited and not defined here, so the whole
      // primitive array is inserted at index.
      return addAll(index, intList.toFloatArray());
    } else {
      return super.addAll(index, c);
    }
  }

  @Override
  public boolean addAll(int aIndex, float[] aValues, int aOffset, int aLength) {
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
    // yet moved. arraycopy handles the overlap correctly.
    System.arraycopy(values, aIndex, values, aIndex + aLength, count - aIndex);
    System.arraycopy(aValues, aOffset, values, aIndex, aLength);
    count += aLength;
    // Inserting zero elements is a legal no-op and reports no change, as the List contract
    // requires.
    return aLength > 0;
  }

  @Override
  public Float remove(int index) {
    return removeFloat(index);
  }

  /**
   * Returns the float at the specified position in this list, and returns it as a primitive float.
   */
  public float getFloat(int aIndex) {
    // Only the upper bound is checked here. A negative index still fails, because the array access
    // throws.
    if (aIndex < count) {
      return values[aIndex];
    }
    throw new IndexOutOfBoundsException("" + aIndex);
  }

  /**
   * Replaces the float at the specified position in this list with the specified primitive float and returns the old value.
   */
  public float setFloat(int aIndex, float aValue) {
    // Indices in [count, capacity) are not rejected, so stale slots can be read and written here
    // without changing size.
    float old = values[aIndex];
    values[aIndex] = aValue;
    return old;
  }

  /**
   * Appends the specified primitive float to the end of this list.
   */
  @Override
  public boolean addFloat(float aValue) {
    ensureCapacity(count + 1);
    values[count++] = aValue;
    return true;
  }

  /**
   * Inserts the specified primitive float at the specified position in this list.
   */
  @Override
  public void addFloat(int aIndex, float aValue) {
    ensureCapacity(count + 1);
    // With aIndex == count, the copy length is zero and this acts as an append.
    System.arraycopy(values, aIndex, values, aIndex + 1, count - aIndex);
    values[aIndex] = aValue;
    count++;
  }

  /**
   * Removes the float at the specified position in this list and returns it as a primitive float.
   */
  public float removeFloat(int aIndex) {
    float removed = values[aIndex];
    // Slots past the new count are left as they were. They are unreachable through count and get
    // overwritten on the next add.
    System.arraycopy(values, aIndex + 1, values, aIndex, count - aIndex - 1);
    count--;
    return removed;
  }

  /**
   * Returns the values in this list as a primitive <code>float</code> array.
   */
  @Override
  public float[] toFloatArray() {
    float[] array = new float[count];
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
  public TLcdFloatArrayList clone() {
    TLcdFloatArrayList clone = null;
    try {
      clone = (TLcdFloatArrayList) super.clone();
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
    // The copy is trimmed to exactly count elements, so a clone never shares storage with the
    // source and never carries over spare capacity.
    clone.values = new float[count];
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
      float[] oldData = values;
      // Grows by about 1.5x plus one: 1 -> 2 -> 4 -> 7 -> 11. The +1 makes sure growth still
      // happens from a capacity of 0 or 1.
      int newCapacity = oldCapacity * 3 / 2 + 1;
      // Bulk inserts can need more than the 1.5x step, for example adding 100 values to a capacity
      // of 4.
      if (newCapacity < minCapacity) {
        newCapacity = minCapacity;
      }
      values = new float[newCapacity];
      System.arraycopy(oldData, 0, values, 0, count);
    }
  }

  @Override
  public int indexOf(Object aO) {
    if (aO instanceof Float) {
      return indexOfFloat((Float) aO);
    }
    return -1;
  }

  /**
   * Returns the index in this list of the first occurrence of the specified element, or -1 if this list does not contain this element.
   */
  public int indexOfFloat(float aValue) {
    for (int i = 0; i < count; i++) {
      // This uses primitive ==, so NaN is never found and 0.0f matches -0.0f. Float.equals, used
      // by boxed lists, behaves the opposite way in both cases.
      if (aValue == values[i]) {
        return i;
      }
    }
    return -1;
  }

  @Override
  public int lastIndexOf(Object aO) {
    if (aO instanceof Float) {
      return lastIndexOfFloat((Float) aO);
    }
    return -1;
  }

  /**
   * Returns the index in this list of the last occurrence of the specified element, or -1 if this list does not contain this element.
   */
  public int lastIndexOfFloat(float aValue) {
    for (int i = count - 1; i >= 0; i--) {
      if (aValue == values[i]) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Returns <tt>true</tt> if this list contains the specified float.
   */
  public boolean containsFloat(float aValue) {
    return indexOfFloat(aValue) >= 0;
  }

  @Override
  public boolean contains(Object aO) {
    if (aO instanceof Float) {
      return containsFloat((Float) aO);
    }
    return false;
  }
}
