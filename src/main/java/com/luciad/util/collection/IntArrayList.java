/*
 * Stores ints in a growable primitive array and serves them through both the boxed List API and
 * the primitive IntList API. Only the first count slots of values are live, each boxed method
 * hands off to its primitive counterpart, and every insert first calls ensureCapacity, which grows
 * the array by about half. Bulk adds read another IntArrayList's backing array directly, take
 * other IntLists through toIntArray, and leave anything else to AbstractList, which adds one
 * element at a time through add(int, Integer).
 */
package com.luciad.util.collection;

import com.luciad.internal.util.ArrayUtil;

import java.util.AbstractList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

public class IntArrayList extends AbstractList<Integer> implements IntList, Cloneable {

  /**
   * Backing storage; slots from count upward are spare capacity and can still hold old values
   * after removes or clear.
   */
  private int[] values;

  /**
   * Number of live elements; inserts grow values first, so it does not pass values.length.
   */
  private int count;

  public IntArrayList() {
    // One slot to start; growth then gives capacities 2, 4, 7 and 11.
    this(1);
  }

  public IntArrayList(int aInitialCapacity) {
    super();
    // A capacity of 0 works because the first add grows it to (0 * 3) / 2 + 1 = 1; a negative
    // capacity makes this allocation throw NegativeArraySizeException.
    values = new int[aInitialCapacity];
  }

  @Override
  public int size() {
    return count;
  }

  // AbstractList implementation
  @Override
  public Integer get(int aIndex) {
    return getInt(aIndex);
  }

  @Override
  public Integer set(int aIndex, Integer aValue) {
    return setInt(aIndex, aValue);
  }

  @Override
  public void add(int aIndex, Integer aValue) {
    insertInt(aIndex, aValue);
  }

  @Override
  public boolean addAll(Collection<? extends Integer> aCollection) {
    return addAll(size(), aCollection);
  }

  @Override
  public boolean addAll(int aIndex, Collection<? extends Integer> aCollection) {
    if (aCollection instanceof IntArrayList) {
      IntArrayList array = (IntArrayList) aCollection;
      // Copies straight from the other list's backing array, bounded by its count so its spare
      // slots are skipped.
      return insertRange(aIndex, array.values, 0, array.count);
    } else if (aCollection instanceof IntList) {
      IntList list = (IntList) aCollection;
      // Takes a primitive snapshot of the list and inserts it through insertArray.
      return insertArray(aIndex, list.toIntArray());
    } else {
      return super.addAll(aIndex, aCollection);
    }
  }

