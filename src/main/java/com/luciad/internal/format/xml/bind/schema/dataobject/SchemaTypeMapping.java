/*
 * Maps schema type identifiers to data model types in both directions for one namespace. Pairs are
 * registered at construction. Lookups of other identifiers fall back on a name-based search in the
 * data model, whose result is kept only when the identifier's namespace matches this mapping's
 * namespace.
 */
package com.luciad.internal.format.xml.bind.schema.dataobject;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;
import com.luciad.format.xml.bind.schema.dataobject.ILcdXMLSchemaTypeMapping;
import com.luciad.format.xml.bind.schema.dataobject.TLcdXMLSchemaTypeMappingAnnotation;
import com.luciad.internal.format.xml.bind.schema.SchemaTypeIdentifierUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SchemaTypeMapping implements ILcdXMLSchemaTypeMapping {
    /**
     * Filled together with typeToIdentifier in registerIdentifiers, so each registered pair can be
     * found from either side.
     */
    private final Map<TLcdXMLSchemaTypeIdentifier, TLcdDataType> identifierToType = new HashMap<TLcdXMLSchemaTypeIdentifier, TLcdDataType>();
    private final Map<TLcdDataType, TLcdXMLSchemaTypeIdentifier> typeToIdentifier = new HashMap<TLcdDataType, TLcdXMLSchemaTypeIdentifier>();

    private String namespaceURI;

    private final TLcdDataModel dataModel;
    
  SchemaTypeMapping(String aNamespaceURI, TLcdDataModel aDataModel, Set<TLcdXMLSchemaTypeIdentifier> aSchemaTypeIdentifiers) {
        namespaceURI = aNamespaceURI;
        dataModel = aDataModel;
        registerIdentifiers(aSchemaTypeIdentifiers);
    }
  
  private void registerIdentifiers(Set<TLcdXMLSchemaTypeIdentifier> aSchemaTypeIdentifiers) {
    if (aSchemaTypeIdentifiers == null){
      return;
    }
    for (TLcdXMLSchemaTypeIdentifier identifier : aSchemaTypeIdentifiers) {
      // Both maps are still empty here, so getType always takes the name-based fallback;
      // identifiers it cannot resolve are left out of both maps, and getIdentifier then returns
      // null for their types.
      TLcdDataType dataType = getType(identifier);
      if (dataType != null) {
        identifierToType.put(identifier,  dataType);
        typeToIdentifier.put(dataType,  identifier);
      }
    }
  }

    public TLcdDataType getType(TLcdXMLSchemaTypeIdentifier aTypeId) {
        TLcdDataType result = identifierToType.get(aTypeId);
        if (result == null) {
            //fall back on automatic name mapping
            result = dataModel.getDeclaredType(SchemaDataModelBuilder.getTypeName(aTypeId));

            //only keep the type if it belongs to the requested namespace
            if (result != null
                    && !SchemaTypeIdentifierUtil.namespaceOf(aTypeId).equals(getNamespaceURI())) {
                // If no namespace is known from the constructor or the model's annotation,
                // equals(null) is false, so every fallback result is discarded.
                result = null;
            }
        }
        return result;
    }

    public TLcdXMLSchemaTypeIdentifier getIdentifier(TLcdDataType aDataType) {
        return typeToIdentifier.get(aDataType);
    }

    private String getNamespaceURI() {
        // Resolved lazily from the model's mapping annotation and cached in the field; a URI
        // passed to the constructor takes precedence.
        if (namespaceURI == null && dataModel.getAnnotation(TLcdXMLSchemaTypeMappingAnnotation.class) != null) {
            namespaceURI = ((dataModel.getAnnotation(TLcdXMLSchemaTypeMappingAnnotation.class))).getNamespaceURI();
        }
        return namespaceURI;
    }
}
