/*
 * Typed accessors for a collection's metadata backed by featureCollectionType, extending
 * FeatureModelContainer. Eight handles (title, link, extra, sequence, location, update time,
 * extent and parameter) are bound by position 0 to 7. Only the sequence getter supplies a default;
 * the others return null when unset.
 */
package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.net.URI;

import javax.xml.datatype.XMLGregorianCalendar;

public class ServiceMetadata extends FeatureModelContainer {

  /**
   * Field order must match featureCollectionType's declaration order, or the getters' casts fail
   * at run time.
   */
  TLcdDataProperty title = (TLcdDataProperty) com.luciad.internal.ogc.wfs.common.xml.SchemaTypes.featureCollectionType.getDeclaredProperties().get(0);
  TLcdDataProperty link = (TLcdDataProperty) com.luciad.internal.ogc.wfs.common.xml.SchemaTypes.featureCollectionType.getDeclaredProperties().get(1);
  TLcdDataProperty extra = (TLcdDataProperty) com.luciad.internal.ogc.wfs.common.xml.SchemaTypes.featureCollectionType.getDeclaredProperties().get(2);
  TLcdDataProperty sequence = (TLcdDataProperty) com.luciad.internal.ogc.wfs.common.xml.SchemaTypes.featureCollectionType.getDeclaredProperties().get(3);
  TLcdDataProperty location = (TLcdDataProperty) com.luciad.internal.ogc.wfs.common.xml.SchemaTypes.featureCollectionType.getDeclaredProperties().get(4);
  TLcdDataProperty updated = (TLcdDataProperty) com.luciad.internal.ogc.wfs.common.xml.SchemaTypes.featureCollectionType.getDeclaredProperties().get(5);
  TLcdDataProperty extent = (TLcdDataProperty) com.luciad.internal.ogc.wfs.common.xml.SchemaTypes.featureCollectionType.getDeclaredProperties().get(6);
  TLcdDataProperty parameter = (TLcdDataProperty) com.luciad.internal.ogc.wfs.common.xml.SchemaTypes.featureCollectionType.getDeclaredProperties().get(7);

  public ServiceMetadata() {
    this(com.luciad.internal.ogc.wfs.common.xml.SchemaTypes.featureCollectionType);
  }

  public ServiceMetadata(TLcdDataType aType) {
    super(aType);
  }

  public String getTitle() {
    return (String) getValue(title);
  }

  public void setTitle(String aLabelStringType) {
    setValue(title, aLabelStringType);
  }

  public URI getLink() {
    return (URI) getValue(link);
  }

  public void setLink(URI aLink) {
    setValue(link, aLink);
  }

  public Object getExtra() {
    return getValue(extra);
  }

  public void setExtra(Object aBasePropertyType) {
    setValue(extra, aBasePropertyType);
  }

  /**
   * Unset reads as 0; a stored Long is unboxed, so setSequence(7) makes this return 7.
   */
  public long getSequence() {
    Long v = (Long) getValue(sequence);
    return v == null ? 0 : v;
  }

  public void setSequence(long aSequence) {
    setValue(sequence, aSequence);
  }

  public URI getLocation() {
    return (URI) getValue(location);
  }

  /**
   * Takes a URI despite the parameter name; the value is stored as given.
   */
  public void setLocation(URI aString) {
    setValue(location, aString);
  }

  public XMLGregorianCalendar getUpdated() {
    return (XMLGregorianCalendar) getValue(updated);
  }

  public void setUpdated(XMLGregorianCalendar aDateTime) {
    setValue(updated, aDateTime);
  }

  /**
   * Returns the stored FeatureContainer, or null when no extent is set.
   */
  public FeatureContainer getExtent() {
    return (FeatureContainer) getValue(extent);
  }

  public void setExtent(FeatureContainer aContainer) {
    setValue(extent, aContainer);
  }

  public ExtensionElement getParameter() {
    return (ExtensionElement) getValue(parameter);
  }

  public void setParameter(ExtensionElement aParameter) {
    setValue(parameter, aParameter);
  }

}
