/*
 * A growable list of primitive floats stored in an array, offered both through float-specific
 * methods and as a List of boxed Float. The array is usually larger than the list: count marks how
 * many leading slots are real elements, and ensureCapacity grows the array before inserts. Boxed
 * List calls forward to the float methods. Bulk inserts from another float list copy its values as
 * an array rather than element by element.
 */
package com.luciad.util.collection;

import com.luciad.internal.util.ArrayUtil;

import java.util.AbstractList;
import java.util.Arrays;
import java.util.Collection;
import java.util.stream.Collectors;

public class FloatList2 extends AbstractList<Float> implements FloatList, Cloneable {
  /**
   * Each constructor ends in the one-argument constructor, which replaces this initial array.
   */
  private float[] values = new float[1];
  /**
   * Number of live elements; anything stored at or beyond this index is leftover data.
   */
  private int count = 0;

  public FloatList2() {
    this(1);
  }

  public FloatList2(int initialCapacity) {
    values = new float[initialCapacity];
  }

  @Override
  public int size() {
    return count;
  }

  public Float getBoxed(int aIndex) {
    return getFloat(aIndex);
  }

  public Float setBoxed(int aIndex, Float aElement) {
    return setFloat(aIndex, aElement);
  }

  public void insertBoxed(int aIndex, Float aElement) {
    insertFloat(aIndex, aElement);
  }

  @Override
  public boolean addAll(Collection aCollection) {
    return addAll(size(), aCollection);
  }

  @Override
  public boolean addAll(int aIndex, Collection aCollection) {
    // A FloatList2 source is read directly from its array, using only its first count values.
    if (aCollection instanceof FloatList2) {
      FloatList2 list = (FloatList2) aCollection;
      return insertRange(aIndex, list.values, 0, list.count);
    }
    if (aCollection instanceof FloatList) {
      FloatList list = (FloatList) aCollection;
      return insertArray(aIndex, list.toFloatArray());
    }
    // Other collections fall back to AbstractList, which calls add(int, Float) once per element.
    return super.addAll(aIndex, aCollection);
  }

  @Override
  public boolean insertRange(int aIndex, float[] aArray, int aOffset, int aLength) {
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

    // Example: list [x, y] with three values inserted at index 0 grows to at least 5 slots, y and
    // x move to slots 3 and 4, then the new values fill slots 0 to 2.
    ensureCapacity(count + aLength);
    System.arraycopy(values, aIndex, values, aIndex + aLength, count - aIndex);
    System.arraycopy(aArray, aOffset, values, aIndex, aLength);
    count += aLength;

    // An empty range changes nothing, so it reports false.
    return aLength > 0;
  }

  public Float removeBoxed(int aIndex) {
    return removeFloatAt(aIndex);
  }

  @Override
  public float getFloat(int aIndex) {
    // A negative index is not checked here and fails at the array access with an
    // ArrayIndexOutOfBoundsException.
    if (aIndex < count) {
      return values[aIndex];
    } else {
      throw new IndexOutOfBoundsException("" + aIndex);
    }
  }

  @Override
  public float setFloat(int aIndex, float aElement) {
    float oldValues = values[aIndex];
    values[aIndex] = aElement;
    return oldValues;
  }

  @Override
  public boolean addFloat(float aElement) {
    ensureCapacity(count + 1);
    values[count++] = aElement;
    return true;
  }

  @Override
  public void insertFloat(int aIndex, float aElement) {
    ensureCapacity(count + 1);
    // Opens a one-slot gap at aIndex by moving the later elements right.
    System.arraycopy(values, aIndex, values, aIndex + 1, count - aIndex);
    values[aIndex] = aElement;
    count++;
  }

  @Override
  public boolean removeFloat(float aElement) {
    int index = indexOfFloat(aElement);
    if (index == -1) {
      return false;
    }
    removeFloatAt(index);
    return true;
  }

  @Override
  public float removeFloatAt(int aIndex) {
    float oldValue = values[aIndex];
    // Closes the gap by moving later elements left; the former last slot stays filled but is
    // beyond count.
    System.arraycopy(values, aIndex + 1, values, aIndex, count - aIndex - 1);
    count--;
    return oldValue;
  }


