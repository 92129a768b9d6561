/*
 * Envelope object carrying eight properties from the response envelope schema type: location,
 * content, version, endpoint, timestamp, a list of range specs, a source element container and a
 * target extension element. Every accessor goes through the base class's generic value store with
 * handles looked up by declared index. The version is the only accessor that converts on the way
 * out: it unboxes to a primitive long and treats an absent value as 0.
 */
package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.net.URI;
import java.util.List;

import javax.xml.datatype.XMLGregorianCalendar;

import com.luciad.internal.ogc.wfs.common.xml.SchemaTypes;

public class ResponseEnvelope extends TLcdDataObject {
  /**
   * Handles map to declared indexes 0 to 7 in field order. Each getter casts to the type it
   * expects, so reordering the schema type would produce ClassCastExceptions or wrong values.
   */
  TLcdDataProperty location = (TLcdDataProperty) SchemaTypes.RESPONSE_ENVELOPE_TYPE.getDeclaredProperties().get(0);
  TLcdDataProperty content = (TLcdDataProperty) SchemaTypes.RESPONSE_ENVELOPE_TYPE.getDeclaredProperties().get(1);
  TLcdDataProperty version = (TLcdDataProperty) SchemaTypes.RESPONSE_ENVELOPE_TYPE.getDeclaredProperties().get(2);
  TLcdDataProperty endpoint = (TLcdDataProperty) SchemaTypes.RESPONSE_ENVELOPE_TYPE.getDeclaredProperties().get(3);
  TLcdDataProperty timestamp = (TLcdDataProperty) SchemaTypes.RESPONSE_ENVELOPE_TYPE.getDeclaredProperties().get(4);
  TLcdDataProperty children = (TLcdDataProperty) SchemaTypes.RESPONSE_ENVELOPE_TYPE.getDeclaredProperties().get(5);
  TLcdDataProperty source = (TLcdDataProperty) SchemaTypes.RESPONSE_ENVELOPE_TYPE.getDeclaredProperties().get(6);
  TLcdDataProperty target = (TLcdDataProperty) SchemaTypes.RESPONSE_ENVELOPE_TYPE.getDeclaredProperties().get(7);

  public ResponseEnvelope() {
    this(SchemaTypes.RESPONSE_ENVELOPE_TYPE);
  }

  public ResponseEnvelope(TLcdDataType type) {
    super(type);
  }

  public URI getLocation() {
    return (URI) this.getValue(this.location);
  }

  public void setLocation(URI uri) {
    this.setValue(this.location, uri);
  }

  public Object getContent() {
    return this.getValue(this.content);
  }

  public void setContent(Object newContent) {
    this.setValue(this.content, newContent);
  }

  // An unset version reads as 0.
  public long getVersion() {
    // setVersion autoboxes its long argument, so values written through it are Long and this cast
    // holds. An unset version returns 0, so getVersion() cannot tell 0 from absent.
    Long value = (Long) this.getValue(this.version);
    return value == null ? 0L : value;
  }

  public void setVersion(long newVersion) {
    this.setValue(this.version, newVersion);
  }

  public URI getEndpoint() {
    return (URI) this.getValue(this.endpoint);
  }

  public void setEndpoint(URI uri) {
    this.setValue(this.endpoint, uri);
  }

  public XMLGregorianCalendar getTimestamp() {
    return (XMLGregorianCalendar) this.getValue(this.timestamp);
  }

  public void setTimestamp(XMLGregorianCalendar calendar) {
    this.setValue(this.timestamp, calendar);
  }

  /**
   * No setter is declared for the children list, and the unchecked cast does not check that
   * elements are RangeSpec.
   */
  public List<RangeSpec> getChildren() {
    return (List<RangeSpec>) this.getValue(this.children);
  }

  public ElementContainer getSource() {
    return (ElementContainer) this.getValue(this.source);
  }

  public void setSource(ElementContainer newSource) {
    this.setValue(this.source, newSource);
  }

  public ExtensionElement getTarget() {
    return (ExtensionElement) this.getValue(this.target);
  }

  public void setTarget(ExtensionElement newTarget) {
    this.setValue(this.target, newTarget);
  }
}
