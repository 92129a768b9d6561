/*
 * Exposes the fields of one native feature-binding record as getter and setter pairs, each a
 * single JNI call on swigCPtr. Strings come back as Java strings, while multiplicity and
 * featureType come back as wrappers created without ownership, valid only while the memory they
 * point into lives. A binding made by the public constructor owns its native record, which only
 * delete frees.
 */
package com.luciad.internal.format.s101.model;

/**
 * A feature binding of a feature type in the feature catalog.
 */
public class FeatureBinding {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected FeatureBinding(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(FeatureBinding obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Throws when this object does not own its memory; otherwise returns the address and leaves this
   * wrapper at 0 without freeing anything.
   */
  protected static long swigRelease(FeatureBinding obj) {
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
   * Idempotent; swigCPtr is zeroed whether or not memory was freed.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        S100_FeatureCatalogJNI.delete_FeatureBinding(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setRoleType(String arg1) {
    S100_FeatureCatalogJNI.FeatureBinding_roleType_set(swigCPtr, this, arg1);
  }

  public String getRoleType() {
    return S100_FeatureCatalogJNI.FeatureBinding_roleType_get(swigCPtr, this);
  }

  /**
   * A null argument is passed as address 0 through getCPtr.
   */
  public void setMultiplicity(OptionalMultiplicity arg1) {
    S100_FeatureCatalogJNI.FeatureBinding_multiplicity_set(swigCPtr, this, OptionalMultiplicity.getCPtr(arg1), arg1);
  }

  public OptionalMultiplicity getMultiplicity() {
    long cPtr = S100_FeatureCatalogJNI.FeatureBinding_multiplicity_get(swigCPtr, this);
    // A native address of 0 gives null; otherwise the wrapper does not own the memory, so deleting
    // it frees nothing.
    return (cPtr == 0) ? null : new OptionalMultiplicity(cPtr, false);
  }

  public void setAssociation(String arg1) {
    S100_FeatureCatalogJNI.FeatureBinding_association_set(swigCPtr, this, arg1);
  }

  public String getAssociation() {
    return S100_FeatureCatalogJNI.FeatureBinding_association_get(swigCPtr, this);
  }

  public void setRole(String arg1) {
    S100_FeatureCatalogJNI.FeatureBinding_role_set(swigCPtr, this, arg1);
  }

  public String getRole() {
    return S100_FeatureCatalogJNI.FeatureBinding_role_get(swigCPtr, this);
  }

  public void setFeatureType(StringVector arg1) {
    S100_FeatureCatalogJNI.FeatureBinding_featureType_set(swigCPtr, this, StringVector.getCPtr(arg1), arg1);
  }

  public StringVector getFeatureType() {
    long cPtr = S100_FeatureCatalogJNI.FeatureBinding_featureType_get(swigCPtr, this);
    // Same non-owning wrap as getMultiplicity, with null for address 0.
    return (cPtr == 0) ? null : new StringVector(cPtr, false);
  }

  public FeatureBinding() {
    this(S100_FeatureCatalogJNI.new_FeatureBinding(), true);
  }

}
