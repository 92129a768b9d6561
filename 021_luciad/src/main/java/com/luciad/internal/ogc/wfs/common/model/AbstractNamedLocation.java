/*
 * Data object built on the filter package's data object base that carries a string expression and
 * a URI location. Both are stored under handles taken from the schema's named location type.
 */
package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.net.URI;

import com.luciad.internal.ogc.filter.dataobject.FilterDataObject;
import com.luciad.internal.ogc.wfs.common.xml.SchemaTypes;

abstract class AbstractNamedLocation extends FilterDataObject {
  /**
   * Handles are looked up by declared index in the fixed named location type: expression at 0,
   * location at 1. If that order changed, each getter's cast would hit the other property's value.
   */
  TLcdDataProperty expression = (TLcdDataProperty) SchemaTypes.NAMED_LOCATION_TYPE.getDeclaredProperties().get(0);
  TLcdDataProperty location = (TLcdDataProperty) SchemaTypes.NAMED_LOCATION_TYPE.getDeclaredProperties().get(1);

  public AbstractNamedLocation() {
    this(SchemaTypes.NAMED_LOCATION_TYPE);
  }

  public AbstractNamedLocation(TLcdDataType type) {
    super(type);
  }

  public String getExpression() {
    return (String) this.getValue(this.expression);
  }

  public void setExpression(String newExpression) {
    this.setValue(this.expression, newExpression);
  }

  public URI getLocation() {
    return (URI) this.getValue(this.location);
  }

  public void setLocation(URI uri) {
    this.setValue(this.location, uri);
  }
}