  @Override
  public boolean insertRange(int aIndex, int[] aArray, int aOffset, int aLength) {
    // aIndex may equal count, which appends at the end.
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
      // Grows first, then moves the tail right by aLength before writing the new values; e.g.
      // count 3, aIndex 1, aLength 2 moves elements 1..2 to 3..4 and fills 1..2 from aArray. In
      // the other order the tail would be overwritten.
      ensureCapacity(count + aLength);
      System.arraycopy(values, aIndex, values, aIndex + aLength, count - aIndex);
      System.arraycopy(aArray, aOffset, values, aIndex, aLength);
      count += aLength;
      // True only when something was inserted, as Collection.addAll requires.
      return aLength > 0;
    } else {
      throw new IndexOutOfBoundsException(String.format("addAll: aIndex (%d) is out of bounds for this list (size:%d)", aIndex, count));
    }
  }

  @Override
  public Integer remove(int aIndex) {
    return removeIntAt(aIndex);
  }

  // IntList implementation

  @Override
  public int getInt(int aIndex) {
    // Only the upper bound is compared with count; a negative index is rejected by the array
    // access.
    if (aIndex < count) {
      return values[aIndex];
    } else {
      throw new IndexOutOfBoundsException("" + aIndex);
    }
  }

  @Override
  public int setInt(int aIndex, int aValue) {
    int old = values[aIndex];
    values[aIndex] = aValue;
    return old;
  }

  @Override
  public boolean addInt(int aValue) {
    ensureCapacity(count + 1);
    values[count++] = aValue;
    return true;
  }

  @Override
  public void insertInt(int aIndex, int aValue) {
    ensureCapacity(count + 1);
    // Moves elements from aIndex onward one slot right; with aIndex equal to count the copy length
    // is 0 and this appends.
    System.arraycopy(values, aIndex, values, aIndex + 1, count - aIndex);
    values[aIndex] = aValue;
    count++;
  }

  @Override
  public boolean containsInt(int aValue) {
    return indexOfInt(aValue) != -1;
  }

  @Override
  public int removeIntAt(int aIndex) {
    int old = values[aIndex];
    // Closes the gap by moving the tail left; the last old slot keeps its value but lies past
    // count.
    System.arraycopy(values, aIndex + 1, values, aIndex, count - aIndex - 1);
    count--;
    return old;
  }

  @Override
  public int[] toIntArray() {
    // The copy has exactly count slots, so spare capacity never shows.
    int[] copy = new int[count];
    System.arraycopy(values, 0, copy, 0, count);
    return copy;
  }

  @Override
  public int[] toArrayInto(int[] aValues) {
    // Fills the caller's array when it is large enough, leaving its slots from count onward
    // untouched; otherwise a new exact-size array is returned instead of aValues.
    if (aValues.length >= count) {
      System.arraycopy(values, 0, aValues, 0, count);
      return aValues;
    } else {
      return toIntArray();
    }
  }

  @Override
  public void clear() {
    // Only the count is reset; capacity and old values remain.
    count = 0;
  }

  public int binarySearch(int aValue) {
    // Searches only the live prefix; the answer is meaningful only when those values are sorted
    // ascending, and a miss gives -(insertion point) - 1.
    return Arrays.binarySearch(this.values, 0, this.size(), aValue);
  }

  public IntArrayList cloneList() {
    IntArrayList clone = null;
    try {
      // Object.clone copies fields shallowly, so the shared array is replaced next.
      clone = (IntArrayList) super.clone();
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
    // The clone gets its own array of exactly count slots.
    clone.values = new int[count];
    System.arraycopy(values, 0, clone.values, 0, count);
    return clone;
  }

  public void ensureCapacity(int aMinCapacity) {
    int old = values.length;
    if (aMinCapacity > old) {
      int[] previousValues = values;
      // Grows by half plus one, e.g. 10 to 16, or straight to aMinCapacity when a bulk insert
      // needs more than that.
      int newCapacity = (old * 3) / 2 + 1;
      if (newCapacity < aMinCapacity) {
        newCapacity = aMinCapacity;
      }
      values = new int[newCapacity];
      System.arraycopy(previousValues, 0, values, 0, count);
    }
  }

  public void trimToSize() {
    if (values.length != count) {
      this.values = ArrayUtil.copyOf(values, count);
    }
  }

  @Override
  public int indexOf(Object aValue) {
    // Only an Integer can match; a Long 5 is not found even when 5 is stored.
    if (aValue instanceof Integer) {
      return indexOfInt(((Integer) aValue).intValue());
    } else {
      return -1;
    }
  }

  @Override
  public int indexOfInt(int aValue) {
    for (int i = 0; i < count; i++) {
      if (aValue == values[i]) {
        return i;
      }
    }
    return -1;
  }

  @Override
  public int lastIndexOf(Object aValue) {
    if (aValue instanceof Integer) {
      return lastIndexOfInt(((Integer) aValue).intValue());
    } else {
      return -1;
    }
  }

  @Override
  public int lastIndexOfInt(int aValue) {
    for (int i = count - 1; i >= 0; i--) {
      if (aValue == values[i]) {
        return i;
      }
    }
    return -1;
  }

  @Override
  public boolean removeInt(int aValue) {
    int i = indexOfInt(aValue);
    if (i == -1) {
      return false;
    } else {
      removeIntAt(i);
      return true;
    }
  }

  @Override
  public boolean contains(Object aValue) {
    if (aValue instanceof Integer) {
      return containsInt(((Integer) aValue).intValue());
    } else {
      return false;
    }
  }

  @Override
  public boolean equals(Object aO) {
    if (aO == this) {
      return true;
    } else if ((aO instanceof List)) {
      // Another IntList of equal size is compared through primitive reads, without boxing; any
      // other List goes to AbstractList's element-wise equals.
      if (aO instanceof IntList) {
        IntList llist = (IntList) aO;
        if (count != llist.size()) {
          return false;
        } else {
          // all values must be equal in cases when the list has the same size
          for (int i = 0; i < count; i++) {
            if (values[i] != llist.getInt(i)) {
              return false;
            }
          }
          return true;
        }
      } else {
        return super.equals(aO);
      }
    }
    return false;
  }

  @Override
  public int hashCode() {
    int result = 1;
    for (int i = 0; i < count; i++) {
      // Same 31-based formula as List.hashCode, and an int hashes like its Integer, so equal lists
      // of either kind get the same hash.
      result = 31 * result + values[i];
    }
    return result;
  }

  @Override
  public String toString() {
    // Uses braces, e.g. {1,2,3}, not AbstractList's square brackets.
    return "{" + stream().map(Object::toString).collect(Collectors.joining(",")) + "}";
  }

  @Override
  public Object clone() {
    return cloneList();
  }

  @Override
  public IntList copy() {
    // cloneList gives the copy storage of its own.
    return cloneList();
  }
}
