/*
 * Holds the qualified names used for OWS documents as static final TLcdXMLName constants. Element
 * and schema type names come first, each built in the OWS_NAMESPACE URI. Attribute names follow,
 * built with a null namespace. The class has no methods and no mutable state. Element and
 * attribute names that share a local word are separate constants: for example, the element Version
 * and the attribute version differ in both namespace and case.
 */
package com.luciad.internal.ogc.ows2;

import com.luciad.format.xml.TLcdXMLName;

/**
 * Shared TLcdXMLName constants for OWS element and schema type names, followed by the unqualified
 * attribute names used by these documents.
 */
public class OwsNames {

  /**
   * Prefix bound to OWS_NAMESPACE; every element and type constant below is created in that
   * namespace.
   */
  public static final String OWS_PREFIX = "ows";
  /**
   * Under XML namespace rules, qualified names are matched on this URI, not on OWS_PREFIX, so a
   * document may bind any prefix to it. Changing this string changes the namespace of every
   * element and type constant at once, because each one reads this field during class
   * initialisation.
   */
  public static final String OWS_NAMESPACE = "http://www.opengis.net/ows";

  /**
   * Constants whose local names end in "Type" name schema types, not elements, so they never match
   * an element tag in a document.
   */
  public static final TLcdXMLName POSTAL_CODE = TLcdXMLName.getInstance(OWS_NAMESPACE, "PostalCode");
  /**
   * The plural KEYWORDS, the singular KEYWORD and KEYWORDS_TYPE further down are three distinct
   * names. Code matching one of them will not match the others.
   */
  public static final TLcdXMLName KEYWORDS = TLcdXMLName.getInstance(OWS_NAMESPACE, "Keywords");
  /**
   * PROVIDER_NAME and PROVIDER_SITE further down are separate names even though they share the
   * Provider stem.
   */
  public static final TLcdXMLName PROVIDER_NAME = TLcdXMLName.getInstance(OWS_NAMESPACE, "ProviderName");
  /**
   * WGS84_BOUNDING_BOX is the element and WGS84_BOUNDING_BOX_TYPE (further down) is its type; keep
   * the pair consistent when renaming.
   */
  public static final TLcdXMLName WGS84_BOUNDING_BOX = TLcdXMLName.getInstance(OWS_NAMESPACE, "WGS84BoundingBox");
  /**
   * ACCEPT_VERSIONS pairs with ACCEPT_VERSIONS_TYPE further down, in the same way that
   * ACCEPT_FORMATS pairs with ACCEPT_FORMATS_TYPE.
   */
  public static final TLcdXMLName ACCEPT_VERSIONS = TLcdXMLName.getInstance(OWS_NAMESPACE, "AcceptVersions");
  public static final TLcdXMLName PROVIDER_SITE = TLcdXMLName.getInstance(OWS_NAMESPACE, "ProviderSite");
  public static final TLcdXMLName HOURS_OF_SERVICE = TLcdXMLName.getInstance(OWS_NAMESPACE, "HoursOfService");
  public static final TLcdXMLName IDENTIFIER = TLcdXMLName.getInstance(OWS_NAMESPACE, "Identifier");
  public static final TLcdXMLName CONTACT_INSTRUCTIONS = TLcdXMLName.getInstance(OWS_NAMESPACE, "ContactInstructions");
  /**
   * No plain "Identification" constant exists in this class. The element constant with that stem
   * is SERVICE_IDENTIFICATION, further down.
   */
  public static final TLcdXMLName IDENTIFICATION_TYPE = TLcdXMLName.getInstance(OWS_NAMESPACE, "IdentificationType");
  public static final TLcdXMLName TELEPHONE_TYPE = TLcdXMLName.getInstance(OWS_NAMESPACE, "TelephoneType");
  public static final TLcdXMLName CITY = TLcdXMLName.getInstance(OWS_NAMESPACE, "City");
  /**
   * RESPONSIBLE_PARTY_TYPE and RESPONSIBLE_PARTY_SUBSET_TYPE are two different local names, and
   * this class has no element constant for either of them.
   */
  public static final TLcdXMLName RESPONSIBLE_PARTY_TYPE = TLcdXMLName.getInstance(OWS_NAMESPACE, "ResponsiblePartyType");
  public static final TLcdXMLName SERVICE_PROVIDER = TLcdXMLName.getInstance(OWS_NAMESPACE, "ServiceProvider");
  /**
   * Element form of Language; the attribute form is LANGUAGE_ATTRIBUTE, which has no namespace.
   */
  public static final TLcdXMLName LANGUAGE = TLcdXMLName.getInstance(OWS_NAMESPACE, "Language");
  /**
   * XML names are case-sensitive, so the all-capital local names "HTTP" and "DCP" must stay
   * spelled exactly as written to match. A tag such as "Http" would be a different name.
   */
  public static final TLcdXMLName HTTP = TLcdXMLName.getInstance(OWS_NAMESPACE, "HTTP");
  public static final TLcdXMLName ACCESS_CONSTRAINTS = TLcdXMLName.getInstance(OWS_NAMESPACE, "AccessConstraints");
  public static final TLcdXMLName ADDRESS = TLcdXMLName.getInstance(OWS_NAMESPACE, "Address");
  public static final TLcdXMLName ROLE = TLcdXMLName.getInstance(OWS_NAMESPACE, "Role");
  /**
   * GET_CAPABILITIES is the element and GET_CAPABILITIES_TYPE, further down, is its type name.
   * Keep both local names in step if either changes.
   */
  public static final TLcdXMLName GET_CAPABILITIES = TLcdXMLName.getInstance(OWS_NAMESPACE, "GetCapabilities");
  public static final TLcdXMLName OPERATIONS_METADATA = TLcdXMLName.getInstance(OWS_NAMESPACE, "OperationsMetadata");
  /**
   * GET and POST, further down, are separate names, each with a single capital letter followed by
   * lower case.
   */
  public static final TLcdXMLName GET = TLcdXMLName.getInstance(OWS_NAMESPACE, "Get");
  public static final TLcdXMLName OUTPUT_FORMAT = TLcdXMLName.getInstance(OWS_NAMESPACE, "OutputFormat");
  /**
   * This type name has the attribute UPDATE_SEQUENCE as its counterpart. That attribute is built
   * with a null namespace and a lower-case first letter, so the two never compare equal.
   */
  public static final TLcdXMLName UPDATE_SEQUENCE_TYPE = TLcdXMLName.getInstance(OWS_NAMESPACE, "UpdateSequenceType");
  public static final TLcdXMLName CAPABILITIES_BASE_TYPE = TLcdXMLName.getInstance(OWS_NAMESPACE, "CapabilitiesBaseType");
  public static final TLcdXMLName FEES = TLcdXMLName.getInstance(OWS_NAMESPACE, "Fees");
  public static final TLcdXMLName INDIVIDUAL_NAME = TLcdXMLName.getInstance(OWS_NAMESPACE, "IndividualName");
  public static final TLcdXMLName COUNTRY = TLcdXMLName.getInstance(OWS_NAMESPACE, "Country");
  public static final TLcdXMLName ONLINE_RESOURCE_TYPE = TLcdXMLName.getInstance(OWS_NAMESPACE, "OnlineResourceType");
  public static final TLcdXMLName ACCEPT_FORMATS = TLcdXMLName.getInstance(OWS_NAMESPACE, "AcceptFormats");
  public static final TLcdXMLName RESPONSIBLE_PARTY_SUBSET_TYPE = TLcdXMLName.getInstance(OWS_NAMESPACE, "ResponsiblePartySubsetType");
  public static final TLcdXMLName ORGANISATION_NAME = TLcdXMLName.getInstance(OWS_NAMESPACE, "OrganisationName");
  public static final TLcdXMLName PARAMETER = TLcdXMLName.getInstance(OWS_NAMESPACE, "Parameter");
  public static final TLcdXMLName CONTACT_INFO = TLcdXMLName.getInstance(OWS_NAMESPACE, "ContactInfo");
  public static final TLcdXMLName ADMINISTRATIVE_AREA = TLcdXMLName.getInstance(OWS_NAMESPACE, "AdministrativeArea");
  public static final TLcdXMLName VALUE = TLcdXMLName.getInstance(OWS_NAMESPACE, "Value");
  /**
   * UPPER_CORNER pairs with LOWER_CORNER further down. The order in which constants are declared
   * in this class carries no meaning.
   */
  public static final TLcdXMLName UPPER_CORNER = TLcdXMLName.getInstance(OWS_NAMESPACE, "UpperCorner");
  public static final TLcdXMLName ACCEPT_VERSIONS_TYPE = TLcdXMLName.getInstance(OWS_NAMESPACE, "AcceptVersionsType");
  public static final TLcdXMLName ABSTRACT = TLcdXMLName.getInstance(OWS_NAMESPACE, "Abstract");
  public static final TLcdXMLName KEYWORD = TLcdXMLName.getInstance(OWS_NAMESPACE, "Keyword");
  public static final TLcdXMLName CONSTRAINT = TLcdXMLName.getInstance(OWS_NAMESPACE, "Constraint");
  public static final TLcdXMLName DCP = TLcdXMLName.getInstance(OWS_NAMESPACE, "DCP");
  public static final TLcdXMLName OPERATION = TLcdXMLName.getInstance(OWS_NAMESPACE, "Operation");
  public static final TLcdXMLName METADATA_TYPE = TLcdXMLName.getInstance(OWS_NAMESPACE, "MetadataType");
  public static final TLcdXMLName KEYWORDS_TYPE = TLcdXMLName.getInstance(OWS_NAMESPACE, "KeywordsType");
  public static final TLcdXMLName ADDRESS_TYPE = TLcdXMLName.getInstance(OWS_NAMESPACE, "AddressType");
  public static final TLcdXMLName SECTIONS_TYPE = TLcdXMLName.getInstance(OWS_NAMESPACE, "SectionsType");
  public static final TLcdXMLName CODE_TYPE = TLcdXMLName.getInstance(OWS_NAMESPACE, "CodeType");
  public static final TLcdXMLName DOMAIN_TYPE = TLcdXMLName.getInstance(OWS_NAMESPACE, "DomainType");
  /**
   * AVAILABLE_CRS and SUPPORTED_CRS are different element names, and both differ from the
   * lower-case crs attribute in CRS.
   */
  public static final TLcdXMLName AVAILABLE_CRS = TLcdXMLName.getInstance(OWS_NAMESPACE, "AvailableCRS");
  public static final TLcdXMLName POINT_OF_CONTACT = TLcdXMLName.getInstance(OWS_NAMESPACE, "PointOfContact");
  /**
   * SERVICE_TYPE and SERVICE_TYPE_VERSION, further down, are independent names. The second is not
   * derived from the first at run time.
   */
  public static final TLcdXMLName SERVICE_TYPE = TLcdXMLName.getInstance(OWS_NAMESPACE, "ServiceType");
  public static final TLcdXMLName TITLE = TLcdXMLName.getInstance(OWS_NAMESPACE, "Title");
  public static final TLcdXMLName CONTACT_TYPE = TLcdXMLName.getInstance(OWS_NAMESPACE, "ContactType");
  public static final TLcdXMLName DESCRIPTION_TYPE = TLcdXMLName.getInstance(OWS_NAMESPACE, "DescriptionType");
  /**
   * VERSION_TYPE differs from both the VERSION element and VERSION_ATTRIBUTE.
   */
  public static final TLcdXMLName VERSION_TYPE = TLcdXMLName.getInstance(OWS_NAMESPACE, "VersionType");
  public static final TLcdXMLName DELIVERY_POINT = TLcdXMLName.getInstance(OWS_NAMESPACE, "DeliveryPoint");
  public static final TLcdXMLName ONLINE_RESOURCE = TLcdXMLName.getInstance(OWS_NAMESPACE, "OnlineResource");
  public static final TLcdXMLName ELECTRONIC_MAIL_ADDRESS = TLcdXMLName.getInstance(OWS_NAMESPACE, "ElectronicMailAddress");
  public static final TLcdXMLName LOWER_CORNER = TLcdXMLName.getInstance(OWS_NAMESPACE, "LowerCorner");
  /**
   * TYPE has the bare local name "Type" in the OWS namespace. It is a different name from every
   * constant whose local name merely ends in "Type".
   */
  public static final TLcdXMLName TYPE = TLcdXMLName.getInstance(OWS_NAMESPACE, "Type");
  public static final TLcdXMLName EXTENDED_CAPABILITIES = TLcdXMLName.getInstance(OWS_NAMESPACE, "ExtendedCapabilities");
  public static final TLcdXMLName REQUEST_METHOD_TYPE = TLcdXMLName.getInstance(OWS_NAMESPACE, "RequestMethodType");
  public static final TLcdXMLName SECTIONS = TLcdXMLName.getInstance(OWS_NAMESPACE, "Sections");
  public static final TLcdXMLName SERVICE_CONTACT = TLcdXMLName.getInstance(OWS_NAMESPACE, "ServiceContact");
  public static final TLcdXMLName POSITION_NAME = TLcdXMLName.getInstance(OWS_NAMESPACE, "PositionName");
  public static final TLcdXMLName SERVICE_TYPE_VERSION = TLcdXMLName.getInstance(OWS_NAMESPACE, "ServiceTypeVersion");
  /**
   * This is the type half of the pair described at WGS84_BOUNDING_BOX. BOUNDING_BOX and
   * BOUNDING_BOX_TYPE form a similar, separate pair.
   */
  public static final TLcdXMLName WGS84_BOUNDING_BOX_TYPE = TLcdXMLName.getInstance(OWS_NAMESPACE, "WGS84BoundingBoxType");
  public static final TLcdXMLName SECTION = TLcdXMLName.getInstance(OWS_NAMESPACE, "Section");
  public static final TLcdXMLName BOUNDING_BOX = TLcdXMLName.getInstance(OWS_NAMESPACE, "BoundingBox");
  public static final TLcdXMLName GET_CAPABILITIES_TYPE = TLcdXMLName.getInstance(OWS_NAMESPACE, "GetCapabilitiesType");
  public static final TLcdXMLName FACSIMILE = TLcdXMLName.getInstance(OWS_NAMESPACE, "Facsimile");
  public static final TLcdXMLName POST = TLcdXMLName.getInstance(OWS_NAMESPACE, "Post");
  public static final TLcdXMLName PHONE = TLcdXMLName.getInstance(OWS_NAMESPACE, "Phone");
  public static final TLcdXMLName MIME_TYPE = TLcdXMLName.getInstance(OWS_NAMESPACE, "MimeType");
  public static final TLcdXMLName SERVICE_IDENTIFICATION = TLcdXMLName.getInstance(OWS_NAMESPACE, "ServiceIdentification");
  /**
   * The local name is spelled "AbstractMetaData" with a capital D. Because names are
   * case-sensitive, it never matches METADATA's "Metadata" or METADATA_TYPE's "MetadataType".
   */
  public static final TLcdXMLName ABSTRACT_META_DATA = TLcdXMLName.getInstance(OWS_NAMESPACE, "AbstractMetaData");
  public static final TLcdXMLName ACCEPT_FORMATS_TYPE = TLcdXMLName.getInstance(OWS_NAMESPACE, "AcceptFormatsType");
  public static final TLcdXMLName VOICE = TLcdXMLName.getInstance(OWS_NAMESPACE, "Voice");
  public static final TLcdXMLName METADATA = TLcdXMLName.getInstance(OWS_NAMESPACE, "Metadata");
  /**
   * The "2D" suffix follows the schema name PositionType2D, which is distinct from POSITION_TYPE
   * below.
   */
  public static final TLcdXMLName POSITION_TYPE_2D = TLcdXMLName.getInstance(OWS_NAMESPACE, "PositionType2D");
  public static final TLcdXMLName BOUNDING_BOX_TYPE = TLcdXMLName.getInstance(OWS_NAMESPACE, "BoundingBoxType");
  /**
   * SUPPORTED_CRS is built exactly like AVAILABLE_CRS. Only the local name separates them.
   */
  public static final TLcdXMLName SUPPORTED_CRS = TLcdXMLName.getInstance(OWS_NAMESPACE, "SupportedCRS");
  public static final TLcdXMLName POSITION_TYPE = TLcdXMLName.getInstance(OWS_NAMESPACE, "PositionType");
  /**
   * Element form of Version; the unqualified attribute with the same local name is
   * VERSION_ATTRIBUTE.
   */
  public static final TLcdXMLName VERSION = TLcdXMLName.getInstance(OWS_NAMESPACE, "Version");
  /**
   * The exception names are matched by local name only in OwsXmlReader, so their namespace does
   * not affect that check.
   */
  public static final TLcdXMLName EXCEPTION_TEXT = TLcdXMLName.getInstance(OWS_NAMESPACE, "ExceptionText");
  public static final TLcdXMLName EXCEPTION = TLcdXMLName.getInstance(OWS_NAMESPACE, "Exception");
  public static final TLcdXMLName EXCEPTION_TYPE = TLcdXMLName.getInstance(OWS_NAMESPACE, "ExceptionType");
  /**
   * EXCEPTION_REPORT, EXCEPTION, EXCEPTION_TYPE and EXCEPTION_TEXT share the OWS namespace, like
   * every element constant above them.
   */
  public static final TLcdXMLName EXCEPTION_REPORT = TLcdXMLName.getInstance(OWS_NAMESPACE, "ExceptionReport");

