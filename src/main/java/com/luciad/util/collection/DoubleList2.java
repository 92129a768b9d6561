/*
 * A growable list of primitive doubles held in an array, usable both through primitive methods and
 * as a List of boxed Double. Only the first count slots of the array hold elements; the rest is
 * spare capacity that ensureCapacity enlarges before each insert. The boxed List methods route to
 * the primitive ones. Bulk inserts from other double lists copy arrays directly instead of boxing
 * each value.
 */
package com.luciad.util.collection;

import com.luciad.internal.util.ArrayUtil;

import java.util.AbstractList;
import java.util.Arrays;
import java.util.Collection;

public class DoubleList2 extends AbstractList<Double> implements DoubleList, Cloneable {
  /**
   * Backing storage; its length is the capacity, which may exceed count.
   */
  private double[] values;
  /**
   * Number of elements in use; slots from count onward are ignored.
   */
  private int count = 0;

  public DoubleList2() {
    this(1);
  }

  public DoubleList2(int initialCapacity) {
    values = new double[initialCapacity];
  }

  @Override
  public int size() {
    return count;
  }

  public Double getBoxed(int aIndex) {
    return getDouble(aIndex);
  }

  public Double setBoxed(int aIndex, Double aElement) {
    return setDouble(aIndex, aElement);
  }

  public void insertBoxed(int aIndex, Double aElement) {
    insertDouble(aIndex, aElement);
  }

  @Override
  public boolean addAll(Collection aCollection) {
    return addAll(size(), aCollection);
  }

  @Override
  public boolean addAll(int aIndex, Collection aCollection) {
    // Another DoubleList2 is copied straight from its backing array, limited to its count.
    if (aCollection instanceof DoubleList2) {
      DoubleList2 list = (DoubleList2) aCollection;
      return insertRange(aIndex, list.values, 0, list.count);
    }
    if (aCollection instanceof DoubleList) {
      DoubleList list = (DoubleList) aCollection;
      return insertArray(aIndex, list.toDoubleArray());
    }
    // Any other collection goes through AbstractList, which adds one element at a time through
    // add(int, Double).
    return super.addAll(aIndex, aCollection);
  }

  @Override
  public boolean insertRange(int aIndex, double[] aArray, int aOffset, int aLength) {
    if (aIndex < 0 || aIndex > count) {
      throw new IndexOutOfBoundsException(String.format("addAll: aIndex (%d) is out of bounds for this list (size:%d)", aIndex, count));
    }

    if (aOffset < 0) {
      throw new IndexOutOfBoundsException(String.format("aOffset should be positive, but was %d", aOffset));
    }
    if (aLength < 0) {
      throw new IndexOutOfBoundsException(String.format("aLength should be positive, but was %d", aLength));
    }
    if (aOffset + aLength > aArray.length) {
      throw new IndexOutOfBoundsException(String.format("aOffset + aLength (%d + %d) exceeds the length of the input array (%d)", aOffset, aLength, aArray.length));
    }

    // Example: with [a, b, c] and two values inserted at index 1, b and c move to slots 3 and 4
    // and the new values fill slots 1 and 2; the shift runs before the copy so no element is
    // overwritten.
    ensureCapacity(count + aLength);
    System.arraycopy(values, aIndex, values, aIndex + aLength, count - aIndex);
    System.arraycopy(aArray, aOffset, values, aIndex, aLength);
    count += aLength;

    // Returns false only for an empty range, since then nothing changed.
    return aLength > 0;
  }

  public Double removeBoxed(int aIndex) {
    return removeDoubleAt(aIndex);
  }

  @Override
  public double getDouble(int aIndex) {
    // Only the upper bound is checked here; a negative index fails at the array access, which
    // throws an IndexOutOfBoundsException subtype.
    if (aIndex < count) {
      return values[aIndex];
    } else {
      throw new IndexOutOfBoundsException("" + aIndex);
    }
  }

  @Override
  public double setDouble(int aIndex, double aElement) {
    double oldValues = values[aIndex];
    values[aIndex] = aElement;
    return oldValues;
  }

  @Override
  public boolean addDouble(double aElement) {
    ensureCapacity(count + 1);
    values[count++] = aElement;
    return true;
  }

  @Override
  public void insertDouble(int aIndex, double aElement) {
    ensureCapacity(count + 1);
    // Moves the elements from aIndex onward one slot right to open a gap.
    System.arraycopy(values, aIndex, values, aIndex + 1, count - aIndex);
    values[aIndex] = aElement;
    count++;
  }

  @Override
  public boolean removeDouble(double aElement) {
    int index = indexOfDouble(aElement);
    if (index == -1) {
      return false;
    }
    removeDoubleAt(index);
    return true;
  }

