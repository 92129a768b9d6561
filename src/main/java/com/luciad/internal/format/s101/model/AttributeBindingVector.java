/*
 * Presents a native vector of attribute bindings as a java.util.List. Each list operation forwards
 * to a private do method that calls S100_FeatureCatalogJNI with the stored pointer, and
 * RandomAccess tells generic algorithms to use indexed access. add, insertion, removal and range
 * removal increment the inherited modCount, so AbstractList iterators detect structural changes
 * made during iteration.
 */
package com.luciad.internal.format.s101.model;

import java.util.AbstractList;
import java.util.RandomAccess;

public class AttributeBindingVector extends AbstractList<AttributeBinding> implements RandomAccess {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected AttributeBindingVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(AttributeBindingVector obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected static long swigRelease(AttributeBindingVector obj) {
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
        S100_FeatureCatalogJNI.delete_AttributeBindingVector(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public AttributeBindingVector(AttributeBinding[] initialElements) {
    this();
    // Requests room for every array element before the first add, so the additions need not grow
    // the native storage step by step.
    reserve(initialElements.length);

    for (AttributeBinding element : initialElements) {
      add(element);
    }
  }

  /**
   * An Iterable has no known size, so elements are appended one at a time without a reserve.
   */
  public AttributeBindingVector(Iterable<AttributeBinding> initialElements) {
    this();
    for (AttributeBinding element : initialElements) {
      add(element);
    }
  }

  @Override
  public AttributeBinding get(int index) {
    return doGet(index);
  }

  @Override
  public AttributeBinding set(int index, AttributeBinding e) {
    return doSet(index, e);
  }

  @Override
  public boolean add(AttributeBinding e) {
    // Always returns true, as List.add requires when the element was accepted.
    modCount++;
    doAdd(e);
    return true;
  }

  @Override
  public void add(int index, AttributeBinding e) {
    modCount++;
    doAdd(index, e);
  }

  @Override
  public AttributeBinding remove(int index) {
    modCount++;
    return doRemove(index);
  }

  @Override
  protected void removeRange(int fromIndex, int toIndex) {
    modCount++;
    doRemoveRange(fromIndex, toIndex);
  }

  @Override
  public int size() {
    return doSize();
  }

  public int capacity() {
    return doCapacity();
  }

  public void reserve(int n) {
    doReserve(n);
  }

  public AttributeBindingVector() {
    this(S100_FeatureCatalogJNI.new_AttributeBindingVector__SWIG_0(), true);
  }

  /**
   * Builds a new native vector from other's pointer, owned by this wrapper.
   */
  public AttributeBindingVector(AttributeBindingVector other) {
    this(S100_FeatureCatalogJNI.new_AttributeBindingVector__SWIG_1(AttributeBindingVector.getCPtr(other), other), true);
  }

  @Override
  public boolean isEmpty() {
    return S100_FeatureCatalogJNI.AttributeBindingVector_isEmpty(swigCPtr, this);
  }

  @Override
  public void clear() {
    S100_FeatureCatalogJNI.AttributeBindingVector_clear(swigCPtr, this);
  }

  public AttributeBindingVector(int count, AttributeBinding value) {
    this(S100_FeatureCatalogJNI.new_AttributeBindingVector__SWIG_2(count, AttributeBinding.getCPtr(value), value), true);
  }

  private int doCapacity() {
    return S100_FeatureCatalogJNI.AttributeBindingVector_doCapacity(swigCPtr, this);
  }

  private void doReserve(int n) {
    S100_FeatureCatalogJNI.AttributeBindingVector_doReserve(swigCPtr, this, n);
  }

  private int doSize() {
    return S100_FeatureCatalogJNI.AttributeBindingVector_doSize(swigCPtr, this);
  }

  private void doAdd(AttributeBinding x) {
    S100_FeatureCatalogJNI.AttributeBindingVector_doAdd__SWIG_0(swigCPtr, this, AttributeBinding.getCPtr(x), x);
  }

  private void doAdd(int index, AttributeBinding x) {
    S100_FeatureCatalogJNI.AttributeBindingVector_doAdd__SWIG_1(swigCPtr, this, index, AttributeBinding.getCPtr(x), x);
  }

  private AttributeBinding doRemove(int index) {
    // The removed element is wrapped as owned, so calling delete on the result frees the native
    // object it points to.
    return new AttributeBinding(S100_FeatureCatalogJNI.AttributeBindingVector_doRemove(swigCPtr, this, index), true);
  }

  private AttributeBinding doGet(int index) {
    // Wrapped without ownership: the element still belongs to the vector, so deleting the result
    // frees nothing, and the wrapper only makes sense while the element stays in the vector.
    return new AttributeBinding(S100_FeatureCatalogJNI.AttributeBindingVector_doGet(swigCPtr, this, index), false);
  }

  private AttributeBinding doSet(int index, AttributeBinding val) {
    // As with doRemove, the returned element is wrapped as owned and is freed by its own delete.
    return new AttributeBinding(S100_FeatureCatalogJNI.AttributeBindingVector_doSet(swigCPtr, this, index, AttributeBinding.getCPtr(val), val), true);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    S100_FeatureCatalogJNI.AttributeBindingVector_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

}
