/*
 * Presents a native vector of line-style symbols as a Java List backed by S100_PortrayalJNI.
 * Public List methods call private do* methods, which pass this wrapper's pointer to native code.
 * Symbols go in by pointer and come back in new LineStyleSymbol wrappers, and whether a wrapper
 * owns its memory depends on the call. Adds and removes bump modCount so AbstractList iterators
 * fail fast, and delete() frees the native vector once, and only if this wrapper owns it.
 */
package com.luciad.internal.format.s101.model;

import java.util.AbstractList;
import java.util.RandomAccess;

public class LineStyleSymbolVector extends AbstractList<LineStyleSymbol> implements RandomAccess {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected LineStyleSymbolVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(LineStyleSymbolVector obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected static long swigRelease(LineStyleSymbolVector obj) {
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
   * Ownership is cleared before the native free and the pointer is then zeroed, so repeat calls do
   * nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        S100_PortrayalJNI.delete_LineStyleSymbolVector(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public LineStyleSymbolVector(LineStyleSymbol[] initialElements) {
    this();
    reserve(initialElements.length);

    for (LineStyleSymbol element : initialElements) {
      add(element);
    }
  }

  public LineStyleSymbolVector(Iterable<LineStyleSymbol> initialElements) {
    // An Iterable gives no size to reserve, so elements are appended one at a time.
    this();
    for (LineStyleSymbol element : initialElements) {
      add(element);
    }
  }

  public LineStyleSymbol get(int index) {
    return doGet(index);
  }

  public LineStyleSymbol set(int index, LineStyleSymbol e) {
    return doSet(index, e);
  }

  /**
   * Always returns true, as the List contract requires for a list that accepts every element. A
   * null symbol passes pointer 0.
   */
  public boolean add(LineStyleSymbol e) {
    modCount++;
    doAdd(e);
    return true;
  }

  public void add(int index, LineStyleSymbol e) {
    modCount++;
    doAdd(index, e);
  }

  public LineStyleSymbol remove(int index) {
    modCount++;
    return doRemove(index);
  }

  /**
   * Bumps modCount once for the whole range, which is enough for iterators to notice the change.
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

  public LineStyleSymbolVector() {
    this(S100_PortrayalJNI.new_LineStyleSymbolVector__SWIG_0(), true);
  }

  public LineStyleSymbolVector(LineStyleSymbolVector other) {
    // Builds a new owned native vector from other's pointer. A null other passes 0.
    this(S100_PortrayalJNI.new_LineStyleSymbolVector__SWIG_1(LineStyleSymbolVector.getCPtr(other), other), true);
  }

  public boolean isEmpty() {
    return S100_PortrayalJNI.LineStyleSymbolVector_isEmpty(swigCPtr, this);
  }

  public void clear() {
    S100_PortrayalJNI.LineStyleSymbolVector_clear(swigCPtr, this);
  }

  public LineStyleSymbolVector(int n, LineStyleSymbol initialElement) {
    this(S100_PortrayalJNI.new_LineStyleSymbolVector__SWIG_2(n, LineStyleSymbol.getCPtr(initialElement), initialElement), true);
  }

  private int doCapacity() {
    return S100_PortrayalJNI.LineStyleSymbolVector_doCapacity(swigCPtr, this);
  }

  private void doReserve(int n) {
    S100_PortrayalJNI.LineStyleSymbolVector_doReserve(swigCPtr, this, n);
  }

  private int doSize() {
    return S100_PortrayalJNI.LineStyleSymbolVector_doSize(swigCPtr, this);
  }

  private void doAdd(LineStyleSymbol e) {
    S100_PortrayalJNI.LineStyleSymbolVector_doAdd__SWIG_0(swigCPtr, this, LineStyleSymbol.getCPtr(e), e);
  }

  private void doAdd(int index, LineStyleSymbol e) {
    S100_PortrayalJNI.LineStyleSymbolVector_doAdd__SWIG_1(swigCPtr, this, index, LineStyleSymbol.getCPtr(e), e);
  }

  private LineStyleSymbol doRemove(int index) {
    // The removed symbol comes back in an owning wrapper, so the caller must delete it.
    return new LineStyleSymbol(S100_PortrayalJNI.LineStyleSymbolVector_doRemove(swigCPtr, this, index), true);
  }

  private LineStyleSymbol doGet(int index) {
    // Returns a non-owning wrapper around the returned pointer, so calling delete() on it frees
    // nothing.
    return new LineStyleSymbol(S100_PortrayalJNI.LineStyleSymbolVector_doGet(swigCPtr, this, index), false);
  }

  private LineStyleSymbol doSet(int index, LineStyleSymbol e) {
    return new LineStyleSymbol(S100_PortrayalJNI.LineStyleSymbolVector_doSet(swigCPtr, this, index, LineStyleSymbol.getCPtr(e), e), true);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    S100_PortrayalJNI.LineStyleSymbolVector_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

}
