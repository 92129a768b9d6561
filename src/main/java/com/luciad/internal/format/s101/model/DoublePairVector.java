/*
 * Presents a native growable array of DoublePair values as a java.util list, so standard list
 * operations and iteration run over native storage. The public list methods bump modCount for
 * structural changes and forward to private do* methods. Each do* method is a single native call
 * on this vector's pointer. Wrappers returned by get do not own their pair. Those returned by
 * remove and set own the native pair they hand back.
 */
package com.luciad.internal.format.s101.model;

import java.util.AbstractList;
import java.util.RandomAccess;

public class DoublePairVector extends AbstractList<DoublePair> implements RandomAccess {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  /**
   * Reserves room for the whole array before adding. For example, a three-element array reserves
   * capacity 3 before the three add calls run, so the vector need not regrow while they run.
   */
  public DoublePairVector(DoublePair[] initialElements) {
    this();
    reserve(initialElements.length);

    for (DoublePair element : initialElements) {
      add(element);
    }
  }

  /**
   * An Iterable has no size known up front, so nothing is reserved and the vector grows as
   * elements are added.
   */
  public DoublePairVector(Iterable<DoublePair> initialElements) {
    this();
    for (DoublePair element : initialElements) {
      add(element);
    }
  }

  public DoublePair get(int index) {
    return doGet(index);
  }

  /**
   * Replacing an element is not a structural change, so modCount stays the same. The returned
   * wrapper owns the native pair it carries.
   */
  public DoublePair set(int index, DoublePair e) {
    return doSet(index, e);
  }

  /**
   * Counting the change in modCount lets iterators inherited from AbstractList fail fast if the
   * list changes while they run. The result is always true, as a list add must report a change.
   */
  public boolean add(DoublePair e) {
    modCount++;
    doAdd(e);
    return true;
  }

  public void add(int index, DoublePair e) {
    modCount++;
    doAdd(index, e);
  }

  public DoublePair remove(int index) {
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

  protected DoublePairVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(DoublePairVector obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected static long swigRelease(DoublePairVector obj) {
    long ptr = 0;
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
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        S100_ExchangeCatalogDecoderJNI.delete_DoublePairVector(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public DoublePairVector() {
    this(S100_ExchangeCatalogDecoderJNI.new_DoublePairVector__SWIG_0(), true);
  }

  public DoublePairVector(DoublePairVector other) {
    this(S100_ExchangeCatalogDecoderJNI.new_DoublePairVector__SWIG_1(DoublePairVector.getCPtr(other), other), true);
  }

  public boolean isEmpty() {
    return S100_ExchangeCatalogDecoderJNI.DoublePairVector_isEmpty(swigCPtr, this);
  }

  public void clear() {
    S100_ExchangeCatalogDecoderJNI.DoublePairVector_clear(swigCPtr, this);
  }

  public DoublePairVector(int count, DoublePair value) {
    this(S100_ExchangeCatalogDecoderJNI.new_DoublePairVector__SWIG_2(count, DoublePair.getCPtr(value), value), true);
  }

  private int doCapacity() {
    return S100_ExchangeCatalogDecoderJNI.DoublePairVector_doCapacity(swigCPtr, this);
  }

  private void doReserve(int n) {
    S100_ExchangeCatalogDecoderJNI.DoublePairVector_doReserve(swigCPtr, this, n);
  }

  private int doSize() {
    return S100_ExchangeCatalogDecoderJNI.DoublePairVector_doSize(swigCPtr, this);
  }

  private void doAdd(DoublePair value) {
    S100_ExchangeCatalogDecoderJNI.DoublePairVector_doAdd__SWIG_0(swigCPtr, this, DoublePair.getCPtr(value), value);
  }

  private void doAdd(int index, DoublePair value) {
    S100_ExchangeCatalogDecoderJNI.DoublePairVector_doAdd__SWIG_1(swigCPtr, this, index, DoublePair.getCPtr(value), value);
  }

  private DoublePair doRemove(int index) {
    return new DoublePair(S100_ExchangeCatalogDecoderJNI.DoublePairVector_doRemove(swigCPtr, this, index), true);
  }

  /**
   * The wrapper is made without ownership, so its delete() frees nothing and the pair stays with
   * the vector.
   */
  private DoublePair doGet(int index) {
    return new DoublePair(S100_ExchangeCatalogDecoderJNI.DoublePairVector_doGet(swigCPtr, this, index), false);
  }

  private DoublePair doSet(int index, DoublePair value) {
    return new DoublePair(S100_ExchangeCatalogDecoderJNI.DoublePairVector_doSet(swigCPtr, this, index, DoublePair.getCPtr(value), value), true);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    S100_ExchangeCatalogDecoderJNI.DoublePairVector_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

}
