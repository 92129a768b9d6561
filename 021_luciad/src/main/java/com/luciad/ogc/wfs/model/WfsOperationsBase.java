/*
 * Backs WfsFeatureTypeList with two properties of featureTypeListType taken by index: an operation
 * set, and the list of feature types. WfsFeatureTypeList's indexed add, count, remove and get
 * methods all work on that list.
 */
package com.luciad.ogc.wfs.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.ogc.wfs.common.xml.SchemaTypes;

import java.util.List;

abstract class WfsOperationsBase extends TLcdDataObject {
  TLcdDataProperty operationsProperty = (TLcdDataProperty) SchemaTypes.featureTypeListType.getDeclaredProperties().get(0);
  TLcdDataProperty featureTypesProperty = (TLcdDataProperty) SchemaTypes.featureTypeListType.getDeclaredProperties().get(1);

  public WfsOperationsBase() {
    this(SchemaTypes.featureTypeListType);
  }

  public WfsOperationsBase(TLcdDataType type) {
    super(type);
  }

  public WfsOperationSet getOperations() {
    return (WfsOperationSet) getValue(operationsProperty);
  }

  public void setOperations(WfsOperationSet operations) {
    setValue(operationsProperty, operations);
  }

  /**
   * The capabilities document reaches this list through its request slot.
   */
  public List<WfsFeatureType> getFeatureTypes() {
    return (List<WfsFeatureType>) getValue(featureTypesProperty);
  }
}
