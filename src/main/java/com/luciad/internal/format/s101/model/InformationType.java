/*
 * Holds one information type's abstract flag, name, definition, code, optional definition
 * reference and attribute bindings in a native object reached through swigCPtr, and forwards every
 * getter and setter to S100_FeatureCatalogJNI. Only an owning instance, such as one made by the
 * public constructor, calls the native delete routine in delete(), which also zeroes the handle so
 * that later calls do nothing.
 */
package com.luciad.internal.format.s101.model;

public class InformationType {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected InformationType(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(InformationType obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Throws unless this instance owns its native object. Otherwise it clears ownership, zeroes this
   * wrapper's handle without a native delete, and returns the raw handle.
   */
  protected static long swigRelease(InformationType obj) {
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
        S100_FeatureCatalogJNI.delete_InformationType(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setIsAbstract(boolean value) {
    S100_FeatureCatalogJNI.InformationType_isAbstract_set(swigCPtr, this, value);
  }

  public boolean getIsAbstract() {
    return S100_FeatureCatalogJNI.InformationType_isAbstract_get(swigCPtr, this);
  }

  public void setName(String value) {
    S100_FeatureCatalogJNI.InformationType_name_set(swigCPtr, this, value);
  }

  public String getName() {
    return S100_FeatureCatalogJNI.InformationType_name_get(swigCPtr, this);
  }

  public void setDefinition(String value) {
    S100_FeatureCatalogJNI.InformationType_definition_set(swigCPtr, this, value);
  }

  public String getDefinition() {
    return S100_FeatureCatalogJNI.InformationType_definition_get(swigCPtr, this);
  }

  public void setCode(String value) {
    S100_FeatureCatalogJNI.InformationType_code_set(swigCPtr, this, value);
  }

  public String getCode() {
    return S100_FeatureCatalogJNI.InformationType_code_get(swigCPtr, this);
  }

  /**
   * Passes the value's handle, which is 0 for null.
   */
  public void setDefinitionReference(OptionalDefinitionReference value) {
    S100_FeatureCatalogJNI.InformationType_definitionReference_set(swigCPtr, this, OptionalDefinitionReference.getCPtr(value), value);
  }

  /**
   * A native handle of 0 becomes null. Otherwise the returned wrapper does not own its object, so
   * its delete() only zeroes its own handle.
   */
  public OptionalDefinitionReference getDefinitionReference() {
    long cPtr = S100_FeatureCatalogJNI.InformationType_definitionReference_get(swigCPtr, this);
    return (cPtr == 0) ? null : new OptionalDefinitionReference(cPtr, false);
  }

  public void setAttributeBindings(AttributeBindingVector value) {
    S100_FeatureCatalogJNI.InformationType_attributeBindings_set(swigCPtr, this, AttributeBindingVector.getCPtr(value), value);
  }

  /**
   * Like getDefinitionReference: null for handle 0, otherwise a wrapper that does not own its
   * object.
   */
  public AttributeBindingVector getAttributeBindings() {
    long cPtr = S100_FeatureCatalogJNI.InformationType_attributeBindings_get(swigCPtr, this);
    return (cPtr == 0) ? null : new AttributeBindingVector(cPtr, false);
  }

  public InformationType() {
    this(S100_FeatureCatalogJNI.new_InformationType(), true);
  }

}
