/*
 * Wraps a native S-100 feature-catalog feature type, with a get/set pair per field that reads or
 * writes the native object through S100_FeatureCatalogJNI using the address in swigCPtr. Plain
 * fields travel as Java strings and booleans. List and optional fields (aliases, definition
 * reference, attribute and feature bindings, permitted primitives) cross as the native address of
 * the matching wrapper. The no-argument constructor creates and owns a new native object, which
 * delete frees once.
 */
package com.luciad.internal.format.s101.model;

public class FeatureType {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected FeatureType(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(FeatureType obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Transfers the native address out and marks this wrapper non-owning before delete, so delete
   * only zeroes swigCPtr. It throws if the wrapper does not own its object, and returns 0 for
   * null.
   */
  protected static long swigRelease(FeatureType obj) {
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
   * Synchronized and idempotent. The native object is freed only while the flag is set, and the
   * pointer is zeroed in every case.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        S100_FeatureCatalogJNI.delete_FeatureType(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setIsAbstract(boolean value) {
    S100_FeatureCatalogJNI.FeatureType_isAbstract_set(swigCPtr, this, value);
  }

  public boolean getIsAbstract() {
    return S100_FeatureCatalogJNI.FeatureType_isAbstract_get(swigCPtr, this);
  }

  public void setName(String value) {
    S100_FeatureCatalogJNI.FeatureType_name_set(swigCPtr, this, value);
  }

  public String getName() {
    return S100_FeatureCatalogJNI.FeatureType_name_get(swigCPtr, this);
  }

  public void setDefinition(String value) {
    S100_FeatureCatalogJNI.FeatureType_definition_set(swigCPtr, this, value);
  }

  public String getDefinition() {
    return S100_FeatureCatalogJNI.FeatureType_definition_get(swigCPtr, this);
  }

  public void setCode(String value) {
    S100_FeatureCatalogJNI.FeatureType_code_set(swigCPtr, this, value);
  }

  public String getCode() {
    return S100_FeatureCatalogJNI.FeatureType_code_get(swigCPtr, this);
  }

  public void setAlias(StringVector value) {
    // The vector goes across as its native address, 0 for null, together with the Java object
    // itself.
    S100_FeatureCatalogJNI.FeatureType_alias_set(swigCPtr, this, StringVector.getCPtr(value), value);
  }

  public StringVector getAlias() {
    long cPtr = S100_FeatureCatalogJNI.FeatureType_alias_get(swigCPtr, this);
    // The returned vector is wrapped without ownership, so deleting it leaves the native storage
    // in place. Null comes back only when the native call returns address 0.
    return (cPtr == 0) ? null : new StringVector(cPtr, false);
  }

  public void setDefinitionReference(OptionalDefinitionReference value) {
    S100_FeatureCatalogJNI.FeatureType_definitionReference_set(swigCPtr, this, OptionalDefinitionReference.getCPtr(value), value);
  }

  public OptionalDefinitionReference getDefinitionReference() {
    long cPtr = S100_FeatureCatalogJNI.FeatureType_definitionReference_get(swigCPtr, this);
    // Like the other object getters, this one wraps the result without ownership and maps address
    // 0 to null.
    return (cPtr == 0) ? null : new OptionalDefinitionReference(cPtr, false);
  }

  public void setAttributeBindings(AttributeBindingVector value) {
    S100_FeatureCatalogJNI.FeatureType_attributeBindings_set(swigCPtr, this, AttributeBindingVector.getCPtr(value), value);
  }

  public AttributeBindingVector getAttributeBindings() {
    long cPtr = S100_FeatureCatalogJNI.FeatureType_attributeBindings_get(swigCPtr, this);
    return (cPtr == 0) ? null : new AttributeBindingVector(cPtr, false);
  }

  public void setFeatureUseType(String value) {
    S100_FeatureCatalogJNI.FeatureType_featureUseType_set(swigCPtr, this, value);
  }

  public String getFeatureUseType() {
    return S100_FeatureCatalogJNI.FeatureType_featureUseType_get(swigCPtr, this);
  }

  public void setFeatureBinding(FeatureBindingVector value) {
    S100_FeatureCatalogJNI.FeatureType_featureBinding_set(swigCPtr, this, FeatureBindingVector.getCPtr(value), value);
  }

  public FeatureBindingVector getFeatureBinding() {
    long cPtr = S100_FeatureCatalogJNI.FeatureType_featureBinding_get(swigCPtr, this);
    return (cPtr == 0) ? null : new FeatureBindingVector(cPtr, false);
  }

  public void setPermittedPrimitives(StringVector value) {
    S100_FeatureCatalogJNI.FeatureType_permittedPrimitives_set(swigCPtr, this, StringVector.getCPtr(value), value);
  }

  public StringVector getPermittedPrimitives() {
    long cPtr = S100_FeatureCatalogJNI.FeatureType_permittedPrimitives_get(swigCPtr, this);
    return (cPtr == 0) ? null : new StringVector(cPtr, false);
  }

  /**
   * Allocates a fresh native feature type that this wrapper owns and must free through delete.
   */
  public FeatureType() {
    this(S100_FeatureCatalogJNI.new_FeatureType(), true);
  }

}
