/*
 * Qualified names for the OWS elements, types and attributes that the bindings, identifiers and
 * encoders in this package refer to. Each name whose field ends in _ATTR has no namespace, as for
 * unqualified attributes. Every other name is in NAMESPACE. QName equality compares only the
 * namespace URI and local part, so these names match only elements in this exact namespace.
 */
package com.luciad.internal.format.ows;

import javax.xml.namespace.QName;

/**
 * <p>The constants class for the OWS syntax.</p>
 */
public final class OwsNames {
  /**
   * Only this namespace is used. A name in the OWS 1.1 namespace that OwsEntityRegistry also
   * registers is therefore a different QName, even when its local part is the same. Being a
   * constant String, it is usable by the fields below regardless of declaration order.
   */
  public static final String NAMESPACE = "http://www.opengis.net/ows";

  /**
   * Element names and type names share the namespace and differ only in local part: for example,
   * Fees versus a ...Type name such as ContactType.
   */
  public static final QName FEES = new QName(OwsNames.NAMESPACE, "Fees");

  public static final QName EXCEPTION = new QName(OwsNames.NAMESPACE, "Exception");

  public static final QName IDENTIFICATION_TYPE = new QName(OwsNames.NAMESPACE, "IdentificationType");

  public static final QName OUTPUT_FORMAT = new QName(OwsNames.NAMESPACE, "OutputFormat");

