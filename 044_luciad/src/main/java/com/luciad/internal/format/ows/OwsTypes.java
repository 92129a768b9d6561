package com.luciad.internal.format.ows;

import com.luciad.format.xml.bind.schema.SchemaElementType;

import java.util.HashSet;

/**
 * <p>The constants class for the named type set definitions of the OWS syntax.</p>
 */
public final class OwsTypes {
  /**
   * The same set object as OwsSchemaResources.schemaSet, not a copy, so changes made through
   * either reference are seen by both.
   */
  public static final HashSet<SchemaElementType> TYPE_SET = OwsSchemaResources.schemaSet;

  public static final SchemaElementType VERSION_TYPE = OwsSchemaResources.versionType;

  public static final SchemaElementType ACCEPT_VERSIONS_TYPE = OwsSchemaResources.acceptVersionsType;

  public static final SchemaElementType BOUNDING_BOX_TYPE = OwsSchemaResources.boundingBoxType;

  public static final SchemaElementType WGS84_BOUNDING_BOX_TYPE = OwsSchemaResources.wgs84BoundingBoxType;

  public static final SchemaElementType DESCRIPTION_TYPE = OwsSchemaResources.descriptionType;

  public static final SchemaElementType POSITION_TYPE_2D = OwsSchemaResources.positionType2D;

  public static final SchemaElementType IDENTIFICATION_TYPE = OwsSchemaResources.identificationType;

  public static final SchemaElementType RESPONSIBLE_PARTY_SUBSET_TYPE = OwsSchemaResources.responsiblePartySubsetType;

  public static final SchemaElementType CONTACT_TYPE = OwsSchemaResources.contactType;

  public static final SchemaElementType DOMAIN_TYPE = OwsSchemaResources.domainType;

  public static final SchemaElementType EXCEPTION_REPORT_TYPE = OwsSchemaResources.exceptionReportType;

  public static final SchemaElementType UPDATE_SEQUENCE_TYPE = OwsSchemaResources.updateSequenceType;

  public static final SchemaElementType OPERATION_TYPE = OwsSchemaResources.operationType;

  public static final SchemaElementType METADATA_TYPE = OwsSchemaResources.metadataType;

  public static final SchemaElementType CAPABILITIES_BASE_TYPE = OwsSchemaResources.capabilitiesBaseType;

  public static final SchemaElementType ANONYMOUS_TYPE = OwsSchemaResources.anonymousType;

  public static final SchemaElementType ONLINE_RESOURCE_TYPE = OwsSchemaResources.onlineResourceType;

  public static final SchemaElementType GET_CAPABILITIES_TYPE = OwsSchemaResources.getCapabilitiesType;

  public static final SchemaElementType TELEPHONE_TYPE = OwsSchemaResources.telephoneType;

  /**
   * The type HttpMethodsEncoder is registered for in OwsTypeHandler; that encoder writes its Get
   * and Post properties.
   */
  public static final SchemaElementType HTTP_TYPE = OwsSchemaResources.httpType;

  public static final SchemaElementType OUTPUT_FORMAT_TYPE = OwsSchemaResources.outputFormatType;

  public static final SchemaElementType SECTIONS_TYPE = OwsSchemaResources.sectionsType;

  public static final SchemaElementType SERVICE_PROVIDER_TYPE = OwsSchemaResources.serviceProviderType;

  public static final SchemaElementType CODE_TYPE = OwsSchemaResources.codeType;

  public static final SchemaElementType EXCEPTION_TYPE = OwsSchemaResources.exceptionType;

  public static final SchemaElementType SERVICE_IDENTIFICATION_TYPE = OwsSchemaResources.serviceIdentificationType;

  public static final SchemaElementType POSITION_TYPE = OwsSchemaResources.positionType;

  public static final SchemaElementType ADDRESS_TYPE = OwsSchemaResources.addressType;

  public static final SchemaElementType DCP_TYPE = OwsSchemaResources.dcpType;

  public static final SchemaElementType KEYWORDS_TYPE = OwsSchemaResources.keywordsType;

  public static final SchemaElementType RESPONSIBLE_PARTY_TYPE = OwsSchemaResources.responsiblePartyType;

  public static final SchemaElementType ACCEPT_FORMATS_TYPE = OwsSchemaResources.acceptFormatsType;

  public static final SchemaElementType OPERATIONS_METADATA_TYPE = OwsSchemaResources.operationsMetadataType;

  /**
   * Used as the content type of both the Get and the Post elements inside HTTP, in
   * OwsBindingFactory and in HttpMethodsEncoder alike.
   */
  public static final SchemaElementType HTTP_GET_TYPE = OwsSchemaResources.httpGetType;

  /**
   * Not instantiable.
   */
  private OwsTypes() {
  }
}
