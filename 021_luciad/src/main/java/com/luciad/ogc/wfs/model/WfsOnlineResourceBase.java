/*
 * Property access for a metadata URL entry, using five properties taken by index from
 * metadataURLType. The href slot is untyped here. WfsOnlineResource reads and writes the URL by
 * casting that slot to KSimpleLink, so it must hold one before getURL or setURL is called;
 * otherwise the cast fails, or a null slot throws NullPointerException.
 */
package com.luciad.ogc.wfs.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.ogc.wfs.common.xml.SchemaTypes;

import java.net.URI;

abstract class WfsOnlineResourceBase extends TLcdDataObject {
  TLcdDataProperty hrefProperty = (TLcdDataProperty) SchemaTypes.metadataURLType.getDeclaredProperties().get(0);
  TLcdDataProperty roleProperty = (TLcdDataProperty) SchemaTypes.metadataURLType.getDeclaredProperties().get(1);
  TLcdDataProperty linkageProperty = (TLcdDataProperty) SchemaTypes.metadataURLType.getDeclaredProperties().get(2);
  TLcdDataProperty formatProperty = (TLcdDataProperty) SchemaTypes.metadataURLType.getDeclaredProperties().get(3);
  TLcdDataProperty typeProperty = (TLcdDataProperty) SchemaTypes.metadataURLType.getDeclaredProperties().get(4);

  public WfsOnlineResourceBase() {
    this(SchemaTypes.metadataURLType);
  }

  public WfsOnlineResourceBase(TLcdDataType type) {
    super(type);
  }

  /**
   * Returns the raw link object, not a URL string.
   */
  public Object getHref() {
    return getValue(hrefProperty);
  }

  public void setHref(Object href) {
    setValue(hrefProperty, href);
  }

  public Object getRole() {
    return getValue(roleProperty);
  }

  public void setRole(Object role) {
    setValue(roleProperty, role);
  }

  public URI getLinkage() {
    return (URI) getValue(linkageProperty);
  }

  public void setLinkage(URI uri) {
    setValue(linkageProperty, uri);
  }

  /**
   * Format and type are free strings; WfsOnlineResource defines MIME and metadata-standard
   * constants meant for them.
   */
  public String getFormat() {
    return (String) getValue(formatProperty);
  }

  public void setFormat(String format) {
    setValue(formatProperty, format);
  }

  public String getType() {
    return (String) getValue(typeProperty);
  }

  public void setType(String type) {
    setValue(typeProperty, type);
  }
}
