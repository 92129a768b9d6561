/*
 * Stores booleans unboxed in a growable array, where size counts how many leading slots are in
 * use. The primitive methods do the real work. The boxed helpers and the List overrides convert
 * between Boolean and boolean and then call them, so AbstractList's inherited algorithms act on
 * the same array. Every insertion calls ensureCapacity first and then shifts the tail with
 * System.arraycopy.
 */
package com.luciad.util.collection;

import com.luciad.internal.util.ArrayUtil;

import java.util.AbstractList;
import java.util.Collection;

public class BooleanArrayList extends AbstractList<Boolean> implements BooleanList, Cloneable {
  /**
   * Slots from size up to values.length hold leftover values, because clear and the removals only
   * move size.
   */
  private boolean[] values;
  private int size;

  public BooleanArrayList() {
    this(1);
  }

  public BooleanArrayList(int aInitialCapacity) {
    values = new boolean[aInitialCapacity];
  }

  @Override
  public int size() {
    return size;
  }

  public Boolean getBoxed(int aIdx) {
    return getBoolean(aIdx);
  }

  public Boolean setBoxed(int aIdx, Boolean aVal) {
    return setBoolean(aIdx, aVal);
  }

  public void insertBoxed(int aIdx, Boolean aVal) {
    // Unboxing a null aVal throws NullPointerException before the list changes.
    insertBoolean(aIdx, aVal);
  }

  @Override
  public boolean addAll(Collection aCollection) {
    return addAll(size(), aCollection);
  }

  @Override
  public boolean addAll(int aIdx, Collection aCollection) {
    // A BooleanArrayList source is read directly from its array up to its size. Any other
    // BooleanList goes through toBooleanArray. Other collections fall back to AbstractList.addAll,
    // which inserts one element at a time through add(int, Boolean).
    if (aCollection instanceof BooleanArrayList) {
      // Special case, for efficiency
      BooleanArrayList ba = (BooleanArrayList) aCollection;
      return insertRange(aIdx, ba.values, 0, ba.size);
    } else if (aCollection instanceof BooleanList) {
      BooleanList bl = (BooleanList) aCollection;
      return insertArray(aIdx, bl.toBooleanArray());
    } else
      return super.addAll(aIdx, aCollection);
  }

  @Override
  public boolean insertRange(int aIdx, boolean aArray[], int aOffset, int aLen) {
    // All four checks run before ensureCapacity, so a rejected call leaves the list unchanged.
    if (aIdx < 0 || aIdx > size)
      throw new IndexOutOfBoundsException(
          String.format("addAll: aIndex (%d) is out of bounds for this list (size:%d)", aIdx, size));
    if (aOffset < 0)
      throw new IndexOutOfBoundsException(String.format("aOffset should be positive, but was %d", aOffset));
    if (aLen < 0)
      throw new IndexOutOfBoundsException(String.format("aLength should be positive, but was %d", aLen));
    if (aOffset + aLen > aArray.length)
      throw new IndexOutOfBoundsException(
          String.format("aOffset + aLength (%d + %d) exceeds the length of the input array (%d)", aOffset, aLen, aArray.length));

    ensureCapacity(size + aLen);
    // Shifts the tail right by aLen and then fills the gap: inserting two values at 1 into [a,b,c]
    // moves b and c to slots 3 and 4. Returns true only when aLen is positive.
    System.arraycopy(values, aIdx, values, aIdx + aLen, size - aIdx);
    System.arraycopy(aArray, aOffset, values, aIdx, aLen);
    size += aLen;
    return aLen > 0;
  }

  public Boolean removeBoxed(int aIdx) {
    return removeBooleanAt(aIdx);
  }

  @Override
  public boolean getBoolean(int aIdx) {
    // Only the upper bound is checked; a negative index fails on the array access itself.
    if (aIdx < size) return values[aIdx];
    else throw new IndexOutOfBoundsException("" + aIdx);
  }

  @Override
  public boolean setBoolean(int aIdx, boolean aValue) {
    // Only the array length bounds aIdx here, so callers must keep 0 <= aIdx < size.
    boolean oldValue = values[aIdx];
    values[aIdx] = aValue;
    return oldValue;
  }

  @Override
  public boolean addBoolean(boolean aVal) {
    ensureCapacity(size + 1);
    values[size++] = aVal;
    return true;
  }

