/*
 * Keeps the OWS schema type descriptors in package-private static fields and gathers them into the
 * public allTypes set. The static block at the end runs SchemaTypesInitializer.initialize(), which
 * creates the set and assigns the fields. It then adds the sixty fields to the set, in declaration
 * order. Code outside the package can reach these types through allTypes, because the individual
 * fields are not visible there.
 */
package com.luciad.internal.ogc.ows4;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaType;


import java.util.HashSet;

public class SchemaTypes {
  /**
   * This set is public, non-final and mutable. It is null until the static block runs and then
   * holds the types added there. As a HashSet, its iteration order is not the order of the add
   * calls, and two descriptors that are equal under equals and hashCode are kept once.
   */
  public static HashSet<TLcdXMLSchemaType> allTypes;

  /**
   * Types without a global name, like this one, are identified through the element that declares
   * them rather than through a QName of their own; see the newInstance calls in
   * SchemaTypesInitializer.
   */
  static TLcdXMLSchemaType additionalParameterAnonymousType;

  static TLcdXMLSchemaType responsiblePartyType;

  static TLcdXMLSchemaType descriptionType;

  static TLcdXMLSchemaType serviceIdentificationAnonymousType;

  static TLcdXMLSchemaType datasetDescriptionSummaryBaseType;

  static TLcdXMLSchemaType serviceProviderAnonymousType;

  static TLcdXMLSchemaType responsiblePartySubsetType;

  static TLcdXMLSchemaType rangeType;

  static TLcdXMLSchemaType sectionsType;

  static TLcdXMLSchemaType abstractReferenceBaseType;

  static TLcdXMLSchemaType referenceType;

  static TLcdXMLSchemaType serviceReferenceType;

  static TLcdXMLSchemaType operationsMetadataAnonymousType;

  static TLcdXMLSchemaType acceptLanguagesAnonymousType;

  static TLcdXMLSchemaType acceptVersionsType;

  static TLcdXMLSchemaType languageStringType;

  static TLcdXMLSchemaType boundingBoxType;

  static TLcdXMLSchemaType wgs84BoundingBoxType;

  static TLcdXMLSchemaType basicIdentificationType;

  static TLcdXMLSchemaType manifestType;

  static TLcdXMLSchemaType dcpAnonymousType;

  static TLcdXMLSchemaType languagesAnonymousType;

  static TLcdXMLSchemaType mimeType;

  static TLcdXMLSchemaType valueType;

  static TLcdXMLSchemaType domainMetadataType;

  static TLcdXMLSchemaType referenceGroupType;

  static TLcdXMLSchemaType contentsBaseType;

  static TLcdXMLSchemaType exceptionReportVersionAttributeType;

  static TLcdXMLSchemaType getCapabilitiesType;

  static TLcdXMLSchemaType httpAnonymousType;

  static TLcdXMLSchemaType acceptFormatsType;

  static TLcdXMLSchemaType unNamedDomainType;

  static TLcdXMLSchemaType domainType;

  static TLcdXMLSchemaType contactType;

  static TLcdXMLSchemaType addressType;

  static TLcdXMLSchemaType exceptionType;

  static TLcdXMLSchemaType metadataType;

  static TLcdXMLSchemaType additionalParametersBaseType;

  static TLcdXMLSchemaType additionalParametersType;

  static TLcdXMLSchemaType allowedValuesAnonymousType;

  static TLcdXMLSchemaType codeType;

  static TLcdXMLSchemaType getResourceByIdType;

  static TLcdXMLSchemaType versionType;

  static TLcdXMLSchemaType rangeClosureAttributeType;

  static TLcdXMLSchemaType noValuesAnonymousType;

  static TLcdXMLSchemaType onlineResourceType;

  static TLcdXMLSchemaType requestMethodType;

  static TLcdXMLSchemaType operationAnonymousType;

  static TLcdXMLSchemaType serviceType;

  static TLcdXMLSchemaType updateSequenceType;

  static TLcdXMLSchemaType positionType;

  static TLcdXMLSchemaType keywordsType;

  static TLcdXMLSchemaType positionType2D;

  static TLcdXMLSchemaType codeWithAuthorityType;

  static TLcdXMLSchemaType capabilitiesBaseType;

  static TLcdXMLSchemaType identificationType;

  static TLcdXMLSchemaType valuesReferenceAnonymousType;

  static TLcdXMLSchemaType anyValueAnonymousType;

  static TLcdXMLSchemaType exceptionReportAnonymousType;

  static TLcdXMLSchemaType telephoneType;

  static {
    // This call must come first because initialize() creates the HashSet assigned to allTypes; any
    // add before it would throw NullPointerException on the null field. It also assigns the fields
    // read below. An unassigned field would go into the set as a null entry, which HashSet
    // accepts.
    SchemaTypesInitializer.initialize();
    // There is one add per field, in the same order as the declarations above. A new type field
    // must both be assigned in SchemaTypesInitializer and be added here to appear in allTypes.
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
