/*
 * Adapts a native vector of Coordinate to java.util.List by routing AbstractList's get, set, add,
 * remove and size to private do* methods backed by S100_CellDecoderJNI. add, remove and
 * removeRange bump modCount before changing the vector, which lets AbstractList's iterators fail
 * fast when the list changes under them. Element wrappers differ in ownership: get returns a
 * non-owning view into the vector, while set and remove return owning wrappers for the displaced
 * element. The array and Iterable constructors start from an empty vector and append one element
 * at a time.
 */
package com.luciad.internal.format.s101.model;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.RandomAccess;

public class CoordinateVector extends AbstractList<Coordinate> implements RandomAccess {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected CoordinateVector(long swigCPtr, boolean swigCMemOwn) {
    this.swigCMemOwn = swigCMemOwn;
    this.swigCPtr = swigCPtr;
  }

  protected static long getCPtr(CoordinateVector vector) {
    long pointer;
    if (vector == null) {
      pointer = 0L;
    } else {
      pointer = vector.swigCPtr;
    }
    return pointer;
  }

  protected static long swigRelease(CoordinateVector vector) {
    long pointer = 0L;
    if (vector != null) {
      if (!vector.swigCMemOwn) {
        throw new RuntimeException("Cannot release ownership as memory is not owned");
      } else {
        pointer = vector.swigCPtr;
        vector.swigCMemOwn = false;
        vector.delete();
        return pointer;
      }
    } else {
      return pointer;
    }
  }

  public synchronized void delete() {
    if (this.swigCPtr != 0L) {
      if (this.swigCMemOwn) {
        this.swigCMemOwn = false;
        S100_CellDecoderJNI.delete_CoordinateVector(this.swigCPtr);
      }

      this.swigCPtr = 0L;
    }
  }

  /**
   * Reserves capacity for every element before appending them one by one, so e.g. a 1000-element
   * array leads to one reserve(1000) and then 1000 add calls; a null array throws
   * NullPointerException at coordinates.length.
   */
  public CoordinateVector(Coordinate[] coordinates) {
    this();
    this.reserve(coordinates.length);
    Coordinate[] source = coordinates;
    int length = coordinates.length;

    for(int index = 0; index < length; ++index) {
      Coordinate coordinate = source[index];
      this.add(coordinate);
    }

  }

  /**
   * An Iterable gives no size in advance, so no capacity is reserved; each element goes through
   * add, which also bumps modCount.
   */
  public CoordinateVector(Iterable<Coordinate> coordinates) {
    this();
    Iterator<Coordinate> iterator = coordinates.iterator();

    while(iterator.hasNext()) {
      Coordinate coordinate = iterator.next();
      this.add(coordinate);
    }

  }

  /**
   * The wrapper is built with ownership false: deleting it never frees the element, and it depends
   * on this vector staying alive.
   */
  public Coordinate get(int index) {
    return this.doGet(index);
  }

  /**
   * Returns the previous element as an owning wrapper, as List.set requires.
   */
  public Coordinate set(int index, Coordinate coordinate) {
    return this.doSet(index, coordinate);
  }

  /**
   * Always returns true, as Collection.add requires of a list that accepts the element.
   */
  public boolean add(Coordinate coordinate) {
    ++this.modCount;
    this.doAdd(coordinate);
    return true;
  }

  public void add(int index, Coordinate coordinate) {
    ++this.modCount;
    this.doAdd(index, coordinate);
  }

  public Coordinate remove(int index) {
    ++this.modCount;
    return this.doRemove(index);
  }

  /**
   * AbstractList calls this, e.g. from subList(...).clear(), passing fromIndex inclusive and
   * toIndex exclusive; the whole range goes to native code in one call.
   */
  protected void removeRange(int fromIndex, int toIndex) {
    ++this.modCount;
    this.doRemoveRange(fromIndex, toIndex);
  }

  public int size() {
    return this.doSize();
  }

  public int capacity() {
    return this.doCapacity();
  }

  public void reserve(int capacity) {
    this.doReserve(capacity);
  }

  public CoordinateVector() {
    this(S100_CellDecoderJNI.new_CoordinateVector__SWIG_0(), true);
  }

  public CoordinateVector(CoordinateVector other) {
    this(S100_CellDecoderJNI.new_CoordinateVector__SWIG_1(getCPtr(other), other), true);
  }

  public boolean isEmpty() {
    return S100_CellDecoderJNI.CoordinateVector_isEmpty(this.swigCPtr, this);
  }

  public void clear() {
    S100_CellDecoderJNI.CoordinateVector_clear(this.swigCPtr, this);
  }

  /**
   * Passes count and value's native pointer to the native constructor; a null value is sent as
   * pointer 0.
   */
  public CoordinateVector(int count, Coordinate value) {
    this(S100_CellDecoderJNI.new_CoordinateVector__SWIG_2(count, Coordinate.getCPtr(value), value), true);
  }

  private int doCapacity() {
    return S100_CellDecoderJNI.CoordinateVector_doCapacity(this.swigCPtr, this);
  }

  private void doReserve(int capacity) {
    S100_CellDecoderJNI.CoordinateVector_doReserve(this.swigCPtr, this, capacity);
  }

  private int doSize() {
    return S100_CellDecoderJNI.CoordinateVector_doSize(this.swigCPtr, this);
  }

  private void doAdd(Coordinate coordinate) {
    S100_CellDecoderJNI.CoordinateVector_doAdd__SWIG_0(this.swigCPtr, this, Coordinate.getCPtr(coordinate), coordinate);
  }

  private void doAdd(int index, Coordinate coordinate) {
    S100_CellDecoderJNI.CoordinateVector_doAdd__SWIG_1(this.swigCPtr, this, index, Coordinate.getCPtr(coordinate), coordinate);
  }

  /**
   * The removed element is wrapped with ownership true, so the caller's wrapper frees it on
   * delete().
   */
  private Coordinate doRemove(int index) {
    return new Coordinate(S100_CellDecoderJNI.CoordinateVector_doRemove(this.swigCPtr, this, index), true);
  }

  /**
   * Ownership false here is what makes get return a view rather than an owned element.
   */
  private Coordinate doGet(int index) {
    return new Coordinate(S100_CellDecoderJNI.CoordinateVector_doGet(this.swigCPtr, this, index), false);
  }

  private Coordinate doSet(int index, Coordinate coordinate) {
    return new Coordinate(S100_CellDecoderJNI.CoordinateVector_doSet(this.swigCPtr, this, index, Coordinate.getCPtr(coordinate), coordinate), true);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    S100_CellDecoderJNI.CoordinateVector_doRemoveRange(this.swigCPtr, this, fromIndex, toIndex);
  }
}
