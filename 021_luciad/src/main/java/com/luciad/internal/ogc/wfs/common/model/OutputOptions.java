/*
 * Output settings for a WFS request backed by getGmlObjectType: a format version, an SRS name, a
 * depth and a geometry value. Handles are bound by position 0 to 3, and only the version getter
 * supplies a default when nothing is stored.
 */
package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.ogc.base.model.ValueElement;

public class OutputOptions extends WfsRequestBase {

  /**
   * Field order must match the declaration order of getGmlObjectType.
   */
  TLcdDataProperty version3 = (TLcdDataProperty) com.luciad.internal.ogc.wfs.common.xml.SchemaTypes.getGmlObjectType.getDeclaredProperties().get(0);
  TLcdDataProperty srsName = (TLcdDataProperty) com.luciad.internal.ogc.wfs.common.xml.SchemaTypes.getGmlObjectType.getDeclaredProperties().get(1);
  TLcdDataProperty depth = (TLcdDataProperty) com.luciad.internal.ogc.wfs.common.xml.SchemaTypes.getGmlObjectType.getDeclaredProperties().get(2);
  TLcdDataProperty geometry = (TLcdDataProperty) com.luciad.internal.ogc.wfs.common.xml.SchemaTypes.getGmlObjectType.getDeclaredProperties().get(3);

  public OutputOptions() {
    this(com.luciad.internal.ogc.wfs.common.xml.SchemaTypes.getGmlObjectType);
  }

  public OutputOptions(TLcdDataType aType) {
    super(aType);
  }

  /**
   * An unset version reads as "GML3"; that default is not written back, so the object still holds
   * null.
   */
  public String getVersion3() {
    String v = (String) getValue(version3);
    return v == null ? "GML3" : v;
  }

  public void setVersion3(String aStringOrRefType) {
    setValue(version3, aStringOrRefType);
  }

  public String getSrsName() {
    return (String) getValue(srsName);
  }

  public void setSrsName(String aURI) {
    setValue(srsName, aURI);
  }

  public Long getDepth() {
    return (Long) getValue(depth);
  }

  /**
   * Takes a Long despite the parameter name; passing null clears the depth, and getDepth then
   * returns null.
   */
  public void setDepth(Long aString) {
    setValue(depth, aString);
  }

  public ValueElement getGeometry() {
    return (ValueElement) getValue(geometry);
  }

  public void setGeometry(ValueElement aGeometry) {
    setValue(geometry, aGeometry);
  }

}
