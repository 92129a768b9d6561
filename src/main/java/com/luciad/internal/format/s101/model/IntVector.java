/*
 * Exposes a native vector of ints as a Java List, with every read and write going through
 * S100_ResourceJNI. swigCPtr names the native object, and swigCMemOwn says whether this wrapper
 * must free it. Public List methods delegate to private do* methods, which pass the pointer and
 * this wrapper to the native call. Structural changes also bump modCount so AbstractList iterators
 * fail fast. delete() frees owned memory once and zeroes the pointer, while swigRelease hands the
 * pointer to a caller instead.
 */
package com.luciad.internal.format.s101.model;

import java.util.AbstractList;
import java.util.RandomAccess;

public class IntVector extends AbstractList<Integer> implements RandomAccess {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected IntVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(IntVector obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Transfers ownership out of this wrapper. It refuses unless this wrapper owns the memory, then
   * clears the flag before delete(), so delete() only zeroes the pointer and frees nothing. The
   * caller gets the pointer, or 0 for a null argument.
   */
  protected static long swigRelease(IntVector obj) {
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
    // The zero check makes repeat calls no-ops. Owned memory is freed once, and borrowed memory is
    // only detached.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        S100_ResourceJNI.delete_IntVector(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public IntVector(int[] initialElements) {
    this();
    // Room for all elements is requested before appending each one in array order. The Iterable
    // constructor below cannot know the count, so it skips this step.
    reserve(initialElements.length);

    for (int element : initialElements) {
      add(element);
    }
  }

  public IntVector(Iterable<Integer> initialElements) {
    this();
    // Each element is unboxed to int, so a null element throws NullPointerException.
    for (int element : initialElements) {
      add(element);
    }
  }

  public Integer get(int index) {
    return doGet(index);
  }

  public Integer set(int index, Integer e) {
    return doSet(index, e);
  }

  public boolean add(Integer e) {
    modCount++;
    doAdd(e);
    return true;
  }

  public void add(int index, Integer e) {
    modCount++;
    doAdd(index, e);
  }

  public Integer remove(int index) {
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

  public IntVector() {
    this(S100_ResourceJNI.new_IntVector__SWIG_0(), true);
  }

  public IntVector(IntVector other) {
    this(S100_ResourceJNI.new_IntVector__SWIG_1(IntVector.getCPtr(other), other), true);
  }

  public boolean isEmpty() {
    return S100_ResourceJNI.IntVector_isEmpty(swigCPtr, this);
  }

  public void clear() {
    S100_ResourceJNI.IntVector_clear(swigCPtr, this);
  }

  public IntVector(int n, int value) {
    this(S100_ResourceJNI.new_IntVector__SWIG_2(n, value), true);
  }

  private int doCapacity() {
    return S100_ResourceJNI.IntVector_doCapacity(swigCPtr, this);
  }

  private void doReserve(int n) {
    S100_ResourceJNI.IntVector_doReserve(swigCPtr, this, n);
  }

  private int doSize() {
    return S100_ResourceJNI.IntVector_doSize(swigCPtr, this);
  }

  private void doAdd(int e) {
    S100_ResourceJNI.IntVector_doAdd__SWIG_0(swigCPtr, this, e);
  }

  private void doAdd(int index, int e) {
    S100_ResourceJNI.IntVector_doAdd__SWIG_1(swigCPtr, this, index, e);
  }

  private int doRemove(int index) {
    return S100_ResourceJNI.IntVector_doRemove(swigCPtr, this, index);
  }

  private int doGet(int index) {
    return S100_ResourceJNI.IntVector_doGet(swigCPtr, this, index);
  }

  private int doSet(int index, int e) {
    return S100_ResourceJNI.IntVector_doSet(swigCPtr, this, index, e);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    S100_ResourceJNI.IntVector_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

}
