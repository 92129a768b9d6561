/*
 * Native optional float with the same life cycle as the other Optional handles. Either constructor
 * allocates it through S100_ResourceJNI and the handle owns it; has_value and value query it, and
 * delete frees it.
 */
package com.luciad.internal.format.s101.model;

/**
 * Java handle for a native optional value: empty, or holding one value.
 */
public class OptionalFloat {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected OptionalFloat(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(OptionalFloat obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected static long swigRelease(OptionalFloat obj) {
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
    // The check on swigCPtr means the body runs only once. Later calls, or calls after
    // swigRelease, find 0.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        S100_ResourceJNI.delete_OptionalFloat(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public OptionalFloat() {
    this(S100_ResourceJNI.new_OptionalFloat__SWIG_0(), true);
  }

  public OptionalFloat(float value) {
    this(S100_ResourceJNI.new_OptionalFloat__SWIG_1(value), true);
  }

  public float value() {
    // Reads the float through the stored pointer. Call has_value first, because this method does
    // not.
    return S100_ResourceJNI.OptionalFloat_value(swigCPtr, this);
  }

  public boolean has_value() {
    return S100_ResourceJNI.OptionalFloat_has_value(swigCPtr, this);
  }

}
