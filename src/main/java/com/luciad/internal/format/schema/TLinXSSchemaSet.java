/*
 * Owns one TLinXSSchema per namespace URI, each created on its first request. It routes lookups of
 * TLcdXMLSchemaType and TLcdXMLSchemaElement to the schema of their name's namespace, and those
 * schemas create wrappers on demand. getAnyType creates a plain anyType in the XML Schema
 * namespace schema on first use and registers it, so later calls return that same instance.
 */
package com.luciad.internal.format.schema;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInConstants;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaType;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class TLinXSSchemaSet {
  private Map<String, TLinXSSchema> schemas = new HashMap<String, TLinXSSchema>();

  public TLinXSSchema getSchema(String aNamespaceURI) {
    // Get or create, so this never returns null; an unknown namespace URI silently creates a new,
    // empty schema.
    TLinXSSchema result = schemas.get(aNamespaceURI);
    if (result == null) {
      result = new TLinXSSchema(aNamespaceURI, this);
      schemas.put(aNamespaceURI, result);
    }
    return result;
  }

  public Collection<TLinXSSchema> getSchemas() {
    return schemas.values();
  }

  public TLinXSComplexType getComplexType(TLcdXMLSchemaType aType, TLcdDataType aModelType) {
    return getSchema(aType.getIdentifier().getTypeName().getNamespaceURI()).getComplexType(aType, aModelType);
  }

  public TLinXSSimpleType getSimpleType(TLcdXMLSchemaType aType) {
    return getSchema(aType.getIdentifier().getTypeName().getNamespaceURI()).getSimpleType(aType);
  }

  public TLinXSElement getElement(TLcdXMLSchemaElement aElement) {
    return getSchema(aElement.getIdentifier().getElementName().getNamespaceURI()).getElement(aElement);
  }

  public TLinXSType getAnyType() {
    TLinXSSchema xsd = getSchema("http://www.w3.org/2001/XMLSchema");
    TLinXSType result = xsd.getType("anyType");
    if (result == null) {
      // anyType is built directly with a null model type and registered by name, while
      // anySimpleType below comes from the built-in constant through getSimpleType.
      result = new TLinXSType("anyType", xsd, null);
      xsd.registerType(result);
    }
    return result;
  }

  public TLinXSType getAnySimpleType() {
    return getSimpleType(TLcdXMLBuiltInConstants.XSD.Type.anySimpleType);
  }

}
