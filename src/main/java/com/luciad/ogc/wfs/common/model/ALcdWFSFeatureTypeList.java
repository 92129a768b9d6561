package com.luciad.ogc.wfs.common.model;

import java.util.ArrayList;
import java.util.List;

/**
 * JavaBean representation of the WFS FeatureTypeList data type.
 */
abstract class ALcdWFSFeatureTypeList {

  // Properties from wfs:FeatureTypeListType
  private TLcdWFSOperationList operations;
  private final List<TLcdWFSFeatureType> featureType = new ArrayList<>();

  public TLcdWFSOperationList getOperations() {
    return operations;
  }

  public void setOperations(TLcdWFSOperationList aValue) {
    operations = aValue;
  }

  /**
   * Returns the live list, with no copy, so additions show up in the
   * encoded capabilities.
   */
  public List<TLcdWFSFeatureType> getFeatureType() {
    return featureType;
  }
}
