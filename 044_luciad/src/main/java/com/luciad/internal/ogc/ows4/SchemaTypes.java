package com.luciad.internal.ogc.ows4;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;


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
  public static HashSet<TLcdXMLSchemaElement> allTypes;

  static TLcdXMLSchemaElement additionalParameterAnonymousType;

  static TLcdXMLSchemaElement responsiblePartyType;

  static TLcdXMLSchemaElement descriptionType;

  static TLcdXMLSchemaElement serviceIdentificationAnonymousType;

  static TLcdXMLSchemaElement datasetDescriptionSummaryBaseType;

  static TLcdXMLSchemaElement serviceProviderAnonymousType;

  static TLcdXMLSchemaElement responsiblePartySubsetType;

  static TLcdXMLSchemaElement rangeType;

  static TLcdXMLSchemaElement sectionsType;

  static TLcdXMLSchemaElement abstractReferenceBaseType;

  static TLcdXMLSchemaElement referenceType;

  static TLcdXMLSchemaElement serviceReferenceType;

  static TLcdXMLSchemaElement operationsMetadataAnonymousType;

  static TLcdXMLSchemaElement acceptLanguagesAnonymousType;

  static TLcdXMLSchemaElement acceptVersionsType;

  static TLcdXMLSchemaElement languageStringType;

  static TLcdXMLSchemaElement boundingBoxType;

  static TLcdXMLSchemaElement wgs84BoundingBoxType;

  static TLcdXMLSchemaElement basicIdentificationType;

  static TLcdXMLSchemaElement manifestType;

  static TLcdXMLSchemaElement dcpAnonymousType;

  static TLcdXMLSchemaElement languagesAnonymousType;

  static TLcdXMLSchemaElement mimeType;

  static TLcdXMLSchemaElement valueType;

  static TLcdXMLSchemaElement domainMetadataType;

  static TLcdXMLSchemaElement referenceGroupType;

  static TLcdXMLSchemaElement contentsBaseType;

  static TLcdXMLSchemaElement exceptionReportVersionAttributeType;

  static TLcdXMLSchemaElement getCapabilitiesType;

  static TLcdXMLSchemaElement httpAnonymousType;

  static TLcdXMLSchemaElement acceptFormatsType;

  static TLcdXMLSchemaElement unNamedDomainType;

  static TLcdXMLSchemaElement domainType;

  static TLcdXMLSchemaElement contactType;

  static TLcdXMLSchemaElement addressType;

  static TLcdXMLSchemaElement exceptionType;

  static TLcdXMLSchemaElement metadataType;

  static TLcdXMLSchemaElement additionalParametersBaseType;

  static TLcdXMLSchemaElement additionalParametersType;

  static TLcdXMLSchemaElement allowedValuesAnonymousType;

  static TLcdXMLSchemaElement codeType;

  static TLcdXMLSchemaElement getResourceByIdType;

  static TLcdXMLSchemaElement versionType;

  static TLcdXMLSchemaElement rangeClosureAttributeType;

  static TLcdXMLSchemaElement noValuesAnonymousType;

  static TLcdXMLSchemaElement onlineResourceType;

  static TLcdXMLSchemaElement requestMethodType;

  static TLcdXMLSchemaElement operationAnonymousType;

  static TLcdXMLSchemaElement serviceType;

  static TLcdXMLSchemaElement updateSequenceType;

  static TLcdXMLSchemaElement positionType;

  static TLcdXMLSchemaElement keywordsType;

  static TLcdXMLSchemaElement positionType2D;

  static TLcdXMLSchemaElement codeWithAuthorityType;

  static TLcdXMLSchemaElement capabilitiesBaseType;

  static TLcdXMLSchemaElement identificationType;

  static TLcdXMLSchemaElement valuesReferenceAnonymousType;

  static TLcdXMLSchemaElement anyValueAnonymousType;

  static TLcdXMLSchemaElement exceptionReportAnonymousType;

  static TLcdXMLSchemaElement telephoneType;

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
