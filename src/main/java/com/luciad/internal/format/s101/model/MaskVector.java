/*
 * Presents a native vector of Mask records as a Java List with indexed access, forwarding each
 * operation to S100_CellDecoderJNI. Size-changing methods bump modCount. get, set and remove all
 * return Mask wrappers that do not own their memory, or null for a 0 pointer. The vector itself is
 * freed on delete only when this wrapper owns it.
 */
package com.luciad.internal.format.s101.model;

import java.util.AbstractList;
import java.util.RandomAccess;

public class MaskVector extends AbstractList<Mask> implements RandomAccess {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected MaskVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(MaskVector obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Hands the native address to the caller and zeroes this wrapper's pointer without freeing.
   * Throws unless this wrapper owns the vector, and returns 0 for null.
   */
  protected static long swigRelease(MaskVector obj) {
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
        S100_CellDecoderJNI.delete_MaskVector(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public MaskVector(Mask[] initialElements) {
    this();
    // One reserve for the whole array avoids repeated growth. A null array fails at .length.
    reserve(initialElements.length);

    for (Mask element : initialElements) {
      add(element);
    }
  }

  public MaskVector(Iterable<Mask> initialElements) {
    this();
    for (Mask element : initialElements) {
      add(element);
    }
  }

  public Mask get(int index) {
    return doGet(index);
  }

  public Mask set(int index, Mask e) {
    return doSet(index, e);
  }

  public boolean add(Mask e) {
    // Needed so iterators from AbstractList notice an add during iteration and throw
    // ConcurrentModificationException.
    modCount++;
    doAdd(e);
    return true;
  }

  public void add(int index, Mask e) {
    modCount++;
    doAdd(index, e);
  }

  public Mask remove(int index) {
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

  public MaskVector() {
    this(S100_CellDecoderJNI.new_MaskVector__SWIG_0(), true);
  }

  public MaskVector(MaskVector arg0) {
    this(S100_CellDecoderJNI.new_MaskVector__SWIG_1(MaskVector.getCPtr(arg0), arg0), true);
  }

  public boolean isEmpty() {
    return S100_CellDecoderJNI.MaskVector_isEmpty(swigCPtr, this);
  }

  public void clear() {
    // Calls the native clear directly rather than removing elements one at a time through
    // AbstractList.
    S100_CellDecoderJNI.MaskVector_clear(swigCPtr, this);
  }

  public MaskVector(int count, Mask value) {
    // Creates an owned native vector sized count from value. value is passed alongside its pointer
    // so it stays reachable during the call.
    this(S100_CellDecoderJNI.new_MaskVector__SWIG_2(count, Mask.getCPtr(value), value), true);
  }

  private int doCapacity() {
    return S100_CellDecoderJNI.MaskVector_doCapacity(swigCPtr, this);
  }

  private void doReserve(int n) {
    S100_CellDecoderJNI.MaskVector_doReserve(swigCPtr, this, n);
  }

  private int doSize() {
    return S100_CellDecoderJNI.MaskVector_doSize(swigCPtr, this);
  }

  private void doAdd(Mask x) {
    S100_CellDecoderJNI.MaskVector_doAdd__SWIG_0(swigCPtr, this, Mask.getCPtr(x), x);
  }

  private void doAdd(int index, Mask x) {
    S100_CellDecoderJNI.MaskVector_doAdd__SWIG_1(swigCPtr, this, index, Mask.getCPtr(x), x);
  }

  private Mask doRemove(int index) {
    // Unlike the other vectors, the removed Mask comes back without ownership, so its delete frees
    // nothing. A 0 pointer becomes null.
    long cPtr = S100_CellDecoderJNI.MaskVector_doRemove(swigCPtr, this, index);
    return (cPtr == 0) ? null : new Mask(cPtr, false);
  }

  private Mask doGet(int index) {
    long cPtr = S100_CellDecoderJNI.MaskVector_doGet(swigCPtr, this, index);
    return (cPtr == 0) ? null : new Mask(cPtr, false);
  }

  private Mask doSet(int index, Mask val) {
    // The previous element is returned the same way as in doRemove: non-owning, or null for a 0
    // pointer.
    long cPtr = S100_CellDecoderJNI.MaskVector_doSet(swigCPtr, this, index, Mask.getCPtr(val), val);
    return (cPtr == 0) ? null : new Mask(cPtr, false);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    S100_CellDecoderJNI.MaskVector_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

}
