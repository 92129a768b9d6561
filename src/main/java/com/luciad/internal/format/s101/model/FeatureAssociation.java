/*
 * Stores an association record in native memory reached through S100_FeatureCatalogJNI. The record
 * holds a name, definition, code, an optional definition reference and two role names. Each
 * property is a native field with its own getter and setter call on this handle's pointer. The
 * public constructor makes a new association that this handle owns until delete() frees it.
 */
package com.luciad.internal.format.s101.model;

public class FeatureAssociation {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected FeatureAssociation(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(FeatureAssociation obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Clears ownership before delete(), so the native association outlives this handle, which ends
   * with pointer 0. The caller receives the pointer and the duty to free it. Throws if this handle
   * was not the owner; null gives 0.
   */
  protected static long swigRelease(FeatureAssociation obj) {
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
        S100_FeatureCatalogJNI.delete_FeatureAssociation(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setName(String value) {
    S100_FeatureCatalogJNI.FeatureAssociation_name_set(swigCPtr, this, value);
  }

  public String getName() {
    return S100_FeatureCatalogJNI.FeatureAssociation_name_get(swigCPtr, this);
  }

  public void setDefinition(String value) {
    S100_FeatureCatalogJNI.FeatureAssociation_definition_set(swigCPtr, this, value);
  }

  public String getDefinition() {
    return S100_FeatureCatalogJNI.FeatureAssociation_definition_get(swigCPtr, this);
  }

  public void setCode(String value) {
    S100_FeatureCatalogJNI.FeatureAssociation_code_set(swigCPtr, this, value);
  }

  public String getCode() {
    return S100_FeatureCatalogJNI.FeatureAssociation_code_get(swigCPtr, this);
  }

  /**
   * A null reference is sent to the native setter as pointer 0.
   */
  public void setDefinitionReference(OptionalDefinitionReference value) {
    S100_FeatureCatalogJNI.FeatureAssociation_definitionReference_set(swigCPtr, this, OptionalDefinitionReference.getCPtr(value), value);
  }

  public OptionalDefinitionReference getDefinitionReference() {
    long cPtr = S100_FeatureCatalogJNI.FeatureAssociation_definitionReference_get(swigCPtr, this);
    // Zero maps to null. Any other result is wrapped without ownership, so its delete() frees
    // nothing and the association keeps its native value.
    return (cPtr == 0) ? null : new OptionalDefinitionReference(cPtr, false);
  }

  public void setRole1(String value) {
    S100_FeatureCatalogJNI.FeatureAssociation_role1_set(swigCPtr, this, value);
  }

  public String getRole1() {
    return S100_FeatureCatalogJNI.FeatureAssociation_role1_get(swigCPtr, this);
  }

  public void setRole2(String value) {
    S100_FeatureCatalogJNI.FeatureAssociation_role2_set(swigCPtr, this, value);
  }

  public String getRole2() {
    return S100_FeatureCatalogJNI.FeatureAssociation_role2_get(swigCPtr, this);
  }

  public FeatureAssociation() {
    this(S100_FeatureCatalogJNI.new_FeatureAssociation(), true);
  }

}
