/*
 * Models a schema type that is either declared by name or wraps an existing library
 * TLcdXMLSchemaType. It carries an optional base type, a model data type and a restriction flag.
 * getQName prefers the wrapped type's name, and getSchemaType builds and caches a library type on
 * first use. Subclasses override isSimpleType or isComplexType, and the as-methods simply cast.
 */
package com.luciad.internal.format.schema;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElementIdentifier;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaType;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;

import javax.xml.namespace.QName;

/**
 * A XS:Type for XML Schemas.
 */
public class TLinXSType extends TLinXSDeclaration {

  private TLinXSType baseType;
  private TLcdXMLSchemaType schemaType;
  private final TLcdDataType modelType;
  private boolean restriction;

  TLinXSType(String aName, TLinXSSchema aSchema, TLcdDataType aModelType) {
    super(aName, aSchema);
    modelType = aModelType;
  }

  TLinXSType(TLcdXMLSchemaType aType, TLinXSSchema aSchema, TLcdDataType aModelType) {
    super(aType.getIdentifier().getTypeName().getLocalPart(), aSchema);
    this.schemaType = aType;
    modelType = aModelType;
    // The base chain is mirrored recursively, and each wrapped base shares this schema and model
    // type.
    baseType = schemaType.getBaseType() == null ? null : new TLinXSType(schemaType.getBaseType(), aSchema, aModelType);
  }

  @Override
  public QName getQName() {
    if (schemaType != null) {
      return schemaType.getIdentifier().getTypeName();
    } else {
      return super.getQName();
    }
  }

  public TLinXSType getBaseType() {
    return baseType;
  }

  public void setBaseType(TLinXSType aBaseType) {
    this.baseType = aBaseType;
  }

  public TLcdDataType getModelType() {
    return modelType;
  }

  @Override
  public String toString() {
    return getName() == null ? "anonymous" : getName();
  }

  /**
   * Builds the type only once and caches it, so a base type set later is not reflected. With no
   * scope the identifier is global and built from getQName. Inside an element it is derived from
   * that element's identifier. In any other scope it becomes an anonymous attribute type step
   * keyed by the scope's QName.
   */
  public TLcdXMLSchemaType getSchemaType() {
    if (schemaType == null) {
      TLcdXMLSchemaType baseType = getBaseType() == null ? null : getBaseType().getSchemaType();
      if (getScope() == null) {
        this.schemaType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(getQName()), baseType);
      } else if (getScope() instanceof TLinXSElement) {
        TLcdXMLSchemaElementIdentifier elementId = ((TLinXSElement) getScope()).getSchemaElement().getIdentifier();
        this.schemaType = new TLcdXMLSchemaType(
            TLcdXMLSchemaTypeIdentifier.newInstance(elementId.getTypeName(), elementId.getGroupName(), elementId.getElementNames(), null, -1),
            baseType);
      } else {
        this.schemaType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newBuilder().step(TLcdXMLSchemaTypeIdentifier.StepAxis.ANONYMOUS_ATTRIBUTE_TYPE, getScope().getQName()).build(), baseType);
      }
    }
    return schemaType;
  }

  public boolean isComplexType() {
    return false;
  }

  /**
   * Both as-methods cast unchecked and throw ClassCastException when the instance is not the
   * matching subclass.
   */
  public TLinXSComplexType asComplexType() {
    return (TLinXSComplexType) this;
  }

  public boolean isSimpleType() {
    return false;
  }

  public TLinXSSimpleType asSimpleType() {
    return (TLinXSSimpleType) this;
  }

  public boolean isRestriction() {
    return restriction;
  }

  public void setRestriction(boolean aRestriction) {
    this.restriction = aRestriction;
  }
}
