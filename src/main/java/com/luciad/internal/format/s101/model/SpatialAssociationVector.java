/*
 * Presents a native vector of SpatialAssociation as a random-access java.util.List. Each List
 * operation goes to a private do* helper that calls native code, and the element objects cross as
 * native pointers obtained through getCPtr. add, insert, remove and removeRange increase modCount
 * so AbstractList's iterators can detect structural changes. Elements read back are wrapped
 * without ownership, so freeing them stays with the vector.
 */
package com.luciad.internal.format.s101.model;

import java.util.AbstractList;
import java.util.RandomAccess;

public class SpatialAssociationVector extends AbstractList<SpatialAssociation> implements RandomAccess {

  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected SpatialAssociationVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(SpatialAssociationVector obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected static long swigRelease(SpatialAssociationVector obj) {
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
        S100_CellDecoderJNI.delete_SpatialAssociationVector(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Reserves collection.length slots first, then appends the elements in array order; a null array
   * throws NullPointerException at collection.length.
   */
  public SpatialAssociationVector(SpatialAssociation[] collection) {
    this();
    this.reserve(collection.length);
    for (SpatialAssociation e : collection)
      this.add(e);
  }

  /**
   * An Iterable has no known size, so this constructor appends without reserving.
   */
  public SpatialAssociationVector(Iterable<SpatialAssociation> collection) {
    this();
    for (SpatialAssociation e : collection)
      this.add(e);
  }

  @Override
  public SpatialAssociation get(int index) {
    return doGet(index);
  }

  @Override
  public SpatialAssociation set(int index, SpatialAssociation e) {
    return doSet(index, e);
  }

  @Override
  public boolean add(SpatialAssociation e) {
    // Bumping modCount makes AbstractList iterators fail fast if the list changes while they
    // iterate.
    modCount++;
    doAdd(e);
    return true;
  }

  @Override
  public void add(int index, SpatialAssociation e) {
    modCount++;
    doAdd(index, e);
  }

  @Override
  public SpatialAssociation remove(int index) {
    modCount++;
    return doRemove(index);
  }

  /**
   * subList(a, b).clear() reaches this method, which removes the range in one native call instead
   * of one call per element.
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
   * Returns the native vector's reserved slot count, which can differ from size().
   */
  public int capacity() {
    return doCapacity();
  }

  public void reserve(int n) {
    doReserve(n);
  }

  public SpatialAssociationVector() {
    this(S100_CellDecoderJNI.new_SpatialAssociationVector__SWIG_0(), true);
  }

  public SpatialAssociationVector(SpatialAssociationVector other) {
    this(S100_CellDecoderJNI.new_SpatialAssociationVector__SWIG_1(SpatialAssociationVector.getCPtr(other), other), true);
  }

  public boolean isEmpty() {
    return S100_CellDecoderJNI.SpatialAssociationVector_isEmpty(swigCPtr, this);
  }

  public void clear() {
    S100_CellDecoderJNI.SpatialAssociationVector_clear(swigCPtr, this);
  }

  /**
   * Creates a vector that holds count copies of value.
   */
  public SpatialAssociationVector(int count, SpatialAssociation value) {
    this(S100_CellDecoderJNI.new_SpatialAssociationVector__SWIG_2(count, SpatialAssociation.getCPtr(value), value), true);
  }

  private int doCapacity() {
    return S100_CellDecoderJNI.SpatialAssociationVector_doCapacity(swigCPtr, this);
  }

  private void doReserve(int new_capacity) {
    S100_CellDecoderJNI.SpatialAssociationVector_doReserve(swigCPtr, this, new_capacity);
  }

  private int doSize() {
    return S100_CellDecoderJNI.SpatialAssociationVector_doSize(swigCPtr, this);
  }

  private void doAdd(SpatialAssociation x) {
    S100_CellDecoderJNI.SpatialAssociationVector_doAdd__SWIG_0(swigCPtr, this, SpatialAssociation.getCPtr(x), x);
  }

  private void doAdd(int index, SpatialAssociation x) {
    S100_CellDecoderJNI.SpatialAssociationVector_doAdd__SWIG_1(swigCPtr, this, index, SpatialAssociation.getCPtr(x), x);
  }

  /**
   * The wrapper returned for the removed element has ownership false, so this wrapper never frees
   * it; a 0 pointer gives null.
   */
  private SpatialAssociation doRemove(int index) {
    long cPtr = S100_CellDecoderJNI.SpatialAssociationVector_doRemove(swigCPtr, this, index);
    return (cPtr == 0) ? null : new SpatialAssociation(cPtr, false);
  }

  /**
   * Wraps the element without ownership; a 0 pointer gives null.
   */
  private SpatialAssociation doGet(int index) {
    long cPtr = S100_CellDecoderJNI.SpatialAssociationVector_doGet(swigCPtr, this, index);
    return (cPtr == 0) ? null : new SpatialAssociation(cPtr, false);
  }

  /**
   * Returns the previous element as a non-owning wrapper, or null for a 0 pointer.
   */
  private SpatialAssociation doSet(int index, SpatialAssociation val) {
    long cPtr = S100_CellDecoderJNI.SpatialAssociationVector_doSet(swigCPtr, this, index, SpatialAssociation.getCPtr(val), val);
    return (cPtr == 0) ? null : new SpatialAssociation(cPtr, false);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    S100_CellDecoderJNI.SpatialAssociationVector_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

}
