/*
 * Holds the OWS schema type descriptors as static fields and collects them in the public typeSet.
 * Class initialization runs two static blocks in order. The first calls the initializer, which
 * creates typeSet and assigns every type field. The second adds each field's value to typeSet. Any
 * first use of the class, including reading typeSet, runs both blocks.
 */
package com.luciad.internal.ogc.ows3;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaType;


import java.util.HashSet;

public class SchemaTypes {

  /**
   * Public and mutable. It stays null until the initializer called below creates it, and the
   * second static block then fills it. Code that replaces or clears it changes what every later
   * reader sees.
   */
  public static HashSet<TLcdXMLSchemaType> typeSet;

  static {
    // Must stay above the block that fills typeSet. That block calls add on typeSet, which throws
    // a NullPointerException if the set has not been created here.
    SchemaTypesInitializer.initialize();
  }
  /**
   * None of these declarations has an initializer, so the values assigned by the earlier static
   * block survive. Adding one would reset the field after initialization and put that value into
   * typeSet.
   */
  static TLcdXMLSchemaType getCapabilitiesType;
  static TLcdXMLSchemaType httpType;
  static TLcdXMLSchemaType acceptFormatsType;
  static TLcdXMLSchemaType unNamedDomainType;
  static TLcdXMLSchemaType domainType;
  static TLcdXMLSchemaType abstractReferenceBaseType;
  static TLcdXMLSchemaType referenceType;
  static TLcdXMLSchemaType contactType;
  static TLcdXMLSchemaType addressType;
  static TLcdXMLSchemaType exceptionType;
  static TLcdXMLSchemaType noValuesType;
  static TLcdXMLSchemaType codeType;
  static TLcdXMLSchemaType getResourceByIdType;
  static TLcdXMLSchemaType positionType;
  static TLcdXMLSchemaType rangeClosureType;
  static TLcdXMLSchemaType boundingBoxType;
  static TLcdXMLSchemaType allowedValuesType;
  static TLcdXMLSchemaType onlineResourceType;
  static TLcdXMLSchemaType requestMethodType;
  static TLcdXMLSchemaType operationType;
  static TLcdXMLSchemaType serviceType;
  static TLcdXMLSchemaType versionType;
  static TLcdXMLSchemaType updateSequenceType;
  static TLcdXMLSchemaType metadataType;
  static TLcdXMLSchemaType descriptionType;
  static TLcdXMLSchemaType keywordsType;
  static TLcdXMLSchemaType responsiblePartySubsetType;
  static TLcdXMLSchemaType capabilitiesBaseType;
  static TLcdXMLSchemaType basicIdentificationType;
  static TLcdXMLSchemaType manifestType;
  static TLcdXMLSchemaType valuesReferenceType;
  static TLcdXMLSchemaType anyValueType;
  static TLcdXMLSchemaType exceptionReportType;
  static TLcdXMLSchemaType telephoneType;
  static TLcdXMLSchemaType responsiblePartyType;
  static TLcdXMLSchemaType serviceIdentificationType;
  static TLcdXMLSchemaType datasetDescriptionSummaryBaseType;
  static TLcdXMLSchemaType serviceProviderType;
  static TLcdXMLSchemaType mimeType;
  static TLcdXMLSchemaType positionType2D;
  static TLcdXMLSchemaType sectionsType;
  static TLcdXMLSchemaType serviceReferenceType;
  static TLcdXMLSchemaType operationsMetadataType;
  static TLcdXMLSchemaType acceptVersionsType;
  static TLcdXMLSchemaType valueType;
  static TLcdXMLSchemaType wgs84BoundingBoxType;
  static TLcdXMLSchemaType referenceGroupType;
  static TLcdXMLSchemaType dcpType;
  static TLcdXMLSchemaType rangeType;
  static TLcdXMLSchemaType languageStringType;
  static TLcdXMLSchemaType domainMetadataType;
  static TLcdXMLSchemaType identificationType;
  static TLcdXMLSchemaType contentsBaseType;
  static TLcdXMLSchemaType exceptionReportVersionType;

  static {
    // Adds each type field declared above, in declaration order. A HashSet keeps no order, so code
    // iterating typeSet cannot rely on this sequence.
    typeSet.add(getCapabilitiesType);
    typeSet.add(httpType);
    typeSet.add(acceptFormatsType);
    typeSet.add(unNamedDomainType);
    typeSet.add(domainType);
    typeSet.add(abstractReferenceBaseType);
    typeSet.add(referenceType);
    typeSet.add(contactType);
    typeSet.add(addressType);
    typeSet.add(exceptionType);
    typeSet.add(noValuesType);
    typeSet.add(codeType);
    typeSet.add(getResourceByIdType);
    typeSet.add(positionType);
    typeSet.add(rangeClosureType);
    typeSet.add(boundingBoxType);
    typeSet.add(allowedValuesType);
    typeSet.add(onlineResourceType);
    typeSet.add(requestMethodType);
    typeSet.add(operationType);
    typeSet.add(serviceType);
    typeSet.add(versionType);
    typeSet.add(updateSequenceType);
    typeSet.add(metadataType);
    typeSet.add(descriptionType);
    typeSet.add(keywordsType);
    typeSet.add(responsiblePartySubsetType);
    typeSet.add(capabilitiesBaseType);
    typeSet.add(basicIdentificationType);
    typeSet.add(manifestType);
    typeSet.add(valuesReferenceType);
    typeSet.add(anyValueType);
    typeSet.add(exceptionReportType);
    typeSet.add(telephoneType);
    typeSet.add(responsiblePartyType);
    typeSet.add(serviceIdentificationType);
    typeSet.add(datasetDescriptionSummaryBaseType);
    typeSet.add(serviceProviderType);
    typeSet.add(mimeType);
    typeSet.add(positionType2D);
    typeSet.add(sectionsType);
    typeSet.add(serviceReferenceType);
    typeSet.add(operationsMetadataType);
    typeSet.add(acceptVersionsType);
    typeSet.add(valueType);
    typeSet.add(wgs84BoundingBoxType);
    typeSet.add(referenceGroupType);
    typeSet.add(dcpType);
    typeSet.add(rangeType);
    typeSet.add(languageStringType);
    typeSet.add(domainMetadataType);
    typeSet.add(identificationType);
    typeSet.add(contentsBaseType);
    typeSet.add(exceptionReportVersionType);
  };
}
