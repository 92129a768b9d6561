/*
 * Models a complex type as an ordered list of element particles, a list of attribute group names,
 * a list of attributes and an abstract flag. Both constructors start the base type at the schema
 * set's shared anyType. addLocalElement creates an element scoped to this type and wraps it in a
 * particle whose occurrence bounds default to one.
 */
package com.luciad.internal.format.schema;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

public class TLinXSComplexType extends TLinXSType {
  private List<TLinXSParticle> elements = new ArrayList<TLinXSParticle>();
  private List<QName> attributeGroups = new ArrayList<QName>();
  private List<TLinXSAttribute> attributes = new ArrayList<TLinXSAttribute>();

  private boolean abstractFlag;

  TLinXSComplexType(String aName, TLinXSSchema aSchema, TLcdDataType aModelType) {
    super(aName, aSchema, aModelType);
    setBaseType(aSchema.getSchemaSet().getAnyType());
  }

  TLinXSComplexType(TLcdXMLSchemaType aType, TLinXSSchema aSchema, TLcdDataType aModelType) {
    super(aType, aSchema, aModelType);
    setBaseType(aSchema.getSchemaSet().getAnyType());
  }

  public TLinXSParticle addElement(TLinXSElement aElement) {
    TLinXSParticle result = new TLinXSParticle(aElement);
    elements.add(result);
    return result;
  }

  /**
   * Scoping the element to this type makes TLinXSElement.getSchemaElement build a local identifier
   * from this type's schema type instead of a global one.
   */
  public TLinXSParticle addLocalElement(String aName, TLinXSType aType) {
    TLinXSElement elem = new TLinXSElement(aName, aType, getSchema());
    elem.setScope(this);
    return addElement(elem);
  }

  /**
   * The field itself is returned, so callers change the content model by editing this list
   * directly; the same holds for the two getters below.
   */
  public List<TLinXSParticle> getElements() {
    return elements;
  }

  public List<QName> getAttributeGroups() {
    return attributeGroups;
  }

  public List<TLinXSAttribute> getAttributes() {
    return attributes;
  }

  public TLinXSAttribute addAttribute(String aName) {
    // The new attribute takes its schema from this type and is appended to the live attribute
    // list.
    TLinXSAttribute result = new TLinXSAttribute(aName, this);
    getAttributes().add(result);
    return result;
  }

  @Override
  public boolean isComplexType() {
    return true;
  }

  public boolean isAbstract() {
    return abstractFlag;
  }

  public void setAbstract(boolean aAbstract) {
    abstractFlag = aAbstract;
  }

}
