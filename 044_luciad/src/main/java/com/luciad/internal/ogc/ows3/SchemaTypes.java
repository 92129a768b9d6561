package com.luciad.internal.ogc.ows3;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;


import java.util.HashSet;

/**
 * Holds the schema element types of this namespace and collects every one of them in typeSet.
 */
public class SchemaTypes {

  /**
   * Created and filled during class initialization, by SchemaTypesInitializer and the second
   * static block.
   */
  public static HashSet<TLcdXMLSchemaElement> typeSet;

  static {
    // This must remain the first static block. It creates typeSet and assigns every type field,
    // which the later block reads. The fields declared below keep these values only while they
    // have no initializer.
    SchemaTypesInitializer.initialize();
  }
  static TLcdXMLSchemaElement getCapabilitiesType;
  static TLcdXMLSchemaElement httpType;
  static TLcdXMLSchemaElement acceptFormatsType;
  static TLcdXMLSchemaElement unNamedDomainType;
  static TLcdXMLSchemaElement domainType;
  static TLcdXMLSchemaElement abstractReferenceBaseType;
  static TLcdXMLSchemaElement referenceType;
  static TLcdXMLSchemaElement contactType;
  static TLcdXMLSchemaElement addressType;
  static TLcdXMLSchemaElement exceptionType;
  static TLcdXMLSchemaElement noValuesType;
  static TLcdXMLSchemaElement codeType;
  static TLcdXMLSchemaElement getResourceByIdType;
  static TLcdXMLSchemaElement positionType;
  static TLcdXMLSchemaElement rangeClosureType;
  static TLcdXMLSchemaElement boundingBoxType;
  static TLcdXMLSchemaElement allowedValuesType;
  static TLcdXMLSchemaElement onlineResourceType;
  static TLcdXMLSchemaElement requestMethodType;
  static TLcdXMLSchemaElement operationType;
  static TLcdXMLSchemaElement serviceType;
  static TLcdXMLSchemaElement versionType;
  static TLcdXMLSchemaElement updateSequenceType;
  static TLcdXMLSchemaElement metadataType;
  static TLcdXMLSchemaElement descriptionType;
  static TLcdXMLSchemaElement keywordsType;
  static TLcdXMLSchemaElement responsiblePartySubsetType;
  static TLcdXMLSchemaElement capabilitiesBaseType;
  static TLcdXMLSchemaElement basicIdentificationType;
  static TLcdXMLSchemaElement manifestType;
  static TLcdXMLSchemaElement valuesReferenceType;
  static TLcdXMLSchemaElement anyValueType;
  static TLcdXMLSchemaElement exceptionReportType;
  static TLcdXMLSchemaElement telephoneType;
  static TLcdXMLSchemaElement responsiblePartyType;
  static TLcdXMLSchemaElement serviceIdentificationType;
  static TLcdXMLSchemaElement datasetDescriptionSummaryBaseType;
  static TLcdXMLSchemaElement serviceProviderType;
  static TLcdXMLSchemaElement mimeType;
  static TLcdXMLSchemaElement positionType2D;
  static TLcdXMLSchemaElement sectionsType;
  static TLcdXMLSchemaElement serviceReferenceType;
  static TLcdXMLSchemaElement operationsMetadataType;
  static TLcdXMLSchemaElement acceptVersionsType;
  static TLcdXMLSchemaElement valueType;
  static TLcdXMLSchemaElement wgs84BoundingBoxType;
  static TLcdXMLSchemaElement referenceGroupType;
  static TLcdXMLSchemaElement dcpType;
  static TLcdXMLSchemaElement rangeType;
  static TLcdXMLSchemaElement languageStringType;
  static TLcdXMLSchemaElement domainMetadataType;
  static TLcdXMLSchemaElement identificationType;
  static TLcdXMLSchemaElement contentsBaseType;
  static TLcdXMLSchemaElement exceptionReportVersionType;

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
