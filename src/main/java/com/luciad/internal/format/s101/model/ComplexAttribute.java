/*
 * Wraps a record of three strings (name, definition, code), a StringVector of aliases, an
 * OptionalDefinitionReference and an AttributeBindingVector of sub-attribute bindings. Each is
 * read and written through S100_FeatureCatalogJNI using the handle swigCPtr. Object-valued getters
 * return wrappers with ownership false, or null for a 0 handle. Setters pass the argument's
 * handle, 0 for null, together with the argument itself. delete and swigRelease clear swigCMemOwn.
 */
package com.luciad.internal.format.s101.model;

public class ComplexAttribute {
  /**
   * Handle of the wrapped record; 0 after delete or swigRelease.
   */
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  /**
   * Wraps an existing handle; cMemoryOwn decides whether delete later passes it to
   * delete_ComplexAttribute.
   */
  protected ComplexAttribute(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(ComplexAttribute obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Gives back the handle and ends ownership, after which delete only zeroes swigCPtr; it throws
   * if this wrapper does not own the handle.
   */
  protected static long swigRelease(ComplexAttribute obj) {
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
   * Synchronized, so two threads cannot both reach delete_ComplexAttribute; the flag is cleared
   * before that call.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        S100_FeatureCatalogJNI.delete_ComplexAttribute(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setName(String value) {
    S100_FeatureCatalogJNI.ComplexAttribute_name_set(swigCPtr, this, value);
  }

  public String getName() {
    return S100_FeatureCatalogJNI.ComplexAttribute_name_get(swigCPtr, this);
  }

  public void setDefinition(String value) {
    S100_FeatureCatalogJNI.ComplexAttribute_definition_set(swigCPtr, this, value);
  }

  public String getDefinition() {
    return S100_FeatureCatalogJNI.ComplexAttribute_definition_get(swigCPtr, this);
  }

  public void setCode(String value) {
    S100_FeatureCatalogJNI.ComplexAttribute_code_set(swigCPtr, this, value);
  }

  public String getCode() {
    return S100_FeatureCatalogJNI.ComplexAttribute_code_get(swigCPtr, this);
  }

  /**
   * The vector goes across as its handle plus the wrapper object; null becomes handle 0.
   */
  public void setAlias(StringVector value) {
    S100_FeatureCatalogJNI.ComplexAttribute_alias_set(swigCPtr, this, StringVector.getCPtr(value), value);
  }

  /**
   * Returned with ownership false; a 0 handle yields null rather than a wrapper.
   */
  public StringVector getAlias() {
    long cPtr = S100_FeatureCatalogJNI.ComplexAttribute_alias_get(swigCPtr, this);
    return (cPtr == 0) ? null : new StringVector(cPtr, false);
  }

  public void setDefinitionReference(OptionalDefinitionReference value) {
    S100_FeatureCatalogJNI.ComplexAttribute_definitionReference_set(swigCPtr, this, OptionalDefinitionReference.getCPtr(value), value);
  }

  /**
   * The definition reference comes back the same way, with ownership false, or null for handle 0.
   */
  public OptionalDefinitionReference getDefinitionReference() {
    long cPtr = S100_FeatureCatalogJNI.ComplexAttribute_definitionReference_get(swigCPtr, this);
    return (cPtr == 0) ? null : new OptionalDefinitionReference(cPtr, false);
  }

  public void setSubAttributeBindings(AttributeBindingVector value) {
    S100_FeatureCatalogJNI.ComplexAttribute_subAttributeBindings_set(swigCPtr, this, AttributeBindingVector.getCPtr(value), value);
  }

  /**
   * Bindings are returned wrapped with ownership false, or null when the handle is 0.
   */
  public AttributeBindingVector getSubAttributeBindings() {
    long cPtr = S100_FeatureCatalogJNI.ComplexAttribute_subAttributeBindings_get(swigCPtr, this);
    return (cPtr == 0) ? null : new AttributeBindingVector(cPtr, false);
  }

  /**
   * Creates a new empty record that this wrapper owns.
   */
  public ComplexAttribute() {
    this(S100_FeatureCatalogJNI.new_ComplexAttribute(), true);
  }

}
