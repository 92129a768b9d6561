/*
 * Presents a native vector of LineStyle elements as a Java random-access List, so standard
 * collection code can read and edit it in place. Each public List method forwards to a private
 * do-method, which calls S100_PortrayalJNI with the held pointer. Methods that change the size
 * also bump modCount first. The wrapper either owns its native vector and frees it on delete, or
 * only views one owned elsewhere. swigCPtr and swigCMemOwn hold that state together, and every
 * call needs a pointer that has not yet been deleted.
 */
package com.luciad.internal.format.s101.model;

import java.util.AbstractList;
import java.util.RandomAccess;

public class LineStyleVector extends AbstractList<LineStyle> implements RandomAccess {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected LineStyleVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(LineStyleVector obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Passes ownership to the caller. The flag is cleared before delete, so delete only zeroes this
   * wrapper's pointer and the returned address stays live. A non-owning wrapper throws, and null
   * yields 0.
   */
  protected static long swigRelease(LineStyleVector obj) {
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
    // After the first call the pointer is 0, so repeated calls do nothing. A wrapper that does not
    // own its vector never frees it.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        S100_PortrayalJNI.delete_LineStyleVector(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public LineStyleVector(LineStyle[] initialElements) {
    this();
    // Reserving the array length first lets the native vector grow once rather than on each add. A
    // null array throws NullPointerException here.
    reserve(initialElements.length);

    for (LineStyle element : initialElements) {
      add(element);
    }
  }

  public LineStyleVector(Iterable<LineStyle> initialElements) {
    this();
    for (LineStyle element : initialElements) {
      add(element);
    }
  }

  public LineStyle get(int index) {
    return doGet(index);
  }

  public LineStyle set(int index, LineStyle e) {
    return doSet(index, e);
  }

  public boolean add(LineStyle e) {
    // modCount lets AbstractList's iterators fail fast when the size changes mid-iteration. set
    // leaves it unchanged because it alters no size.
    modCount++;
    doAdd(e);
    return true;
  }

  public void add(int index, LineStyle e) {
    modCount++;
    doAdd(index, e);
  }

  public LineStyle remove(int index) {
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

  public LineStyleVector() {
    this(S100_PortrayalJNI.new_LineStyleVector__SWIG_0(), true);
  }

  public LineStyleVector(LineStyleVector arg0) {
    this(S100_PortrayalJNI.new_LineStyleVector__SWIG_1(LineStyleVector.getCPtr(arg0), arg0), true);
  }

  public boolean isEmpty() {
    return S100_PortrayalJNI.LineStyleVector_isEmpty(swigCPtr, this);
  }

  public void clear() {
    S100_PortrayalJNI.LineStyleVector_clear(swigCPtr, this);
  }

  public LineStyleVector(int count, LineStyle value) {
    this(S100_PortrayalJNI.new_LineStyleVector__SWIG_2(count, LineStyle.getCPtr(value), value), true);
  }

  private int doCapacity() {
    return S100_PortrayalJNI.LineStyleVector_doCapacity(swigCPtr, this);
  }

  private void doReserve(int n) {
    S100_PortrayalJNI.LineStyleVector_doReserve(swigCPtr, this, n);
  }

  private int doSize() {
    return S100_PortrayalJNI.LineStyleVector_doSize(swigCPtr, this);
  }

  private void doAdd(LineStyle x) {
    S100_PortrayalJNI.LineStyleVector_doAdd__SWIG_0(swigCPtr, this, LineStyle.getCPtr(x), x);
  }

  private void doAdd(int index, LineStyle x) {
    S100_PortrayalJNI.LineStyleVector_doAdd__SWIG_1(swigCPtr, this, index, LineStyle.getCPtr(x), x);
  }

  private LineStyle doRemove(int index) {
    // The removed element comes back in a wrapper that owns its native memory, so its delete frees
    // it. doSet returns the old value the same way.
    return new LineStyle(S100_PortrayalJNI.LineStyleVector_doRemove(swigCPtr, this, index), true);
  }

  private LineStyle doGet(int index) {
    // Ownership false means the element stays owned by the vector, and calling delete on this
    // wrapper never frees it.
    return new LineStyle(S100_PortrayalJNI.LineStyleVector_doGet(swigCPtr, this, index), false);
  }

  private LineStyle doSet(int index, LineStyle val) {
    return new LineStyle(S100_PortrayalJNI.LineStyleVector_doSet(swigCPtr, this, index, LineStyle.getCPtr(val), val), true);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    S100_PortrayalJNI.LineStyleVector_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

}
