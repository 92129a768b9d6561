/*
 * Wraps a native optional unsigned long through S100_ResourceJNI, carrying the value as a Java
 * long. Its constructors allocate and own the native object, while the reads go through the
 * address until delete zeroes it.
 */
package com.luciad.internal.format.s101.model;

public class OptionalULong {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected OptionalULong(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Gives native calls the raw address, or 0 for null, without changing ownership.
   */
  protected static long getCPtr(OptionalULong obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Releases ownership to the caller: the returned address stays allocated because the flag is
   * cleared before delete runs.
   */
  protected static long swigRelease(OptionalULong obj) {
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
        S100_ResourceJNI.delete_OptionalULong(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public OptionalULong() {
    this(S100_ResourceJNI.new_OptionalULong__SWIG_0(), true);
  }

  public OptionalULong(long value) {
    this(S100_ResourceJNI.new_OptionalULong__SWIG_1(value), true);
  }

  public long value() {
    return S100_ResourceJNI.OptionalULong_value(swigCPtr, this);
  }

  public boolean has_value() {
    return S100_ResourceJNI.OptionalULong_has_value(swigCPtr, this);
  }

}