  @Override
  public void insertBoolean(int aIdx, boolean aVal) {
    ensureCapacity(size + 1);
    // aIdx must lie in 0..size. At aIdx == size no elements move.
    System.arraycopy(values, aIdx, values, aIdx + 1, size - aIdx);
    values[aIdx] = aVal;
    ++size;
  }

  @Override
  public boolean removeBoolean(boolean aVal) {
    int index = indexOfBoolean(aVal);
    if (index == -1) return false;
    else {
      removeBooleanAt(index);
      return true;
    }
  }

  @Override
  public boolean removeBooleanAt(int aIdx) {
    boolean ret = values[aIdx];
    // Later elements shift left by one, and the old last slot keeps a stale copy.
    System.arraycopy(values, aIdx + 1, values, aIdx, size - aIdx - 1);
    --size;
    return ret;
  }

  @Override
  public boolean[] toBooleanArray() {
    boolean[] ret = new boolean[size];
    System.arraycopy(values, 0, ret, 0, size);
    return ret;
  }

  @Override
  public boolean[] toArrayInto(boolean[] aOutputArray) {
    // If the output array is large enough, its first size slots are filled and the rest left
    // untouched; otherwise a new array of exactly size length is returned.
    if (aOutputArray.length >= size) {
      System.arraycopy(values, 0, aOutputArray, 0, size);
      return aOutputArray;
    } else {
      return toBooleanArray();
    }
  }

  @Override
  public void clear() {
    size = 0;
  }

  public BooleanArrayList cloneBooleanArrayList() {
    BooleanArrayList ret = null;
    try {
      ret = (BooleanArrayList)super.clone();
    } catch (CloneNotSupportedException ex) {
      // Can't happen
      throw new RuntimeException(ex);
    }
    // super.clone shares the values array, so the clone gets its own copy of length size.
    ret.values = new boolean[size];
    System.arraycopy(values, 0, ret.values, 0, size);
    return ret;
  }

  public void ensureCapacity(int aMinCapacity) {
    int oldCapacity = values.length;
    if (aMinCapacity > oldCapacity) {
      boolean[] oldData = values;
      // Capacity grows by half plus one, or straight to aMinCapacity if that is larger: 4 becomes
      // 7, a request for 14 from 4 gives 14, and 0 becomes 1.
      int newCapacity = (oldCapacity * 3) / 2 + 1;
      if (newCapacity < aMinCapacity) newCapacity = aMinCapacity;

      values = new boolean[newCapacity];
      System.arraycopy(oldData, 0, values, 0, size);
    }
  }

  public void trimToSize() {
    if (values.length != size) values = ArrayUtil.resize(values, size);
  }

  @Override
  public int indexOf(Object aObject) {
    // Any argument that is not a Boolean, including null, yields -1 instead of throwing.
    if (aObject instanceof Boolean) return indexOfBoolean((Boolean)aObject);
    else return -1;
  }

  @Override
  public int indexOfBoolean(boolean aVal) {
    for (int i = 0; i < size; i++)
      if (aVal == values[i]) return i;
    return -1;
  }

  @Override
  public int lastIndexOf(Object aObject) {
    if (aObject instanceof Boolean) return lastIndexOfBoolean((Boolean)aObject);
    else return -1;
  }

  @Override
  public int lastIndexOfBoolean(boolean aVal) {
    for (int i = size - 1; i >= 0; i--)
      if (aVal == values[i]) return i;
    return -1;
  }

  @Override
  public boolean containsBoolean(boolean aVal) {
    return indexOfBoolean(aVal) >= 0;
  }

  @Override
  public boolean contains(Object aObject) {
    if (aObject instanceof Boolean) return containsBoolean((Boolean) aObject);
    else return false;
  }

  @Override
  public Boolean remove(int aI) {
    return removeBoxed(aI);
  }

  @Override
  public void add(int aIdx, Boolean aObject) {
    insertBoxed(aIdx, aObject);
  }

  @Override
  public Boolean set(int aIdx, Boolean aObject) {
    return setBoxed(aIdx, aObject);
  }

  @Override
  public Boolean get(int aIdx) {
    return getBoxed(aIdx);
  }

  @Override
  public Object clone() {
    return cloneBooleanArrayList();
  }

  @Override
  public BooleanList copy() {
    return cloneBooleanArrayList();
  }
}
