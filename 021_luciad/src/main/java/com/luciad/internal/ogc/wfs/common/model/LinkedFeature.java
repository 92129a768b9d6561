/*
 * Typed view over a data object of SchemaTypes.replaceType, built on BaseIdentifiedObject, holding
 * a label, an href URI, an untyped identifier and a geometry element. Getters cast what getValue
 * returns and setters store through setValue, so all state lives in the data object.
 */
package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.ogc.wfs.common.xml.SchemaTypes;

/**
 * <p>Internal use only.</p>
 */
public class LinkedFeature extends BaseIdentifiedObject {
  TLcdDataProperty label = SchemaTypes.replaceType.getDeclaredProperties().get(0);
  TLcdDataProperty href = SchemaTypes.replaceType.getDeclaredProperties().get(1);
  /**
   * The field and the getter are named identifier2 while the matching setter is setIdentifier;
   * they pair up only through this one property handle.
   */
  TLcdDataProperty identifier2 = SchemaTypes.replaceType.getDeclaredProperties().get(2);
  TLcdDataProperty geometry = SchemaTypes.replaceType.getDeclaredProperties().get(3);

  public LinkedFeature() {
    this(SchemaTypes.replaceType);
  }

  public LinkedFeature(TLcdDataType aDataType) {
    super(aDataType);
  }

  public String getLabel() {
    return (String) getValue(label);
  }

  public void setLabel(String label) {
    setValue(this.label, label);
  }

  public java.net.URI getHref() {
    return (java.net.URI) getValue(href);
  }

  public void setHref(java.net.URI href) {
    setValue(this.href, href);
  }

  /**
   * Returns the raw stored value with no cast, so callers must check its type themselves.
   */
  public Object getIdentifier2() {
    return getValue(identifier2);
  }

  public void setIdentifier(Object identifier) {
    setValue(this.identifier2, identifier);
  }

  public com.luciad.ogc.common.binding.PrimaryElement getGeometry() {
    return (com.luciad.ogc.common.binding.PrimaryElement) getValue(geometry);
  }

  public void setGeometry(com.luciad.ogc.common.binding.PrimaryElement geometry) {
    setValue(this.geometry, geometry);
  }

}
