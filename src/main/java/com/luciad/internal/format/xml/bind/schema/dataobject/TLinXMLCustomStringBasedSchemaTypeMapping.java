package com.luciad.internal.format.xml.bind.schema.dataobject;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;
import com.luciad.format.xml.bind.schema.dataobject.ILcdXMLSchemaTypeMapping;
import com.luciad.internal.format.xml.bind.schema.SchemaTypeIdentifierUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Mapping from type names to data types for types in the given namespace URI.
 * Types that are not mapped, or that are in another namespace, are resolved
 * by a fallback mapping.
 */
public class TLinXMLCustomStringBasedSchemaTypeMapping implements ILcdXMLSchemaTypeMapping {
  private Map<String, TLcdDataType> typeMappings;
  private ILcdXMLSchemaTypeMapping fallback;
  private String namespaceURI;

  public TLinXMLCustomStringBasedSchemaTypeMapping( String aNamespaceURI, TLcdDataModel aDataModel ) {
    fallback = SchemaDataModelBuilder.createTypeMapping( aNamespaceURI, aDataModel, null );
    this.namespaceURI = aNamespaceURI;
    typeMappings = new HashMap<>();
  }

  /**
   * The key is the bare type name in this mapping's namespace; mapping the same name again
   * replaces the earlier type.
   */
  public void map( String aTypeId, TLcdDataType aType ) {
    typeMappings.put( aTypeId, aType );
  }

  @Override
  public TLcdDataType getType( TLcdXMLSchemaTypeIdentifier aTypeId ) {
    // Only ids in this namespace use the name table. The same type name in another namespace, or
    // an unmapped name, resolves through the fallback.
    if( SchemaTypeIdentifierUtil.namespaceOf( aTypeId ).equals( namespaceURI ) ){
      TLcdDataType result = typeMappings.get( SchemaDataModelBuilder.getTypeName( aTypeId ) );
      if( result != null ){
        return result;
      }
    }
    return fallback.getType( aTypeId );
  }
}
