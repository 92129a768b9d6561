/*
 * Owns or borrows a native optional ContextParameterValidate through S100_PortrayalJNI. swigCPtr
 * holds the pointer and swigCMemOwn decides whether delete frees it. Objects made by the public
 * constructors own their pointer, while the protected constructor lets the caller choose.
 */
package com.luciad.internal.format.s101.model;

/**
 * Java handle for a native optional value: empty, or holding one value.
 */
public class OptionalContextParameterValidate {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected OptionalContextParameterValidate(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(OptionalContextParameterValidate obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Throws when the handle does not own its pointer, since there is no ownership to pass on. On
   * success the handle ends with swigCPtr at 0 and the caller holds the only usable pointer.
   */
  protected static long swigRelease(OptionalContextParameterValidate obj) {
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
        S100_PortrayalJNI.delete_OptionalContextParameterValidate(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public OptionalContextParameterValidate() {
    this(S100_PortrayalJNI.new_OptionalContextParameterValidate__SWIG_0(), true);
  }

  public OptionalContextParameterValidate(ContextParameterValidate value) {
    this(S100_PortrayalJNI.new_OptionalContextParameterValidate__SWIG_1(ContextParameterValidate.getCPtr(value), value), true);
  }

  public ContextParameterValidate value() {
    // The returned handle owns its pointer whatever this optional's own swigCMemOwn is, and
    // has_value is not consulted first.
    return new ContextParameterValidate(S100_PortrayalJNI.OptionalContextParameterValidate_value(swigCPtr, this), true);
  }

  public boolean has_value() {
    return S100_PortrayalJNI.OptionalContextParameterValidate_has_value(swigCPtr, this);
  }

}