  @Override
  public double removeDoubleAt(int aIndex) {
    double oldValue = values[aIndex];
    // Shifts the tail left over the removed slot; the old last slot keeps its value but now lies
    // outside count.
    System.arraycopy(values, aIndex + 1, values, aIndex, count - aIndex - 1);
    count--;
    return oldValue;
  }


  @Override
  public double[] toDoubleArray() {
    double[] values = new double[count];
    System.arraycopy(this.values, 0, values, 0, count);
    return values;
  }

  @Override
  public double[] toArrayInto(double[] aArray) {
    if (aArray.length >= count) {
      // The caller's array keeps whatever it held after the first count slots.
      System.arraycopy(values, 0, aArray, 0, count);
      return aArray;
    }
    return toDoubleArray();
  }

  @Override
  public void clear() {
    // Capacity is kept and the old values stay in the array, hidden only by count.
    count = 0;
  }

  /**
   * Searches this list for the specified value using the binary search
   * algorithm.  The list must be sorted prior to making this call.  If it is not sorted, the results are undefined.
   * If the list contains multiple elements with the specified value, there is no guarantee
   * which one will be found.
   *
   * @param aValue the value to be searched for
   * @return index of the search key, if it is contained in the list; otherwise, (-(<i>insertion point</i>) - 1)
   */
  public int binarySearch(double aValue) {
    // Only the first size() slots are searched, so spare capacity is ignored; Arrays.binarySearch
    // orders values like Double.compare, so unlike indexOfDouble it can find NaN and treats -0.0
    // as below 0.0.
    return Arrays.binarySearch(values, 0, size(), aValue);
  }

  public DoubleList2 copyList() {
    DoubleList2 instance = null;
    try {
      instance = (DoubleList2) super.clone();
    } catch (CloneNotSupportedException ex) {
      throw new RuntimeException(ex);
    }
    // super.clone copies count, and the copy then gets its own array of exactly count slots so
    // later changes to either list do not reach the other.
    instance.values = new double[count];
    System.arraycopy(values, 0, instance.values, 0, count);
    return instance;
  }

  public void ensureCapacity(int aNewCapacity) {
    int oldCapacity = values.length;
    if (aNewCapacity > oldCapacity) {
      double[] oldValues = values;
      // Grows by half plus one: capacity 1 becomes 2 and 4 becomes 7; a larger request, such as 10
      // from capacity 4, is used as is.
      int newCapacity = (oldCapacity * 3) / 2 + 1;
      if (newCapacity < aNewCapacity) {
        newCapacity = aNewCapacity;
      }
      values = new double[newCapacity];
      // Only the first count slots are copied, because the rest holds nothing in use.
      System.arraycopy(oldValues, 0, values, 0, count);
    }
  }

  public void trimToSize() {
    // Skips the copy when there is no spare capacity.
    if (values.length != count) {
      values = ArrayUtil.copyOf(values, count);
    }
  }

  @Override
  public int indexOf(Object aElement) {
    // Only Double arguments can match; a Float or Integer with the same numeric value gives -1.
    if (aElement instanceof Double) {
      return indexOfDouble((Double) aElement);
    }
    return -1;
  }

  @Override
  public int indexOfDouble(double aElement) {
    for (int i = 0; i < count; i++) {
      // Compares with ==, so NaN is never found and 0.0 matches -0.0.
      if (aElement == values[i]) {
        return i;
      }
    }
    return -1;
  }

  @Override
  public int lastIndexOf(Object aElement) {
    if (aElement instanceof Double) {
      return lastIndexOfDouble((Double) aElement);
    }
    return -1;
  }

  @Override
  public int lastIndexOfDouble(double aElement) {
    // Scans from the end so the highest matching index is returned.
    for (int i = count - 1; i >= 0; i--) {
      if (aElement == values[i]) {
        return i;
      }
    }
    return -1;
  }

  @Override
  public boolean containsDouble(double aElement) {
    return indexOfDouble(aElement) >= 0;
  }

  @Override
  public boolean contains(Object aElement) {
    if (aElement instanceof Double) {
      return containsDouble((Double) aElement);
    }
    return false;
  }

  @Override
  public Double remove(int aIndex) {
    return removeBoxed(aIndex);
  }

  @Override
  public void add(int aIndex, Double aElement) {
    insertBoxed(aIndex, aElement);
  }

  @Override
  public Double set(int aIndex, Double aElement) {
    return setBoxed(aIndex, aElement);
  }

  @Override
  public Double get(int aIndex) {
    return getBoxed(aIndex);
  }

  @Override
  public Object clone() {
    return copyList();
  }

  @Override
  public DoubleList copy() {
    return copyList();
  }
}
