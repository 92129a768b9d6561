/*
 * Implements a random-access java.util.List over a native vector of bindings, holding only the
 * native address and an ownership flag. Each public List method forwards to a private do* method
 * that makes one JNI call on swigCPtr. AbstractList builds iteration, indexOf, equals, hashCode
 * and subList on get, set, add, remove, removeRange and size. Ownership of returned wrappers
 * differs by call, so callers must track which of them to delete.
 */
package com.luciad.internal.format.s101.model;

import java.util.AbstractList;
import java.util.RandomAccess;

/**
 * Java List over a native vector of bindings; elements live in native memory.
 */
public class FeatureBindingVector extends AbstractList<FeatureBinding> implements RandomAccess {
  /**
   * Native address used by every JNI call; 0 after delete or swigRelease.
   */
  private transient long swigCPtr;
  /**
   * Decides whether delete frees the native vector.
   */
  protected transient boolean swigCMemOwn;

  /**
   * cMemoryOwn false wraps a vector whose memory someone else frees.
   */
  protected FeatureBindingVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(FeatureBindingVector obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Hands the native vector pointer to the caller and leaves this object unusable.
   */
  protected static long swigRelease(FeatureBindingVector obj) {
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
   * Idempotent; frees native memory only when owned.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        S100_FeatureCatalogJNI.delete_FeatureBindingVector(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * A null array throws NullPointerException at initialElements.length before anything is added;
   * an empty one leaves the vector empty.
   */
  public FeatureBindingVector(FeatureBinding[] initialElements) {
    this();
    // Reserving first avoids repeated native growth for arrays of known size.
    reserve(initialElements.length);

    for (FeatureBinding element : initialElements) {
      // Each element is copied into the native vector by value, so later changes to the source
      // objects are not seen.
      add(element);
    }
  }

  /**
   * No reserve here, since the size of an Iterable is not known in advance.
   */
  public FeatureBindingVector(Iterable<FeatureBinding> initialElements) {
    this();
    for (FeatureBinding element : initialElements) {
      add(element);
    }
  }

  @Override
  public FeatureBinding get(int index) {
    return doGet(index);
  }

  /**
   * set is not structural, so modCount stays unchanged and open iterators remain valid.
   */
  @Override
  public FeatureBinding set(int index, FeatureBinding e) {
    return doSet(index, e);
  }

  @Override
  public boolean add(FeatureBinding e) {
    // modCount is raised so iterators from AbstractList fail fast after structural changes.
    modCount++;
    doAdd(e);
    return true;
  }

  @Override
  public void add(int index, FeatureBinding e) {
    modCount++;
    doAdd(index, e);
  }

  @Override
  public FeatureBinding remove(int index) {
    modCount++;
    return doRemove(index);
  }

  /**
   * AbstractList's subList(...).clear() reaches this method; fromIndex is inclusive and toIndex
   * exclusive, so (1, 3) on five elements leaves three.
   */
  @Override
  protected void removeRange(int fromIndex, int toIndex) {
    modCount++;
    doRemoveRange(fromIndex, toIndex);
  }

  @Override
  public int size() {
    return doSize();
  }

  /**
   * Reports the native capacity, which is separate from size().
   */
  public int capacity() {
    return doCapacity();
  }

  public void reserve(int n) {
    doReserve(n);
  }

  public FeatureBindingVector() {
    this(S100_FeatureCatalogJNI.new_FeatureBindingVector__SWIG_0(), true);
  }

  /**
   * Copies the native vector of other into a new one that this object owns; a null other passes 0
   * through getCPtr.
   */
  public FeatureBindingVector(FeatureBindingVector other) {
    this(S100_FeatureCatalogJNI.new_FeatureBindingVector__SWIG_1(FeatureBindingVector.getCPtr(other), other), true);
  }

  /**
   * Answered natively instead of by comparing size() with 0.
   */
  @Override
  public boolean isEmpty() {
    return S100_FeatureCatalogJNI.FeatureBindingVector_isEmpty(swigCPtr, this);
  }

  @Override
  public void clear() {
    // Unlike the other mutators, clear does not raise modCount, so open iterators are not
    // invalidated.
    S100_FeatureCatalogJNI.FeatureBindingVector_clear(swigCPtr, this);
  }

  public FeatureBindingVector(int count, FeatureBinding value) {
    // Builds count elements from value, owned by this object; new FeatureBindingVector(3, b) holds
    // three elements.
    this(S100_FeatureCatalogJNI.new_FeatureBindingVector__SWIG_2(count, FeatureBinding.getCPtr(value), value), true);
  }

  private int doCapacity() {
    return S100_FeatureCatalogJNI.FeatureBindingVector_doCapacity(swigCPtr, this);
  }

  private void doReserve(int n) {
    S100_FeatureCatalogJNI.FeatureBindingVector_doReserve(swigCPtr, this, n);
  }

  private int doSize() {
    return S100_FeatureCatalogJNI.FeatureBindingVector_doSize(swigCPtr, this);
  }

  private void doAdd(FeatureBinding x) {
    // The element's native address goes through getCPtr, so a null element sends 0.
    S100_FeatureCatalogJNI.FeatureBindingVector_doAdd__SWIG_0(swigCPtr, this, FeatureBinding.getCPtr(x), x);
  }

  private void doAdd(int index, FeatureBinding x) {
    S100_FeatureCatalogJNI.FeatureBindingVector_doAdd__SWIG_1(swigCPtr, this, index, FeatureBinding.getCPtr(x), x);
  }

  private FeatureBinding doRemove(int index) {
    // A removed element is returned as an owning copy that the caller must delete.
    return new FeatureBinding(S100_FeatureCatalogJNI.FeatureBindingVector_doRemove(swigCPtr, this, index), true);
  }

  private FeatureBinding doGet(int index) {
    // Returned elements do not own memory; they point into the vector and are invalid after it
    // changes or is deleted.
    return new FeatureBinding(S100_FeatureCatalogJNI.FeatureBindingVector_doGet(swigCPtr, this, index), false);
  }

  private FeatureBinding doSet(int index, FeatureBinding val) {
    // Returns the previous element as an owning object.
    return new FeatureBinding(S100_FeatureCatalogJNI.FeatureBindingVector_doSet(swigCPtr, this, index, FeatureBinding.getCPtr(val), val), true);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    // Both bounds are forwarded unchanged, with no range check on the Java side.
    S100_FeatureCatalogJNI.FeatureBindingVector_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

}
