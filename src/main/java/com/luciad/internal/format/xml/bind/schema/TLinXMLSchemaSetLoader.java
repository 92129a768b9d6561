/*
 * Loads one namespace's schema into a schema-based mapping by registering each element
 * declaration's schema element with the mapping's schema set. It also records nillable flags and
 * default values as mapping properties under fixed keys. The location-based entry point hands the
 * parser provider a callback that runs the parser-based overload, which builds the element map and
 * calls the setters. The getters read those properties back and report nothing when a property was
 * never created.
 */
package com.luciad.internal.format.xml.bind.schema;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedMapping;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElementIdentifier;
import com.luciad.internal.util.TLinCollections;
import com.sun.xml.xsom.XSElementDecl;

import java.io.IOException;
import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.xml.sax.ext.EntityResolver2;

/**
 * Loads XML schemas into a schema based mapping.
 */
public final class TLinXMLSchemaSetLoader {
  private TLinXMLSchemaSetLoader() {
  }

  public static void loadSchemaIntoMapping(String aNameSpace, String aLocation, EntityResolver2 aEntityResolver2, boolean aUseSchemaPoolIfAllowed, TLcdXMLSchemaBasedMapping aMappingSFCT) {
    try {
      // The callback passes the provider's parser to the parser-based overload for the same
      // namespace and mapping.
      TLinXMLXSOMSchemaParserProvider.getInstance(aMappingSFCT, aUseSchemaPoolIfAllowed)
          .run(aNameSpace, null, aLocation, aEntityResolver2, aParser -> loadSchemaIntoMapping(aNameSpace, aParser, aMappingSFCT));
    } catch (IOException e) {
      // The IOException is rethrown unchecked, so callers of this entry point need not declare it.
      throw new RuntimeException(e);
    }
  }

  public static Collection<TLcdXMLSchemaElement> loadSchemaIntoMapping(String aNamespaceURI, TLinXMLXSOMSchemaParser aSchemaParser, TLcdXMLSchemaBasedMapping aMappingSFCT) {
    // Keys are the XSOM declarations, used below for the nillable and default checks; values are
    // the elements that get registered.
    final Map<XSElementDecl, TLcdXMLSchemaElement> elements = new ElementMapBuilder().build(aSchemaParser.getSchema(aNamespaceURI));
    for (Map.Entry<XSElementDecl, TLcdXMLSchemaElement> entry : elements.entrySet()) {
      aMappingSFCT.getSchemaSet().registerElement(entry.getValue());

      // Only nillable declarations are recorded, so isNillable returns false for every other
      // element.
      if (entry.getKey().isNillable()) {
        setNillable(aMappingSFCT, entry.getValue().getIdentifier());
      }
      // The value field holds the declared default's lexical text.
      if (entry.getKey().getDefaultValue() != null) {
        setDefaultValue(aMappingSFCT, entry.getValue().getIdentifier(), entry.getKey().getDefaultValue().value);
      }
    }

    // Every element in the map has been registered at this point.
    return elements.values();
  }

  public static boolean isNillable(TLcdXMLSchemaBasedMapping aMapping, TLcdXMLSchemaElementIdentifier aElementId) {
    // The cast assumes the property holds identifiers, as written by setNillable.
    Set<TLcdXMLSchemaElementIdentifier> nillableElements = (Set<TLcdXMLSchemaElementIdentifier>) aMapping.getProperty("nillable-elements");
    return (nillableElements != null) && nillableElements.contains(aElementId);
  }

  public static void setNillable(TLcdXMLSchemaBasedMapping aMapping, TLcdXMLSchemaElementIdentifier aElementId) {
    Set<TLcdXMLSchemaElementIdentifier> nillableElements =
        (Set<TLcdXMLSchemaElementIdentifier>) aMapping.getProperty("nillable-elements");
    // The set is created on first use and backed by a ConcurrentHashMap.
    if (nillableElements == null) {
      synchronized (aMapping) {
        nillableElements = TLinCollections.newSetFromMap(new ConcurrentHashMap<>());
        aMapping.setProperty("nillable-elements", nillableElements);
      }
    }
    nillableElements.add(aElementId);
  }

  public static String getDefaultValue(TLcdXMLSchemaBasedMapping aMapping, TLcdXMLSchemaElementIdentifier aElementId) {
    Map<TLcdXMLSchemaElementIdentifier, String> defaultValues = (Map<TLcdXMLSchemaElementIdentifier, String>) aMapping.getProperty("default-values");
    // Null means either that no default was ever set on this mapping or that this element has
    // none.
    return defaultValues == null ? null : defaultValues.get(aElementId);
  }

  public static void setDefaultValue(TLcdXMLSchemaBasedMapping aMapping, TLcdXMLSchemaElementIdentifier aElementId, String aDefaultValue) {
    Map<TLcdXMLSchemaElementIdentifier, String> defaultValues =
        (Map<TLcdXMLSchemaElementIdentifier, String>) aMapping.getProperty("default-values");
    if (defaultValues == null) {
      synchronized (aMapping) {
        defaultValues = new ConcurrentHashMap<>();
        aMapping.setProperty("default-values", defaultValues);
      }
    }
    // ConcurrentHashMap rejects null values, so aDefaultValue must be non-null; a second call for
    // the same element replaces the earlier default.
    defaultValues.put(aElementId, aDefaultValue);
  }
}
