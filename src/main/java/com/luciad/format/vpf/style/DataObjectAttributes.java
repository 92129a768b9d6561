/*
 * Exposes a data object as an AttributeSource by looking up properties of its data type by name.
 * The record name is the f_code property value, or an empty string when that property or its value
 * is absent; index-based access throws UnsupportedOperationException.
 */
package com.luciad.format.vpf.style;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.format.vpf.AttributeSource;

class DataObjectAttributes implements AttributeSource {
  final protected ILcdDataObject fDataObject;

  public DataObjectAttributes(ILcdDataObject aDataObject) {
    fDataObject = aDataObject;
  }

  public String getRecordName() {
    TLcdDataProperty property = fDataObject.getDataType().getProperty("f_code");
    if (property != null) {
      String fCode = (String) fDataObject.getValue(property);
      if (fCode != null) {
        return fCode;
      }
    }

    return "";
  }


  public int getAttributeCount() {
    throw new UnsupportedOperationException();
  }

  public String getAttributeName(int aIndex) {
    throw new UnsupportedOperationException();
  }

  public Object getAttributeValue(int aIndex) {
    throw new UnsupportedOperationException();
  }

  /**
   * Returns null both for an unknown name and for a property whose value is null.
   */
  public Object getAttributeValueByName(String aName) {
    TLcdDataProperty property = fDataObject.getDataType().getProperty(aName);
    if (property != null) {
      return fDataObject.getValue(property);
    } else {
      return null;
    }
  }
}
