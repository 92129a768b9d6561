/*
 * Native optional double driven by S100_ResourceJNI. The constructors allocate an empty or filled
 * object that this handle owns, and has_value and value read it back as a Java boolean and double.
 */
package com.luciad.internal.format.s101.model;

/**
 * Java handle for a native optional value: empty, or holding one value.
 */
public class OptionalDouble {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected OptionalDouble(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(OptionalDouble obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected static long swigRelease(OptionalDouble obj) {
    long ptr = 0;
    if (obj != null) {
      if (!obj.swigCMemOwn)
        throw new RuntimeException("Cannot release ownership as memory is not owned");
      ptr = obj.swigCPtr;
      // With ownership already cleared, the delete below only resets swigCPtr to 0.
      obj.swigCMemOwn = false;
      obj.delete();
    }
    return ptr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        S100_ResourceJNI.delete_OptionalDouble(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public OptionalDouble() {
    this(S100_ResourceJNI.new_OptionalDouble__SWIG_0(), true);
  }

  public OptionalDouble(double value) {
    this(S100_ResourceJNI.new_OptionalDouble__SWIG_1(value), true);
  }

  public double value() {
    // Returns a primitive, so no handle is made. What an empty optional yields is left to the
    // native side.
    return S100_ResourceJNI.OptionalDouble_value(swigCPtr, this);
  }

  public boolean has_value() {
    return S100_ResourceJNI.OptionalDouble_has_value(swigCPtr, this);
  }

}
