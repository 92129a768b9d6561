/*
 * Presents a native vector of SupportFileMetadata as a java.util.List. It implements
 * AbstractList's get, set, add, remove, removeRange and size on top of private do* methods, each
 * passing the native handle to S100_ExchangeCatalogDecoderJNI. Structural changes bump modCount so
 * AbstractList iterators can detect modification during iteration. get returns borrowing wrappers,
 * while remove and set return owning wrappers that the caller must delete.
 */
package com.luciad.internal.format.s101.model;

import java.util.AbstractList;
import java.util.RandomAccess;

public class SupportFileMetadataVector extends AbstractList<SupportFileMetadata> implements RandomAccess {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected SupportFileMetadataVector(long cPtr, boolean cMemoryOwn) {
    this.swigCMemOwn = cMemoryOwn;
    this.swigCPtr = cPtr;
  }

  protected static long getCPtr(SupportFileMetadataVector obj) {
    return obj == null ? 0L : obj.swigCPtr;
  }

  /**
   * Hands the native handle to the caller and leaves this wrapper empty. It throws if the wrapper
   * does not own the vector, then clears the ownership flag so the following delete() does not
   * free the memory but only zeroes the handle. A null argument yields 0.
   */
  protected static long swigRelease(SupportFileMetadataVector obj) {
    long ptr = 0L;
    if (obj != null) {
      if (!obj.swigCMemOwn) {
        throw new RuntimeException("Cannot release ownership as memory is not owned");
      }

      ptr = obj.swigCPtr;
      obj.swigCMemOwn = false;
      obj.delete();
    }

    return ptr;
  }

  public synchronized void delete() {
    if (this.swigCPtr != 0L) {
      if (this.swigCMemOwn) {
        this.swigCMemOwn = false;
        S100_ExchangeCatalogDecoderJNI.delete_SupportFileMetadataVector(this.swigCPtr);
      }

      this.swigCPtr = 0L;
    }

  }

  /**
   * Reserving initialElements.length first lets the native vector grow once rather than
   * repeatedly; a null array throws NullPointerException on the length access.
   */
  public SupportFileMetadataVector(SupportFileMetadata[] initialElements) {
    this();
    this.reserve(initialElements.length);

    for (SupportFileMetadata element : initialElements) {
      this.add(element);
    }

  }

  /**
   * Unlike the array form, this constructor gives no size hint, so the vector grows as elements
   * arrive.
   */
  public SupportFileMetadataVector(Iterable<SupportFileMetadata> initialElements) {
    this();

    for (SupportFileMetadata element : initialElements) {
      this.add(element);
    }

  }

  public SupportFileMetadata get(int index) {
    return this.doGet(index);
  }

  public SupportFileMetadata set(int index, SupportFileMetadata e) {
    return this.doSet(index, e);
  }

  public boolean add(SupportFileMetadata e) {
    // modCount is incremented before the native add, so any AbstractList iterator opened earlier
    // fails on its next step.
    ++this.modCount;
    this.doAdd(e);
    return true;
  }

  public void add(int index, SupportFileMetadata e) {
    ++this.modCount;
    this.doAdd(index, e);
  }

  public SupportFileMetadata remove(int index) {
    ++this.modCount;
    return this.doRemove(index);
  }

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

  /**
   * Passes the request to the native side; capacity() reflects the result, while size() is
   * unchanged.
   */
  public void reserve(int n) {
    this.doReserve(n);
  }

  public SupportFileMetadataVector() {
    this(S100_ExchangeCatalogDecoderJNI.new_SupportFileMetadataVector__SWIG_0(), true);
  }

  /**
   * Builds a new vector through a native constructor that takes other's handle; the new wrapper
   * owns its own handle separately from other.
   */
  public SupportFileMetadataVector(SupportFileMetadataVector other) {
    this(S100_ExchangeCatalogDecoderJNI.new_SupportFileMetadataVector__SWIG_1(getCPtr(other), other), true);
  }

  public boolean isEmpty() {
    return S100_ExchangeCatalogDecoderJNI.SupportFileMetadataVector_isEmpty(this.swigCPtr, this);
  }

  public void clear() {
    S100_ExchangeCatalogDecoderJNI.SupportFileMetadataVector_clear(this.swigCPtr, this);
  }

  public SupportFileMetadataVector(int count, SupportFileMetadata value) {
    // Passes count together with value's handle to the native constructor, and the new wrapper
    // owns the result.
    this(S100_ExchangeCatalogDecoderJNI.new_SupportFileMetadataVector__SWIG_2(count, SupportFileMetadata.getCPtr(value), value), true);
  }

  private int doCapacity() {
    return S100_ExchangeCatalogDecoderJNI.SupportFileMetadataVector_doCapacity(this.swigCPtr, this);
  }

  private void doReserve(int n) {
    S100_ExchangeCatalogDecoderJNI.SupportFileMetadataVector_doReserve(this.swigCPtr, this, n);
  }

  private int doSize() {
    return S100_ExchangeCatalogDecoderJNI.SupportFileMetadataVector_doSize(this.swigCPtr, this);
  }

  private void doAdd(SupportFileMetadata x) {
    S100_ExchangeCatalogDecoderJNI.SupportFileMetadataVector_doAdd__SWIG_0(this.swigCPtr, this, SupportFileMetadata.getCPtr(x), x);
  }

  private void doAdd(int index, SupportFileMetadata x) {
    S100_ExchangeCatalogDecoderJNI.SupportFileMetadataVector_doAdd__SWIG_1(this.swigCPtr, this, index, SupportFileMetadata.getCPtr(x), x);
  }

  private SupportFileMetadata doRemove(int index) {
    long cPtr = S100_ExchangeCatalogDecoderJNI.SupportFileMetadataVector_doRemove(this.swigCPtr, this, index);
    // The removed element now belongs to the caller, so the wrapper owns it and its delete() frees
    // it.
    return cPtr == 0L ? null : new SupportFileMetadata(cPtr, true);
  }

  /**
   * Every call creates a fresh non-owning wrapper for the returned pointer, so two get(i) calls
   * yield distinct Java objects.
   */
  private SupportFileMetadata doGet(int index) {
    long cPtr = S100_ExchangeCatalogDecoderJNI.SupportFileMetadataVector_doGet(this.swigCPtr, this, index);
    return cPtr == 0L ? null : new SupportFileMetadata(cPtr, false);
  }

  private SupportFileMetadata doSet(int index, SupportFileMetadata val) {
    long cPtr = S100_ExchangeCatalogDecoderJNI.SupportFileMetadataVector_doSet(this.swigCPtr, this, index, SupportFileMetadata.getCPtr(val), val);
    // Returns the element previously stored at index as an owning wrapper; a 0 handle yields null.
    return cPtr == 0L ? null : new SupportFileMetadata(cPtr, true);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    S100_ExchangeCatalogDecoderJNI.SupportFileMetadataVector_doRemoveRange(this.swigCPtr, this, fromIndex, toIndex);
  }
}
