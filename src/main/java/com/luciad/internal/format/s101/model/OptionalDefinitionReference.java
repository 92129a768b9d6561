/*
 * Java side of a native optional DefinitionReference, served by S100_FeatureCatalogJNI.
 * Construction allocates natively and sets swigCMemOwn, has_value reports whether a value is held,
 * and value returns the content as an owning DefinitionReference.
 */
package com.luciad.internal.format.s101.model;

/**
 * Java handle for a native optional value: empty, or holding one value.
 */
public class OptionalDefinitionReference {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected OptionalDefinitionReference(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(OptionalDefinitionReference obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected static long swigRelease(OptionalDefinitionReference obj) {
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
    // Zero means the handle was already deleted or released, so delete_OptionalDefinitionReference
    // is never called twice for one handle.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        S100_FeatureCatalogJNI.delete_OptionalDefinitionReference(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public OptionalDefinitionReference() {
    this(S100_FeatureCatalogJNI.new_OptionalDefinitionReference__SWIG_0(), true);
  }

  public OptionalDefinitionReference(DefinitionReference value) {
    // Passes both the raw pointer and the Java object to the native constructor.
    this(S100_FeatureCatalogJNI.new_OptionalDefinitionReference__SWIG_1(DefinitionReference.getCPtr(value), value), true);
  }

  public DefinitionReference value() {
    // Read has_value first; this call wraps the native result without checking it.
    return new DefinitionReference(S100_FeatureCatalogJNI.OptionalDefinitionReference_value(swigCPtr, this), true);
  }

  public boolean has_value() {
    return S100_FeatureCatalogJNI.OptionalDefinitionReference_has_value(swigCPtr, this);
  }

}
