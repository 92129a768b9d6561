/*
 * Java handle on a native feature catalogue attribute binding, read and written through
 * S100_FeatureCatalogJNI: an attribute name, a sequential flag, an optional multiplicity,
 * permitted integer values and an optional visibility string. Plain fields copy values across,
 * while struct fields are passed and returned as native pointers.
 */
package com.luciad.internal.format.s101.model;

public class AttributeBinding {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected AttributeBinding(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(AttributeBinding obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected static long swigRelease(AttributeBinding obj) {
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
        S100_FeatureCatalogJNI.delete_AttributeBinding(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setSequential(boolean value) {
    S100_FeatureCatalogJNI.AttributeBinding_sequential_set(swigCPtr, this, value);
  }

  public boolean getSequential() {
    return S100_FeatureCatalogJNI.AttributeBinding_sequential_get(swigCPtr, this);
  }

  public void setMultiplicity(OptionalMultiplicity value) {
    // The Java object is passed along with its pointer so it stays reachable for the duration of
    // the native call.
    S100_FeatureCatalogJNI.AttributeBinding_multiplicity_set(swigCPtr, this, OptionalMultiplicity.getCPtr(value), value);
  }

  public OptionalMultiplicity getMultiplicity() {
    // A returned pointer of 0 becomes null; otherwise the wrapper does not own the memory, so
    // deleting it frees nothing and it stays tied to this binding's native object.
    long cPtr = S100_FeatureCatalogJNI.AttributeBinding_multiplicity_get(swigCPtr, this);
    return (cPtr == 0) ? null : new OptionalMultiplicity(cPtr, false);
  }

  public void setPermittedValues(IntVector value) {
    S100_FeatureCatalogJNI.AttributeBinding_permittedValues_set(swigCPtr, this, IntVector.getCPtr(value), value);
  }

  /**
   * Same non-owning wrapping as getMultiplicity, with null when the native pointer is 0.
   */
  public IntVector getPermittedValues() {
    long cPtr = S100_FeatureCatalogJNI.AttributeBinding_permittedValues_get(swigCPtr, this);
    return (cPtr == 0) ? null : new IntVector(cPtr, false);
  }

  public void setAttributeVisibility(OptionalString value) {
    S100_FeatureCatalogJNI.AttributeBinding_attributeVisibility_set(swigCPtr, this, OptionalString.getCPtr(value), value);
  }

  public OptionalString getAttributeVisibility() {
    long cPtr = S100_FeatureCatalogJNI.AttributeBinding_attributeVisibility_get(swigCPtr, this);
    return (cPtr == 0) ? null : new OptionalString(cPtr, false);
  }

  public void setAttribute(String value) {
    S100_FeatureCatalogJNI.AttributeBinding_attribute_set(swigCPtr, this, value);
  }

  public String getAttribute() {
    return S100_FeatureCatalogJNI.AttributeBinding_attribute_get(swigCPtr, this);
  }

  /**
   * Creates a fresh native binding that this wrapper owns and frees in delete.
   */
  public AttributeBinding() {
    this(S100_FeatureCatalogJNI.new_AttributeBinding(), true);
  }

}
