/*
 * Turns the XSOM schema parsed for one namespace into schema elements and registers them in a
 * schema-based mapping. It also records facts about elements that the schema set does not carry.
 * Nillable elements and default values are stored as mapping properties under the keys
 * nillable-elements and default-values. These properties are created lazily by the static setters
 * and read back by the static getters, which may run from several threads.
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
 * Simple adapter to compile XSOM models. Use the {@link #registerSchemaInfo(TLcdXMLSchemaBasedMapping)} method to register the schema elements.
 */
public class TLinXMLRuntimeSchemaInfo {

  private final String namespaceURI;
  private final TLinXMLXSOMSchemaParser schemaParser;

  public TLinXMLRuntimeSchemaInfo( String aNamespaceURI, String aSystemId, EntityResolver2 aEntityResolver ) throws IOException {
    namespaceURI = aNamespaceURI;
    schemaParser = new TLinXMLXSOMSchemaParser( aNamespaceURI, null, aSystemId, aEntityResolver );
  }

  public TLinXMLRuntimeSchemaInfo( String aNamespaceURI, TLinXMLXSOMSchemaParser aXSOMUtil ) {
    namespaceURI = aNamespaceURI;
    schemaParser = aXSOMUtil;
  }

  /**
   * Synchronized so that concurrent registrations on the same instance run one after another. Each
   * call builds a fresh element map from the parsed schema and returns the elements it registered.
   */
  public synchronized Collection<TLcdXMLSchemaElement> registerSchemaInfo( TLcdXMLSchemaBasedMapping aMapping ) {
    ElementMapBuilder builder = new ElementMapBuilder();
    final Map<XSElementDecl, TLcdXMLSchemaElement> elements = builder.build( schemaParser.getSchema( namespaceURI ) );
    for ( Map.Entry<XSElementDecl, TLcdXMLSchemaElement> entry : elements.entrySet() ) {
      aMapping.getSchemaSet().registerElement( entry.getValue() );

      // Nillability and default value come from the XSOM declaration, and the map's entry links it
      // to the registered element, so they are stored by that element's identifier.
      if ( entry.getKey().isNillable() ) {
        setNillable( aMapping, entry.getValue().getIdentifier() );
      }

      if ( entry.getKey().getDefaultValue() != null ) {
        setDefaultValue( aMapping, entry.getValue().getIdentifier(), entry.getKey().getDefaultValue().value );
      }
    }
    return elements.values();
  }

  public static boolean isNillable( TLcdXMLSchemaBasedMapping aMapping, TLcdXMLSchemaElementIdentifier aElementId ) {
    final Set<TLcdXMLSchemaElementIdentifier> nillableElements = (Set<TLcdXMLSchemaElementIdentifier>) aMapping.getProperty( "nillable-elements" );
    // Returns false while no element has been marked nillable in this mapping, since only
    // setNillable creates the property.
    return nillableElements == null ? false : nillableElements.contains( aElementId );
  }

  public static void setNillable( TLcdXMLSchemaBasedMapping aMapping, TLcdXMLSchemaElementIdentifier aElementId ) {
    Set<TLcdXMLSchemaElementIdentifier> nillableElements = (Set<TLcdXMLSchemaElementIdentifier>) aMapping.getProperty( "nillable-elements" );
    // The lock on the mapping is taken only when the property is missing. The set is backed by a
    // concurrent map, so the add below needs no lock.
    if ( nillableElements == null ) {
      synchronized ( aMapping ) {
        // Re-read under the lock, another thread may have created the set meanwhile
        nillableElements = (Set<TLcdXMLSchemaElementIdentifier>) aMapping.getProperty( "nillable-elements" );
        if ( nillableElements == null ) {
          nillableElements = TLinCollections.newSetFromMap( new ConcurrentHashMap<TLcdXMLSchemaElementIdentifier, Boolean>() );
          aMapping.setProperty( "nillable-elements", nillableElements );
        }
      }
    }
    nillableElements.add( aElementId );
  }

  public static String getDefaultValue( TLcdXMLSchemaBasedMapping aMapping, TLcdXMLSchemaElementIdentifier aElementId ) {
    final Map<TLcdXMLSchemaElementIdentifier, String> defaultValues = (Map<TLcdXMLSchemaElementIdentifier, String>) aMapping.getProperty( "default-values" );
    // Null either when no default was ever set on this mapping or when this element has none.
    return defaultValues == null ? null : defaultValues.get( aElementId );
  }

  public static void setDefaultValue( TLcdXMLSchemaBasedMapping aMapping, TLcdXMLSchemaElementIdentifier aElementId, String aDefaultValue ) {
    Map<TLcdXMLSchemaElementIdentifier, String> defaultValues = (Map<TLcdXMLSchemaElementIdentifier, String>) aMapping.getProperty( "default-values" );
    if ( defaultValues == null ) {
      synchronized ( aMapping ) {
        // Re-read under the lock, another thread may have created the map meanwhile
        defaultValues = (Map<TLcdXMLSchemaElementIdentifier, String>) aMapping.getProperty( "default-values" );
        if ( defaultValues == null ) {
          defaultValues = new ConcurrentHashMap<TLcdXMLSchemaElementIdentifier, String>();
          aMapping.setProperty( "default-values", defaultValues );
        }
      }
    }
    // A later default for the same element replaces the earlier one.
    defaultValues.put( aElementId, aDefaultValue );
  }
}
