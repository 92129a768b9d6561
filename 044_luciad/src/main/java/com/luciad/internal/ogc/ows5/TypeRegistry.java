package com.luciad.internal.ogc.ows5;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;


import java.util.HashSet;

/**
 * Holds the schema type definitions, filled in by {@link TypeRegistryInitializer}. All of them are also collected in {@link #types}.
 */
public class TypeRegistry {

  /**
   * Created empty by TypeRegistryInitializer.initialize() and filled by the static block below. It
   * is null before that block runs. As a HashSet it keeps no insertion order, and it would
   * silently accept a null entry if a field were left unassigned.
   */
  public static HashSet<TLcdXMLSchemaElement> types;

  static TLcdXMLSchemaElement descriptionType;
  static TLcdXMLSchemaElement basicIdentificationType;
  static TLcdXMLSchemaElement manifestType;
  static TLcdXMLSchemaElement updateSequenceType;
  static TLcdXMLSchemaElement operationsMetadataType;
  static TLcdXMLSchemaElement metadataType;
  static TLcdXMLSchemaElement keywordsType;
  static TLcdXMLSchemaElement additionalParametersBaseType;
  static TLcdXMLSchemaElement responsiblePartySubsetType;
  static TLcdXMLSchemaElement rangeType;
  static TLcdXMLSchemaElement datasetDescriptionSummaryBaseType;
  static TLcdXMLSchemaElement serviceType;
  static TLcdXMLSchemaElement noValuesType;
  static TLcdXMLSchemaElement httpType;
  static TLcdXMLSchemaElement abstractReferenceBaseType;
  static TLcdXMLSchemaElement referenceType;
  static TLcdXMLSchemaElement allowedValuesType;
  static TLcdXMLSchemaElement languagesType;
  static TLcdXMLSchemaElement contactType;
  static TLcdXMLSchemaElement anyValueType;
  static TLcdXMLSchemaElement telephoneType;
  static TLcdXMLSchemaElement contentsBaseType;
  static TLcdXMLSchemaElement responsiblePartyType;
  static TLcdXMLSchemaElement sectionsType;
  static TLcdXMLSchemaElement getResourceByIdType;
  static TLcdXMLSchemaElement operationType;
  static TLcdXMLSchemaElement serviceProviderType;
  static TLcdXMLSchemaElement dcpType;
  static TLcdXMLSchemaElement capabilitiesBaseType;
  static TLcdXMLSchemaElement acceptVersionsType;
  static TLcdXMLSchemaElement codeType;
  static TLcdXMLSchemaElement boundingBoxType;
  static TLcdXMLSchemaElement wgs84BoundingBoxType;
  static TLcdXMLSchemaElement languageStringType;
  static TLcdXMLSchemaElement valueType;
  static TLcdXMLSchemaElement exceptionReportType;
  static TLcdXMLSchemaElement versionType;
  static TLcdXMLSchemaElement referenceGroupType;
  static TLcdXMLSchemaElement acceptLanguagesType;
  static TLcdXMLSchemaElement identificationType;
  static TLcdXMLSchemaElement nilValueType;
  static TLcdXMLSchemaElement unNamedDomainType;
  static TLcdXMLSchemaElement domainMetadataType;
  static TLcdXMLSchemaElement onlineResourceType;
  static TLcdXMLSchemaElement serviceIdentificationType;
  static TLcdXMLSchemaElement getCapabilitiesType;
  static TLcdXMLSchemaElement mimeType;
  static TLcdXMLSchemaElement positionType2D;
  static TLcdXMLSchemaElement rangeClosureType;
  static TLcdXMLSchemaElement domainType;
  static TLcdXMLSchemaElement additionalParameterType;
  static TLcdXMLSchemaElement additionalParametersType;
  static TLcdXMLSchemaElement requestMethodType;
  static TLcdXMLSchemaElement exceptionType;
  static TLcdXMLSchemaElement exceptionReportVersionType;
  static TLcdXMLSchemaElement valuesReferenceType;
  static TLcdXMLSchemaElement positionType;
  static TLcdXMLSchemaElement addressType;
  static TLcdXMLSchemaElement acceptFormatsType;
  static TLcdXMLSchemaElement serviceReferenceType;

