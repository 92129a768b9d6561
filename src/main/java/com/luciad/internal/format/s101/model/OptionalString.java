/*
 * Wraps a native optional string through S100_ResourceJNI, holding its native address and a flag
 * for whether this wrapper must free it. The public constructors allocate native memory and take
 * ownership. value and has_value read through the stored address, and delete frees the memory at
 * most once.
 */
package com.luciad.internal.format.s101.model;

public class OptionalString {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected OptionalString(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(OptionalString obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Hands the native address to the caller and clears ownership first, so the delete that follows
   * only zeroes this wrapper and does not free. A null argument yields 0, and a wrapper that does
   * not own its memory throws.
   */
  protected static long swigRelease(OptionalString obj) {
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
        S100_ResourceJNI.delete_OptionalString(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public OptionalString() {
    this(S100_ResourceJNI.new_OptionalString__SWIG_0(), true);
  }

  public OptionalString(String value) {
    this(S100_ResourceJNI.new_OptionalString__SWIG_1(value), true);
  }

  public String value() {
    return S100_ResourceJNI.OptionalString_value(swigCPtr, this);
  }

  public boolean has_value() {
    return S100_ResourceJNI.OptionalString_has_value(swigCPtr, this);
  }

}
