/*
 * Lazily builds the type mapping annotation of a data model from a namespace URI, schema location
 * and set of schema type identifiers supplied up front.
 */
package com.luciad.internal.format.xml.bind.schema.dataobject;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;
import com.luciad.format.xml.bind.schema.dataobject.TLcdXMLSchemaTypeMappingAnnotation;

import java.util.Set;

/**
 * Factory for the {@code com.luciad.format.xml.bind.schema.dataobject.TLcdXMLSchemaTypeMappingAnnotation}.
 */
public class TLinXMLSchemaTypeMappingAnnotationFactory implements TLcdDataModelBuilder.DataModelAnnotationFactory<TLcdXMLSchemaTypeMappingAnnotation> {

  private final Set<TLcdXMLSchemaTypeIdentifier> identifiers;
  private final String schemaLocation;
  private String namespaceURI;

  public TLinXMLSchemaTypeMappingAnnotationFactory(String aNamespaceURI, String aSchemaLocation, Set<TLcdXMLSchemaTypeIdentifier> aIdentifiers) {
    schemaLocation = aSchemaLocation;
    namespaceURI = aNamespaceURI;
    identifiers = aIdentifiers;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public TLcdXMLSchemaTypeMappingAnnotation createAnnotation(TLcdDataModel aDataModel) {
    // Each call asks SchemaDataModelBuilder for a new type mapping over aDataModel, so identifiers
    // are matched against the model passed here rather than one known when the factory was
    // created.
    return new TLcdXMLSchemaTypeMappingAnnotation(SchemaDataModelBuilder.createTypeMapping(namespaceURI, aDataModel, identifiers), namespaceURI, schemaLocation);
  }

}
