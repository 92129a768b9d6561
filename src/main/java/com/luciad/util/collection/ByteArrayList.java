/*
 * Keeps bytes unboxed in a growable array, with size marking the used prefix. Byte-typed methods
 * do the real work. The boxed helpers and the List overrides unbox and call them, so
 * AbstractList's inherited operations work on the same storage. Insertions grow the array through
 * ensureCapacity before System.arraycopy opens a gap, and binarySearch treats the used prefix as a
 * sorted range.
 */
package com.luciad.util.collection;

import com.luciad.internal.util.ArrayUtil;

import java.util.AbstractList;
import java.util.Arrays;
import java.util.Collection;

public class ByteArrayList extends AbstractList<Byte> implements ByteList, Cloneable {
  /**
   * Only indexes below size hold live values; clear and the removals leave the old bytes in place
   * beyond it.
   */
  private byte[] values;
  private int size;

  public ByteArrayList() {
    this(1);
  }

  public ByteArrayList(int aInitialCapacity) {
    values = new byte[aInitialCapacity];
  }

  @Override
  public int size() {
    return size;
  }

  public Byte getBoxed(int aIndex) {
    return getByte(aIndex);
  }

  public Byte setBoxed(int aIndex, Byte aVal) {
    // A null aVal throws NullPointerException on byteValue() before anything changes.
    return setByte(aIndex, aVal.byteValue());
  }

  public void insertBoxed(int aIndex, Byte aVal) {
    insertByte(aIndex, aVal.byteValue());
  }

  public Byte removeBoxed(int aIndex) {
    return removeByteAt(aIndex);
  }

  @Override
  public byte getByte(int aIndex) {
    // Only indexes of size or more are rejected here; a negative index fails on the array access.
    if (aIndex < size) return values[aIndex];
    else throw new IndexOutOfBoundsException("" + aIndex);
  }

  @Override
  public byte setByte(int aIndex, byte aValue) {
    // Indexes are checked only against the array length, so callers must pass 0 <= aIndex < size.
    byte oldValue = values[aIndex];
    values[aIndex] = aValue;
    return oldValue;
  }

  @Override
  public boolean addByte(byte aVal) {
    ensureCapacity(size + 1);
    values[size++] = aVal;
    return true;
  }

  @Override
  public void insertByte(int aIndex, byte aVal) {
    ensureCapacity(size + 1);
    // aIndex must be in 0..size; an append at size copies nothing.
    System.arraycopy(values, aIndex, values, aIndex + 1, size - aIndex);
    values[aIndex] = aVal;
    ++size;
  }

  @Override
  public boolean addAll(Collection aCollection) {
    return addAll(size(), aCollection);
  }

  @Override
  public boolean addAll(int aIndex, Collection aCollection) {
    // A ByteArrayList source is copied from its raw array up to its size. Other ByteList sources
    // go through toByteArray. Any other collection uses AbstractList.addAll, which calls add(int,
    // Byte) for each element.
    if (aCollection instanceof ByteArrayList) {
      // Special case, for efficiency
      ByteArrayList ba = (ByteArrayList) aCollection;
      return insertRange(aIndex, ba.values, 0, ba.size);
    } else if (aCollection instanceof ByteList) {
      ByteList bl = (ByteList) aCollection;
      return insertArray(aIndex, bl.toByteArray());
    } else return super.addAll(aIndex, aCollection);
  }

  @Override
  public boolean insertRange(int aIndex, byte aArray[], int aOffset, int aLen) {
    // Validation happens before ensureCapacity, so an invalid range leaves both the contents and
    // the capacity unchanged.
    if (aIndex < 0 || aIndex > size)
      throw new IndexOutOfBoundsException(
          String.format("addAll: aIndex (%d) is out of bounds for this list (size:%d)", aIndex, size));
    if (aOffset < 0)
      throw new IndexOutOfBoundsException(String.format("aOffset should be positive, but was %d", aOffset));
    if (aLen < 0)
      throw new IndexOutOfBoundsException(String.format("aLength should be positive, but was %d", aLen));
    if (aOffset + aLen > aArray.length)
      throw new IndexOutOfBoundsException(
          String.format("aOffset + aLength (%d + %d) exceeds the length of the input array (%d)", aOffset, aLen, aArray.length));

    ensureCapacity(size + aLen);
    // Opens a gap of aLen slots and then copies into it: inserting 2 bytes at 0 into [5,6] gives
    // [x,y,5,6]. The result is true only for a positive aLen.
    System.arraycopy(values, aIndex, values, aIndex + aLen, size - aIndex);
    System.arraycopy(aArray, aOffset, values, aIndex, aLen);
    size += aLen;
    return aLen > 0;
  }

