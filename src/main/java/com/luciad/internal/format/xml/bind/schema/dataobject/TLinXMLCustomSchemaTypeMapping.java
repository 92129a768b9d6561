/*
 * Resolves schema type identifiers to data types, with entries registered through map taking
 * priority. Any identifier not registered falls back to a mapping built once, in the constructor,
 * from the data model and identifier set.
 */
package com.luciad.internal.format.xml.bind.schema.dataobject;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;
import com.luciad.format.xml.bind.schema.dataobject.ILcdXMLSchemaTypeMapping;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class TLinXMLCustomSchemaTypeMapping implements ILcdXMLSchemaTypeMapping {
  private Map<TLcdXMLSchemaTypeIdentifier, TLcdDataType> typeMappings;
  private ILcdXMLSchemaTypeMapping fallback;

  public TLinXMLCustomSchemaTypeMapping( TLcdDataModel aDataModel, Set<TLcdXMLSchemaTypeIdentifier> aSchemaTypeIdentifiers ) {
    fallback = SchemaDataModelBuilder.createTypeMapping( null, aDataModel, aSchemaTypeIdentifiers );
    typeMappings = new HashMap<TLcdXMLSchemaTypeIdentifier, TLcdDataType>();
  }

  public void map( TLcdXMLSchemaTypeIdentifier aTypeId, TLcdDataType aType ) {
    // Mapping an identifier a second time replaces its earlier data type.
    typeMappings.put( aTypeId, aType );
  }

  @Override
  public TLcdDataType getType( TLcdXMLSchemaTypeIdentifier aTypeId ) {
    TLcdDataType result = typeMappings.get( aTypeId );
    // A null here, whether from no entry or one mapped to null, defers to the fallback mapping.
    if( result != null ){
      return result;
    } else {
      return fallback.getType( aTypeId );
    }
  }
}
