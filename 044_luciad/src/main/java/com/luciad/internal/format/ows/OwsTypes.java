/*
 * Publishes the OWS schema types under fixed names for the bindings and codecs in this package.
 * Each constant copies a reference from OwsSchemaResources once, when this class initializes.
 * Reading the first constant therefore forces OwsSchemaResources to initialize first.
 */
package com.luciad.internal.format.ows;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaType;


import java.util.HashSet;

/**
 * <p>The constants class for the named type set definitions of the OWS syntax.</p>
 */
public final class OwsTypes {
  /**
   * Holds the same HashSet object as OwsSchemaResources.schemaSet. The field is final, but the set
   * stays mutable, and changes through either name are visible through both.
   */
  public static final HashSet<TLcdXMLSchemaType> TYPE_SET = OwsSchemaResources.schemaSet;

  public static final TLcdXMLSchemaType VERSION_TYPE = OwsSchemaResources.versionType;

  public static final TLcdXMLSchemaType ACCEPT_VERSIONS_TYPE = OwsSchemaResources.acceptVersionsType;

  public static final TLcdXMLSchemaType BOUNDING_BOX_TYPE = OwsSchemaResources.boundingBoxType;

  public static final TLcdXMLSchemaType WGS84_BOUNDING_BOX_TYPE = OwsSchemaResources.wgs84BoundingBoxType;

  public static final TLcdXMLSchemaType DESCRIPTION_TYPE = OwsSchemaResources.descriptionType;

  /**
   * Used for WGS84BoundingBox corners, while POSITION_TYPE is used for BoundingBox corners.
   */
  public static final TLcdXMLSchemaType POSITION_TYPE_2D = OwsSchemaResources.positionType2D;

  public static final TLcdXMLSchemaType IDENTIFICATION_TYPE = OwsSchemaResources.identificationType;

  public static final TLcdXMLSchemaType RESPONSIBLE_PARTY_SUBSET_TYPE = OwsSchemaResources.responsiblePartySubsetType;

  public static final TLcdXMLSchemaType CONTACT_TYPE = OwsSchemaResources.contactType;

  public static final TLcdXMLSchemaType DOMAIN_TYPE = OwsSchemaResources.domainType;

  public static final TLcdXMLSchemaType EXCEPTION_REPORT_TYPE = OwsSchemaResources.exceptionReportType;

  public static final TLcdXMLSchemaType UPDATE_SEQUENCE_TYPE = OwsSchemaResources.updateSequenceType;

  public static final TLcdXMLSchemaType OPERATION_TYPE = OwsSchemaResources.operationType;

  public static final TLcdXMLSchemaType METADATA_TYPE = OwsSchemaResources.metadataType;

  public static final TLcdXMLSchemaType CAPABILITIES_BASE_TYPE = OwsSchemaResources.capabilitiesBaseType;

  public static final TLcdXMLSchemaType ANONYMOUS_TYPE = OwsSchemaResources.anonymousType;

  public static final TLcdXMLSchemaType ONLINE_RESOURCE_TYPE = OwsSchemaResources.onlineResourceType;

  public static final TLcdXMLSchemaType GET_CAPABILITIES_TYPE = OwsSchemaResources.getCapabilitiesType;

  public static final TLcdXMLSchemaType TELEPHONE_TYPE = OwsSchemaResources.telephoneType;

  /**
   * The type under which OwsTypeHandler registers HttpMethodsEncoder.
   */
  public static final TLcdXMLSchemaType HTTP_TYPE = OwsSchemaResources.httpType;

  public static final TLcdXMLSchemaType OUTPUT_FORMAT_TYPE = OwsSchemaResources.outputFormatType;

  public static final TLcdXMLSchemaType SECTIONS_TYPE = OwsSchemaResources.sectionsType;

  public static final TLcdXMLSchemaType SERVICE_PROVIDER_TYPE = OwsSchemaResources.serviceProviderType;

  /**
   * Shared by Role, Identifier, ServiceType and the Type child of Keywords.
   */
  public static final TLcdXMLSchemaType CODE_TYPE = OwsSchemaResources.codeType;

  public static final TLcdXMLSchemaType EXCEPTION_TYPE = OwsSchemaResources.exceptionType;

  public static final TLcdXMLSchemaType SERVICE_IDENTIFICATION_TYPE = OwsSchemaResources.serviceIdentificationType;

  public static final TLcdXMLSchemaType POSITION_TYPE = OwsSchemaResources.positionType;

  public static final TLcdXMLSchemaType ADDRESS_TYPE = OwsSchemaResources.addressType;

  public static final TLcdXMLSchemaType DCP_TYPE = OwsSchemaResources.dcpType;

  public static final TLcdXMLSchemaType KEYWORDS_TYPE = OwsSchemaResources.keywordsType;

  public static final TLcdXMLSchemaType RESPONSIBLE_PARTY_TYPE = OwsSchemaResources.responsiblePartyType;

  public static final TLcdXMLSchemaType ACCEPT_FORMATS_TYPE = OwsSchemaResources.acceptFormatsType;

  public static final TLcdXMLSchemaType OPERATIONS_METADATA_TYPE = OwsSchemaResources.operationsMetadataType;

  /**
   * Used for both Get and Post under HTTP, by the bindings and by HttpMethodsEncoder.
   */
  public static final TLcdXMLSchemaType HTTP_GET_TYPE = OwsSchemaResources.httpGetType;

  /**
   * Private constructor, so the class serves only as a holder of constants.
   */
  private OwsTypes() {
  }
}