  @Override
  public boolean removeByte(byte aVal) {
    int index = indexOfByte(aVal);
    if (index == -1) return false;
    else {
      removeByteAt(index);
      return true;
    }
  }

  @Override
  public byte removeByteAt(int aIdx) {
    byte ret = values[aIdx];
    // Moves the following size - aIdx - 1 bytes down one slot.
    System.arraycopy(values, aIdx + 1, values, aIdx, size - aIdx - 1);
    --size;
    return ret;
  }

  @Override
  public byte[] toByteArray() {
    byte[] ret = new byte[size];
    System.arraycopy(values, 0, ret, 0, size);
    return ret;
  }

  @Override
  public byte[] toArrayInto(byte[] aOutputArray) {
    // Reuses aOutputArray when it holds at least size bytes and leaves its extra slots untouched;
    // otherwise it returns a fresh copy.
    if (aOutputArray.length >= size) {
      System.arraycopy(values, 0, aOutputArray, 0, size);
      return aOutputArray;
    } else {
      return toByteArray();
    }
  }

  @Override
  public void clear() {
    size = 0;
  }

  public int binarySearch(byte aKey) {
    // Searches only the first size bytes, which must be sorted ascending. A miss returns
    // -(insertion point) - 1: searching 4 in [1,3,5] returns -3.
    return Arrays.binarySearch(values, 0, size(), aKey);
  }

  public ByteArrayList cloneByteArrayList() {
    ByteArrayList ret = null;
    try {
      ret = (ByteArrayList)super.clone();
    } catch (CloneNotSupportedException ex) {
      // Can't happen
      throw new RuntimeException(ex);
    }
    // The shallow clone would share values, so it gets a separate array of length size.
    ret.values = new byte[size];
    System.arraycopy(values, 0, ret.values, 0, size);
    return ret;
  }

  public void ensureCapacity(int aMinCapacity) {
    int oldCapacity = values.length;
    if (aMinCapacity > oldCapacity) {
      byte[] oldData = values;
      // Growth is half plus one, raised to aMinCapacity if that is still short: capacity 2 becomes
      // 4, and 0 becomes 1.
      int newCapacity = (oldCapacity * 3) / 2 + 1;
      if (newCapacity < aMinCapacity) newCapacity = aMinCapacity;

      values = new byte[newCapacity];
      System.arraycopy(oldData, 0, values, 0, size);
    }
  }

  public void trimToSize() {
    if (values.length != size) values = ArrayUtil.resize(values, size);
  }

  @Override
  public int indexOf(Object aObject) {
    // Non-Byte arguments and null return -1.
    if (aObject instanceof Byte) return indexOfByte((Byte)aObject);
    else return -1;
  }

  @Override
  public int indexOfByte(byte aVal) {
    for (int i = 0; i < size; i++)
      if (aVal == values[i]) return i;
    return -1;
  }

  @Override
  public int lastIndexOf(Object aObject) {
    if (aObject instanceof Byte) return lastIndexOfByte((Byte)aObject);
    else return -1;
  }

  @Override
  public int lastIndexOfByte(byte aVal) {
    for (int i = size - 1; i >= 0; i--)
      if (aVal == values[i]) return i;
    return -1;
  }

  @Override
  public boolean containsByte(byte aVal) {
    return indexOfByte(aVal) >= 0;
  }

  @Override
  public boolean contains(Object aObject) {
    if (aObject instanceof Byte) return containsByte((Byte) aObject);
    else return false;
  }

  @Override
  public Byte remove(int aI) {
    return removeBoxed(aI);
  }

  @Override
  public void add(int aIdx, Byte aObject) {
    insertBoxed(aIdx, aObject);
  }

  @Override
  public Byte set(int aIdx, Byte aObject) {
    return setBoxed(aIdx, aObject);
  }

  @Override
  public Byte get(int aIdx) {
    return getBoxed(aIdx);
  }

  @Override
  public Object clone() {
    return cloneByteArrayList();
  }

  @Override
  public ByteList copy() {
    return cloneByteArrayList();
  }
}