  /*
  Attributes
   */
  public static final TLcdXMLName DIMENSIONS = TLcdXMLName.getInstance(null, "dimensions");
  /**
   * Attributes are created with a null namespace because unqualified XML attributes have none;
   * giving them OWS_NAMESPACE would stop them matching.
   */
  public static final TLcdXMLName CODE_SPACE = TLcdXMLName.getInstance(null, "codeSpace");
  /**
   * ABOUT, like the other attribute constants, uses a null namespace. A namespace-qualified
   * attribute with the same local name would therefore not be equal to it.
   */
  public static final TLcdXMLName ABOUT = TLcdXMLName.getInstance(null, "about");
  /**
   * Unqualified "name" attribute; KeywordsTransformation reads and writes the same local name on
   * the domain type.
   */
  public static final TLcdXMLName NAME = TLcdXMLName.getInstance(null, "name");
  /**
   * UPDATE_SEQUENCE is the attribute counterpart of UPDATE_SEQUENCE_TYPE. It differs from that
   * type name in namespace and in its lower-case first letter.
   */
  public static final TLcdXMLName UPDATE_SEQUENCE = TLcdXMLName.getInstance(null, "updateSequence");
  /**
   * The local name "crs" is lower case. This distinguishes it from the "CRS" part inside the
   * AVAILABLE_CRS and SUPPORTED_CRS element names.
   */
  public static final TLcdXMLName CRS = TLcdXMLName.getInstance(null, "crs");
  /**
   * The _ATTRIBUTE suffix keeps this apart from the VERSION element constant, which has the same
   * local name but a namespace.
   */
  public static final TLcdXMLName VERSION_ATTRIBUTE = TLcdXMLName.getInstance(null, "version");
  /**
   * LANGUAGE_ATTRIBUTE differs from the LANGUAGE element in case as well as namespace: "language"
   * versus "Language".
   */
  public static final TLcdXMLName LANGUAGE_ATTRIBUTE = TLcdXMLName.getInstance(null, "language");
  /**
   * LOCATOR is an unqualified attribute. Like every other name in this block, it is built with a
   * null namespace.
   */
  public static final TLcdXMLName LOCATOR = TLcdXMLName.getInstance(null, "locator");
  /**
   * Attributes carried by the Exception element, together with LOCATOR above.
   */
  public static final TLcdXMLName EXCEPTION_CODE = TLcdXMLName.getInstance(null, "exceptionCode");

}
