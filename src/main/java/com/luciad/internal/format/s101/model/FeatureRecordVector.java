/*
 * Presents a native vector of FeatureRecord objects as a Java List, so standard list code and
 * iteration can read and edit it. Each list operation forwards through a private do* method to
 * S100_CellDecoderJNI, passing the native address held in swigCPtr. The swigCMemOwn flag decides
 * whether delete frees the native vector. The public constructors create owning instances, while
 * the protected one wraps an address with whatever ownership its caller gives.
 */
package com.luciad.internal.format.s101.model;

import java.util.AbstractList;
import java.util.RandomAccess;

public class FeatureRecordVector extends AbstractList<FeatureRecord> implements RandomAccess {
  /**
   * Native address of the vector. It becomes 0 after delete or release, and every JNI call below
   * passes it as is.
   */
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected FeatureRecordVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(FeatureRecordVector obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Hands the native address to the caller and leaves this wrapper empty. Ownership is cleared
   * before delete, so delete only zeroes the pointer and frees nothing. A non-owning wrapper
   * throws, and null gives 0.
   */
  protected static long swigRelease(FeatureRecordVector obj) {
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
   * A second call finds swigCPtr at 0 and does nothing. The method is synchronized and clears the
   * flag before the native delete, so two threads cannot both free the same vector.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        S100_CellDecoderJNI.delete_FeatureRecordVector(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public FeatureRecordVector(FeatureRecord[] initialElements) {
    this();
    // Reserving the full length first lets the adds below fill the native vector without repeated
    // growth. A null array fails here when its length is read.
    reserve(initialElements.length);

    for (FeatureRecord element : initialElements) {
      add(element);
    }
  }

  public FeatureRecordVector(Iterable<FeatureRecord> initialElements) {
    this();
    for (FeatureRecord element : initialElements) {
      add(element);
    }
  }

  public FeatureRecord get(int index)
  {
    return doGet(index);
  }

  public FeatureRecord set(int index, FeatureRecord e) {
    return doSet(index, e);
  }

  public boolean add(FeatureRecord e) {
    // Structural changes bump modCount so that AbstractList iterators opened before the change
    // fail fast. set leaves modCount alone because the size does not change.
    modCount++;
    doAdd(e);
    return true;
  }

  public void add(int index, FeatureRecord e) {
    modCount++;
    doAdd(index, e);
  }

  public FeatureRecord remove(int index) {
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

  public FeatureRecordVector() {
    this(S100_CellDecoderJNI.new_FeatureRecordVector__SWIG_0(), true);
  }

  public FeatureRecordVector(FeatureRecordVector other) {
    this(S100_CellDecoderJNI.new_FeatureRecordVector__SWIG_1(getCPtr(other), other), true);
  }

  public boolean isEmpty() {
    return S100_CellDecoderJNI.FeatureRecordVector_isEmpty(swigCPtr, this);
  }

  public void clear() {
    S100_CellDecoderJNI.FeatureRecordVector_clear(swigCPtr, this);
  }

  public FeatureRecordVector(int count, FeatureRecord value) {
    this(S100_CellDecoderJNI.new_FeatureRecordVector__SWIG_2(count, FeatureRecord.getCPtr(value), value), true);
  }

  private int doCapacity() {
    return S100_CellDecoderJNI.FeatureRecordVector_doCapacity(swigCPtr, this);
  }

  private void doReserve(int n) {
    S100_CellDecoderJNI.FeatureRecordVector_doReserve(swigCPtr, this, n);
  }

  private int doSize() {
    return S100_CellDecoderJNI.FeatureRecordVector_doSize(swigCPtr, this);
  }

  private void doAdd(FeatureRecord x) {
    S100_CellDecoderJNI.FeatureRecordVector_doAdd__SWIG_0(swigCPtr, this, FeatureRecord.getCPtr(x), x);
  }

  private void doAdd(int index, FeatureRecord x) {
    S100_CellDecoderJNI.FeatureRecordVector_doAdd__SWIG_1(swigCPtr, this, index, FeatureRecord.getCPtr(x), x);
  }

  private FeatureRecord doRemove(int index) {
    long cPtr = S100_CellDecoderJNI.FeatureRecordVector_doRemove(swigCPtr, this, index);
    // The removed element comes back as an owning wrapper, so calling delete on it frees the
    // native record.
    return (cPtr == 0) ? null : new FeatureRecord(cPtr, true);
  }

  private FeatureRecord doGet(int index) {
    long cPtr = S100_CellDecoderJNI.FeatureRecordVector_doGet(swigCPtr, this, index);
    // get returns a non-owning wrapper onto the vector's element, so deleting that wrapper frees
    // nothing.
    return (cPtr == 0) ? null : new FeatureRecord(cPtr, false);
  }

  private FeatureRecord doSet(int index, FeatureRecord val) {
    long cPtr = S100_CellDecoderJNI.FeatureRecordVector_doSet(swigCPtr, this, index, FeatureRecord.getCPtr(val), val);
    // The element that was replaced is returned with ownership, as doRemove does.
    return (cPtr == 0) ? null : new FeatureRecord(cPtr, true);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    S100_CellDecoderJNI.FeatureRecordVector_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

}
