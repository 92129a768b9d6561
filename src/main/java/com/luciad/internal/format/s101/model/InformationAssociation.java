/*
 * Wraps a native feature-catalog information association. Its abstract flag, name, definition,
 * code, role and optional definition reference are get/set pairs routed through
 * S100_FeatureCatalogJNI with the address in swigCPtr. The no-argument constructor allocates and
 * owns a new native object. delete frees that object once and then zeroes the address, so later
 * calls pass 0.
 */
package com.luciad.internal.format.s101.model;

public class InformationAssociation {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected InformationAssociation(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(InformationAssociation obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Returns the native address and drops ownership before delete, so the native object is kept for
   * whoever takes the address. A non-owning wrapper throws, and null yields 0.
   */
  protected static long swigRelease(InformationAssociation obj) {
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
        S100_FeatureCatalogJNI.delete_InformationAssociation(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setIsAbstract(boolean value) {
    S100_FeatureCatalogJNI.InformationAssociation_isAbstract_set(swigCPtr, this, value);
  }

  public boolean getIsAbstract() {
    return S100_FeatureCatalogJNI.InformationAssociation_isAbstract_get(swigCPtr, this);
  }

  public void setName(String value) {
    S100_FeatureCatalogJNI.InformationAssociation_name_set(swigCPtr, this, value);
  }

  public String getName() {
    return S100_FeatureCatalogJNI.InformationAssociation_name_get(swigCPtr, this);
  }

  public void setDefinition(String value) {
    S100_FeatureCatalogJNI.InformationAssociation_definition_set(swigCPtr, this, value);
  }

  public String getDefinition() {
    return S100_FeatureCatalogJNI.InformationAssociation_definition_get(swigCPtr, this);
  }

  public void setCode(String value) {
    S100_FeatureCatalogJNI.InformationAssociation_code_set(swigCPtr, this, value);
  }

  public String getCode() {
    return S100_FeatureCatalogJNI.InformationAssociation_code_get(swigCPtr, this);
  }

  public void setDefinitionReference(OptionalDefinitionReference value) {
    // The optional is passed by its native address, and a null argument is sent as address 0.
    S100_FeatureCatalogJNI.InformationAssociation_definitionReference_set(swigCPtr, this, OptionalDefinitionReference.getCPtr(value), value);
  }

  public OptionalDefinitionReference getDefinitionReference() {
    long cPtr = S100_FeatureCatalogJNI.InformationAssociation_definitionReference_get(swigCPtr, this);
    // The returned optional is wrapped without ownership, so deleting it does not free the native
    // object.
    return (cPtr == 0) ? null : new OptionalDefinitionReference(cPtr, false);
  }

  public void setRole(String value) {
    S100_FeatureCatalogJNI.InformationAssociation_role_set(swigCPtr, this, value);
  }

  public String getRole() {
    return S100_FeatureCatalogJNI.InformationAssociation_role_get(swigCPtr, this);
  }

  public InformationAssociation() {
    this(S100_FeatureCatalogJNI.new_InformationAssociation(), true);
  }

}
