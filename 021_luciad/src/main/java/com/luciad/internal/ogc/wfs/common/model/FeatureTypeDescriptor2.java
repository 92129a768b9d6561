/*
 * Describes a feature type. It inherits the identifier from BaseIdentifiedObject and adds a name,
 * a location URI, a qualified XML name, a list of property lists and an extent. Its five handles
 * come from the declared properties of the descriptor schema type, so the inherited identifier is
 * not among them. The default constructor hands that type up through BaseIdentifiedObject's
 * type-taking constructor, which bypasses the base type.
 */
package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.net.URI;
import java.util.List;

import javax.xml.namespace.QName;

import com.luciad.internal.ogc.wfs.common.xml.SchemaTypes;
import com.luciad.ogc.filter.model.Extent;

public class FeatureTypeDescriptor2 extends BaseIdentifiedObject {
  /**
   * Indexes 0 to 4 count only the properties this type declares itself: name, location,
   * qualifiedName, properties, extent. The identifier is declared on the base type and is held by
   * the inherited field.
   */
  TLcdDataProperty name = (TLcdDataProperty) SchemaTypes.FEATURE_TYPE_DESCRIPTOR2_TYPE.getDeclaredProperties().get(0);
  TLcdDataProperty location = (TLcdDataProperty) SchemaTypes.FEATURE_TYPE_DESCRIPTOR2_TYPE.getDeclaredProperties().get(1);
  TLcdDataProperty qualifiedName = (TLcdDataProperty) SchemaTypes.FEATURE_TYPE_DESCRIPTOR2_TYPE.getDeclaredProperties().get(2);
  TLcdDataProperty properties = (TLcdDataProperty) SchemaTypes.FEATURE_TYPE_DESCRIPTOR2_TYPE.getDeclaredProperties().get(3);
  TLcdDataProperty extent = (TLcdDataProperty) SchemaTypes.FEATURE_TYPE_DESCRIPTOR2_TYPE.getDeclaredProperties().get(4);

  public FeatureTypeDescriptor2() {
    this(SchemaTypes.FEATURE_TYPE_DESCRIPTOR2_TYPE);
  }

  public FeatureTypeDescriptor2(TLcdDataType type) {
    super(type);
  }

  public String getName() {
    return (String) this.getValue(this.name);
  }

  public void setName(String newName) {
    this.setValue(this.name, newName);
  }

  public URI getLocation() {
    return (URI) this.getValue(this.location);
  }

  public void setLocation(URI newLocation) {
    this.setValue(this.location, newLocation);
  }

  public QName getQualifiedName() {
    return (QName) this.getValue(this.qualifiedName);
  }

  public void setQualifiedName(QName newQualifiedName) {
    this.setValue(this.qualifiedName, newQualifiedName);
  }

  /**
   * Only a getter exists for this list, and the cast is unchecked, so elements are not verified as
   * PropertyList on reading.
   */
  public List<PropertyList> getProperties() {
    return (List<PropertyList>) this.getValue(this.properties);
  }

  public Extent getExtent() {
    return (Extent) this.getValue(this.extent);
  }

  public void setExtent(Extent newExtent) {
    this.setValue(this.extent, newExtent);
  }
}
