/*
 * Typed view over a data object of SchemaTypes.queryExpressionTextType holding an enabled flag, a
 * location URI, a list of qualified names and an extras list. Getters cast stored values and
 * setters write through setValue. The names list can be replaced as a whole, while extras has only
 * a getter.
 */
package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDatatypeConverter;
import com.luciad.internal.ogc.wfs.common.xml.SchemaTypes;

import javax.xml.namespace.QName;

/**
 * <p>Internal use only.</p>
 */
public class RemoteResource extends TLcdDataObject {
  /**
   * Bound by positions 0 to 3 in queryExpressionTextType's declared properties.
   */
  TLcdDataProperty enabled = SchemaTypes.queryExpressionTextType.getDeclaredProperties().get(0);
  TLcdDataProperty location = SchemaTypes.queryExpressionTextType.getDeclaredProperties().get(1);
  TLcdDataProperty names = SchemaTypes.queryExpressionTextType.getDeclaredProperties().get(2);
  TLcdDataProperty extras = SchemaTypes.queryExpressionTextType.getDeclaredProperties().get(3);

  public RemoteResource() {
    this(SchemaTypes.queryExpressionTextType);
  }

  public RemoteResource(TLcdDataType aDataType) {
    super(aDataType);
  }

  public boolean isEnabled() {
    Boolean value = (Boolean) getValue(enabled);
    if (value == null) {
      // When the flag is unset, parsing the literal "false" gives false, so a fresh object reads
      // as disabled.
      return TLcdXMLBuiltInDatatypeConverter.parseBoolean("false");
    }
    return value;
  }

  public void setEnabled(boolean enabled) {
    setValue(this.enabled, enabled);
  }

  public java.net.URI getLocation() {
    return (java.net.URI) getValue(location);
  }

  public void setLocation(java.net.URI location) {
    setValue(this.location, location);
  }

  public java.util.List<QName> getNames() {
    return (java.util.List<QName>) getValue(names);
  }

  public void setNames(java.util.List<QName> names) {
    setValue(this.names, names);
  }

  public java.util.List<Object> getExtras() {
    return (java.util.List<Object>) getValue(extras);
  }

}
