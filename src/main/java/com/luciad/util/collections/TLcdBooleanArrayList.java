package com.luciad.util.collections;

import com.luciad.internal.util.ArrayUtil;

import java.util.AbstractList;

/**
 * Array implementation of {@link com.luciad.util.collections.ILcdBooleanList}. Look {@link com.luciad.util.collections.ILcdBooleanList}
 * for functional documentation.
 */
public class TLcdBooleanArrayList extends AbstractList<Boolean> implements ILcdBooleanList, Cloneable {

  private boolean[] values;
  private int count;

  public TLcdBooleanArrayList() {
    // The no-argument constructor starts with capacity 1. The array then grows as elements are
    // added, through ensureCapacity.
    this(1);
  }

  public TLcdBooleanArrayList(int aInitialCapacity) {
    values = new boolean[aInitialCapacity];
  }

  //----------------------------------------
  //Methods inherited from AbstractList
  //----------------------------------------

  public int size() {
    return count;
  }

  public Boolean get(int index) {
    return getBoolean(index);
  }

  public Boolean set(int index, Boolean element) {
    return setBoolean(index, element);
  }

  public void add(int index, Boolean element) {
    addBoolean(index, element);
  }

  public Boolean remove(int index) {
    return removeBoolean(index);
  }

  //--------------------------------------
  //Methods declared in
  //com.luciad.util.collections.ILcdBooleanList
  //--------------------------------------

  public boolean getBoolean(int aIndex) {
    // Checks only the upper bound against count, because the backing array can be longer than the
    // list. A negative index fails on the array access instead.
    if (aIndex < count) {
      return values[aIndex];
    } else {
      throw new IndexOutOfBoundsException("" + aIndex);
    }
  }

  public boolean setBoolean(int aIndex, boolean aValue) {
    // There is no check against count here, so an index between count and the array length is
    // accepted. The same holds for removeBoolean(int).
    boolean old = values[aIndex];
    values[aIndex] = aValue;
    return old;
  }

  public boolean addBoolean(boolean aValue) {
    ensureCapacity(count + 1);
    values[count++] = aValue;
    return true;
  }

  public void addBoolean(int aIndex, boolean aValue) {
    ensureCapacity(count + 1);
    // Shifts the elements from aIndex onwards one place to the right, which makes room for the new
    // value. The capacity was already ensured above.
    System.arraycopy(values, aIndex, values, aIndex + 1, count - aIndex);
    values[aIndex] = aValue;
    count++;
  }

  public boolean removeBoolean(boolean aValue) {
    int index = indexOfBoolean(aValue);
    if (index == -1) {
      return false;
    } else {
      removeBoolean(index);
      return true;
    }
  }

  public boolean removeBoolean(int aIndex) {
    boolean removed = values[aIndex];
    // Shifts the following elements one place to the left. For example, with count 5 and aIndex 1,
    // three elements are moved.
    System.arraycopy(values, aIndex + 1, values, aIndex, count - aIndex - 1);
    count--;
    return removed;
  }

  public boolean[] toBooleanArray() {
    boolean[] array = new boolean[count];
    System.arraycopy(values, 0, array, 0, count);
    return array;
  }

  public boolean[] toBooleanArray(boolean[] anArray) {
    // Reuses anArray when it is long enough. Entries at positions count and beyond are left
    // untouched, and a shorter array is replaced by a new one.
    if (anArray.length >= count) {
      System.arraycopy(values, 0, anArray, 0, count);
      return anArray;
    } else {
      return toBooleanArray();
    }
  }

  public void clear() {
    // Only the count is reset. The stale values stay in the array until they are overwritten.
    count = 0;
  }

  public TLcdBooleanArrayList clone() {
    TLcdBooleanArrayList clone = null;
    try {
      clone = (TLcdBooleanArrayList) super.clone();
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
    // The clone's array is sized exactly to count, so its capacity equals its size.
    clone.values = new boolean[count];
    System.arraycopy(values, 0, clone.values, 0, count);
    return clone;
  }

  /**
   * Increases the capacity of this <tt>TLcdBooleanArrayList</tt> instance, if
   * necessary, to ensure  that it can hold at least the number of elements
   * specified by the minimum capacity argument.
   *
   * @param minCapacity the desired minimum capacity.
   */
  public void ensureCapacity(int minCapacity) {
    int oldCapacity = values.length;
    if (minCapacity > oldCapacity) {
      boolean[] oldData = values;
      // Grows the capacity by one and a half plus one, so that a capacity of 0 still grows. For
      // example, 1 becomes 2, 2 becomes 4, and 4 becomes 7.
      int newCapacity = (oldCapacity * 3) / 2 + 1;
      if (newCapacity < minCapacity) newCapacity = minCapacity;
      values = new boolean[newCapacity];
      System.arraycopy(oldData, 0, values, 0, count);
    }
  }

  /**
   * Trims the capacity of this <tt>TLcdBooleanArrayList</tt> instance to be  the
   * list's current size.
   */
  public void trimToSize() {
    if (values.length != count) {
      values = ArrayUtil.copyOf(values, count);
    }
  }

  /**
   * <p>Overwritten to avoid object conversions</p>
   *
   * @param aO the Boolean value to be matched
   * @return the first index at which the specified boolean element occurs, or -1 if no occurrence is found.
   */
  public int indexOf(Object aO) {
    if (aO instanceof Boolean) {
      return indexOfBoolean((Boolean) aO);
    } else {
      return -1;
    }
  }

  public int indexOfBoolean(boolean aValue) {
    for (int i = 0; i < count; i++) {
      if (aValue == values[i]) {
        return i;
      }
    }
    return -1;
  }

  /**
   * <p>Overwritten to avoid object conversions</p>
   *
   * @param aO the Boolean value to be matched
   * @return the last index at which the specified boolean element occurs, or -1 if no occurrence is found.
   */
  public int lastIndexOf(Object aO) {
    if (aO instanceof Boolean) {
      return lastIndexOfBoolean((Boolean) aO);
    } else {
      return -1;
    }
  }

  public int lastIndexOfBoolean(boolean aValue) {
    for (int i = count - 1; i >= 0; i--) {
      if (aValue == values[i]) {
        return i;
      }
    }
    return -1;
  }

  public boolean containsBoolean(boolean aValue) {
    return indexOfBoolean(aValue) >= 0;
  }

  public boolean contains(Object aO) {
    if (aO instanceof Boolean) {
      return containsBoolean((Boolean) aO);
    } else {
      return false;
    }
  }
}
