package com.luciad.util.collections;

import com.luciad.internal.util.ArrayUtil;

import java.util.AbstractList;

/**
 * A <code>List</code> implementation that also implements the 
 * <code>ILcdFloatList</code> interface. Data is primitively stored in an
 * underlying array of <code>float</code>s.
 */
public class TLcdFloatArrayList extends AbstractList<Float> implements
                                                              ILcdFloatList, Cloneable {

  private float[] floatData = new float[1];
  private int floatCount;

  public TLcdFloatArrayList() {
    this(1);
  }

  /**
   * Constructor that creates a new list with a given initial capacity.
   * The capacity represents the number of elements that can be stored
   * in the underlying array before it needs to grow.
   *
   * @param aInitialCapacity the initial capacity of the list.
   */
  public TLcdFloatArrayList(int aInitialCapacity) {
    // A capacity of 0 is allowed, and the first add grows it to 1. A negative capacity throws
    // NegativeArraySizeException.
    floatData = new float[aInitialCapacity];
  }

  public int size() {
    return floatCount;
  }

  /**
   * Returns the <code>float</code> value at the given index. The return object
   * is a <code>Float</code> object for the primitive <code>float</code>.
   *
   * @param index the index at which to get the <code>Float</code> object.
   * @return the <code>Float</code> value at index <code>index</code>.
   * @throws IndexOutOfBoundsException if the index is out of range.
   */
  public Float get(int index) {
    return getFloat(index);
  }

  /**
   * Replaces the value at the given index by the given <code>float</code> value.
   *
   * @param index the index of the <code>float</code> value to be replaced.
   * @param element the <code>float</code> value to store at the given index.
   * @return the <code>Float</code> object that was previously added to the list at this index.
   * @throws IndexOutOfBoundsException if the index is out of range.
   */
  public Float set(int index, Float element) {
    // Unboxing a null element throws NullPointerException before anything is stored.
    return setFloat(index, element);
  }

  /**
   * Adds a <code>float</code> value at the given index.
   *
   * @param index the index at which the element needs to be added.
   * @param element the <code>float</code> value to add to the list.
   * @throws IndexOutOfBoundsException if the index is out of range.
   */
  public void add(int index, Float element) {
    addFloat(index, element);
  }

  /**
   * Removes the <code>float</code> value located at the given index from this list.
   *
   * @param index the index of the element that needs to be removed.
   * @return the <code>float</code> value that was stored in this list at the given index.
   */
  public Float remove(int index) {
    return removeFloat(index);
  }

  public float getFloat(int aIndex) {
    // Only the upper bound is checked. A negative index fails on the array access with
    // ArrayIndexOutOfBoundsException, a subclass of IndexOutOfBoundsException.
    if (aIndex < floatCount) {
      return floatData[aIndex];
    } else {
      throw new IndexOutOfBoundsException("" + aIndex);
    }
  }

  public float setFloat(int aIndex, float aValue) {
    float old = floatData[aIndex];
    floatData[aIndex] = aValue;
    return old;
  }

  public boolean addFloat(float aValue) {
    ensureCapacity(floatCount + 1);
    floatData[floatCount++] = aValue;
    return true;
  }

  public void addFloat(int aIndex, float aValue) {
    // Capacity is ensured before the shift, since the shift writes one slot past the last element.
    ensureCapacity(floatCount + 1);
    // Shifts elements aIndex to floatCount-1 one slot right. An aIndex equal to floatCount
    // appends. A larger aIndex gives a negative length, and arraycopy throws
    // IndexOutOfBoundsException.
    System.arraycopy(floatData, aIndex, floatData, aIndex + 1, floatCount - aIndex);
    floatData[aIndex] = aValue;
    floatCount++;
  }

  public boolean removeFloat(float aValue) {
    int index = indexOfFloat(aValue);
    if (index == -1) {
      return false;
    }
    // index is an int, so this resolves to removal by position, not to this overload by value.
    removeFloat(index);
    return true;
  }

  public float removeFloat(int aIndex) {
    float removed = floatData[aIndex];
    // Shifts the tail one slot left over the removed element.
    System.arraycopy(floatData, aIndex + 1, floatData, aIndex, floatCount - aIndex - 1);
    floatCount--;
    return removed;
  }

  public float[] toFloatArray() {
    float[] array = new float[floatCount];
    System.arraycopy(floatData, 0, array, 0, floatCount);
    return array;
  }

  /**
   * Entries of anArray past floatCount are left untouched. A too-small array is not filled; a new
   * one is returned.
   */
  public float[] toFloatArray(float[] anArray) {
    if (anArray.length >= floatCount) {
      System.arraycopy(floatData, 0, anArray, 0, floatCount);
      return anArray;
    }
    return toFloatArray();
  }

  public void clear() {
    // Old values stay in the array beyond floatCount, and capacity is kept.
    floatCount = 0;
  }

  public TLcdFloatArrayList clone() {
    TLcdFloatArrayList clone = null;
    try {
      clone = (TLcdFloatArrayList) super.clone();
    }
    // This should never happen since Object and Cloneable are involved.
    catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
    // The clone's array is its own and trimmed to exactly floatCount.
    clone.floatData = new float[floatCount];
    System.arraycopy(floatData, 0, clone.floatData, 0, floatCount);
    return clone;
  }

  /**
   * Ensures that this list will be able to handle a minimum number of elements
   * without realizing that the underlying data storage must be resized.
   *
   * @param minCapacity the minimum number of elements for which the collection will be able to
   *                    store data without resizing the underlying array.
   */
  public void ensureCapacity(int minCapacity) {
    int oldCapacity = floatData.length;
    if (minCapacity > oldCapacity) {
      float[] oldData = floatData;
      // Grows by about half plus one, e.g. 1, 2, 4, 7, 11. The +1 lets capacity 0 or 1 grow.
      // minCapacity wins when larger.
      int newCapacity = (oldCapacity * 3) / 2 + 1;
      if (newCapacity < minCapacity) {
        newCapacity = minCapacity;
      }
      floatData = new float[newCapacity];
      System.arraycopy(oldData, 0, floatData, 0, floatCount);
    }
  }

  /**
   * Trims the capacity of the underlying array to the current number of
   * elements in this collection.
   */
  public void trimToSize() {
    if (floatData.length != floatCount) {
      floatData = ArrayUtil.copyOf(floatData, floatCount);
    }
  }

  public int indexOf(Object aO) {
    if (aO instanceof Float) {
      return indexOfFloat((Float) aO);
    }
    return -1;
  }

  /**
   * Compares with ==, so NaN is never found and 0.0f matches -0.0f, unlike Float.equals.
   */
  public int indexOfFloat(float aValue) {
    for (int i = 0; i < floatCount; i++) {
      if (aValue == floatData[i]) {
        return i;
      }
    }
    return -1;
  }

  public int lastIndexOf(Object aO) {
    if (aO instanceof Float) {
      return lastIndexOfFloat((Float) aO);
    }
    return -1;
  }

  public int lastIndexOfFloat(float aValue) {
    for (int i = floatCount - 1; i >= 0; i--) {
      if (aValue == floatData[i]) {
        return i;
      }
    }
    return -1;
  }

  public boolean containsFloat(float aValue) {
    return indexOfFloat(aValue) >= 0;
  }

  public boolean contains(Object aO) {
    if (aO instanceof Float) {
      return containsFloat((Float) aO);
    }
    return false;
  }

}
