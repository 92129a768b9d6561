/*
 * Wraps a native record with three string properties, name, definition and code, each read and
 * written through paired S100_FeatureCatalogJNI getter and setter calls on the stored handle. No
 * values are cached in Java, so every get reflects the latest native value. A Role created with
 * the public constructor owns its handle until delete or swigRelease.
 */
package com.luciad.internal.format.s101.model;

public class Role {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected Role(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(Role obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Throws when this wrapper does not own its handle. Otherwise it clears ownership so that delete
   * skips delete_Role, and returns the handle for the caller to own.
   */
  protected static long swigRelease(Role obj) {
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
        S100_FeatureCatalogJNI.delete_Role(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setName(String value) {
    S100_FeatureCatalogJNI.Role_name_set(swigCPtr, this, value);
  }

  public String getName() {
    return S100_FeatureCatalogJNI.Role_name_get(swigCPtr, this);
  }

  public void setDefinition(String value) {
    S100_FeatureCatalogJNI.Role_definition_set(swigCPtr, this, value);
  }

  public String getDefinition() {
    return S100_FeatureCatalogJNI.Role_definition_get(swigCPtr, this);
  }

  public void setCode(String value) {
    S100_FeatureCatalogJNI.Role_code_set(swigCPtr, this, value);
  }

  public String getCode() {
    return S100_FeatureCatalogJNI.Role_code_get(swigCPtr, this);
  }

  public Role() {
    this(S100_FeatureCatalogJNI.new_Role(), true);
  }

}