  public static final QName TITLE = new QName(OwsNames.NAMESPACE, "Title");
  /**
   * Attribute names are built with a null namespace URI. A namespaced attribute with the same
   * local name therefore does not equal them.
   */
  public static final QName ABOUT_ATTR = new QName(null, "about");
  public static final QName WGS84_BOUNDING_BOX_TYPE = new QName(OwsNames.NAMESPACE, "WGS84BoundingBoxType");
  /**
   * Used both by HttpMethodsEncoder, when writing Post lists, and as the last step of the
   * HTTP/Post binding path.
   */
  public static final QName POST = new QName(OwsNames.NAMESPACE, "Post");
  public static final QName CONTACT_INSTRUCTIONS = new QName(OwsNames.NAMESPACE, "ContactInstructions");
  public static final QName ADMINISTRATIVE_AREA = new QName(OwsNames.NAMESPACE, "AdministrativeArea");
  public static final QName VOICE = new QName(OwsNames.NAMESPACE, "Voice");
  public static final QName CODE_TYPE = new QName(OwsNames.NAMESPACE, "CodeType");
  public static final QName EXCEPTION_TEXT = new QName(OwsNames.NAMESPACE, "ExceptionText");
  public static final QName POINT_OF_CONTACT = new QName(OwsNames.NAMESPACE, "PointOfContact");
  public static final QName POSITION_TYPE = new QName(OwsNames.NAMESPACE, "PositionType");
  public static final QName PROVIDER_NAME = new QName(OwsNames.NAMESPACE, "ProviderName");
  public static final QName POSTAL_CODE = new QName(OwsNames.NAMESPACE, "PostalCode");
  public static final QName OPERATION = new QName(OwsNames.NAMESPACE, "Operation");
  public static final QName EXCEPTION_REPORT = new QName(OwsNames.NAMESPACE, "ExceptionReport");
  /**
   * Three distinct names share the word version: the unqualified version attribute, the Version
   * element and the VersionType type.
   */
  public static final QName VERSION_ATTR = new QName(null, "version");
  public static final QName KEYWORDS = new QName(OwsNames.NAMESPACE, "Keywords");
  public static final QName RESPONSIBLE_PARTY_SUBSET_TYPE = new QName(OwsNames.NAMESPACE, "ResponsiblePartySubsetType");
  public static final QName LANGUAGE = new QName(OwsNames.NAMESPACE, "Language");
  public static final QName GET_CAPABILITIES = new QName(OwsNames.NAMESPACE, "GetCapabilities");
  public static final QName PHONE = new QName(OwsNames.NAMESPACE, "Phone");
  public static final QName CODE_SPACE_ATTR = new QName(null, "codeSpace");
  public static final QName METADATA_TYPE = new QName(OwsNames.NAMESPACE, "MetadataType");
  /**
   * The first step of the HTTP/Get and HTTP/Post element paths, and the name of the global HTTP
   * element.
   */
  public static final QName HTTP = new QName(OwsNames.NAMESPACE, "HTTP");
  public static final QName CITY = new QName(OwsNames.NAMESPACE, "City");
  public static final QName POSITION_NAME = new QName(OwsNames.NAMESPACE, "PositionName");
  public static final QName DELIVERY_POINT = new QName(OwsNames.NAMESPACE, "DeliveryPoint");
  public static final QName VALUE = new QName(OwsNames.NAMESPACE, "Value");
  public static final QName SERVICE_PROVIDER = new QName(OwsNames.NAMESPACE, "ServiceProvider");
  public static final QName SERVICE_CONTACT = new QName(OwsNames.NAMESPACE, "ServiceContact");
  public static final QName ROLE = new QName(OwsNames.NAMESPACE, "Role");
  public static final QName DCP = new QName(OwsNames.NAMESPACE, "DCP");
  public static final QName BOUNDING_BOX_TYPE = new QName(OwsNames.NAMESPACE, "BoundingBoxType");
  public static final QName SERVICE_TYPE_VERSION = new QName(OwsNames.NAMESPACE, "ServiceTypeVersion");
  public static final QName REQUEST_METHOD_TYPE = new QName(OwsNames.NAMESPACE, "RequestMethodType");
  public static final QName GET_CAPABILITIES_TYPE = new QName(OwsNames.NAMESPACE, "GetCapabilitiesType");
  /**
   * Used under three different parents (RequestMethodType, OperationsMetadata and Operation), so
   * it appears in three binding identifiers.
   */
  public static final QName CONSTRAINT = new QName(OwsNames.NAMESPACE, "Constraint");
  public static final QName CONTACT_TYPE = new QName(OwsNames.NAMESPACE, "ContactType");
  public static final QName ABSTRACT_META_DATA = new QName(OwsNames.NAMESPACE, "AbstractMetaData");
  public static final QName SERVICE_IDENTIFICATION = new QName(OwsNames.NAMESPACE, "ServiceIdentification");
  /**
   * The element name, used as the child of AcceptVersionsType.
   */
  public static final QName VERSION = new QName(OwsNames.NAMESPACE, "Version");
  public static final QName INDIVIDUAL_NAME = new QName(OwsNames.NAMESPACE, "IndividualName");
  public static final QName IDENTIFIER = new QName(OwsNames.NAMESPACE, "Identifier");
  public static final QName DOMAIN_TYPE = new QName(OwsNames.NAMESPACE, "DomainType");
  public static final QName DIMENSIONS_ATTR = new QName(null, "dimensions");
  /**
   * The child name inside SectionsType. Sections is the separate element name used under
   * GetCapabilitiesType.
   */
  public static final QName SECTION = new QName(OwsNames.NAMESPACE, "Section");
  public static final QName VERSION_TYPE = new QName(OwsNames.NAMESPACE, "VersionType");
  public static final QName ELECTRONIC_MAIL_ADDRESS = new QName(OwsNames.NAMESPACE, "ElectronicMailAddress");
  public static final QName ACCEPT_VERSIONS_TYPE = new QName(OwsNames.NAMESPACE, "AcceptVersionsType");
  public static final QName KEYWORD = new QName(OwsNames.NAMESPACE, "Keyword");
  public static final QName ABSTRACT = new QName(OwsNames.NAMESPACE, "Abstract");
  /**
   * Unqualified attribute name, not equal to the LANGUAGE element name despite sharing its local
   * part spelling apart from case.
   */
  public static final QName LANGUAGE_ATTR = new QName(null, "language");
  public static final QName EXTENDED_CAPABILITIES = new QName(OwsNames.NAMESPACE, "ExtendedCapabilities");
  public static final QName DESCRIPTION_TYPE = new QName(OwsNames.NAMESPACE, "DescriptionType");
  public static final QName POSITION_TYPE_2D = new QName(OwsNames.NAMESPACE, "PositionType2D");
  public static final QName ADDRESS_TYPE = new QName(OwsNames.NAMESPACE, "AddressType");
  public static final QName SUPPORTED_CRS = new QName(OwsNames.NAMESPACE, "SupportedCRS");
  /**
   * Used under both OperationsMetadata and Operation.
   */
  public static final QName PARAMETER = new QName(OwsNames.NAMESPACE, "Parameter");
  /**
   * AvailableCRS and SupportedCRS are separate names. The SupportedCRS binding is built with the
   * AvailableCRS binding as its third argument.
   */
  public static final QName AVAILABLE_CRS = new QName(OwsNames.NAMESPACE, "AvailableCRS");
  public static final QName ACCEPT_VERSIONS = new QName(OwsNames.NAMESPACE, "AcceptVersions");
  public static final QName ACCEPT_FORMATS_TYPE = new QName(OwsNames.NAMESPACE, "AcceptFormatsType");
  public static final QName TYPE = new QName(OwsNames.NAMESPACE, "Type");
  public static final QName UPPER_CORNER = new QName(OwsNames.NAMESPACE, "UpperCorner");
  public static final QName MIME_TYPE = new QName(OwsNames.NAMESPACE, "MimeType");
  public static final QName METADATA = new QName(OwsNames.NAMESPACE, "Metadata");
  public static final QName RESPONSIBLE_PARTY_TYPE = new QName(OwsNames.NAMESPACE, "ResponsiblePartyType");
  public static final QName NAME_ATTR = new QName(null, "name");
  /**
   * BoundingBox and WGS84BoundingBox are separate names. The WGS84 binding is built with the
   * BoundingBox binding as its third argument.
   */
  public static final QName BOUNDING_BOX = new QName(OwsNames.NAMESPACE, "BoundingBox");
  public static final QName LOCATOR_ATTR = new QName(null, "locator");
  public static final QName EXCEPTION_CODE_ATTR = new QName(null, "exceptionCode");
  public static final QName PROVIDER_SITE = new QName(OwsNames.NAMESPACE, "ProviderSite");
  public static final QName UPDATE_SEQUENCE_TYPE = new QName(OwsNames.NAMESPACE, "UpdateSequenceType");
  public static final QName HOURS_OF_SERVICE = new QName(OwsNames.NAMESPACE, "HoursOfService");
  public static final QName ACCEPT_FORMATS = new QName(OwsNames.NAMESPACE, "AcceptFormats");
  public static final QName ACCESS_CONSTRAINTS = new QName(OwsNames.NAMESPACE, "AccessConstraints");
  public static final QName CAPABILITIES_BASE_TYPE = new QName(OwsNames.NAMESPACE, "CapabilitiesBaseType");
  public static final QName COUNTRY = new QName(OwsNames.NAMESPACE, "Country");
  public static final QName SECTIONS_TYPE = new QName(OwsNames.NAMESPACE, "SectionsType");
  /**
   * Used both by HttpMethodsEncoder, when writing Get lists, and as the last step of the HTTP/Get
   * binding path.
   */
  public static final QName GET = new QName(OwsNames.NAMESPACE, "Get");
  public static final QName ONLINE_RESOURCE = new QName(OwsNames.NAMESPACE, "OnlineResource");
  public static final QName KEYWORDS_TYPE = new QName(OwsNames.NAMESPACE, "KeywordsType");
  public static final QName WGS84_BOUNDING_BOX = new QName(OwsNames.NAMESPACE, "WGS84BoundingBox");
  public static final QName UPDATE_SEQUENCE_ATTR = new QName(null, "updateSequence");
  public static final QName CRS_ATTR = new QName(null, "crs");
  public static final QName TELEPHONE_TYPE = new QName(OwsNames.NAMESPACE, "TelephoneType");
  public static final QName ADDRESS = new QName(OwsNames.NAMESPACE, "Address");
  /**
   * LowerCorner and UpperCorner are bound twice each, under BoundingBoxType and under
   * WGS84BoundingBoxType.
   */
  public static final QName LOWER_CORNER = new QName(OwsNames.NAMESPACE, "LowerCorner");
  public static final QName OPERATIONS_METADATA = new QName(OwsNames.NAMESPACE, "OperationsMetadata");
  public static final QName EXCEPTION_TYPE = new QName(OwsNames.NAMESPACE, "ExceptionType");
  public static final QName ORGANISATION_NAME = new QName(OwsNames.NAMESPACE, "OrganisationName");
  public static final QName CONTACT_INFO = new QName(OwsNames.NAMESPACE, "ContactInfo");
  public static final QName FACSIMILE = new QName(OwsNames.NAMESPACE, "Facsimile");
  public static final QName SECTIONS = new QName(OwsNames.NAMESPACE, "Sections");
  public static final QName SERVICE_TYPE = new QName(OwsNames.NAMESPACE, "ServiceType");
  public static final QName ONLINE_RESOURCE_TYPE = new QName(OwsNames.NAMESPACE, "OnlineResourceType");

  /**
   * Private constructor, so the class serves only as a holder of constants.
   */
  private OwsNames() {
  }
}
