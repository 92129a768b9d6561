/*
 * Abstract data object defaulting to the operations-metadata type, with three list properties and
 * one untyped value taken by position from that type's declared properties. The lists offer only
 * getters, while the untyped value has both a getter and a setter.
 */
package com.luciad.ogc.data;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

abstract class CollectionRecord extends TLcdDataObject {
  public static final TLcdDataProperty REFERENCES = (TLcdDataProperty) OwsDataModel.operationsMetadataType.getDeclaredProperties().get(0);
  public static final TLcdDataProperty FIRST_NODES = (TLcdDataProperty) OwsDataModel.operationsMetadataType.getDeclaredProperties().get(1);
  public static final TLcdDataProperty SECOND_NODES = (TLcdDataProperty) OwsDataModel.operationsMetadataType.getDeclaredProperties().get(2);
  /**
   * Index 3 holds an Object-typed value, so no cast is applied and callers must check its type
   * themselves.
   */
  public static final TLcdDataProperty EXTRA_VALUE = (TLcdDataProperty) OwsDataModel.operationsMetadataType.getDeclaredProperties().get(3);


  public CollectionRecord() {
    this(OwsDataModel.operationsMetadataType);
  }

  public CollectionRecord(TLcdDataType aTLcdDataType) {
    super(aTLcdDataType);
  }

  /**
   * Unchecked cast, so elements are not verified to be OperationObject until they are used.
   */
  public List<OperationObject> getReferences() {
    return (List<OperationObject>) getValue(REFERENCES);
  }

  public List<Keywords> getFirstNodes() {
    return (List<Keywords>) getValue(FIRST_NODES);
  }

  public List<Keywords> getSecondNodes() {
    return (List<Keywords>) getValue(SECOND_NODES);
  }

  public Object getExtraValue() {
    return getValue(EXTRA_VALUE);
  }

  public void setExtraValue(Object aObject) {
    setValue(EXTRA_VALUE, aObject);
  }
}
