package com.luciad.internal.format.ows;

import com.luciad.format.xml.bind.schema.SchemaElementType;

import java.util.HashSet;

/**
 * Assembles the schema element types of the OWS Common schema.
 */
public class OwsSchemaResources {

  /**
   * Created by SchemaInitializer, not here. Adding to it before initialize() has run would throw a
   * NullPointerException.
   */
  public static HashSet<SchemaElementType> schemaSet;

  static SchemaElementType versionType;
  static SchemaElementType acceptVersionsType;
  static SchemaElementType boundingBoxType;
  static SchemaElementType wgs84BoundingBoxType;
  static SchemaElementType capabilitiesBaseType;
  static SchemaElementType positionType2D;
  static SchemaElementType updateSequenceType;
  static SchemaElementType responsiblePartySubsetType;
  static SchemaElementType contactType;
  static SchemaElementType domainType;
  static SchemaElementType exceptionReport;
  static SchemaElementType serviceType;
  static SchemaElementType operation;
  static SchemaElementType metadataType;
  static SchemaElementType descriptionType;
  static SchemaElementType identificationType;
  static SchemaElementType onlineResourceType;
  static SchemaElementType getCapabilitiesType;
  static SchemaElementType telephoneType;
  static SchemaElementType http;
  static SchemaElementType mimeType;
  static SchemaElementType sectionsType;
  static SchemaElementType serviceProvider;

  static SchemaElementType codeType;

  static SchemaElementType exceptionType;
  static SchemaElementType serviceIdentification;
  static SchemaElementType positionType;

  static SchemaElementType addressType;
  static SchemaElementType dcp;

  static SchemaElementType keywordsType;
  static SchemaElementType responsiblePartyType;

  static SchemaElementType acceptFormatsType;

  static SchemaElementType operationsMetadata;
  static SchemaElementType requestMethodType;

  static {

    // The fields are assigned in SchemaInitializer; the order of the assignments matters
    SchemaInitializer.initialize();

    // Adding new types to set
    schemaSet.add(versionType);
    // The adds must stay after initialize(), or they add null fields. A new type needs both an
    // assignment in SchemaInitializer and an add here.
    schemaSet.add(acceptVersionsType);
    schemaSet.add(boundingBoxType);
    schemaSet.add(wgs84BoundingBoxType);
    schemaSet.add(capabilitiesBaseType);
    schemaSet.add(positionType2D);
    schemaSet.add(updateSequenceType);
    schemaSet.add(responsiblePartySubsetType);
    schemaSet.add(contactType);
    schemaSet.add(domainType);
    schemaSet.add(exceptionReport);
    schemaSet.add(serviceType);
    schemaSet.add(operation);
    schemaSet.add(metadataType);
    schemaSet.add(descriptionType);
    schemaSet.add(identificationType);
    schemaSet.add(onlineResourceType);
    schemaSet.add(getCapabilitiesType);
    schemaSet.add(telephoneType);
    schemaSet.add(http);
    schemaSet.add(mimeType);
    schemaSet.add(sectionsType);
    schemaSet.add(serviceProvider);

    schemaSet.add(codeType);

    schemaSet.add(exceptionType);
    schemaSet.add(serviceIdentification);
    schemaSet.add(positionType);

    schemaSet.add(addressType);
    schemaSet.add(dcp);

    schemaSet.add(keywordsType);
    schemaSet.add(responsiblePartyType);

    schemaSet.add(acceptFormatsType);

    schemaSet.add(operationsMetadata);
    schemaSet.add(requestMethodType);

  }

}
