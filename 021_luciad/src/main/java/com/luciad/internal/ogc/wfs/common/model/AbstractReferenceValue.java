package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import com.luciad.internal.ogc.wfs.common.xml.SchemaTypes;

/**
 * Pairs a reference spec with an untyped value, both stored under handles from the reference value
 * schema type (indexes 0 and 1).
 */
abstract class AbstractReferenceValue extends TLcdDataObject {
  TLcdDataProperty reference = (TLcdDataProperty) SchemaTypes.REFERENCE_VALUE_TYPE.getDeclaredProperties().get(0);
  TLcdDataProperty value = (TLcdDataProperty) SchemaTypes.REFERENCE_VALUE_TYPE.getDeclaredProperties().get(1);

  public AbstractReferenceValue() {
    this(SchemaTypes.REFERENCE_VALUE_TYPE);
  }

  public AbstractReferenceValue(TLcdDataType type) {
    super(type);
  }

  public BasicSpec getReference() {
    return (BasicSpec) this.getValue(this.reference);
  }

  public void setReference(BasicSpec newReference) {
    this.setValue(this.reference, newReference);
  }

  /**
   * This no-argument overload returns the value property. The base class's getValue(property)
   * still reads any property by handle.
   */
  public Object getValue() {
    return this.getValue(this.value);
  }

  /**
   * A one-argument setValue call lands here and stores into the value property. The two-argument
   * base form still addresses any property.
   */
  public void setValue(Object newValue) {
    this.setValue(this.value, newValue);
  }
}
