/*
 * Wraps a native record describing a lower bound, an optional upper bound and two boolean flags,
 * nil and infinite. Each field is read or written through S100_FeatureCatalogJNI on the held
 * pointer. The public constructor creates an owned record, which delete frees once. After delete,
 * the pointer is 0 and the wrapper must not be used.
 */
package com.luciad.internal.format.s101.model;

public class Multiplicity {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected Multiplicity(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(Multiplicity obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Returns the record's address to a new owner after clearing the flag, so delete below only
   * zeroes the pointer. Throws for a non-owning wrapper, and null gives 0.
   */
  protected static long swigRelease(Multiplicity obj) {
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
        S100_FeatureCatalogJNI.delete_Multiplicity(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setLower(int value) {
    S100_FeatureCatalogJNI.Multiplicity_lower_set(swigCPtr, this, value);
  }

  public int getLower() {
    return S100_FeatureCatalogJNI.Multiplicity_lower_get(swigCPtr, this);
  }

  public void setUpper(OptionalInt value) {
    // Passes the OptionalInt's pointer together with the object itself. A null value reaches the
    // native side as pointer 0.
    S100_FeatureCatalogJNI.Multiplicity_upper_set(swigCPtr, this, OptionalInt.getCPtr(value), value);
  }

  public OptionalInt getUpper() {
    long cPtr = S100_FeatureCatalogJNI.Multiplicity_upper_get(swigCPtr, this);
    // The OptionalInt returned does not own its memory, and a 0 pointer becomes null.
    return (cPtr == 0) ? null : new OptionalInt(cPtr, false);
  }

  public void setNil(boolean value) {
    S100_FeatureCatalogJNI.Multiplicity_nil_set(swigCPtr, this, value);
  }

  public boolean getNil() {
    return S100_FeatureCatalogJNI.Multiplicity_nil_get(swigCPtr, this);
  }

  public void setInfinite(boolean value) {
    S100_FeatureCatalogJNI.Multiplicity_infinite_set(swigCPtr, this, value);
  }

  public boolean getInfinite() {
    return S100_FeatureCatalogJNI.Multiplicity_infinite_get(swigCPtr, this);
  }

  public Multiplicity() {
    this(S100_FeatureCatalogJNI.new_Multiplicity(), true);
  }

}
