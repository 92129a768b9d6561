/*
 * Creates plain ILcdDataObject instances, either of the core data object type or of a given type.
 * It exposes no schema mapping at all: name, property and type lookups return null, no name counts
 * as an attribute, and resolving returns the object unchanged.
 */
package com.luciad.internal.format.xml.bind.schema.dataobject;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedMapping;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;

import javax.xml.namespace.QName;

/**
 * Dummy factory that can create ILcdDataObject instances.
 */
class DataObjectFactory extends TLinXMLDataObjectSchemaObjectFactory<ILcdDataObject> {

  DataObjectFactory(TLcdXMLSchemaTypeIdentifier aTypeId, TLcdXMLSchemaBasedMapping aSchemaMapping) {
    super(aTypeId, aSchemaMapping, TLcdCoreDataTypes.DATA_OBJECT_TYPE);
  }

  @Override
  public ILcdDataObject createObject(ILcdXMLDocumentContext aContext) {
    // Without a type, objects use the generic core data object type, which is the same type
    // getType reports.
    return TLcdCoreDataTypes.DATA_OBJECT_TYPE.newInstance();
  }

  @Override
  public ILcdDataObject createObject(ILcdXMLDocumentContext aContext, TLcdDataType aType) {
    // The requested type creates the instance itself, so the result is of that type and not of the
    // core type.
    return aType.newInstance();
  }

  @Override
  public ILcdDataObject resolveObject(ILcdDataObject aObject, ILcdXMLDocumentContext aContext) {
    return aObject;
  }

  @Override
  public QName getName(TLcdDataProperty aProperty, Object aObject, TLcdXMLSchemaBasedEncoder aEncoder) {
    return null;
  }

  /**
   * No name maps to a property, a schema type or content, so every name lookup in this factory
   * comes back empty.
   */
  @Override
  public TLcdDataProperty getProperty(QName aName) {
    return null;
  }

  @Override
  public TLcdXMLSchemaTypeIdentifier getSchemaTypeIdentifier(QName aName) {
    return null;
  }

  @Override
  public boolean isAttribute(QName aName) {
    return false;
  }

  @Override
  public TLcdXMLSchemaTypeIdentifier getContentSchemaTypeIdentifier() {
    return null;
  }

  @Override
  public TLcdDataProperty getContentProperty() {
    return null;
  }

  @Override
  public TLcdDataType getType() {
    return TLcdCoreDataTypes.DATA_OBJECT_TYPE;
  }
}
