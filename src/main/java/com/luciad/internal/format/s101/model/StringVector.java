/*
 * Presents a native vector of Strings as a random-access java.util.List. Each List operation goes
 * to a private do* helper that calls native code, and the Strings cross the boundary as values
 * rather than as wrapped pointers. add, insert, remove and removeRange increase modCount so
 * AbstractList's iterators fail fast, and the vector is freed only through delete() when this
 * wrapper owns it.
 */
package com.luciad.internal.format.s101.model;

import java.util.AbstractList;
import java.util.RandomAccess;

public class StringVector extends AbstractList<String> implements RandomAccess {

  /**
   * When true, delete() frees the native vector.
   */
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected StringVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(StringVector obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Returns the pointer and gives up ownership, so the delete() call that follows frees nothing;
   * throws if this wrapper is not the owner.
   */
  protected static long swigRelease(StringVector obj) {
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
        S100_ResourceJNI.delete_StringVector(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Reserves collection.length slots, then appends in array order; a null array throws
   * NullPointerException.
   */
  public StringVector(String[] collection) {
    this();
    this.reserve(collection.length);
    for (String e : collection)
      this.add(e);
  }

  /**
   * Appends in iteration order without reserving, since the size is unknown.
   */
  public StringVector(Iterable<String> collection) {
    this();
    for (String e : collection)
      this.add(e);
  }

  @Override
  public String get(int index) {
    return doGet(index);
  }

  @Override
  public String set(int index, String e) {
    return doSet(index, e);
  }

  @Override
  public boolean add(String e) {
    // modCount changes on each structural edit so that open iterators can detect it.
    modCount++;
    doAdd(e);
    return true;
  }

  @Override
  public void add(int index, String e) {
    modCount++;
    doAdd(index, e);
  }

  @Override
  public String remove(int index) {
    modCount++;
    return doRemove(index);
  }

  /**
   * Reached by subList(a, b).clear(), which removes the range in a single native call.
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

  public int capacity() {
    return doCapacity();
  }

  public void reserve(int n) {
    doReserve(n);
  }

  public StringVector() {
    this(S100_ResourceJNI.new_StringVector__SWIG_0(), true);
  }

  public StringVector(StringVector other) {
    this(S100_ResourceJNI.new_StringVector__SWIG_1(StringVector.getCPtr(other), other), true);
  }

  public boolean isEmpty() {
    return S100_ResourceJNI.StringVector_isEmpty(swigCPtr, this);
  }

  public void clear() {
    S100_ResourceJNI.StringVector_clear(swigCPtr, this);
  }

  /**
   * Creates a vector that holds count copies of value.
   */
  public StringVector(int count, String value) {
    this(S100_ResourceJNI.new_StringVector__SWIG_2(count, value), true);
  }

  private int doCapacity() {
    return S100_ResourceJNI.StringVector_doCapacity(swigCPtr, this);
  }

  private void doReserve(int new_capacity) {
    S100_ResourceJNI.StringVector_doReserve(swigCPtr, this, new_capacity);
  }

  private int doSize() {
    return S100_ResourceJNI.StringVector_doSize(swigCPtr, this);
  }

  private void doAdd(String x) {
    S100_ResourceJNI.StringVector_doAdd__SWIG_0(swigCPtr, this, x);
  }

  private void doAdd(int index, String x) {
    S100_ResourceJNI.StringVector_doAdd__SWIG_1(swigCPtr, this, index, x);
  }

  /**
   * Returns the removed String directly, with no wrapper or ownership to manage.
   */
  private String doRemove(int index) {
    return S100_ResourceJNI.StringVector_doRemove(swigCPtr, this, index);
  }

  private String doGet(int index) {
    return S100_ResourceJNI.StringVector_doGet(swigCPtr, this, index);
  }

  /**
   * Replaces the element at index and returns the String it replaced.
   */
  private String doSet(int index, String val) {
    return S100_ResourceJNI.StringVector_doSet(swigCPtr, this, index, val);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    S100_ResourceJNI.StringVector_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

}
