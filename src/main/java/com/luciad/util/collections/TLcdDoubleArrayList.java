package com.luciad.util.collections;

import com.luciad.internal.util.ArrayUtil;

import java.util.AbstractList;

/**
 * A <code>List</code> implementation that also implements the
 * <code>ILcdDoubleList</code> interface. Data is primitively stored in an
 * underlying array of <code>double</code>s.
 */
public class TLcdDoubleArrayList extends AbstractList<Double> implements
    ILcdDoubleList, Cloneable {

  /**
   * Slots from doubleCount up to doubleData.length are spare capacity. Only the first doubleCount
   * entries are list contents.
   */
  private double[] doubleData;
  private int doubleCount;

  public TLcdDoubleArrayList() {
    this(1);
  }
  
  /**
   * Constructor that creates a new list with a given initial capacity.
   * The capacity represents the number of elements that can be stored
   * in the underlying array before it needs to grow.
   * 
   * @param aInitialCapacity the initial capacity for this list.
   */
  public TLcdDoubleArrayList(int aInitialCapacity) {
    // A capacity of 0 is allowed, and the first add grows it to 1. A negative capacity throws
    // NegativeArraySizeException.
    doubleData = new double[aInitialCapacity];
  }
  
  public int size() {
    return doubleCount;
  }

  /**
   * Returns the <code>double</code> value at the given index. The return
   * object is a <code>Double</code> object for the primitive
   * <code>double</code>.
   *
   * @param index the index at which to get the <code>Double</code> object.
   * @return the <code>Double</code> value at index <code>index</code>.
   * @throws IndexOutOfBoundsException if the index is out of range.
   */
  public Double get(int index) {
    return getDouble(index);
  }

  /**
   * Replaces the value at the given index by the given <code>double</code>
   * value.
   *
   * @param index the index of the <code>double</code> value to be replaced.
   * @param element the <code>double</code> value to store at the given index.
   * @return the <code>Double</code> object that was previously added to the
   * list at this index.
   * @throws IndexOutOfBoundsException if the index is out of range.
   */
  public Double set(int index, Double element) {
    // Unboxing a null element throws NullPointerException before anything is stored.
    return setDouble(index, element);
  }

  /**
   * Adds a <code>double</code> value at the given index.
   *
   * @param index the index at which the element needs to be added.
   * @param element the <code>double</code> value to add to the list.
   * @throws IndexOutOfBoundsException if the index is out of range.
   */
  public void add(int index, Double element) {
    addDouble(index, element);
  }

  /**
   * Removes the <code>double</code> value located at the given index from
   * this list.
   *
   * @param index the index of the element that needs to be removed.
   * @return the <code>double</code> value that was stored in this list at
   * the given index.
   */
  public Double remove(int index) {
    return removeDouble(index);
  }

  public double getDouble(int aIndex) {
    // Only the upper bound is checked. A negative index fails on the array access with
    // ArrayIndexOutOfBoundsException, a subclass of IndexOutOfBoundsException.
    if (aIndex < doubleCount) {
      return doubleData[aIndex];
    } else {
      throw new IndexOutOfBoundsException("" + aIndex);
    }
  }

  public double setDouble(int aIndex, double aValue) {
    double old = doubleData[aIndex];
    doubleData[aIndex] = aValue;
    return old;
  }

  public boolean addDouble(double aValue) {
    ensureCapacity(doubleCount + 1);
    doubleData[doubleCount++] = aValue;
    return true;
  }

  public void addDouble(int aIndex, double aValue) {
    // Capacity is ensured before the shift, since the shift writes one slot past the last element.
    ensureCapacity(doubleCount + 1);
    // Shifts elements aIndex to doubleCount-1 one slot right. An aIndex equal to doubleCount
    // appends. A larger aIndex gives a negative length, and arraycopy throws
    // IndexOutOfBoundsException.
    System.arraycopy(doubleData, aIndex, doubleData, aIndex + 1, doubleCount - aIndex);
    doubleData[aIndex] = aValue;
    doubleCount++;
  }

  public boolean removeDouble(double aValue) {
    int index = indexOfDouble(aValue);
    if (index == -1) {
      return false;
    }
    // index is an int, so this resolves to removal by position, not to this overload by value.
    removeDouble(index);
    return true;
  }

  public double removeDouble(int aIndex) {
    double removed = doubleData[aIndex];
    // Shifts the tail one slot left over the removed element.
    System.arraycopy(doubleData, aIndex+1, doubleData, aIndex, doubleCount - aIndex - 1);
    doubleCount--;
    return removed;
  }

  public double[] toDoubleArray() {
    double[] array = new double[doubleCount];
    System.arraycopy(doubleData, 0, array, 0, doubleCount);
    return array;
  }

  /**
   * Entries of anArray past doubleCount are left untouched. A too-small array is not filled; a new
   * one is returned.
   */
  public double[] toDoubleArray(double[] anArray) {
    if (anArray.length >= doubleCount) {
      System.arraycopy(doubleData, 0, anArray, 0, doubleCount);
      return anArray;
    }
    return toDoubleArray();
  }

  public void clear() {
    // Old values stay in the array beyond doubleCount, and capacity is kept.
    doubleCount = 0;
  }

  public TLcdDoubleArrayList clone() {
    TLcdDoubleArrayList clone = null;
    try {
      clone = (TLcdDoubleArrayList) super.clone();
    }
    // This should never happen since Object and Cloneable are involved.
    catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
    // The clone's array is its own and trimmed to exactly doubleCount.
    clone.doubleData = new double[doubleCount];
    System.arraycopy(doubleData, 0, clone.doubleData, 0, doubleCount);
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
    int oldCapacity = doubleData.length;
    if (minCapacity > oldCapacity) {
      double[] oldData = doubleData;
      // Grows by about half plus one, e.g. 1, 2, 4, 7, 11. The +1 lets capacity 0 or 1 grow.
      // minCapacity wins when larger.
      int newCapacity = (oldCapacity * 3) / 2 + 1;
      if (newCapacity < minCapacity) {
        newCapacity = minCapacity;
      }
      doubleData = new double[newCapacity];
      System.arraycopy(oldData, 0, doubleData, 0, doubleCount);
    }
  }

  /**
   * Trims the capacity of the underlying array to the current number of
   * elements in this collection.
   */
  public void trimToSize() {
    if (doubleData.length != doubleCount) {
      doubleData = ArrayUtil.copyOf(doubleData, doubleCount);
    }
  }

  public int indexOf(Object aO) {
    if (aO instanceof Double) {
      return indexOfDouble((Double) aO);
    }
    return -1;
  }

  /**
   * Compares with ==, so NaN is never found and 0.0 matches -0.0, unlike Double.equals.
   */
  public int indexOfDouble(double aValue) {
    for (int i = 0; i < doubleCount; i++) {
      if (aValue == doubleData[i]) {
        return i;
      }
    }
    return -1;
  }

  public int lastIndexOf(Object aO) {
    if (aO instanceof Double) {
      return lastIndexOfDouble((Double) aO);
    }
    return -1;
  }

  public int lastIndexOfDouble(double aValue) {
    for (int i = doubleCount - 1; i >= 0; i--) {
      if (aValue == doubleData[i]) {
        return i;
      }
    }
    return -1;
  }

  public boolean containsDouble(double aValue) {
    return indexOfDouble(aValue) >= 0;
  }

  public boolean contains(Object aO) {
    if (aO instanceof Double) {
      return containsDouble((Double) aO);
    }
    return false;
  }

}
