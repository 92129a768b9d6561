/*
 * Handle for a native optional int. S100_ResourceJNI creates it empty or with a value, answers
 * has_value and value when given swigCPtr, and frees it in delete when swigCMemOwn is set.
 */
package com.luciad.internal.format.s101.model;

/**
 * Java handle for a native optional value: empty, or holding one value.
 */
public class OptionalInt {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected OptionalInt(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Null yields 0, the pointer passed for a missing object.
   */
  protected static long getCPtr(OptionalInt obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected static long swigRelease(OptionalInt obj) {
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
        S100_ResourceJNI.delete_OptionalInt(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public OptionalInt() {
    this(S100_ResourceJNI.new_OptionalInt__SWIG_0(), true);
  }

  public OptionalInt(int value) {
    // Any int is accepted, and the object owns the native result.
    this(S100_ResourceJNI.new_OptionalInt__SWIG_1(value), true);
  }

  public int value() {
    return S100_ResourceJNI.OptionalInt_value(swigCPtr, this);
  }

  /**
   * Asks the native side on every call; the answer is not cached in Java.
   */
  public boolean has_value() {
    return S100_ResourceJNI.OptionalInt_has_value(swigCPtr, this);
  }

}