  @Override
  public float[] toFloatArray() {
    float[] values = new float[count];
    System.arraycopy(this.values, 0, values, 0, count);
    return values;
  }

  @Override
  public float[] toArrayInto(float[] aArray) {
    if (aArray.length >= count) {
      // Slots of the caller's array past count are left untouched.
      System.arraycopy(values, 0, aArray, 0, count);
      return aArray;
    }
    return toFloatArray();
  }

  @Override
  public void clear() {
    // The array and its contents are kept; resetting count alone empties the list.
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
  public int binarySearch(float aValue) {
    // Searches only the live range; Arrays.binarySearch uses Float.compare ordering, so NaN can be
    // found and -0.0 sorts below 0.0, unlike the == checks in indexOfFloat.
    return Arrays.binarySearch(values, 0, size(), aValue);
  }

  public FloatList2 copyList() {
    FloatList2 instance = null;
    try {
      instance = (FloatList2) super.clone();
    } catch (CloneNotSupportedException ex) {
      throw new RuntimeException(ex);
    }
    // super.clone already copied count; the copy gets a fresh array with exactly count slots, so
    // neither list shares storage with the other.
    instance.values = new float[count];
    System.arraycopy(values, 0, instance.values, 0, count);
    return instance;
  }

  public void ensureCapacity(int aNewCapacity) {
    int oldCapacity = values.length;
    if (aNewCapacity > oldCapacity) {
      float[] oldValues = values;
      // New capacity is one and a half times the old plus one, for example 2 becomes 4 and 6
      // becomes 10; if the request is larger it wins.
      int newCapacity = (oldCapacity * 3) / 2 + 1;
      if (newCapacity < aNewCapacity) {
        newCapacity = aNewCapacity;
      }
      values = new float[newCapacity];
      // Copies only the live elements into the new array.
      System.arraycopy(oldValues, 0, values, 0, count);
    }
  }

  public void trimToSize() {
    // Nothing to do when capacity already equals count.
    if (values.length != count) {
      values = ArrayUtil.copyOf(values, count);
    }
  }

  @Override
  public int indexOf(Object aElement) {
    // A Double or Integer argument gives -1 even if its value equals a stored float.
    if (aElement instanceof Float) {
      return indexOfFloat((Float) aElement);
    }
    return -1;
  }

  @Override
  public int indexOfFloat(float aElement) {
    for (int i = 0; i < count; i++) {
      // Uses float ==, so NaN never matches and 0.0 and -0.0 count as equal.
      if (aElement == values[i]) {
        return i;
      }
    }
    return -1;
  }

  @Override
  public int lastIndexOf(Object aElement) {
    if (aElement instanceof Float) {
      return lastIndexOfFloat((Float) aElement);
    }
    return -1;
  }

  @Override
  public int lastIndexOfFloat(float aElement) {
    // Walks from the last element back, returning the highest matching index.
    for (int i = count - 1; i >= 0; i--) {
      if (aElement == values[i]) {
        return i;
      }
    }
    return -1;
  }

  @Override
  public boolean containsFloat(float aElement) {
    return indexOfFloat(aElement) >= 0;
  }

  @Override
  public boolean contains(Object aElement) {
    if (aElement instanceof Float) {
      return containsFloat((Float) aElement);
    }
    return false;
  }

  @Override
  public String toString() {
    // Joins the boxed values with commas inside braces, so a list holding 1 and 2.5 prints as
    // {1.0,2.5}.
    return "{" + stream().map(Object::toString).collect(Collectors.joining(",")) + "}";
  }

  @Override
  public Float remove(int aIndex) {
    return removeBoxed(aIndex);
  }

  @Override
  public void add(int aIndex, Float aElement) {
    insertBoxed(aIndex, aElement);
  }

  @Override
  public Float set(int aIndex, Float aElement) {
    return setBoxed(aIndex, aElement);
  }

  @Override
  public Float get(int aIndex) {
    return getBoxed(aIndex);
  }

  @Override
  public Object clone() {
    return copyList();
  }

  @Override
  public FloatList copy() {
    return copyList();
  }
}
