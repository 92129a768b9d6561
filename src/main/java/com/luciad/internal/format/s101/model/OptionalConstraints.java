/*
 * Native optional Constraints behind a Java handle that S100_FeatureCatalogJNI creates, queries
 * and frees. Test has_value before value, since value wraps whatever pointer comes back without
 * checking.
 */
package com.luciad.internal.format.s101.model;

/**
 * Java handle for a native optional value: empty, or holding one value.
 */
public class OptionalConstraints {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected OptionalConstraints(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(OptionalConstraints obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected static long swigRelease(OptionalConstraints obj) {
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
    // Frees only memory this handle owns, and always zeroes swigCPtr. Repeated calls therefore do
    // nothing, and a non-owning handle is only detached.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        S100_FeatureCatalogJNI.delete_OptionalConstraints(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public OptionalConstraints() {
    this(S100_FeatureCatalogJNI.new_OptionalConstraints__SWIG_0(), true);
  }

  public OptionalConstraints(Constraints value) {
    // getCPtr turns a null Constraints into 0 before the pointer crosses to the native side.
    this(S100_FeatureCatalogJNI.new_OptionalConstraints__SWIG_1(Constraints.getCPtr(value), value), true);
  }

  public Constraints value() {
    // The new Constraints owns the returned pointer and is deleted separately from this optional.
    return new Constraints(S100_FeatureCatalogJNI.OptionalConstraints_value(swigCPtr, this), true);
  }

  public boolean has_value() {
    return S100_FeatureCatalogJNI.OptionalConstraints_has_value(swigCPtr, this);
  }

}
