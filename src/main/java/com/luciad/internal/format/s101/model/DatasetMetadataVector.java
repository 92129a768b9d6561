/*
 * Presents a native vector of DatasetMetadata records as a java.util.List. The public list methods
 * route through private do* helpers into S100_ExchangeCatalogDecoderJNI, with AbstractList
 * building iteration and searching on top of them. modCount is raised by add, remove and
 * removeRange so that iterators detect structural changes. set and remove return owning wrappers,
 * and get returns a non-owning one.
 */
package com.luciad.internal.format.s101.model;

import java.util.AbstractList;
import java.util.RandomAccess;

public class DatasetMetadataVector extends AbstractList<DatasetMetadata> implements RandomAccess {
  private transient long swigCPtr;
  /**
   * When true, delete() frees the native vector; swigRelease clears it to hand the pointer
   * elsewhere.
   */
  protected transient boolean swigCMemOwn;

  protected DatasetMetadataVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(DatasetMetadataVector obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Returns the raw pointer and detaches this wrapper without freeing the vector, since ownership
   * is dropped before delete(). A null obj yields 0, and a non-owning wrapper throws.
   */
  protected static long swigRelease(DatasetMetadataVector obj) {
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
   * Synchronized and idempotent: the first call zeroes the pointer, and later calls skip the
   * native free.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        S100_ExchangeCatalogDecoderJNI.delete_DatasetMetadataVector(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * One reserve for the whole array, then an add per element, each raising modCount.
   */
  public DatasetMetadataVector(DatasetMetadata[] initialElements) {
    this();
    reserve(initialElements.length);

    for (DatasetMetadata element : initialElements) {
      add(element);
    }
  }

  /**
   * No reserve, since an Iterable gives no size up front.
   */
  public DatasetMetadataVector(Iterable<DatasetMetadata> initialElements) {
    this();
    for (DatasetMetadata element : initialElements) {
      add(element);
    }
  }

  public DatasetMetadata get(int index) {
    return doGet(index);
  }

  /**
   * The replaced element comes back owned, so its delete() frees it; the size and modCount do not
   * change.
   */
  public DatasetMetadata set(int index, DatasetMetadata e) {
    return doSet(index, e);
  }

  public boolean add(DatasetMetadata e) {
    // modCount rises before the native add so that iterators created earlier throw on their next
    // step.
    modCount++;
    doAdd(e);
    return true;
  }

  public void add(int index, DatasetMetadata e) {
    modCount++;
    doAdd(index, e);
  }

  public DatasetMetadata remove(int index) {
    modCount++;
    return doRemove(index);
  }

  /**
   * Lets subList(...).clear() drop a half-open span natively; for example, (0, 2) removes the
   * first two elements.
   */
  protected void removeRange(int fromIndex, int toIndex) {
    modCount++;
    doRemoveRange(fromIndex, toIndex);
  }

  public int size() {
    return doSize();
  }

  /**
   * Outside the List contract; exposes native capacity, which reserve(n) can raise ahead of bulk
   * adds.
   */
  public int capacity() {
    return doCapacity();
  }

  public void reserve(int n) {
    doReserve(n);
  }

  public DatasetMetadataVector() {
    this(S100_ExchangeCatalogDecoderJNI.new_DatasetMetadataVector__SWIG_0(), true);
  }

  public DatasetMetadataVector(DatasetMetadataVector other) {
    // Asks the native side to copy other's contents into a new vector that this wrapper owns.
    this(S100_ExchangeCatalogDecoderJNI.new_DatasetMetadataVector__SWIG_1(getCPtr(other), other), true);
  }

  public boolean isEmpty() {
    return S100_ExchangeCatalogDecoderJNI.DatasetMetadataVector_isEmpty(swigCPtr, this);
  }

  public void clear() {
    // Clears natively in one call instead of using removeRange.
    S100_ExchangeCatalogDecoderJNI.DatasetMetadataVector_clear(swigCPtr, this);
  }

  public DatasetMetadataVector(int count, DatasetMetadata value) {
    // Builds count copies of value natively; for example, count 2 gives size() 2.
    this(S100_ExchangeCatalogDecoderJNI.new_DatasetMetadataVector__SWIG_2(count, DatasetMetadata.getCPtr(value), value), true);
  }

  private int doCapacity() {
    return S100_ExchangeCatalogDecoderJNI.DatasetMetadataVector_doCapacity(swigCPtr, this);
  }

  private void doReserve(int n) {
    S100_ExchangeCatalogDecoderJNI.DatasetMetadataVector_doReserve(swigCPtr, this, n);
  }

  private int doSize() {
    return S100_ExchangeCatalogDecoderJNI.DatasetMetadataVector_doSize(swigCPtr, this);
  }

  private void doAdd(DatasetMetadata x) {
    S100_ExchangeCatalogDecoderJNI.DatasetMetadataVector_doAdd__SWIG_0(swigCPtr, this, DatasetMetadata.getCPtr(x), x);
  }

  private void doAdd(int index, DatasetMetadata x) {
    S100_ExchangeCatalogDecoderJNI.DatasetMetadataVector_doAdd__SWIG_1(swigCPtr, this, index, DatasetMetadata.getCPtr(x), x);
  }

  private DatasetMetadata doRemove(int index) {
    long cPtr = S100_ExchangeCatalogDecoderJNI.DatasetMetadataVector_doRemove(swigCPtr, this, index);
    // The detached element is wrapped as owned; a zero pointer becomes null.
    return (cPtr == 0) ? null : new DatasetMetadata(cPtr, true);
  }

  /**
   * A fresh wrapper per call; the vector keeps owning the element.
   */
  private DatasetMetadata doGet(int index) {
    long cPtr = S100_ExchangeCatalogDecoderJNI.DatasetMetadataVector_doGet(swigCPtr, this, index);
    return (cPtr == 0) ? null : new DatasetMetadata(cPtr, false);
  }

  private DatasetMetadata doSet(int index, DatasetMetadata val) {
    long cPtr = S100_ExchangeCatalogDecoderJNI.DatasetMetadataVector_doSet(swigCPtr, this, index, DatasetMetadata.getCPtr(val), val);
    // Same ownership rule as doRemove: the returned old element is owned by the caller.
    return (cPtr == 0) ? null : new DatasetMetadata(cPtr, true);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    S100_ExchangeCatalogDecoderJNI.DatasetMetadataVector_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

}
