/*
 * Wraps a native feature catalog attribute through the pointer in swigCPtr, and every getter goes
 * through S100_FeatureCatalogJNI with that pointer, so none may run after delete(). swigCMemOwn
 * decides whether delete() frees the native object, and swigRelease hands that ownership to the
 * caller.
 */
package com.luciad.internal.format.s101.model;

/**
 * A simple attribute of the feature catalog.
 */
public class SimpleAttribute {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected SimpleAttribute(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(SimpleAttribute obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Returns the pointer and drops this wrapper's ownership, so the caller must free it. A null obj
   * gives 0, and a wrapper that does not own its memory throws.
   */
  protected static long swigRelease(SimpleAttribute obj) {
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
   * Frees the native object only when it is owned, then zeroes the pointer, so a second call does
   * nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        S100_FeatureCatalogJNI.delete_SimpleAttribute(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public String getCode() {
    return S100_FeatureCatalogJNI.SimpleAttribute_code_get(swigCPtr, this);
  }

  public String getValueType() {
    return S100_FeatureCatalogJNI.SimpleAttribute_valueType_get(swigCPtr, this);
  }

  public ListedValueVector getListedValues() {
    // The returned vector is a non-owning view of memory inside this attribute; a zero pointer
    // gives null instead.
    long cPtr = S100_FeatureCatalogJNI.SimpleAttribute_listedValues_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ListedValueVector(cPtr, false);
  }
}
