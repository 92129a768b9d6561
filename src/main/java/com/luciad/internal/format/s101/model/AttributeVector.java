/*
 * Presents a sequence of Attribute values, held behind the long handle swigCPtr, as a java.util
 * List that can be indexed, grown, shrunk and iterated. Each public List operation forwards to a
 * private do* method. That method passes swigCPtr and this to S100_CellDecoderJNI. AbstractList
 * builds iteration, equals and hashCode on top of get and size. The swigCMemOwn flag records
 * whether this wrapper must hand the handle to delete_AttributeVector. After delete or
 * swigRelease, swigCPtr is 0 and later delete calls do nothing.
 */
package com.luciad.internal.format.s101.model;

import java.util.AbstractList;
import java.util.RandomAccess;

public class AttributeVector extends AbstractList<Attribute> implements RandomAccess {
  /**
   * Handle of the wrapped vector; it is set to 0 by delete and by swigRelease.
   */
  private transient long swigCPtr;
  /**
   * True while this wrapper is the one that passes the handle to delete_AttributeVector; wrappers
   * built with false never do.
   */
  protected transient boolean swigCMemOwn;

  protected AttributeVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(AttributeVector obj) {
    // Null maps to handle 0, so callers can pass an optional wrapper straight into a JNI call.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Gives the handle to the caller and leaves obj without ownership. swigCMemOwn is cleared before
   * delete, so delete only zeroes swigCPtr and skips delete_AttributeVector. A null obj yields 0,
   * and a non-owning obj throws.
   */
  protected static long swigRelease(AttributeVector obj) {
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
   * Synchronized and guarded by swigCPtr != 0, so repeated or concurrent calls reach
   * delete_AttributeVector at most once; the flag is cleared before that call.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        S100_CellDecoderJNI.delete_AttributeVector(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public AttributeVector(Attribute[] initialElements) {
    this();
    // Capacity for all elements is requested up front through doReserve, then the elements are
    // appended in array order. A null array throws NullPointerException at length.
    reserve(initialElements.length);

    for (Attribute element : initialElements) {
      add(element);
    }
  }

  /**
   * An Iterable has no known size, so nothing is reserved; elements are appended in iteration
   * order.
   */
  public AttributeVector(Iterable<Attribute> initialElements) {
    this();
    for (Attribute element : initialElements) {
      add(element);
    }
  }

  public Attribute get(int index) {
    return doGet(index);
  }

  public Attribute set(int index, Attribute e) {
    return doSet(index, e);
  }

  public boolean add(Attribute e) {
    // modCount is raised before each structural change, so AbstractList iterators created earlier
    // fail with ConcurrentModificationException on their next step.
    modCount++;
    doAdd(e);
    return true;
  }

  public void add(int index, Attribute e) {
    modCount++;
    doAdd(index, e);
  }

  public Attribute remove(int index) {
    modCount++;
    return doRemove(index);
  }

  /**
   * Reached from subList(from, to).clear() through AbstractList; fromIndex is inclusive and
   * toIndex exclusive, following the List contract.
   */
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

  public AttributeVector() {
    this(S100_CellDecoderJNI.new_AttributeVector__SWIG_0(), true);
  }

  public AttributeVector(AttributeVector other) {
    this(S100_CellDecoderJNI.new_AttributeVector__SWIG_1(AttributeVector.getCPtr(other), other), true);
  }

  public boolean isEmpty() {
    return S100_CellDecoderJNI.AttributeVector_isEmpty(swigCPtr, this);
  }

  public void clear() {
    S100_CellDecoderJNI.AttributeVector_clear(swigCPtr, this);
  }

  public AttributeVector(int n, Attribute value) {
    this(S100_CellDecoderJNI.new_AttributeVector__SWIG_2(n, Attribute.getCPtr(value), value), true);
  }

  private int doCapacity() {
    return S100_CellDecoderJNI.AttributeVector_doCapacity(swigCPtr, this);
  }

  private void doReserve(int n) {
    S100_CellDecoderJNI.AttributeVector_doReserve(swigCPtr, this, n);
  }

  private int doSize() {
    return S100_CellDecoderJNI.AttributeVector_doSize(swigCPtr, this);
  }

  private void doAdd(Attribute arg1) {
    S100_CellDecoderJNI.AttributeVector_doAdd__SWIG_0(swigCPtr, this, Attribute.getCPtr(arg1), arg1);
  }

  private void doAdd(int index, Attribute arg2) {
    S100_CellDecoderJNI.AttributeVector_doAdd__SWIG_1(swigCPtr, this, index, Attribute.getCPtr(arg2), arg2);
  }

  private Attribute doRemove(int index) {
    long cPtr = S100_CellDecoderJNI.AttributeVector_doRemove(swigCPtr, this, index);
    // The removed element is wrapped with ownership true, so the returned Attribute is responsible
    // for its handle; a 0 handle yields null.
    return (cPtr == 0) ? null : new Attribute(cPtr, true);
  }

  private Attribute doGet(int index) {
    long cPtr = S100_CellDecoderJNI.AttributeVector_doGet(swigCPtr, this, index);
    // Passes false as the ownership flag to the Attribute constructor, where doRemove and doSet
    // pass true.
    return (cPtr == 0) ? null : new Attribute(cPtr, false);
  }

  private Attribute doSet(int index, Attribute val) {
    // Returns the element that was replaced, as List.set requires, wrapped with ownership true; a
    // 0 handle yields null.
    long cPtr = S100_CellDecoderJNI.AttributeVector_doSet(swigCPtr, this, index, Attribute.getCPtr(val), val);
    return (cPtr == 0) ? null : new Attribute(cPtr, true);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    S100_CellDecoderJNI.AttributeVector_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

}
