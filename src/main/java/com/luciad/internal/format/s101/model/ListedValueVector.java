/*
 * Exposes a native vector of ListedValue records as a Java List with indexed access. Reads,
 * writes, inserts and removals go through private do-methods to S100_FeatureCatalogJNI.
 * Size-changing calls increment modCount so iterators can detect the change. Each wrapper holds
 * the native address and an ownership flag, and only an owning wrapper frees the vector on delete.
 * The constructors that build a new vector always own it.
 */
package com.luciad.internal.format.s101.model;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ListedValueVector extends AbstractList<ListedValue> implements RandomAccess {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected ListedValueVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(ListedValueVector obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Gives the native vector to a new owner: the address is returned still allocated, and this
   * wrapper is left with pointer 0. A non-owning wrapper throws instead, and null returns 0.
   */
  protected static long swigRelease(ListedValueVector obj) {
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
   * Synchronized, so two threads deleting at once cannot both free the vector. The first caller
   * zeroes the pointer and the second finds 0.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        S100_FeatureCatalogJNI.delete_ListedValueVector(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public ListedValueVector(ListedValue[] initialElements) {
    this();
    // Capacity is set to the array length before the adds, avoiding repeated native growth. For an
    // array of 5, one reserve(5) precedes five add calls.
    reserve(initialElements.length);

    for (ListedValue element : initialElements) {
      add(element);
    }
  }

  public ListedValueVector(Iterable<ListedValue> initialElements) {
    this();
    // No reserve here, since an Iterable gives no size up front. The vector grows as each element
    // is added.
    for (ListedValue element : initialElements) {
      add(element);
    }
  }

  public ListedValue get(int index) {
    return doGet(index);
  }

  public ListedValue set(int index, ListedValue e) {
    return doSet(index, e);
  }

  public boolean add(ListedValue e) {
    // Counts a structural change for AbstractList's fail-fast iterators. The removal and
    // range-removal paths below do the same.
    modCount++;
    doAdd(e);
    return true;
  }

  public void add(int index, ListedValue e) {
    modCount++;
    doAdd(index, e);
  }

  public ListedValue remove(int index) {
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

  public ListedValueVector() {
    this(S100_FeatureCatalogJNI.new_ListedValueVector__SWIG_0(), true);
  }

  public ListedValueVector(ListedValueVector arg0) {
    // Builds a separate native vector from arg0's pointer, owned by the new wrapper. arg0 is
    // passed as well, so it stays reachable during the native call.
    this(S100_FeatureCatalogJNI.new_ListedValueVector__SWIG_1(ListedValueVector.getCPtr(arg0), arg0), true);
  }

  public boolean isEmpty() {
    return S100_FeatureCatalogJNI.ListedValueVector_isEmpty(swigCPtr, this);
  }

  public void clear() {
    S100_FeatureCatalogJNI.ListedValueVector_clear(swigCPtr, this);
  }

  public ListedValueVector(int count, ListedValue value) {
    // Asks the native side for a vector sized count and built from value, owned by this wrapper.
    this(S100_FeatureCatalogJNI.new_ListedValueVector__SWIG_2(count, ListedValue.getCPtr(value), value), true);
  }

  private int doCapacity() {
    return S100_FeatureCatalogJNI.ListedValueVector_doCapacity(swigCPtr, this);
  }

  private void doReserve(int n) {
    S100_FeatureCatalogJNI.ListedValueVector_doReserve(swigCPtr, this, n);
  }

  private int doSize() {
    return S100_FeatureCatalogJNI.ListedValueVector_doSize(swigCPtr, this);
  }

  private void doAdd(ListedValue x) {
    S100_FeatureCatalogJNI.ListedValueVector_doAdd__SWIG_0(swigCPtr, this, ListedValue.getCPtr(x), x);
  }

  private void doAdd(int index, ListedValue x) {
    S100_FeatureCatalogJNI.ListedValueVector_doAdd__SWIG_1(swigCPtr, this, index, ListedValue.getCPtr(x), x);
  }

  private ListedValue doRemove(int index) {
    // Wraps the removed element as owning, so the caller is responsible for calling delete on it.
    return new ListedValue(S100_FeatureCatalogJNI.ListedValueVector_doRemove(swigCPtr, this, index), true);
  }

  private ListedValue doGet(int index) {
    // The returned element is not owned by the wrapper, so its delete leaves the vector's element
    // alone.
    return new ListedValue(S100_FeatureCatalogJNI.ListedValueVector_doGet(swigCPtr, this, index), false);
  }

  private ListedValue doSet(int index, ListedValue val) {
    return new ListedValue(S100_FeatureCatalogJNI.ListedValueVector_doSet(swigCPtr, this, index, ListedValue.getCPtr(val), val), true);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    S100_FeatureCatalogJNI.ListedValueVector_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

}
