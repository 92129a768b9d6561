/*
 * Models an element declaration with a type, an optional substitution group head, an optional data
 * property and a TLcdXMLSchemaElement that is built lazily. An element is either declared by name
 * or wraps an existing TLcdXMLSchemaElement, and in the second case its QName and type come from
 * the wrapped element. getSchemaElement builds the schema element once and caches it. It builds
 * the substitution head's schema element first, and for a local element it extends the scope
 * type's identifier with this element's QName. Because of the cache, changes to type, scope or
 * substitution group made after the first call do not reach the result.
 */
package com.luciad.internal.format.schema;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElementIdentifier;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaType;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;

import javax.xml.namespace.QName;

public class TLinXSElement extends TLinXSDeclaration {

  private TLinXSType type;
  private TLinXSElement substitutionGroup;

  // these instances are created and assigned when converting to schema structures for marshalling/unmarshalling
  private TLcdXMLSchemaElement schemaElement;

  //the property associated with this element, if there is one.
  private TLcdDataProperty property;

  TLinXSElement(String aName, TLinXSSchema aSchema) {
    super(aName, aSchema);
  }

  TLinXSElement(TLcdXMLSchemaElement aSchemaElement, TLinXSSchema aSchema) {
    super(aSchemaElement.getIdentifier().getElementName().getLocalPart(), aSchema);
    schemaElement = aSchemaElement;
    // The wrapped type is given a null model type, because only the XML schema type is known here.
    type = new TLinXSType(aSchemaElement.getType(), aSchema, null);
  }

  TLinXSElement(String aName, TLinXSType aType, TLinXSSchema aSchema) {
    super(aName, aSchema);
    type = aType;
    // aType must not be null; a local type records this element as its owner.
    if (type.isLocal()) {
      type.setScope(this);
    }
  }

  @Override
  public QName getQName() {
    // A wrapped element keeps the full name of its original identifier, namespace included; a
    // declared element uses the name built by the superclass.
    if (schemaElement != null) {
      return schemaElement.getIdentifier().getElementName();
    }
    return super.getQName();
  }

  public TLinXSType getType() {
    return type;
  }

  public void setType(TLinXSType aType) {
    type = aType;
    if (aType.isLocal()) {
      aType.setScope(this);
    }
  }

  public TLinXSElement getSubstitutionGroup() {
    return substitutionGroup;
  }

  public void setSubstitutionGroup(TLinXSElement aSubstitutionGroup) {
    substitutionGroup = aSubstitutionGroup;
  }

  public TLcdDataProperty getProperty() {
    return property;
  }

  public void setProperty(TLcdDataProperty aProperty) {
    property = aProperty;
  }

  @Override
  public String toString() {
    return getName();
  }

  public TLcdXMLSchemaElement getSchemaElement() {
    if (schemaElement == null) {
      TLcdXMLSchemaType elementType = buildSchemaType();

      TLcdXMLSchemaElement substHead;
      if (getSubstitutionGroup() != null) {
        // The head's schema element is built first, and cached on the head, so that it can be
        // passed into the constructor below.
        substHead = getSubstitutionGroup().getSchemaElement();
      } else {
        substHead = null;
      }

      TLcdXMLSchemaElementIdentifier elementId;
      if (getScope() == null) {
        elementId = TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(getQName());
      } else {    // local elements have a scope (either the containing element of type or the containing complextype)
        // This cast requires the scope of a local element to be a TLinXSType, as addLocalElement
        // on a complex type sets it.
        TLcdXMLSchemaTypeIdentifier typeId = ((TLinXSType) getScope()).getSchemaType().getIdentifier();
        QName[] elementNames;
        // The element path is the type's path plus this element. A type with no element names
        // gives [e]; a type whose path is [a, b] gives [a, b, e].
        if (typeId.getElementNames() == null) {
          elementNames = new QName[]{getQName()};
        } else {
          elementNames = new QName[typeId.getElementNames().length + 1];
          System.arraycopy(typeId.getElementNames(), 0, elementNames, 0, typeId.getElementNames().length);
          elementNames[elementNames.length - 1] = getQName();
        }
        elementId = TLcdXMLSchemaElementIdentifier.newInstance(typeId.getTypeName(), typeId.getGroupName(), elementNames);
      }
      schemaElement = new TLcdXMLSchemaElement(elementId, elementType, substHead);
    }
    return schemaElement;
  }

  private TLcdXMLSchemaType buildSchemaType() {
    if (schemaElement != null) {
      return schemaElement.getType();
    }
    // getType() and its base type must be non-null. The element's type is rebuilt as a new schema
    // type whose parent is the schema type of the base. An anonymous type is identified by a step
    // from this element's QName, and a named type by its own global QName.
    TLcdXMLSchemaType baseType = getType().getBaseType().getSchemaType();
    if (getType().isLocal()) {
      return new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newBuilder().step(TLcdXMLSchemaTypeIdentifier.StepAxis.ANONYMOUS_ELEMENT_TYPE, getQName()).build(), baseType);
    } else {
      return new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(getType().getQName()), baseType);
    }
  }

}
