/*
 * Presents a native vector of dashes as a Java List, delegating each operation through private do*
 * methods to S100_PortrayalJNI with this wrapper's pointer. Elements cross the boundary as native
 * pointers: adding or setting passes the element's pointer, and reading wraps the returned pointer
 * in a fresh LineStyleDash. Whether that wrapper owns its memory depends on the operation.
 * Structural changes bump modCount so AbstractList iterators fail fast.
 */
package com.luciad.internal.format.s101.model;

import java.util.AbstractList;
import java.util.RandomAccess;

public class LineStyleDashVector extends AbstractList<LineStyleDash> implements RandomAccess {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected LineStyleDashVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(LineStyleDashVector obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Refuses unless this wrapper owns the vector, then clears ownership so delete() only zeroes the
   * pointer. The caller receives the pointer, or 0 for null.
   */
  protected static long swigRelease(LineStyleDashVector obj) {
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
        S100_PortrayalJNI.delete_LineStyleDashVector(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public LineStyleDashVector(LineStyleDash[] initialElements) {
    this();
    // Requests room for the whole array before appending the elements in array order.
    reserve(initialElements.length);

    for (LineStyleDash element : initialElements) {
      add(element);
    }
  }

  public LineStyleDashVector(Iterable<LineStyleDash> initialElements) {
    this();
    for (LineStyleDash element : initialElements) {
      add(element);
    }
  }

  public LineStyleDash get(int index) {
    return doGet(index);
  }

  /**
   * Unlike add and remove, set leaves modCount alone, because replacing an element does not change
   * the size.
   */
  public LineStyleDash set(int index, LineStyleDash e) {
    return doSet(index, e);
  }

  public boolean add(LineStyleDash e) {
    modCount++;
    doAdd(e);
    return true;
  }

  public void add(int index, LineStyleDash e) {
    modCount++;
    doAdd(index, e);
  }

  public LineStyleDash remove(int index) {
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

  public LineStyleDashVector() {
    this(S100_PortrayalJNI.new_LineStyleDashVector__SWIG_0(), true);
  }

  public LineStyleDashVector(LineStyleDashVector other) {
    this(S100_PortrayalJNI.new_LineStyleDashVector__SWIG_1(LineStyleDashVector.getCPtr(other), other), true);
  }

  public boolean isEmpty() {
    return S100_PortrayalJNI.LineStyleDashVector_isEmpty(swigCPtr, this);
  }

  public void clear() {
    S100_PortrayalJNI.LineStyleDashVector_clear(swigCPtr, this);
  }

  /**
   * The count n goes to the native constructor together with the initial element's pointer, or 0
   * when that element is null.
   */
  public LineStyleDashVector(int n, LineStyleDash initialElement) {
    this(S100_PortrayalJNI.new_LineStyleDashVector__SWIG_2(n, LineStyleDash.getCPtr(initialElement), initialElement), true);
  }

  private int doCapacity() {
    return S100_PortrayalJNI.LineStyleDashVector_doCapacity(swigCPtr, this);
  }

  private void doReserve(int n) {
    S100_PortrayalJNI.LineStyleDashVector_doReserve(swigCPtr, this, n);
  }

  private int doSize() {
    return S100_PortrayalJNI.LineStyleDashVector_doSize(swigCPtr, this);
  }

  private void doAdd(LineStyleDash e) {
    S100_PortrayalJNI.LineStyleDashVector_doAdd__SWIG_0(swigCPtr, this, LineStyleDash.getCPtr(e), e);
  }

  private void doAdd(int index, LineStyleDash e) {
    S100_PortrayalJNI.LineStyleDashVector_doAdd__SWIG_1(swigCPtr, this, index, LineStyleDash.getCPtr(e), e);
  }

  private LineStyleDash doRemove(int index) {
    // The removed dash comes back in an owning wrapper, so the caller is responsible for deleting
    // it.
    return new LineStyleDash(S100_PortrayalJNI.LineStyleDashVector_doRemove(swigCPtr, this, index), true);
  }

  private LineStyleDash doGet(int index) {
    // Returns a non-owning wrapper, so calling delete() on it frees nothing. A new wrapper is
    // built on each call, so two gets of the same index return different Java objects.
    return new LineStyleDash(S100_PortrayalJNI.LineStyleDashVector_doGet(swigCPtr, this, index), false);
  }

  private LineStyleDash doSet(int index, LineStyleDash e) {
    // The value returned by the native set is wrapped as owned, like a removed element.
    return new LineStyleDash(S100_PortrayalJNI.LineStyleDashVector_doSet(swigCPtr, this, index, LineStyleDash.getCPtr(e), e), true);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    S100_PortrayalJNI.LineStyleDashVector_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

}
