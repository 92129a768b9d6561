/*
 * Adapts a data object to the VPF FACC feature interface, answering attribute lookups by code
 * directly from the object's properties, while lookups by attribute index throw
 * UnsupportedOperationException.
 */
package com.luciad.internal.fusion.core.vector;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.format.vpf.ILcdVPFFACCFeature;

public class FaccFeature implements ILcdVPFFACCFeature {

  /**
   * The data object that backs this feature.
   */
  protected final ILcdDataObject dataObject;

  public FaccFeature(ILcdDataObject aDataObject) {
    dataObject = aDataObject;
  }

  @Override
  public String getFeatureCode() {
    String f_code = (String) dataObject.getValue("f_code");
    // A null f_code value is reported as an empty string.
    return f_code != null ? f_code : "";
  }

  @Override
  public int getAttributeCount() {
    throw new UnsupportedOperationException();
  }

  @Override
  public String getAttributeCode(int aIndex) {
    throw new UnsupportedOperationException();
  }

  @Override
  public Object getAttributeValue(int aIndex) {
    throw new UnsupportedOperationException();
  }

  @Override
  public Object getAttributeValue(String aAttributeCode) {
    return dataObject.getValue(aAttributeCode);
  }
}
