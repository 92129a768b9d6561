/*
 * Wraps a native unit-of-measure record with a name and a symbol, reached through a raw pointer.
 * The ownership flag decides whether delete frees the native memory.
 */
package com.luciad.internal.format.s101.model;

public class UOM {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected UOM(long cPtr, boolean cMemoryOwn) {
    this.swigCMemOwn = cMemoryOwn;
    this.swigCPtr = cPtr;
  }

  protected static long getCPtr(UOM obj) {
    return obj == null ? 0L : obj.swigCPtr;
  }

  /**
   * Hands ownership to the caller and returns the pointer, leaving this wrapper detached. A null
   * object gives 0, and an unowned one throws.
   */
  protected static long swigRelease(UOM obj) {
    long ptr = 0L;
    if (obj != null) {
      if (!obj.swigCMemOwn) {
        throw new RuntimeException("Cannot release ownership as memory is not owned");
      }

      ptr = obj.swigCPtr;
      obj.swigCMemOwn = false;
      obj.delete();
    }

    return ptr;
  }

  /**
   * Can be called more than once. It frees the native memory only when it is owned, and it always
   * clears the pointer.
   */
  public synchronized void delete() {
    if (this.swigCPtr != 0L) {
      if (this.swigCMemOwn) {
        this.swigCMemOwn = false;
        S100_FeatureCatalogJNI.delete_UOM(this.swigCPtr);
      }

      this.swigCPtr = 0L;
    }

  }

  public void setName(String value) {
    S100_FeatureCatalogJNI.UOM_name_set(this.swigCPtr, this, value);
  }

  public String getName() {
    return S100_FeatureCatalogJNI.UOM_name_get(this.swigCPtr, this);
  }

  public void setSymbol(String value) {
    S100_FeatureCatalogJNI.UOM_symbol_set(this.swigCPtr, this, value);
  }

  public String getSymbol() {
    return S100_FeatureCatalogJNI.UOM_symbol_get(this.swigCPtr, this);
  }

  /**
   * Creates a new native record that this wrapper owns.
   */
  public UOM() {
    this(S100_FeatureCatalogJNI.new_UOM(), true);
  }
}
