package com.luciad.internal.format.s101.model;

/**
 * A simple attribute of the feature catalog.
 */
public class SimpleAttribute {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected SimpleAttribute(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(SimpleAttribute obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected static long swigRelease(SimpleAttribute obj) {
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
        S100_FeatureCatalogJNI.delete_SimpleAttribute(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setName(String arg1) {
    S100_FeatureCatalogJNI.SimpleAttribute_name_set(swigCPtr, this, arg1);
  }

  public String getName() {
    return S100_FeatureCatalogJNI.SimpleAttribute_name_get(swigCPtr, this);
  }

  public void setDefinition(String arg1) {
    S100_FeatureCatalogJNI.SimpleAttribute_definition_set(swigCPtr, this, arg1);
  }

  public String getDefinition() {
    return S100_FeatureCatalogJNI.SimpleAttribute_definition_get(swigCPtr, this);
  }

  public void setCode(String arg1) {
    S100_FeatureCatalogJNI.SimpleAttribute_code_set(swigCPtr, this, arg1);
  }

  public String getCode() {
    return S100_FeatureCatalogJNI.SimpleAttribute_code_get(swigCPtr, this);
  }

  public void setAlias(StringVector arg1) {
    S100_FeatureCatalogJNI.SimpleAttribute_alias_set(swigCPtr, this, StringVector.getCPtr(arg1), arg1);
  }

  public StringVector getAlias() {
    long cPtr = S100_FeatureCatalogJNI.SimpleAttribute_alias_get(swigCPtr, this);
    return (cPtr == 0) ? null : new StringVector(cPtr, false);
  }

  public void setDefinitionReference(OptionalDefinitionReference arg1) {
    S100_FeatureCatalogJNI.SimpleAttribute_definitionReference_set(swigCPtr, this, OptionalDefinitionReference.getCPtr(arg1), arg1);
  }

  public OptionalDefinitionReference getDefinitionReference() {
    long cPtr = S100_FeatureCatalogJNI.SimpleAttribute_definitionReference_get(swigCPtr, this);
    return (cPtr == 0) ? null : new OptionalDefinitionReference(cPtr, false);
  }

  public void setValueType(String arg1) {
    S100_FeatureCatalogJNI.SimpleAttribute_valueType_set(swigCPtr, this, arg1);
  }

  public String getValueType() {
    return S100_FeatureCatalogJNI.SimpleAttribute_valueType_get(swigCPtr, this);
  }

  public void setListedValues(ListedValueVector arg1) {
    S100_FeatureCatalogJNI.SimpleAttribute_listedValues_set(swigCPtr, this, ListedValueVector.getCPtr(arg1), arg1);
  }

  public ListedValueVector getListedValues() {
    long cPtr = S100_FeatureCatalogJNI.SimpleAttribute_listedValues_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ListedValueVector(cPtr, false);
  }

  public void setUom(OptionalUOM arg1) {
    S100_FeatureCatalogJNI.SimpleAttribute_uom_set(swigCPtr, this, OptionalUOM.getCPtr(arg1), arg1);
  }

  public OptionalUOM getUom() {
    long cPtr = S100_FeatureCatalogJNI.SimpleAttribute_uom_get(swigCPtr, this);
    return (cPtr == 0) ? null : new OptionalUOM(cPtr, false);
  }

  public void setQuantitySpecification(OptionalString arg1) {
    S100_FeatureCatalogJNI.SimpleAttribute_quantitySpecification_set(swigCPtr, this, OptionalString.getCPtr(arg1), arg1);
  }

  public OptionalString getQuantitySpecification() {
    long cPtr = S100_FeatureCatalogJNI.SimpleAttribute_quantitySpecification_get(swigCPtr, this);
    return (cPtr == 0) ? null : new OptionalString(cPtr, false);
  }

  public void setConstraints(OptionalConstraints arg1) {
    S100_FeatureCatalogJNI.SimpleAttribute_constraints_set(swigCPtr, this, OptionalConstraints.getCPtr(arg1), arg1);
  }

  public OptionalConstraints getConstraints() {
    long cPtr = S100_FeatureCatalogJNI.SimpleAttribute_constraints_get(swigCPtr, this);
    return (cPtr == 0) ? null : new OptionalConstraints(cPtr, false);
  }

  public SimpleAttribute() {
    this(S100_FeatureCatalogJNI.new_SimpleAttribute(), true);
  }

}
