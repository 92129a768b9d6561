/*
 * Wraps a native optional unsigned integer through S100_ResourceJNI, carrying the value as a Java
 * long. Its constructors allocate and own the native object. has_value and value read through the
 * stored address, and delete frees it once.
 */
package com.luciad.internal.format.s101.model;

public class OptionalUInt {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected OptionalUInt(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(OptionalUInt obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected static long swigRelease(OptionalUInt obj) {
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
   * Ownership is cleared before the native free and the address is zeroed even when not owned, so
   * repeated delete calls free nothing a second time.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        S100_ResourceJNI.delete_OptionalUInt(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public OptionalUInt() {
    this(S100_ResourceJNI.new_OptionalUInt__SWIG_0(), true);
  }

  public OptionalUInt(long value) {
    this(S100_ResourceJNI.new_OptionalUInt__SWIG_1(value), true);
  }

  public long value() {
    return S100_ResourceJNI.OptionalUInt_value(swigCPtr, this);
  }

  public boolean has_value() {
    return S100_ResourceJNI.OptionalUInt_has_value(swigCPtr, this);
  }

}
