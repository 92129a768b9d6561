package com.luciad.format.vpf.lightspeed;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.format.vpf.ILcdVPFFACCFeature;

/**
 * <p>A wrapper class for an ILcdDataObject in order to safely use the f_code and attributes.</p>
 */
class DataObjectFeature implements ILcdVPFFACCFeature {
  protected final ILcdDataObject dataObject;

  /**
   * Creates a new DataObjectFeature for the given data object.
   * @param aDataObject the data object to wrap.
   */
  public DataObjectFeature(ILcdDataObject aDataObject) {
    dataObject = aDataObject;
  }

  public String getFeatureCode() {
    // A data type without an f_code property, or a null value, gives the empty string rather than
    // null; a value that is not a String throws ClassCastException.
    TLcdDataProperty fCodeProperty = dataObject.getDataType().getProperty("f_code");
    if (fCodeProperty != null) {
      String f_code = (String) dataObject.getValue(fCodeProperty);
      if (f_code != null) {
        return f_code;
      }
    }
    return "";
  }

  /**
   * Only lookup by attribute code is supported; the index-based accessors always throw.
   */
  public int getAttributeCount() {
    throw new UnsupportedOperationException();
  }

  public String getAttributeCode(int aIndex) {
    throw new UnsupportedOperationException();
  }

  public Object getAttributeValue(int aIndex) {
    throw new UnsupportedOperationException();
  }

  public Object getAttributeValue(String aAttributeCode) {
    // An unknown attribute code gives null, the same as a null property value.
    TLcdDataProperty property = dataObject.getDataType().getProperty(aAttributeCode);
    if (property != null) {
      return dataObject.getValue(property);
    } else {
      return null;
    }
  }
}
