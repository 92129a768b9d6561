/*
 * Adapts a data object to the VPF attribute source interface by reading values by property name.
 * Only the feature code and lookups by name are supported; the indexed accessors throw
 * UnsupportedOperationException.
 */
package com.luciad.internal.fusion.core.points;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.format.vpf.VpfAttributeSource;

public class DataObjectVpfAttributes implements VpfAttributeSource {

  protected final ILcdDataObject dataObject;

  public DataObjectVpfAttributes(ILcdDataObject dataObject) {
    this.dataObject = dataObject;
  }

  public String getFeatureCode() {
    String code = (String) dataObject.getValue("f_code");
    // A missing or null "f_code" value yields an empty string instead of null, while a non-string
    // value fails the cast.
    return code != null ? code : "";
  }

  public int getAttributeCount() {
    throw new UnsupportedOperationException();
  }

  public String getAttributeName(int attr) {
    throw new UnsupportedOperationException();
  }

  public Object getAttributeValue(int attr) {
    throw new UnsupportedOperationException();
  }

  public Object getAttributeValue(String name) {
    return dataObject.getValue(name);
  }
}
