/*
 * Holds the OWS Common schema types as static fields and gathers them into one shared set when
 * this class is first initialized. The static initializer first calls
 * SchemaInitializer.initialize, which creates the set and assigns every field, and only then adds
 * each field to the set. Swapping those two steps would call add on a null set and add null
 * entries. Other code reads the types either through the individual fields or through schemaSet.
 */
package com.luciad.internal.format.ows;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaType;


import java.util.HashSet;

/**
 * Assembles the schema element types of the OWS Common schema.
 */
public class OwsSchemaResources {

  /**
   * Created by SchemaInitializer.initialize, not here, and holds the same objects as the fields
   * below. Because it is a HashSet, its iteration order does not follow the order of the add
   * calls.
   */
  public static HashSet<TLcdXMLSchemaType> schemaSet;

  /**
   * The fields are package-private so that SchemaInitializer can assign them, and they stay null
   * until the static initializer runs. SchemaInitializer writes them while this class is still
   * being initialized, which Java permits from the initializing thread.
   */
  static TLcdXMLSchemaType versionType;
  static TLcdXMLSchemaType acceptVersionsType;
  static TLcdXMLSchemaType boundingBoxType;
  static TLcdXMLSchemaType wgs84BoundingBoxType;
  static TLcdXMLSchemaType capabilitiesBaseType;
  static TLcdXMLSchemaType positionType2D;
  static TLcdXMLSchemaType updateSequenceType;
  static TLcdXMLSchemaType responsiblePartySubsetType;
  static TLcdXMLSchemaType contactType;
  static TLcdXMLSchemaType domainType;
  static TLcdXMLSchemaType exceptionReport;
  static TLcdXMLSchemaType serviceType;
  static TLcdXMLSchemaType operation;
  static TLcdXMLSchemaType metadataType;
  static TLcdXMLSchemaType descriptionType;
  static TLcdXMLSchemaType identificationType;
  static TLcdXMLSchemaType onlineResourceType;
  static TLcdXMLSchemaType getCapabilitiesType;
  static TLcdXMLSchemaType telephoneType;
  static TLcdXMLSchemaType http;
  static TLcdXMLSchemaType mimeType;
  static TLcdXMLSchemaType sectionsType;
  static TLcdXMLSchemaType serviceProvider;

  static TLcdXMLSchemaType codeType;

  static TLcdXMLSchemaType exceptionType;
  static TLcdXMLSchemaType serviceIdentification;
  static TLcdXMLSchemaType positionType;

  static TLcdXMLSchemaType addressType;
  static TLcdXMLSchemaType dcp;

  static TLcdXMLSchemaType keywordsType;
  static TLcdXMLSchemaType responsiblePartyType;

  static TLcdXMLSchemaType acceptFormatsType;

  static TLcdXMLSchemaType operationsMetadata;
  static TLcdXMLSchemaType requestMethodType;

  static {

    // The fields are assigned in SchemaInitializer; the order of the assignments matters
    SchemaInitializer.initialize();

    // Adding new types to set
    schemaSet.add(versionType);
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
