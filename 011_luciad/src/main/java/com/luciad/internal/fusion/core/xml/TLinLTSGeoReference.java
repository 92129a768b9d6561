/*
 * Gives typed access to a geo-reference data object that holds a string value and an encoding
 * string. Reading the encoding never yields null, because an unset encoding is reported as "EPSG".
 */
package com.luciad.internal.fusion.core.xml;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

public class TLinLTSGeoReference extends TLcdDataObject {

  /**
   * getProperties also counts inherited properties, unlike getDeclaredProperties, so index 0 is
   * the first property of the whole type and not one declared on it.
   */
  public static final TLcdDataProperty VALUE_PROPERTY = TLinLTSDataTypes.GeoReferenceType.getProperties().get(0);
  public static final TLcdDataProperty ENCODING_PROPERTY = TLinLTSDataTypes.GeoReferenceType.getDeclaredProperties().get(0);

  public TLinLTSGeoReference() {
    this(TLinLTSDataTypes.GeoReferenceType);
  }

  public TLinLTSGeoReference(TLcdDataType aType) {
    super(aType);
  }

  public String getValueObject() {
    return (String) getValue(VALUE_PROPERTY);
  }

  public void setValueObject(String aValue) {
    setValue(VALUE_PROPERTY, aValue);
  }

  public String getEncoding() {
    String result = (String) getValue(ENCODING_PROPERTY);
    // Clearing the encoding with setEncoding(null) therefore reads back as "EPSG", not null.
    if (result == null) {
      return "EPSG";
    }
    return result;
  }

  public void setEncoding(String aValue) {
    setValue(ENCODING_PROPERTY, aValue);
  }

}
