package com.luciad.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.ogc.wfs.common.xml.SuperWFSDataTypes;

import java.util.List;

/**
 * JavaBean representation of the WFS FeatureTypeList data type.
 */
abstract class ALcdWFSFeatureTypeList extends TLcdDataObject {

  // Properties from wfs:FeatureTypeListType
  TLcdDataProperty OPERATIONS_PROPERTY = SuperWFSDataTypes.FeatureTypeListType.getDeclaredProperties().get(0);
  /**
   * Index 1 is the FeatureType list, which comes after the Operations property at index 0.
   */
  TLcdDataProperty FEATURE_TYPE_PROPERTY = SuperWFSDataTypes.FeatureTypeListType.getDeclaredProperties().get(1);

  /**
   * Create a new instance of this class.
   */
  public ALcdWFSFeatureTypeList() {
    this(SuperWFSDataTypes.FeatureTypeListType);
  }

  /**
   * Creates an instance of the given data type.
   */
  public ALcdWFSFeatureTypeList(TLcdDataType aType) {
    super(aType);
  }

  public TLcdWFSOperationList getOperations() {
    return (TLcdWFSOperationList) getValue(OPERATIONS_PROPERTY);
  }

  public void setOperations(TLcdWFSOperationList aValue) {
    setValue(OPERATIONS_PROPERTY, aValue);
  }

  /**
   * Returns the live list held by the data object, with no copy, so additions show up in the
   * encoded capabilities.
   */
  public List<TLcdWFSFeatureType> getFeatureType() {
    return (List<TLcdWFSFeatureType>) getValue(FEATURE_TYPE_PROPERTY);
  }
}
