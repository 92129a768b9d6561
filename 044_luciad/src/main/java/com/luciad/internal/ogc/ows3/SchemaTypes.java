package com.luciad.internal.ogc.ows3;

import com.luciad.format.xml.bind.schema.SchemaElementType;

import java.util.HashSet;

/**
 * Holds the schema element types of this namespace and collects every one of them in typeSet.
 */
public class SchemaTypes {

  /**
   * Created and filled during class initialization, by SchemaTypesInitializer and the second
   * static block.
   */
  public static HashSet<SchemaElementType> typeSet;

  static {
    // This must remain the first static block. It creates typeSet and assigns every type field,
    // which the later block reads. The fields declared below keep these values only while they
    // have no initializer.
    SchemaTypesInitializer.initialize();
  }
  static SchemaElementType getCapabilitiesType;
  static SchemaElementType httpType;
  static SchemaElementType acceptFormatsType;
  static SchemaElementType unNamedDomainType;
  static SchemaElementType domainType;
  static SchemaElementType abstractReferenceBaseType;
  static SchemaElementType referenceType;
  static SchemaElementType contactType;
  static SchemaElementType addressType;
  static SchemaElementType exceptionType;
  static SchemaElementType noValuesType;
  static SchemaElementType codeType;
  static SchemaElementType getResourceByIdType;
  static SchemaElementType positionType;
  static SchemaElementType rangeClosureType;
  static SchemaElementType boundingBoxType;
  static SchemaElementType allowedValuesType;
  static SchemaElementType onlineResourceType;
  static SchemaElementType requestMethodType;
  static SchemaElementType operationType;
  static SchemaElementType serviceType;
  static SchemaElementType versionType;
  static SchemaElementType updateSequenceType;
  static SchemaElementType metadataType;
  static SchemaElementType descriptionType;
  static SchemaElementType keywordsType;
  static SchemaElementType responsiblePartySubsetType;
  static SchemaElementType capabilitiesBaseType;
  static SchemaElementType basicIdentificationType;
  static SchemaElementType manifestType;
  static SchemaElementType valuesReferenceType;
  static SchemaElementType anyValueType;
  static SchemaElementType exceptionReportType;
  static SchemaElementType telephoneType;
  static SchemaElementType responsiblePartyType;
  static SchemaElementType serviceIdentificationType;
  static SchemaElementType datasetDescriptionSummaryBaseType;
  static SchemaElementType serviceProviderType;
  static SchemaElementType mimeType;
  static SchemaElementType positionType2D;
  static SchemaElementType sectionsType;
  static SchemaElementType serviceReferenceType;
  static SchemaElementType operationsMetadataType;
  static SchemaElementType acceptVersionsType;
  static SchemaElementType valueType;
  static SchemaElementType wgs84BoundingBoxType;
  static SchemaElementType referenceGroupType;
  static SchemaElementType dcpType;
  static SchemaElementType rangeType;
  static SchemaElementType languageStringType;
  static SchemaElementType domainMetadataType;
  static SchemaElementType identificationType;
  static SchemaElementType contentsBaseType;
  static SchemaElementType exceptionReportVersionType;

  static {
    // Runs after initialize(), so every field is already assigned here. A type added to the
    // initializer must also be added here, or typeSet will not contain it. Because typeSet is a
    // HashSet, adding the same type twice keeps a single entry.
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
