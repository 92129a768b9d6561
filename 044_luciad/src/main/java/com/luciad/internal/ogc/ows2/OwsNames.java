package com.luciad.internal.ogc.ows2;

import com.luciad.format.xml.XmlName;

/**
 * Shared XmlName constants for OWS element and schema type names, followed by the unqualified
 * attribute names used by these documents.
 */
public class OwsNames {

  /**
   * Prefix bound to OWS_NAMESPACE; every element and type constant below is created in that
   * namespace.
   */
  public static final String OWS_PREFIX = "ows";
  public static final String OWS_NAMESPACE = "http://www.opengis.net/ows";

  /**
   * Constants whose local names end in "Type" name schema types, not elements, so they never match
   * an element tag in a document.
   */
  public static final XmlName POSTAL_CODE = XmlName.create(OWS_NAMESPACE, "PostalCode");
  public static final XmlName KEYWORDS = XmlName.create(OWS_NAMESPACE, "Keywords");
  public static final XmlName PROVIDER_NAME = XmlName.create(OWS_NAMESPACE, "ProviderName");
  /**
   * WGS84_BOUNDING_BOX is the element and WGS84_BOUNDING_BOX_TYPE (further down) is its type; keep
   * the pair consistent when renaming.
   */
  public static final XmlName WGS84_BOUNDING_BOX = XmlName.create(OWS_NAMESPACE, "WGS84BoundingBox");
  public static final XmlName ACCEPT_VERSIONS = XmlName.create(OWS_NAMESPACE, "AcceptVersions");
  public static final XmlName PROVIDER_SITE = XmlName.create(OWS_NAMESPACE, "ProviderSite");
  public static final XmlName HOURS_OF_SERVICE = XmlName.create(OWS_NAMESPACE, "HoursOfService");
  public static final XmlName IDENTIFIER = XmlName.create(OWS_NAMESPACE, "Identifier");
  public static final XmlName CONTACT_INSTRUCTIONS = XmlName.create(OWS_NAMESPACE, "ContactInstructions");
  public static final XmlName IDENTIFICATION_TYPE = XmlName.create(OWS_NAMESPACE, "IdentificationType");
  public static final XmlName TELEPHONE_TYPE = XmlName.create(OWS_NAMESPACE, "TelephoneType");
  public static final XmlName CITY = XmlName.create(OWS_NAMESPACE, "City");
  public static final XmlName RESPONSIBLE_PARTY_TYPE = XmlName.create(OWS_NAMESPACE, "ResponsiblePartyType");
  public static final XmlName SERVICE_PROVIDER = XmlName.create(OWS_NAMESPACE, "ServiceProvider");
  /**
   * Element form of Language; the attribute form is LANGUAGE_ATTRIBUTE, which has no namespace.
   */
  public static final XmlName LANGUAGE = XmlName.create(OWS_NAMESPACE, "Language");
  public static final XmlName HTTP = XmlName.create(OWS_NAMESPACE, "HTTP");
  public static final XmlName ACCESS_CONSTRAINTS = XmlName.create(OWS_NAMESPACE, "AccessConstraints");
  public static final XmlName ADDRESS = XmlName.create(OWS_NAMESPACE, "Address");
  public static final XmlName ROLE = XmlName.create(OWS_NAMESPACE, "Role");
  public static final XmlName GET_CAPABILITIES = XmlName.create(OWS_NAMESPACE, "GetCapabilities");
  public static final XmlName OPERATIONS_METADATA = XmlName.create(OWS_NAMESPACE, "OperationsMetadata");
  public static final XmlName GET = XmlName.create(OWS_NAMESPACE, "Get");
  public static final XmlName OUTPUT_FORMAT = XmlName.create(OWS_NAMESPACE, "OutputFormat");
  public static final XmlName UPDATE_SEQUENCE_TYPE = XmlName.create(OWS_NAMESPACE, "UpdateSequenceType");
  public static final XmlName CAPABILITIES_BASE_TYPE = XmlName.create(OWS_NAMESPACE, "CapabilitiesBaseType");
  public static final XmlName FEES = XmlName.create(OWS_NAMESPACE, "Fees");
  public static final XmlName INDIVIDUAL_NAME = XmlName.create(OWS_NAMESPACE, "IndividualName");
  public static final XmlName COUNTRY = XmlName.create(OWS_NAMESPACE, "Country");
  public static final XmlName ONLINE_RESOURCE_TYPE = XmlName.create(OWS_NAMESPACE, "OnlineResourceType");
  public static final XmlName ACCEPT_FORMATS = XmlName.create(OWS_NAMESPACE, "AcceptFormats");
  public static final XmlName RESPONSIBLE_PARTY_SUBSET_TYPE = XmlName.create(OWS_NAMESPACE, "ResponsiblePartySubsetType");
  public static final XmlName ORGANISATION_NAME = XmlName.create(OWS_NAMESPACE, "OrganisationName");
  public static final XmlName PARAMETER = XmlName.create(OWS_NAMESPACE, "Parameter");
  public static final XmlName CONTACT_INFO = XmlName.create(OWS_NAMESPACE, "ContactInfo");
  public static final XmlName ADMINISTRATIVE_AREA = XmlName.create(OWS_NAMESPACE, "AdministrativeArea");
  public static final XmlName VALUE = XmlName.create(OWS_NAMESPACE, "Value");
  public static final XmlName UPPER_CORNER = XmlName.create(OWS_NAMESPACE, "UpperCorner");
  public static final XmlName ACCEPT_VERSIONS_TYPE = XmlName.create(OWS_NAMESPACE, "AcceptVersionsType");
  public static final XmlName ABSTRACT = XmlName.create(OWS_NAMESPACE, "Abstract");
  public static final XmlName KEYWORD = XmlName.create(OWS_NAMESPACE, "Keyword");
  public static final XmlName CONSTRAINT = XmlName.create(OWS_NAMESPACE, "Constraint");
  public static final XmlName DCP = XmlName.create(OWS_NAMESPACE, "DCP");
  public static final XmlName OPERATION = XmlName.create(OWS_NAMESPACE, "Operation");
  public static final XmlName METADATA_TYPE = XmlName.create(OWS_NAMESPACE, "MetadataType");
  public static final XmlName KEYWORDS_TYPE = XmlName.create(OWS_NAMESPACE, "KeywordsType");
  public static final XmlName ADDRESS_TYPE = XmlName.create(OWS_NAMESPACE, "AddressType");
  public static final XmlName SECTIONS_TYPE = XmlName.create(OWS_NAMESPACE, "SectionsType");
  public static final XmlName CODE_TYPE = XmlName.create(OWS_NAMESPACE, "CodeType");
  public static final XmlName DOMAIN_TYPE = XmlName.create(OWS_NAMESPACE, "DomainType");
  public static final XmlName AVAILABLE_CRS = XmlName.create(OWS_NAMESPACE, "AvailableCRS");
  public static final XmlName POINT_OF_CONTACT = XmlName.create(OWS_NAMESPACE, "PointOfContact");
  public static final XmlName SERVICE_TYPE = XmlName.create(OWS_NAMESPACE, "ServiceType");
  public static final XmlName TITLE = XmlName.create(OWS_NAMESPACE, "Title");
  public static final XmlName CONTACT_TYPE = XmlName.create(OWS_NAMESPACE, "ContactType");
  public static final XmlName DESCRIPTION_TYPE = XmlName.create(OWS_NAMESPACE, "DescriptionType");
  public static final XmlName VERSION_TYPE = XmlName.create(OWS_NAMESPACE, "VersionType");
  public static final XmlName DELIVERY_POINT = XmlName.create(OWS_NAMESPACE, "DeliveryPoint");
  public static final XmlName ONLINE_RESOURCE = XmlName.create(OWS_NAMESPACE, "OnlineResource");
  public static final XmlName ELECTRONIC_MAIL_ADDRESS = XmlName.create(OWS_NAMESPACE, "ElectronicMailAddress");
  public static final XmlName LOWER_CORNER = XmlName.create(OWS_NAMESPACE, "LowerCorner");
  public static final XmlName TYPE = XmlName.create(OWS_NAMESPACE, "Type");
  public static final XmlName EXTENDED_CAPABILITIES = XmlName.create(OWS_NAMESPACE, "ExtendedCapabilities");
  public static final XmlName REQUEST_METHOD_TYPE = XmlName.create(OWS_NAMESPACE, "RequestMethodType");
  public static final XmlName SECTIONS = XmlName.create(OWS_NAMESPACE, "Sections");
  public static final XmlName SERVICE_CONTACT = XmlName.create(OWS_NAMESPACE, "ServiceContact");
  public static final XmlName POSITION_NAME = XmlName.create(OWS_NAMESPACE, "PositionName");
  public static final XmlName SERVICE_TYPE_VERSION = XmlName.create(OWS_NAMESPACE, "ServiceTypeVersion");
  public static final XmlName WGS84_BOUNDING_BOX_TYPE = XmlName.create(OWS_NAMESPACE, "WGS84BoundingBoxType");
  public static final XmlName SECTION = XmlName.create(OWS_NAMESPACE, "Section");
  public static final XmlName BOUNDING_BOX = XmlName.create(OWS_NAMESPACE, "BoundingBox");
  public static final XmlName GET_CAPABILITIES_TYPE = XmlName.create(OWS_NAMESPACE, "GetCapabilitiesType");
  public static final XmlName FACSIMILE = XmlName.create(OWS_NAMESPACE, "Facsimile");
  public static final XmlName POST = XmlName.create(OWS_NAMESPACE, "Post");
  public static final XmlName PHONE = XmlName.create(OWS_NAMESPACE, "Phone");
  public static final XmlName MIME_TYPE = XmlName.create(OWS_NAMESPACE, "MimeType");
  public static final XmlName SERVICE_IDENTIFICATION = XmlName.create(OWS_NAMESPACE, "ServiceIdentification");
  public static final XmlName ABSTRACT_META_DATA = XmlName.create(OWS_NAMESPACE, "AbstractMetaData");
  public static final XmlName ACCEPT_FORMATS_TYPE = XmlName.create(OWS_NAMESPACE, "AcceptFormatsType");
  public static final XmlName VOICE = XmlName.create(OWS_NAMESPACE, "Voice");
  public static final XmlName METADATA = XmlName.create(OWS_NAMESPACE, "Metadata");
  /**
   * The "2D" suffix follows the schema name PositionType2D, which is distinct from POSITION_TYPE
   * below.
   */
  public static final XmlName POSITION_TYPE_2D = XmlName.create(OWS_NAMESPACE, "PositionType2D");
  public static final XmlName BOUNDING_BOX_TYPE = XmlName.create(OWS_NAMESPACE, "BoundingBoxType");
  public static final XmlName SUPPORTED_CRS = XmlName.create(OWS_NAMESPACE, "SupportedCRS");
  public static final XmlName POSITION_TYPE = XmlName.create(OWS_NAMESPACE, "PositionType");
  /**
   * Element form of Version; the unqualified attribute with the same local name is
   * VERSION_ATTRIBUTE.
   */
  public static final XmlName VERSION = XmlName.create(OWS_NAMESPACE, "Version");
  /**
   * The exception names are matched by local name only in OwsXmlReader, so their namespace does
   * not affect that check.
   */
  public static final XmlName EXCEPTION_TEXT = XmlName.create(OWS_NAMESPACE, "ExceptionText");
  public static final XmlName EXCEPTION = XmlName.create(OWS_NAMESPACE, "Exception");
  public static final XmlName EXCEPTION_TYPE = XmlName.create(OWS_NAMESPACE, "ExceptionType");
  public static final XmlName EXCEPTION_REPORT = XmlName.create(OWS_NAMESPACE, "ExceptionReport");

