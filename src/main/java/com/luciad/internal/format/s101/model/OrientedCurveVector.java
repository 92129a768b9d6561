/*
 * Presents a native vector of OrientedCurve as a java.util List with random access. The public
 * list operations delegate to private do* methods, which call S100_CellDecoderJNI on the stored
 * address. Elements are passed in by address, and returned ones come back as wrappers that do not
 * own their memory. Structural changes through add, remove and removeRange bump AbstractList's
 * modCount, so iterators detect concurrent modification.
 */
package com.luciad.internal.format.s101.model;

import java.util.AbstractList;
import java.util.RandomAccess;

public class OrientedCurveVector extends AbstractList<OrientedCurve> implements RandomAccess {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected OrientedCurveVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(OrientedCurveVector obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected static long swigRelease(OrientedCurveVector obj) {
    long ptr = 0;
    if (obj != null) {
      if (!obj.swigCMemOwn)
        throw new RuntimeException("Cannot release ownership as memory is not owned");
      ptr = obj.swigCPtr;
      obj.swigCMemOwn = false;
      obj.delete();
    }
    return ptr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        S100_CellDecoderJNI.delete_OrientedCurveVector(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Reserves capacity for the whole array up front, then appends each element in order. A null
   * array throws NullPointerException.
   */
  public OrientedCurveVector(OrientedCurve[] initialElements) {
    this();
    reserve(initialElements.length);

    for (OrientedCurve element : initialElements) {
      add(element);
    }
  }

  /**
   * Appends in iteration order without reserving, since the element count is not known in advance.
   */
  public OrientedCurveVector(Iterable<OrientedCurve> initialElements) {
    this();
    for (OrientedCurve element : initialElements) {
      add(element);
    }
  }

  public OrientedCurve get(int index) {
    // Returns a non-owning view of the stored element, or null if the native side returns address
    // 0.
    return doGet(index);
  }

  public OrientedCurve set(int index, OrientedCurve e) {
    return doSet(index, e);
  }

  /**
   * The List contract requires true, and appending always changes the list.
   */
  public boolean add(OrientedCurve e) {
    modCount++;
    doAdd(e);
    return true;
  }

  public void add(int index, OrientedCurve e) {
    modCount++;
    doAdd(index, e);
  }

  public OrientedCurve remove(int index) {
    modCount++;
    return doRemove(index);
  }

  /**
   * AbstractList routes subList(...).clear() here, so a range removal costs one native call
   * instead of a per-element loop.
   */
  protected void removeRange(int fromIndex, int toIndex) {
    modCount++;
    doRemoveRange(fromIndex, toIndex);
  }

  public int size() {
    return doSize();
  }

  public int capacity() {
    return doCapacity();
  }

  /**
   * Affects only native capacity, not size, so modCount is left unchanged.
   */
  public void reserve(int n) {
    doReserve(n);
  }

  public OrientedCurveVector() {
    this(S100_CellDecoderJNI.new_OrientedCurveVector__SWIG_0(), true);
  }

  public OrientedCurveVector(OrientedCurveVector other) {
    // Builds a new owned native vector from the other vector's address. A null argument passes
    // address 0.
    this(S100_CellDecoderJNI.new_OrientedCurveVector__SWIG_1(getCPtr(other), other), true);
  }

  public boolean isEmpty() {
    return S100_CellDecoderJNI.OrientedCurveVector_isEmpty(swigCPtr, this);
  }

  /**
   * Clears natively without touching modCount.
   */
  public void clear() {
    S100_CellDecoderJNI.OrientedCurveVector_clear(swigCPtr, this);
  }

  public OrientedCurveVector(int count, OrientedCurve value) {
    // Creates count entries, each from the given curve's address.
    this(S100_CellDecoderJNI.new_OrientedCurveVector__SWIG_2(count, OrientedCurve.getCPtr(value), value), true);
  }

  private int doCapacity() {
    return S100_CellDecoderJNI.OrientedCurveVector_doCapacity(swigCPtr, this);
  }

  private void doReserve(int n) {
    S100_CellDecoderJNI.OrientedCurveVector_doReserve(swigCPtr, this, n);
  }

  private int doSize() {
    return S100_CellDecoderJNI.OrientedCurveVector_doSize(swigCPtr, this);
  }

  private void doAdd(OrientedCurve value) {
    // A null element is passed as address 0.
    S100_CellDecoderJNI.OrientedCurveVector_doAdd__SWIG_0(swigCPtr, this, OrientedCurve.getCPtr(value), value);
  }

  private void doAdd(int index, OrientedCurve value) {
    S100_CellDecoderJNI.OrientedCurveVector_doAdd__SWIG_1(swigCPtr, this, index, OrientedCurve.getCPtr(value), value);
  }

  private OrientedCurve doRemove(int index) {
    long cPtr = S100_CellDecoderJNI.OrientedCurveVector_doRemove(swigCPtr, this, index);
    // The removed element comes back in a non-owning wrapper.
    return (cPtr == 0) ? null : new OrientedCurve(cPtr, false);
  }

  private OrientedCurve doGet(int index) {
    long cPtr = S100_CellDecoderJNI.OrientedCurveVector_doGet(swigCPtr, this, index);
    return (cPtr == 0) ? null : new OrientedCurve(cPtr, false);
  }

  private OrientedCurve doSet(int index, OrientedCurve value) {
    // The native call returns the previous element's address, which is wrapped without ownership,
    // as the List.set contract returns the old value.
    long cPtr = S100_CellDecoderJNI.OrientedCurveVector_doSet(swigCPtr, this, index, OrientedCurve.getCPtr(value), value);
    return (cPtr == 0) ? null : new OrientedCurve(cPtr, false);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    S100_CellDecoderJNI.OrientedCurveVector_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

}
