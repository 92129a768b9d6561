/*
 * Builds a lookup from XML schema type identifiers to data model types by walking a schema's
 * global types and global elements once, in the constructor. Complex types are followed into the
 * elements of their particles, so nested types are found too, but only types belonging to the
 * given schema are recorded.
 */
package com.luciad.internal.format.schema.xml;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;
import com.luciad.format.xml.bind.schema.dataobject.ILcdXMLSchemaTypeMapping;
import com.luciad.internal.format.schema.TLinXSElement;
import com.luciad.internal.format.schema.TLinXSParticle;
import com.luciad.internal.format.schema.TLinXSSchema;
import com.luciad.internal.format.schema.TLinXSType;

import java.util.HashMap;
import java.util.Map;

/**
 * Default implementation of <code>ILcdXMLSchemaTypeMapping</code> for a schema
 * that has been created based on data model information.
 */
public class TLinXSSchemaBasedSchemaTypeMapping implements ILcdXMLSchemaTypeMapping {

  private Map<TLcdXMLSchemaTypeIdentifier, TLcdDataType> typeMap;

  public TLinXSSchemaBasedSchemaTypeMapping( TLinXSSchema aSchema ) {
    registerSchema( aSchema );
  }

  private void registerSchema( TLinXSSchema aSchema ) {
    typeMap = new HashMap<>();
    for ( TLinXSType type : aSchema.getTypes() ) {
      registerType( type );
    }
    for ( TLinXSElement element : aSchema.getElements() ) {
      registerElement( element, aSchema );
    }
  }

  private void registerType( TLinXSType aType ) {
    // Recursion into a type's elements happens only when put returns null, which keeps
    // self-referencing types from looping.
    if ( typeMap.put( aType.getSchemaType().getIdentifier(), aType.getModelType() ) == null ) {
      if ( aType.isComplexType() ) {
        for ( TLinXSParticle particle : aType.asComplexType().getElements() ) {
          registerElement( particle.getElement(), aType.getSchema() );
        }
      }
    }
  }

  private void registerElement( TLinXSElement aElement, TLinXSSchema aSchema ) {
    TLinXSType elementType = aElement.getType();
    // Types that belong to another schema, such as imported ones, are skipped, so lookups for
    // their identifiers return null.
    if ( aSchema.equals( elementType.getSchema() ) ) {
      registerType( elementType );
    }
  }

  @Override
  public TLcdDataType getType( TLcdXMLSchemaTypeIdentifier aTypeId ) {
    return typeMap.get( aTypeId );
  }
}
