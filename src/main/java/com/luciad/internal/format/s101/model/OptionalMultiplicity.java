/*
 * Native optional Multiplicity reached through S100_FeatureCatalogJNI, either empty or holding a
 * Multiplicity. This handle owns it when one of the public constructors built it.
 */
package com.luciad.internal.format.s101.model;

/**
 * Java handle for a native optional value: empty, or holding one value.
 */
public class OptionalMultiplicity {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected OptionalMultiplicity(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(OptionalMultiplicity obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected static long swigRelease(OptionalMultiplicity obj) {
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
   * synchronized, so two threads cannot both see swigCMemOwn as true and free the same pointer
   * twice.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        S100_FeatureCatalogJNI.delete_OptionalMultiplicity(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public OptionalMultiplicity() {
    this(S100_FeatureCatalogJNI.new_OptionalMultiplicity__SWIG_0(), true);
  }

  public OptionalMultiplicity(Multiplicity value) {
    // A null Multiplicity reaches the native constructor as pointer 0.
    this(S100_FeatureCatalogJNI.new_OptionalMultiplicity__SWIG_1(Multiplicity.getCPtr(value), value), true);
  }

  public Multiplicity value() {
    // Each call wraps a new owning Multiplicity that the caller must delete. value does not check
    // has_value.
    return new Multiplicity(S100_FeatureCatalogJNI.OptionalMultiplicity_value(swigCPtr, this), true);
  }

  public boolean has_value() {
    return S100_FeatureCatalogJNI.OptionalMultiplicity_has_value(swigCPtr, this);
  }

}
