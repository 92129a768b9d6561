package com.luciad.internal.ogc.ows5;

import com.luciad.format.xml.bind.schema.SchemaElementType;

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
  public static HashSet<SchemaElementType> types;

  static SchemaElementType descriptionType;
  static SchemaElementType basicIdentificationType;
  static SchemaElementType manifestType;
  static SchemaElementType updateSequenceType;
  static SchemaElementType operationsMetadataType;
  static SchemaElementType metadataType;
  static SchemaElementType keywordsType;
  static SchemaElementType additionalParametersBaseType;
  static SchemaElementType responsiblePartySubsetType;
  static SchemaElementType rangeType;
  static SchemaElementType datasetDescriptionSummaryBaseType;
  static SchemaElementType serviceType;
  static SchemaElementType noValuesType;
  static SchemaElementType httpType;
  static SchemaElementType abstractReferenceBaseType;
  static SchemaElementType referenceType;
  static SchemaElementType allowedValuesType;
  static SchemaElementType languagesType;
  static SchemaElementType contactType;
  static SchemaElementType anyValueType;
  static SchemaElementType telephoneType;
  static SchemaElementType contentsBaseType;
  static SchemaElementType responsiblePartyType;
  static SchemaElementType sectionsType;
  static SchemaElementType getResourceByIdType;
  static SchemaElementType operationType;
  static SchemaElementType serviceProviderType;
  static SchemaElementType dcpType;
  static SchemaElementType capabilitiesBaseType;
  static SchemaElementType acceptVersionsType;
  static SchemaElementType codeType;
  static SchemaElementType boundingBoxType;
  static SchemaElementType wgs84BoundingBoxType;
  static SchemaElementType languageStringType;
  static SchemaElementType valueType;
  static SchemaElementType exceptionReportType;
  static SchemaElementType versionType;
  static SchemaElementType referenceGroupType;
  static SchemaElementType acceptLanguagesType;
  static SchemaElementType identificationType;
  static SchemaElementType nilValueType;
  static SchemaElementType unNamedDomainType;
  static SchemaElementType domainMetadataType;
  static SchemaElementType onlineResourceType;
  static SchemaElementType serviceIdentificationType;
  static SchemaElementType getCapabilitiesType;
  static SchemaElementType mimeType;
  static SchemaElementType positionType2D;
  static SchemaElementType rangeClosureType;
  static SchemaElementType domainType;
  static SchemaElementType additionalParameterType;
  static SchemaElementType additionalParametersType;
  static SchemaElementType requestMethodType;
  static SchemaElementType exceptionType;
  static SchemaElementType exceptionReportVersionType;
  static SchemaElementType valuesReferenceType;
  static SchemaElementType positionType;
  static SchemaElementType addressType;
  static SchemaElementType acceptFormatsType;
  static SchemaElementType serviceReferenceType;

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
