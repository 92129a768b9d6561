package com.luciad.internal.ogc.ows4;

import com.luciad.format.xml.bind.schema.SchemaElementType;

import java.util.HashSet;

/**
 * Registry of this package's schema types. Any first access, including to allTypes, runs the
 * static block that fills everything.
 */
public class SchemaTypes {
  /**
   * This set is created by SchemaTypesInitializer, not here. It holds exactly the types added in
   * the static block below.
   */
  public static HashSet<SchemaElementType> allTypes;

  static SchemaElementType additionalParameterAnonymousType;

  static SchemaElementType responsiblePartyType;

  static SchemaElementType descriptionType;

  static SchemaElementType serviceIdentificationAnonymousType;

  static SchemaElementType datasetDescriptionSummaryBaseType;

  static SchemaElementType serviceProviderAnonymousType;

  static SchemaElementType responsiblePartySubsetType;

  static SchemaElementType rangeType;

  static SchemaElementType sectionsType;

  static SchemaElementType abstractReferenceBaseType;

  static SchemaElementType referenceType;

  static SchemaElementType serviceReferenceType;

  static SchemaElementType operationsMetadataAnonymousType;

  static SchemaElementType acceptLanguagesAnonymousType;

  static SchemaElementType acceptVersionsType;

  static SchemaElementType languageStringType;

  static SchemaElementType boundingBoxType;

  static SchemaElementType wgs84BoundingBoxType;

  static SchemaElementType basicIdentificationType;

  static SchemaElementType manifestType;

  static SchemaElementType dcpAnonymousType;

  static SchemaElementType languagesAnonymousType;

  static SchemaElementType mimeType;

  static SchemaElementType valueType;

  static SchemaElementType domainMetadataType;

  static SchemaElementType referenceGroupType;

  static SchemaElementType contentsBaseType;

  static SchemaElementType exceptionReportVersionAttributeType;

  static SchemaElementType getCapabilitiesType;

  static SchemaElementType httpAnonymousType;

  static SchemaElementType acceptFormatsType;

  static SchemaElementType unNamedDomainType;

  static SchemaElementType domainType;

  static SchemaElementType contactType;

  static SchemaElementType addressType;

  static SchemaElementType exceptionType;

  static SchemaElementType metadataType;

  static SchemaElementType additionalParametersBaseType;

  static SchemaElementType additionalParametersType;

  static SchemaElementType allowedValuesAnonymousType;

  static SchemaElementType codeType;

  static SchemaElementType getResourceByIdType;

  static SchemaElementType versionType;

  static SchemaElementType rangeClosureAttributeType;

  static SchemaElementType noValuesAnonymousType;

  static SchemaElementType onlineResourceType;

  static SchemaElementType requestMethodType;

  static SchemaElementType operationAnonymousType;

  static SchemaElementType serviceType;

  static SchemaElementType updateSequenceType;

  static SchemaElementType positionType;

  static SchemaElementType keywordsType;

  static SchemaElementType positionType2D;

  static SchemaElementType codeWithAuthorityType;

  static SchemaElementType capabilitiesBaseType;

  static SchemaElementType identificationType;

  static SchemaElementType valuesReferenceAnonymousType;

  static SchemaElementType anyValueAnonymousType;

  static SchemaElementType exceptionReportAnonymousType;

  static SchemaElementType telephoneType;

  static {
    // Must come before the adds, because it creates allTypes and assigns every field read below.
    SchemaTypesInitializer.initialize();
    // Every type field belongs in this list. A new type needs a field, an assignment in
    // SchemaTypesInitializer, and an add here. HashSet accepts null, so an unassigned field would
    // be added as null without error. A repeated add is ignored.
    allTypes.add(additionalParameterAnonymousType);
    allTypes.add(responsiblePartyType);
    allTypes.add(descriptionType);
    allTypes.add(serviceIdentificationAnonymousType);
    allTypes.add(datasetDescriptionSummaryBaseType);
    allTypes.add(serviceProviderAnonymousType);
    allTypes.add(responsiblePartySubsetType);
    allTypes.add(rangeType);
    allTypes.add(sectionsType);
    allTypes.add(abstractReferenceBaseType);
    allTypes.add(referenceType);
    allTypes.add(serviceReferenceType);
    allTypes.add(operationsMetadataAnonymousType);
    allTypes.add(acceptLanguagesAnonymousType);
    allTypes.add(acceptVersionsType);
    allTypes.add(languageStringType);
    allTypes.add(boundingBoxType);
    allTypes.add(wgs84BoundingBoxType);
    allTypes.add(basicIdentificationType);
    allTypes.add(manifestType);
    allTypes.add(dcpAnonymousType);
    allTypes.add(languagesAnonymousType);
    allTypes.add(mimeType);
    allTypes.add(valueType);
    allTypes.add(domainMetadataType);
    allTypes.add(referenceGroupType);
    allTypes.add(contentsBaseType);
    allTypes.add(exceptionReportVersionAttributeType);
    allTypes.add(getCapabilitiesType);
    allTypes.add(httpAnonymousType);
    allTypes.add(acceptFormatsType);
    allTypes.add(unNamedDomainType);
    allTypes.add(domainType);
    allTypes.add(contactType);
    allTypes.add(addressType);
    allTypes.add(exceptionType);
    allTypes.add(metadataType);
    allTypes.add(additionalParametersBaseType);
    allTypes.add(additionalParametersType);
    allTypes.add(allowedValuesAnonymousType);
    allTypes.add(codeType);
    allTypes.add(getResourceByIdType);
    allTypes.add(versionType);
    allTypes.add(rangeClosureAttributeType);
    allTypes.add(noValuesAnonymousType);
    allTypes.add(onlineResourceType);
    allTypes.add(requestMethodType);
    allTypes.add(operationAnonymousType);
    allTypes.add(serviceType);
    allTypes.add(updateSequenceType);
    allTypes.add(positionType);
    allTypes.add(keywordsType);
    allTypes.add(positionType2D);
    allTypes.add(codeWithAuthorityType);
    allTypes.add(capabilitiesBaseType);
    allTypes.add(identificationType);
    allTypes.add(valuesReferenceAnonymousType);
    allTypes.add(anyValueAnonymousType);
    allTypes.add(exceptionReportAnonymousType);
    allTypes.add(telephoneType);
  }
}
