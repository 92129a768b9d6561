/*
 * Typed view over a data object of SchemaTypes.parameterExpressionType holding a name, a qualified
 * XML name and three lists: children of LocalizedString, bindings of LocalizedText, and
 * restrictions. The name and qualified name have getter and setter pairs that go through getValue
 * and setValue. The lists have only getters, which cast the stored value to a list of the expected
 * element type.
 */
package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.ogc.wfs.common.xml.SchemaTypes;

import javax.xml.namespace.QName;

/**
 * <p>Internal use only.</p>
 */
public class ComplexTypeDef extends TLcdDataObject {
  /**
   * Handles 0 to 4 come from parameterExpressionType's declaration order, so reordering that type
   * rebinds these accessors; the same handles are used whatever type the constructor receives.
   */
  TLcdDataProperty name = SchemaTypes.parameterExpressionType.getDeclaredProperties().get(0);
  TLcdDataProperty qualifiedName = SchemaTypes.parameterExpressionType.getDeclaredProperties().get(1);
  TLcdDataProperty children = SchemaTypes.parameterExpressionType.getDeclaredProperties().get(2);
  TLcdDataProperty bindings = SchemaTypes.parameterExpressionType.getDeclaredProperties().get(3);
  TLcdDataProperty restrictions = SchemaTypes.parameterExpressionType.getDeclaredProperties().get(4);

  public ComplexTypeDef() {
    this(SchemaTypes.parameterExpressionType);
  }

  public ComplexTypeDef(TLcdDataType aDataType) {
    super(aDataType);
  }

  public String getName() {
    return (String) getValue(name);
  }

  public void setName(String name) {
    setValue(this.name, name);
  }

  public QName getQualifiedName() {
    return (QName) getValue(qualifiedName);
  }

  public void setQualifiedName(QName qualifiedName) {
    setValue(this.qualifiedName, qualifiedName);
  }

  /**
   * The cast is unchecked, so element types are not verified here and a wrongly typed element
   * fails only when a caller reads it.
   */
  public java.util.List<LocalizedString> getChildren() {
    return (java.util.List<LocalizedString>) getValue(children);
  }

  public java.util.List<LocalizedText> getBindings() {
    return (java.util.List<LocalizedText>) getValue(bindings);
  }

  public java.util.List<com.luciad.ogc.service.model.Restriction> getRestrictions() {
    return (java.util.List<com.luciad.ogc.service.model.Restriction>) getValue(restrictions);
  }

}
