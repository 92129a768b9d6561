/*
 * Presents a native vector of DatasetFileMetadata records as a java.util.List. AbstractList
 * supplies iteration, indexOf and the rest on top of the overridden get, set, add, remove and size
 * methods. Each of these calls a private do* helper that forwards to
 * S100_ExchangeCatalogDecoderJNI. add, remove and removeRange bump modCount before the native call
 * so AbstractList iterators fail fast. get returns non-owning views into the vector, while set and
 * remove wrap their returned pointer with ownership. swigCMemOwn decides whether delete() frees
 * the vector.
 */
package com.luciad.internal.format.s101.model;

import java.util.AbstractList;
import java.util.RandomAccess;

public class DatasetFileMetadataVector extends AbstractList<DatasetFileMetadata> implements RandomAccess {
  private transient long swigCPtr;
  /**
   * Protected, unlike in the element class, so swigRelease and subclasses can flip it.
   */
  protected transient boolean swigCMemOwn;

  protected DatasetFileMetadataVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(DatasetFileMetadataVector obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Transfers ownership out. It returns the pointer and detaches this wrapper without freeing the
   * vector, because ownership is cleared before delete() runs. A null obj yields 0, and a
   * non-owning wrapper throws because it has nothing to give away.
   */
  protected static long swigRelease(DatasetFileMetadataVector obj) {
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
        S100_ExchangeCatalogDecoderJNI.delete_DatasetFileMetadataVector(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Reserving the array length first sets capacity once before the adds; each element still goes
   * through add.
   */
  public DatasetFileMetadataVector(DatasetFileMetadata[] initialElements) {
    this();
    reserve(initialElements.length);

    for (DatasetFileMetadata element : initialElements) {
      add(element);
    }
  }

  /**
   * An Iterable has no known size, so no reserve happens here.
   */
  public DatasetFileMetadataVector(Iterable<DatasetFileMetadata> initialElements) {
    this();
    for (DatasetFileMetadata element : initialElements) {
      add(element);
    }
  }

  public DatasetFileMetadata get(int index) {
    return doGet(index);
  }

  /**
   * The previous element comes back as an owning wrapper, so the caller should delete() it.
   * modCount stays unchanged because the size does not change.
   */
  public DatasetFileMetadata set(int index, DatasetFileMetadata e) {
    return doSet(index, e);
  }

  public boolean add(DatasetFileMetadata e) {
    // Bumped before the native call so an open iterator fails on its next step.
    modCount++;
    doAdd(e);
    return true;
  }

  public void add(int index, DatasetFileMetadata e) {
    modCount++;
    doAdd(index, e);
  }

  public DatasetFileMetadata remove(int index) {
    modCount++;
    return doRemove(index);
  }

  /**
   * Overriding this lets subList(...).clear() remove a span in one native call. fromIndex is
   * inclusive and toIndex exclusive, so (1, 3) removes elements 1 and 2.
   */
  protected void removeRange(int fromIndex, int toIndex) {
    modCount++;
    doRemoveRange(fromIndex, toIndex);
  }

  public int size() {
    return doSize();
  }

  /**
   * Not part of List; reports native storage capacity, which reserve(n) can raise ahead of bulk
   * adds.
   */
  public int capacity() {
    return doCapacity();
  }

  public void reserve(int n) {
    doReserve(n);
  }

  public DatasetFileMetadataVector() {
    this(S100_ExchangeCatalogDecoderJNI.new_DatasetFileMetadataVector__SWIG_0(), true);
  }

  public DatasetFileMetadataVector(DatasetFileMetadataVector other) {
    // Copy constructor: the native side builds a separate vector from other's contents, and this
    // wrapper owns it.
    this(S100_ExchangeCatalogDecoderJNI.new_DatasetFileMetadataVector__SWIG_1(getCPtr(other), other), true);
  }

  public boolean isEmpty() {
    return S100_ExchangeCatalogDecoderJNI.DatasetFileMetadataVector_isEmpty(swigCPtr, this);
  }

  public void clear() {
    // Empties the native vector with one call instead of going through removeRange.
    S100_ExchangeCatalogDecoderJNI.DatasetFileMetadataVector_clear(swigCPtr, this);
  }

  public DatasetFileMetadataVector(int count, DatasetFileMetadata value) {
    // Fills count entries from value in a single native call; for example, count 3 gives size() 3.
    this(S100_ExchangeCatalogDecoderJNI.new_DatasetFileMetadataVector__SWIG_2(count, DatasetFileMetadata.getCPtr(value), value), true);
  }

  private int doCapacity() {
    return S100_ExchangeCatalogDecoderJNI.DatasetFileMetadataVector_doCapacity(swigCPtr, this);
  }

  private void doReserve(int n) {
    S100_ExchangeCatalogDecoderJNI.DatasetFileMetadataVector_doReserve(swigCPtr, this, n);
  }

  private int doSize() {
    return S100_ExchangeCatalogDecoderJNI.DatasetFileMetadataVector_doSize(swigCPtr, this);
  }

  private void doAdd(DatasetFileMetadata x) {
    S100_ExchangeCatalogDecoderJNI.DatasetFileMetadataVector_doAdd__SWIG_0(swigCPtr, this, DatasetFileMetadata.getCPtr(x), x);
  }

  private void doAdd(int index, DatasetFileMetadata x) {
    S100_ExchangeCatalogDecoderJNI.DatasetFileMetadataVector_doAdd__SWIG_1(swigCPtr, this, index, DatasetFileMetadata.getCPtr(x), x);
  }

  private DatasetFileMetadata doRemove(int index) {
    long cPtr = S100_ExchangeCatalogDecoderJNI.DatasetFileMetadataVector_doRemove(swigCPtr, this, index);
    // The removed element is wrapped as owned, so its delete() frees it; a zero pointer becomes
    // null.
    return (cPtr == 0) ? null : new DatasetFileMetadata(cPtr, true);
  }

  private DatasetFileMetadata doGet(int index) {
    long cPtr = S100_ExchangeCatalogDecoderJNI.DatasetFileMetadataVector_doGet(swigCPtr, this, index);
    // Each call builds a new wrapper that does not own the element, so two gets of one index give
    // distinct Java objects.
    return (cPtr == 0) ? null : new DatasetFileMetadata(cPtr, false);
  }

  private DatasetFileMetadata doSet(int index, DatasetFileMetadata val) {
    long cPtr = S100_ExchangeCatalogDecoderJNI.DatasetFileMetadataVector_doSet(swigCPtr, this, index, DatasetFileMetadata.getCPtr(val), val);
    return (cPtr == 0) ? null : new DatasetFileMetadata(cPtr, true);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    S100_ExchangeCatalogDecoderJNI.DatasetFileMetadataVector_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

}
