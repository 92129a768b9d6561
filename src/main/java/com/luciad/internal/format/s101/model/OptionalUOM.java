/*
 * Wraps a native optional unit of measure through S100_FeatureCatalogJNI. The public constructors
 * allocate and own the native object, and delete frees it once. has_value reports presence, and
 * value hands back the unit in a wrapper of its own.
 */
package com.luciad.internal.format.s101.model;

public class OptionalUOM {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected OptionalUOM(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(OptionalUOM obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected static long swigRelease(OptionalUOM obj) {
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
        S100_FeatureCatalogJNI.delete_OptionalUOM(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public OptionalUOM() {
    this(S100_FeatureCatalogJNI.new_OptionalUOM__SWIG_0(), true);
  }

  public OptionalUOM(UOM value) {
    // A null UOM is passed as address 0 by getCPtr.
    this(S100_FeatureCatalogJNI.new_OptionalUOM__SWIG_1(UOM.getCPtr(value), value), true);
  }

  public UOM value() {
    // The returned UOM is constructed with ownership true, so each call yields an independent
    // wrapper that is responsible for freeing its own native memory.
    return new UOM(S100_FeatureCatalogJNI.OptionalUOM_value(swigCPtr, this), true);
  }

  public boolean has_value() {
    return S100_FeatureCatalogJNI.OptionalUOM_has_value(swigCPtr, this);
  }

}
