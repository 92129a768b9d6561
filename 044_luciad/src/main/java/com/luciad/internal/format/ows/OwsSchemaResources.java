package com.luciad.internal.format.ows;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;


import java.util.HashSet;

/**
 * Assembles the schema element types of the OWS Common schema.
 */
public class OwsSchemaResources {

  /**
   * Created by SchemaInitializer, not here. Adding to it before initialize() has run would throw a
   * NullPointerException.
   */
  public static HashSet<TLcdXMLSchemaElement> schemaSet;

  static TLcdXMLSchemaElement versionType;
  static TLcdXMLSchemaElement acceptVersionsType;
  static TLcdXMLSchemaElement boundingBoxType;
  static TLcdXMLSchemaElement wgs84BoundingBoxType;
  static TLcdXMLSchemaElement capabilitiesBaseType;
  static TLcdXMLSchemaElement positionType2D;
  static TLcdXMLSchemaElement updateSequenceType;
  static TLcdXMLSchemaElement responsiblePartySubsetType;
  static TLcdXMLSchemaElement contactType;
  static TLcdXMLSchemaElement domainType;
  static TLcdXMLSchemaElement exceptionReport;
  static TLcdXMLSchemaElement serviceType;
  static TLcdXMLSchemaElement operation;
  static TLcdXMLSchemaElement metadataType;
  static TLcdXMLSchemaElement descriptionType;
  static TLcdXMLSchemaElement identificationType;
  static TLcdXMLSchemaElement onlineResourceType;
  static TLcdXMLSchemaElement getCapabilitiesType;
  static TLcdXMLSchemaElement telephoneType;
  static TLcdXMLSchemaElement http;
  static TLcdXMLSchemaElement mimeType;
  static TLcdXMLSchemaElement sectionsType;
  static TLcdXMLSchemaElement serviceProvider;

  static TLcdXMLSchemaElement codeType;

  static TLcdXMLSchemaElement exceptionType;
  static TLcdXMLSchemaElement serviceIdentification;
  static TLcdXMLSchemaElement positionType;

  static TLcdXMLSchemaElement addressType;
  static TLcdXMLSchemaElement dcp;

  static TLcdXMLSchemaElement keywordsType;
  static TLcdXMLSchemaElement responsiblePartyType;

  static TLcdXMLSchemaElement acceptFormatsType;

  static TLcdXMLSchemaElement operationsMetadata;
  static TLcdXMLSchemaElement requestMethodType;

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
