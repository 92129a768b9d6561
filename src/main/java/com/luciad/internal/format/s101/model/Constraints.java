/*
 * Holds a native constraints record whose only exposed field is an optional string length. That
 * field is read and written through S100_FeatureCatalogJNI with the same ownership handling as the
 * other wrappers here.
 */
package com.luciad.internal.format.s101.model;

public class Constraints {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected Constraints(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(Constraints obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected static long swigRelease(Constraints obj) {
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
        S100_FeatureCatalogJNI.delete_Constraints(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * A null value is passed as pointer 0.
   */
  public void setStringLength(OptionalInt value) {
    S100_FeatureCatalogJNI.Constraints_stringLength_set(swigCPtr, this, OptionalInt.getCPtr(value), value);
  }

  public OptionalInt getStringLength() {
    // A zero pointer maps to null; otherwise the result is wrapped with ownership false, so the
    // returned OptionalInt is not responsible for freeing it.
    long cPtr = S100_FeatureCatalogJNI.Constraints_stringLength_get(swigCPtr, this);
    return (cPtr == 0) ? null : new OptionalInt(cPtr, false);
  }

  public Constraints() {
    this(S100_FeatureCatalogJNI.new_Constraints(), true);
  }

}
