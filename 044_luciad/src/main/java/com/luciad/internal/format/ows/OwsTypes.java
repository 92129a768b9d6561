package com.luciad.internal.format.ows;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;


import java.util.HashSet;

/**
 * <p>The constants class for the named type set definitions of the OWS syntax.</p>
 */
public final class OwsTypes {
  /**
   * The same set object as OwsSchemaResources.schemaSet, not a copy, so changes made through
   * either reference are seen by both.
   */
  public static final HashSet<TLcdXMLSchemaElement> TYPE_SET = OwsSchemaResources.schemaSet;

  public static final TLcdXMLSchemaElement VERSION_TYPE = OwsSchemaResources.versionType;

  public static final TLcdXMLSchemaElement ACCEPT_VERSIONS_TYPE = OwsSchemaResources.acceptVersionsType;

  public static final TLcdXMLSchemaElement BOUNDING_BOX_TYPE = OwsSchemaResources.boundingBoxType;

  public static final TLcdXMLSchemaElement WGS84_BOUNDING_BOX_TYPE = OwsSchemaResources.wgs84BoundingBoxType;

  public static final TLcdXMLSchemaElement DESCRIPTION_TYPE = OwsSchemaResources.descriptionType;

  public static final TLcdXMLSchemaElement POSITION_TYPE_2D = OwsSchemaResources.positionType2D;

  public static final TLcdXMLSchemaElement IDENTIFICATION_TYPE = OwsSchemaResources.identificationType;

  public static final TLcdXMLSchemaElement RESPONSIBLE_PARTY_SUBSET_TYPE = OwsSchemaResources.responsiblePartySubsetType;

  public static final TLcdXMLSchemaElement CONTACT_TYPE = OwsSchemaResources.contactType;

  public static final TLcdXMLSchemaElement DOMAIN_TYPE = OwsSchemaResources.domainType;

  public static final TLcdXMLSchemaElement EXCEPTION_REPORT_TYPE = OwsSchemaResources.exceptionReportType;

  public static final TLcdXMLSchemaElement UPDATE_SEQUENCE_TYPE = OwsSchemaResources.updateSequenceType;

  public static final TLcdXMLSchemaElement OPERATION_TYPE = OwsSchemaResources.operationType;

  public static final TLcdXMLSchemaElement METADATA_TYPE = OwsSchemaResources.metadataType;

  public static final TLcdXMLSchemaElement CAPABILITIES_BASE_TYPE = OwsSchemaResources.capabilitiesBaseType;

  public static final TLcdXMLSchemaElement ANONYMOUS_TYPE = OwsSchemaResources.anonymousType;

  public static final TLcdXMLSchemaElement ONLINE_RESOURCE_TYPE = OwsSchemaResources.onlineResourceType;

  public static final TLcdXMLSchemaElement GET_CAPABILITIES_TYPE = OwsSchemaResources.getCapabilitiesType;

  public static final TLcdXMLSchemaElement TELEPHONE_TYPE = OwsSchemaResources.telephoneType;

  /**
   * The type HttpMethodsEncoder is registered for in OwsTypeHandler; that encoder writes its Get
   * and Post properties.
   */
  public static final TLcdXMLSchemaElement HTTP_TYPE = OwsSchemaResources.httpType;

  public static final TLcdXMLSchemaElement OUTPUT_FORMAT_TYPE = OwsSchemaResources.outputFormatType;

  public static final TLcdXMLSchemaElement SECTIONS_TYPE = OwsSchemaResources.sectionsType;

  public static final TLcdXMLSchemaElement SERVICE_PROVIDER_TYPE = OwsSchemaResources.serviceProviderType;

  public static final TLcdXMLSchemaElement CODE_TYPE = OwsSchemaResources.codeType;

  public static final TLcdXMLSchemaElement EXCEPTION_TYPE = OwsSchemaResources.exceptionType;

  public static final TLcdXMLSchemaElement SERVICE_IDENTIFICATION_TYPE = OwsSchemaResources.serviceIdentificationType;

  public static final TLcdXMLSchemaElement POSITION_TYPE = OwsSchemaResources.positionType;

  public static final TLcdXMLSchemaElement ADDRESS_TYPE = OwsSchemaResources.addressType;

  public static final TLcdXMLSchemaElement DCP_TYPE = OwsSchemaResources.dcpType;

  public static final TLcdXMLSchemaElement KEYWORDS_TYPE = OwsSchemaResources.keywordsType;

  public static final TLcdXMLSchemaElement RESPONSIBLE_PARTY_TYPE = OwsSchemaResources.responsiblePartyType;

  public static final TLcdXMLSchemaElement ACCEPT_FORMATS_TYPE = OwsSchemaResources.acceptFormatsType;

  public static final TLcdXMLSchemaElement OPERATIONS_METADATA_TYPE = OwsSchemaResources.operationsMetadataType;

  /**
   * Used as the content type of both the Get and the Post elements inside HTTP, in
   * OwsBindingFactory and in HttpMethodsEncoder alike.
   */
  public static final TLcdXMLSchemaElement HTTP_GET_TYPE = OwsSchemaResources.httpGetType;

  /**
   * Not instantiable.
   */
  private OwsTypes() {
  }
}
