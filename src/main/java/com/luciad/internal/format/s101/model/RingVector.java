/*
 * Exposes a natively held sequence of Ring objects as a Java List, so standard collection code and
 * for-each loops can read and edit it. Each public operation forwards to a private do* helper or
 * straight to S100_CellDecoderJNI, passing the stored handle, and no elements are kept on the Java
 * side. Structural edits bump AbstractList's modCount so that its iterators notice changes made
 * during iteration. Each instance tracks whether it owns the native object, and that ownership
 * ends through delete or swigRelease.
 */
package com.luciad.internal.format.s101.model;

import java.util.AbstractList;
import java.util.RandomAccess;

public class RingVector extends AbstractList<Ring> implements RandomAccess {
  /**
   * Native handle passed with every call; it is zero after delete, and getCPtr also maps a null
   * RingVector to zero.
   */
  private transient long swigCPtr;
  /**
   * When true, delete hands the handle to delete_RingVector; when false, delete only forgets the
   * handle.
   */
  protected transient boolean swigCMemOwn;

  protected RingVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(RingVector obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Transfers ownership to the caller. It throws if this wrapper does not own the handle.
   * Otherwise it clears the flag first, so the following delete only zeroes the field, and returns
   * the old handle. A null argument returns 0.
   */
  protected static long swigRelease(RingVector obj) {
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

  /**
   * Synchronized and idempotent: a second call finds the handle already zero and does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        S100_CellDecoderJNI.delete_RingVector(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public RingVector(Ring[] initialElements) {
    this();
    // Pre-sizes the native storage to the array length before the adds. A null array throws
    // NullPointerException here, after the empty native vector has already been created.
    reserve(initialElements.length);

    for (Ring element : initialElements) {
      add(element);
    }
  }

  public RingVector(Iterable<Ring> initialElements) {
    this();
    // The element count is not known in advance, so elements are appended one by one without a
    // reserve.
    for (Ring element : initialElements) {
      add(element);
    }
  }

  public Ring get(int index) {
    return doGet(index);
  }

  public Ring set(int index, Ring e) {
    // Replacing an element is not a structural change, so modCount is left alone here.
    return doSet(index, e);
  }

  /**
   * Returns true as the List contract requires for an append, and bumps modCount before the native
   * call.
   */
  public boolean add(Ring e) {
    modCount++;
    doAdd(e);
    return true;
  }

  public void add(int index, Ring e) {
    modCount++;
    doAdd(index, e);
  }

  public Ring remove(int index) {
    modCount++;
    return doRemove(index);
  }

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

  public void reserve(int n) {
    doReserve(n);
  }

  public RingVector() {
    this(S100_CellDecoderJNI.new_RingVector__SWIG_0(), true);
  }

  public RingVector(RingVector other) {
    this(S100_CellDecoderJNI.new_RingVector__SWIG_1(RingVector.getCPtr(other), other), true);
  }

  public boolean isEmpty() {
    return S100_CellDecoderJNI.RingVector_isEmpty(swigCPtr, this);
  }

  public void clear() {
    S100_CellDecoderJNI.RingVector_clear(swigCPtr, this);
  }

  public RingVector(int count, Ring value) {
    this(S100_CellDecoderJNI.new_RingVector__SWIG_2(count, Ring.getCPtr(value), value), true);
  }

  private int doCapacity() {
    return S100_CellDecoderJNI.RingVector_doCapacity(swigCPtr, this);
  }

  private void doReserve(int n) {
    S100_CellDecoderJNI.RingVector_doReserve(swigCPtr, this, n);
  }

  private int doSize() {
    return S100_CellDecoderJNI.RingVector_doSize(swigCPtr, this);
  }

  private void doAdd(Ring x) {
    S100_CellDecoderJNI.RingVector_doAdd__SWIG_0(swigCPtr, this, Ring.getCPtr(x), x);
  }

  private void doAdd(int index, Ring x) {
    S100_CellDecoderJNI.RingVector_doAdd__SWIG_1(swigCPtr, this, index, Ring.getCPtr(x), x);
  }

  private Ring doRemove(int index) {
    long cPtr = S100_CellDecoderJNI.RingVector_doRemove(swigCPtr, this, index);
    // A zero handle yields null; otherwise the wrapper is built with the ownership flag false, so
    // it is marked as not owning the removed element's handle.
    return (cPtr == 0) ? null : new Ring(cPtr, false);
  }

  private Ring doGet(int index) {
    long cPtr = S100_CellDecoderJNI.RingVector_doGet(swigCPtr, this, index);
    return (cPtr == 0) ? null : new Ring(cPtr, false);
  }

  private Ring doSet(int index, Ring val) {
    long cPtr = S100_CellDecoderJNI.RingVector_doSet(swigCPtr, this, index, Ring.getCPtr(val), val);
    return (cPtr == 0) ? null : new Ring(cPtr, false);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    S100_CellDecoderJNI.RingVector_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

}