  /*
  Attributes
   */
  public static final XmlName DIMENSIONS = XmlName.create(null, "dimensions");
  /**
   * Attributes are created with a null namespace because unqualified XML attributes have none;
   * giving them OWS_NAMESPACE would stop them matching.
   */
  public static final XmlName CODE_SPACE = XmlName.create(null, "codeSpace");
  public static final XmlName ABOUT = XmlName.create(null, "about");
  /**
   * Unqualified "name" attribute; KeywordsTransformation reads and writes the same local name on
   * the domain type.
   */
  public static final XmlName NAME = XmlName.create(null, "name");
  public static final XmlName UPDATE_SEQUENCE = XmlName.create(null, "updateSequence");
  public static final XmlName CRS = XmlName.create(null, "crs");
  /**
   * The _ATTRIBUTE suffix keeps this apart from the VERSION element constant, which has the same
   * local name but a namespace.
   */
  public static final XmlName VERSION_ATTRIBUTE = XmlName.create(null, "version");
  public static final XmlName LANGUAGE_ATTRIBUTE = XmlName.create(null, "language");
  public static final XmlName LOCATOR = XmlName.create(null, "locator");
  /**
   * Attributes carried by the Exception element, together with LOCATOR above.
   */
  public static final XmlName EXCEPTION_CODE = XmlName.create(null, "exceptionCode");

}
