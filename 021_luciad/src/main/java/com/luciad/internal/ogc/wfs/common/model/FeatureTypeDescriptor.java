/*
 * Typed accessors for a feature type entry backed by elementType. Its four properties (name,
 * qualified type name, CRS and bounds) are bound by position to that type's declared properties,
 * and each accessor reads or writes through the inherited data-object methods with a cast. None of
 * the getters supplies a default.
 */
package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import javax.xml.namespace.QName;

public class FeatureTypeDescriptor extends TLcdDataObject {

  /**
   * Indices 0 to 3 must follow the declaration order of elementType; a mismatch makes the casts in
   * the getters fail at run time.
   */
  TLcdDataProperty name = (TLcdDataProperty) com.luciad.internal.ogc.wfs.common.xml.SchemaTypes.elementType.getDeclaredProperties().get(0);
  TLcdDataProperty typeName = (TLcdDataProperty) com.luciad.internal.ogc.wfs.common.xml.SchemaTypes.elementType.getDeclaredProperties().get(1);
  TLcdDataProperty crs = (TLcdDataProperty) com.luciad.internal.ogc.wfs.common.xml.SchemaTypes.elementType.getDeclaredProperties().get(2);
  TLcdDataProperty bounds = (TLcdDataProperty) com.luciad.internal.ogc.wfs.common.xml.SchemaTypes.elementType.getDeclaredProperties().get(3);

  public FeatureTypeDescriptor() {
    this(com.luciad.internal.ogc.wfs.common.xml.SchemaTypes.elementType);
  }

  public FeatureTypeDescriptor(TLcdDataType aType) {
    super(aType);
  }

  public String getName() {
    return (String) getValue(name);
  }

  public void setName(String aCharacterData) {
    setValue(name, aCharacterData);
  }

  public QName getTypeName() {
    return (QName) getValue(typeName);
  }

  public void setTypeName(QName aQName) {
    setValue(typeName, aQName);
  }

  /**
   * Returns whatever is stored under the third property; a value of another class raises
   * ClassCastException here, not when it is set.
   */
  public com.luciad.ogc.shared.model.CrsElement getCrs() {
    return (com.luciad.ogc.shared.model.CrsElement) getValue(crs);
  }

  public void setCrs(com.luciad.ogc.shared.model.CrsElement aCoordinateReferenceSystemElement) {
    setValue(crs, aCoordinateReferenceSystemElement);
  }

  public PropertyValueList getBounds() {
    return (PropertyValueList) getValue(bounds);
  }

  public void setBounds(PropertyValueList aPropertyValueListType) {
    setValue(bounds, aPropertyValueListType);
  }

}