  static {
    // This call must come first, because it creates the set and every type. Adding before it would
    // throw NullPointerException on types. A later second call would replace types with a new
    // empty set that these adds never refill.
    TypeRegistryInitializer.initialize();
    // One add per field. A new type field needs both an assignment in the initializer and an add
    // here, or it will be missing from types.
    TypeRegistry.types.add(TypeRegistry.descriptionType);
    TypeRegistry.types.add(TypeRegistry.basicIdentificationType);
    TypeRegistry.types.add(TypeRegistry.manifestType);
    TypeRegistry.types.add(TypeRegistry.updateSequenceType);
    TypeRegistry.types.add(TypeRegistry.operationsMetadataType);
    TypeRegistry.types.add(TypeRegistry.metadataType);
    TypeRegistry.types.add(TypeRegistry.keywordsType);
    TypeRegistry.types.add(TypeRegistry.additionalParametersBaseType);
    TypeRegistry.types.add(TypeRegistry.responsiblePartySubsetType);
    TypeRegistry.types.add(TypeRegistry.rangeType);
    TypeRegistry.types.add(TypeRegistry.datasetDescriptionSummaryBaseType);
    TypeRegistry.types.add(TypeRegistry.serviceType);
    TypeRegistry.types.add(TypeRegistry.noValuesType);
    TypeRegistry.types.add(TypeRegistry.httpType);
    TypeRegistry.types.add(TypeRegistry.abstractReferenceBaseType);
    TypeRegistry.types.add(TypeRegistry.referenceType);
    TypeRegistry.types.add(TypeRegistry.allowedValuesType);
    TypeRegistry.types.add(TypeRegistry.languagesType);
    TypeRegistry.types.add(TypeRegistry.contactType);
    TypeRegistry.types.add(TypeRegistry.anyValueType);
    TypeRegistry.types.add(TypeRegistry.telephoneType);
    TypeRegistry.types.add(TypeRegistry.contentsBaseType);
    TypeRegistry.types.add(TypeRegistry.responsiblePartyType);
    TypeRegistry.types.add(TypeRegistry.sectionsType);
    TypeRegistry.types.add(TypeRegistry.getResourceByIdType);
    TypeRegistry.types.add(TypeRegistry.operationType);
    TypeRegistry.types.add(TypeRegistry.serviceProviderType);
    TypeRegistry.types.add(TypeRegistry.dcpType);
    TypeRegistry.types.add(TypeRegistry.capabilitiesBaseType);
    TypeRegistry.types.add(TypeRegistry.acceptVersionsType);
    TypeRegistry.types.add(TypeRegistry.codeType);
    TypeRegistry.types.add(TypeRegistry.boundingBoxType);
    TypeRegistry.types.add(TypeRegistry.wgs84BoundingBoxType);
    TypeRegistry.types.add(TypeRegistry.languageStringType);
    TypeRegistry.types.add(TypeRegistry.valueType);
    TypeRegistry.types.add(TypeRegistry.exceptionReportType);
    TypeRegistry.types.add(TypeRegistry.versionType);
    TypeRegistry.types.add(TypeRegistry.referenceGroupType);
    TypeRegistry.types.add(TypeRegistry.acceptLanguagesType);
    TypeRegistry.types.add(TypeRegistry.identificationType);
    TypeRegistry.types.add(TypeRegistry.nilValueType);
    TypeRegistry.types.add(TypeRegistry.unNamedDomainType);
    TypeRegistry.types.add(TypeRegistry.domainMetadataType);
    TypeRegistry.types.add(TypeRegistry.onlineResourceType);
    TypeRegistry.types.add(TypeRegistry.serviceIdentificationType);
    TypeRegistry.types.add(TypeRegistry.getCapabilitiesType);
    TypeRegistry.types.add(TypeRegistry.mimeType);
    TypeRegistry.types.add(TypeRegistry.positionType2D);
    TypeRegistry.types.add(TypeRegistry.rangeClosureType);
    TypeRegistry.types.add(TypeRegistry.domainType);
    TypeRegistry.types.add(TypeRegistry.additionalParameterType);
    TypeRegistry.types.add(TypeRegistry.additionalParametersType);
    TypeRegistry.types.add(TypeRegistry.requestMethodType);
    TypeRegistry.types.add(TypeRegistry.exceptionType);
    TypeRegistry.types.add(TypeRegistry.exceptionReportVersionType);
    TypeRegistry.types.add(TypeRegistry.valuesReferenceType);
    TypeRegistry.types.add(TypeRegistry.positionType);
    TypeRegistry.types.add(TypeRegistry.addressType);
    TypeRegistry.types.add(TypeRegistry.acceptFormatsType);
    TypeRegistry.types.add(TypeRegistry.serviceReferenceType);
  }
}
