/*
 * Wraps a native record holding a text label, a text definition and an integer code. Each field is
 * read and written separately through S100_FeatureCatalogJNI calls on the held pointer. A wrapper
 * made by the public constructor owns its record and frees it on delete, after which the pointer
 * is 0 and the wrapper must not be used.
 */
package com.luciad.internal.format.s101.model;

public class ListedValue {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected ListedValue(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(ListedValue obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Returns the live pointer after clearing the flag, so the delete below does not free the
   * record. It throws for a wrapper that does not own its record and returns 0 for null.
   */
  protected static long swigRelease(ListedValue obj) {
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
        S100_FeatureCatalogJNI.delete_ListedValue(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setLabel(String value) {
    S100_FeatureCatalogJNI.ListedValue_label_set(swigCPtr, this, value);
  }

  public String getLabel() {
    return S100_FeatureCatalogJNI.ListedValue_label_get(swigCPtr, this);
  }

  public void setDefinition(String value) {
    S100_FeatureCatalogJNI.ListedValue_definition_set(swigCPtr, this, value);
  }

  public String getDefinition() {
    return S100_FeatureCatalogJNI.ListedValue_definition_get(swigCPtr, this);
  }

  public void setCode(int value) {
    S100_FeatureCatalogJNI.ListedValue_code_set(swigCPtr, this, value);
  }

  public int getCode() {
    return S100_FeatureCatalogJNI.ListedValue_code_get(swigCPtr, this);
  }

  public ListedValue() {
    this(S100_FeatureCatalogJNI.new_ListedValue(), true);
  }

}
