/*
 * Defines the qualified names of the schema's elements, types and attributes as shared
 * javax.xml.namespace.QName constants, together with the namespace URI they belong to. Most names
 * pair that URI with a local part. The attribute names about, version, nilReason, codeSpace,
 * dimensions, name, locator, exceptionCode, updateSequence, crs and service are built with a null
 * namespace and stand for unqualified attributes, while nilValue, reference, type and rangeClosure
 * sit in the namespace. Each QName is created once when the class initializes and, being
 * immutable, can be shared by all callers. Matching relies on QName equality, which compares the
 * namespace URI and the local part and ignores the prefix.
 */
package com.luciad.internal.ogc.ows5;

import javax.xml.namespace.QName;

/**
 * Declared final and given only a private constructor, so it only holds static constants.
 */
public final class OwsQNames {
  /**
   * A compile-time constant, so javac copies its value into every class that uses it, and changing
   * the URI means recompiling those classes. The QNames below repeat the same literal instead of
   * using this field, so a new URI has to be written into each initializer as well.
   * OwsNamespace.NAMESPACE_URI holds the same text separately.
   */
  public static final String NAMESPACE_URI = "http://www.opengis.net/ows/super";
  /**
   * QName compares local parts exactly, so WGS84BoundingBoxType here and WGS84BoundingBox further
   * down are two distinct names, and a lookup must use the spelling given.
   */
  public static final QName WGS84_BOUNDING_BOX_TYPE = new QName("http://www.opengis.net/ows/super", "WGS84BoundingBoxType");
  public static final QName LANGUAGE_STRING_TYPE = new QName("http://www.opengis.net/ows/super", "LanguageStringType");
  public static final QName UN_NAMED_DOMAIN_TYPE = new QName("http://www.opengis.net/ows/super", "UnNamedDomainType");
  public static final QName VALUE_TYPE = new QName("http://www.opengis.net/ows/super", "ValueType");
  /**
   * The two-argument constructor gives each QName the default prefix. Because the prefix plays no
   * part in equals or hashCode, a parsed name with any prefix bound to this URI still matches.
   */
  public static final QName POST = new QName("http://www.opengis.net/ows/super", "Post");
  public static final QName CONTACT_INSTRUCTIONS = new QName("http://www.opengis.net/ows/super", "ContactInstructions");
  public static final QName ADMINISTRATIVE_AREA = new QName("http://www.opengis.net/ows/super", "AdministrativeArea");
  public static final QName DATASET_DESCRIPTION_SUMMARY = new QName("http://www.opengis.net/ows/super", "DatasetDescriptionSummary");
  public static final QName NIL_VALUE_TYPE = new QName("http://www.opengis.net/ows/super", "NilValueType");
  /**
   * Passing null as the namespace makes the QName constructor store the no-namespace URI.
   * ABOUT_ATTRIBUTE therefore equals an about attribute written without a prefix, and not one
   * qualified with this namespace.
   */
  public static final QName ABOUT_ATTRIBUTE = new QName(null, "about");
  public static final QName FEES = new QName("http://www.opengis.net/ows/super", "Fees");
  public static final QName MANIFEST = new QName("http://www.opengis.net/ows/super", "Manifest");
  /**
   * Exception, ExceptionText, ExceptionReport and ExceptionType are four independent QNames; a
   * shared start of the local part creates no relation between them in equality.
   */
  public static final QName EXCEPTION = new QName("http://www.opengis.net/ows/super", "Exception");
  public static final QName IDENTIFICATION_TYPE = new QName("http://www.opengis.net/ows/super", "IdentificationType");
  public static final QName TITLE = new QName("http://www.opengis.net/ows/super", "Title");
  public static final QName OUTPUT_FORMAT = new QName("http://www.opengis.net/ows/super", "OutputFormat");
  public static final QName POINT_OF_CONTACT = new QName("http://www.opengis.net/ows/super", "PointOfContact");
  public static final QName PROVIDER_NAME = new QName("http://www.opengis.net/ows/super", "ProviderName");
  public static final QName POSITION_TYPE = new QName("http://www.opengis.net/ows/super", "PositionType");
  public static final QName REQUEST_MESSAGE_REFERENCE = new QName("http://www.opengis.net/ows/super", "RequestMessageReference");
  public static final QName UOM = new QName("http://www.opengis.net/ows/super", "UOM");
  public static final QName VOICE = new QName("http://www.opengis.net/ows/super", "Voice");
  public static final QName MINIMUM_VALUE = new QName("http://www.opengis.net/ows/super", "MinimumValue");
  public static final QName OPERATION_RESPONSE = new QName("http://www.opengis.net/ows/super", "OperationResponse");
  public static final QName MEANING = new QName("http://www.opengis.net/ows/super", "Meaning");
  public static final QName CODE_TYPE = new QName("http://www.opengis.net/ows/super", "CodeType");
  public static final QName EXCEPTION_TEXT = new QName("http://www.opengis.net/ows/super", "ExceptionText");
  public static final QName EXCEPTION_REPORT = new QName("http://www.opengis.net/ows/super", "ExceptionReport");
  public static final QName KEYWORDS = new QName("http://www.opengis.net/ows/super", "Keywords");
  public static final QName MAXIMUM_VALUE = new QName("http://www.opengis.net/ows/super", "MaximumValue");
  public static final QName POSTAL_CODE = new QName("http://www.opengis.net/ows/super", "PostalCode");
  /**
   * VERSION_ATTRIBUTE (version with no namespace) and VERSION (Version in the namespace, further
   * down) differ in both namespace and case, so each matches only its own form.
   */
  public static final QName VERSION_ATTRIBUTE = new QName(null, "version");
  public static final QName OPERATION = new QName("http://www.opengis.net/ows/super", "Operation");
  public static final QName LANGUAGE = new QName("http://www.opengis.net/ows/super", "Language");
  public static final QName GET_CAPABILITIES = new QName("http://www.opengis.net/ows/super", "GetCapabilities");
  public static final QName PHONE = new QName("http://www.opengis.net/ows/super", "Phone");
  public static final QName FORMAT = new QName("http://www.opengis.net/ows/super", "Format");
  public static final QName OTHER_SOURCE = new QName("http://www.opengis.net/ows/super", "OtherSource");
  public static final QName RESPONSIBLE_PARTY_SUBSET_TYPE = new QName("http://www.opengis.net/ows/super", "ResponsiblePartySubsetType");
  public static final QName REFERENCE_GROUP_TYPE = new QName("http://www.opengis.net/ows/super", "ReferenceGroupType");
  /**
   * NIL_REASON_ATTRIBUTE has no namespace, whereas NIL_VALUE_ATTRIBUTE further down is built in
   * the namespace. The two therefore match different attribute forms even though both carry the
   * ATTRIBUTE suffix.
   */
  public static final QName NIL_REASON_ATTRIBUTE = new QName(null, "nilReason");
  public static final QName DATASET_DESCRIPTION_SUMMARY_BASE_TYPE = new QName("http://www.opengis.net/ows/super", "DatasetDescriptionSummaryBaseType");
  public static final QName CODE_SPACE_ATTRIBUTE = new QName(null, "codeSpace");
  public static final QName NO_VALUES = new QName("http://www.opengis.net/ows/super", "NoValues");
  public static final QName POSITION_NAME = new QName("http://www.opengis.net/ows/super", "PositionName");
  public static final QName ADDITIONAL_PARAMETERS_BASE_TYPE = new QName("http://www.opengis.net/ows/super", "AdditionalParametersBaseType");
  public static final QName REFERENCE_GROUP = new QName("http://www.opengis.net/ows/super", "ReferenceGroup");
  public static final QName DELIVERY_POINT = new QName("http://www.opengis.net/ows/super", "DeliveryPoint");
  public static final QName ALLOWED_VALUES = new QName("http://www.opengis.net/ows/super", "AllowedValues");
  /**
   * GetResourceByID here and GetResourceByIdType further down differ in the case of ID versus Id,
   * so the element name and the type name must each be used exactly as spelled.
   */
  public static final QName GET_RESOURCE_BY_ID = new QName("http://www.opengis.net/ows/super", "GetResourceByID");
  public static final QName RANGE = new QName("http://www.opengis.net/ows/super", "Range");
  public static final QName SERVICE_REFERENCE = new QName("http://www.opengis.net/ows/super", "ServiceReference");
  /**
   * RANGE_CLOSURE is created in the namespace with a lower-case local part, unlike the
   * null-namespace attribute names, so only a qualified rangeClosure matches it.
   */
  public static final QName RANGE_CLOSURE = new QName("http://www.opengis.net/ows/super", "rangeClosure");
  public static final QName RESOURCE = new QName("http://www.opengis.net/ows/super", "Resource");
  public static final QName ADDITIONAL_PARAMETER = new QName("http://www.opengis.net/ows/super", "AdditionalParameter");
  public static final QName METADATA_TYPE = new QName("http://www.opengis.net/ows/super", "MetadataType");
  public static final QName CITY = new QName("http://www.opengis.net/ows/super", "City");
  /**
   * HTTP is upper case throughout and QName compares it exactly, so Http or http would not match;
   * the same holds for DCP and UOM.
   */
  public static final QName HTTP = new QName("http://www.opengis.net/ows/super", "HTTP");
  public static final QName SERVICE_PROVIDER = new QName("http://www.opengis.net/ows/super", "ServiceProvider");
  public static final QName SERVICE_CONTACT = new QName("http://www.opengis.net/ows/super", "ServiceContact");
  public static final QName SERVICE_TYPE_VERSION = new QName("http://www.opengis.net/ows/super", "ServiceTypeVersion");
  public static final QName ROLE = new QName("http://www.opengis.net/ows/super", "Role");
  public static final QName DCP = new QName("http://www.opengis.net/ows/super", "DCP");
  /**
   * BoundingBoxType and WGS84BoundingBoxType are separate type names, and BOUNDING_BOX and
   * WGS84_BOUNDING_BOX likewise name two different elements.
   */
  public static final QName BOUNDING_BOX_TYPE = new QName("http://www.opengis.net/ows/super", "BoundingBoxType");
  public static final QName GET_RESOURCE_BY_ID_TYPE = new QName("http://www.opengis.net/ows/super", "GetResourceByIdType");
  public static final QName SERVICE_REFERENCE_TYPE = new QName("http://www.opengis.net/ows/super", "ServiceReferenceType");
  public static final QName VALUE = new QName("http://www.opengis.net/ows/super", "Value");
  public static final QName CONSTRAINT = new QName("http://www.opengis.net/ows/super", "Constraint");
  /**
   * nilValue is built with the namespace URI, so an unprefixed nilValue attribute, which carries
   * no namespace, would not equal this QName.
   */
  public static final QName NIL_VALUE_ATTRIBUTE = new QName("http://www.opengis.net/ows/super", "nilValue");
  public static final QName CONTACT_TYPE = new QName("http://www.opengis.net/ows/super", "ContactType");
  public static final QName ADDITIONAL_PARAMETERS_TYPE = new QName("http://www.opengis.net/ows/super", "AdditionalParametersType");
  public static final QName REFERENCE_SYSTEM = new QName("http://www.opengis.net/ows/super", "ReferenceSystem");
  public static final QName REQUEST_METHOD_TYPE = new QName("http://www.opengis.net/ows/super", "RequestMethodType");
  public static final QName NAME = new QName("http://www.opengis.net/ows/super", "Name");
  public static final QName GET_CAPABILITIES_TYPE = new QName("http://www.opengis.net/ows/super", "GetCapabilitiesType");
  public static final QName VALUES_REFERENCE = new QName("http://www.opengis.net/ows/super", "ValuesReference");
  public static final QName VERSION = new QName("http://www.opengis.net/ows/super", "Version");
  /**
   * REFERENCE_ATTRIBUTE (reference) and REFERENCE (Reference) share the namespace and differ only
   * in case, which QName equality treats as two different names.
   */
  public static final QName REFERENCE_ATTRIBUTE = new QName("http://www.opengis.net/ows/super", "reference");
  public static final QName INDIVIDUAL_NAME = new QName("http://www.opengis.net/ows/super", "IndividualName");
  public static final QName IDENTIFIER = new QName("http://www.opengis.net/ows/super", "Identifier");
  public static final QName DOMAIN_TYPE = new QName("http://www.opengis.net/ows/super", "DomainType");
  public static final QName ABSTRACT_REFERENCE_BASE_TYPE = new QName("http://www.opengis.net/ows/super", "AbstractReferenceBaseType");
  public static final QName ABSTRACT_META_DATA = new QName("http://www.opengis.net/ows/super", "AbstractMetaData");
  public static final QName CONTENTS_BASE_TYPE = new QName("http://www.opengis.net/ows/super", "ContentsBaseType");
  public static final QName SERVICE_IDENTIFICATION = new QName("http://www.opengis.net/ows/super", "ServiceIdentification");
  /**
   * dimensions, like the other null-namespace names here, matches only when it appears
   * unqualified.
   */
  public static final QName DIMENSIONS_ATTRIBUTE = new QName(null, "dimensions");
  public static final QName KEYWORD = new QName("http://www.opengis.net/ows/super", "Keyword");
  public static final QName ABSTRACT = new QName("http://www.opengis.net/ows/super", "Abstract");
  public static final QName REFERENCE = new QName("http://www.opengis.net/ows/super", "Reference");
  public static final QName DOMAIN_METADATA_TYPE = new QName("http://www.opengis.net/ows/super", "DomainMetadataType");
  public static final QName DESCRIPTION_TYPE = new QName("http://www.opengis.net/ows/super", "DescriptionType");
  public static final QName POSITION_TYPE_2D = new QName("http://www.opengis.net/ows/super", "PositionType2D");
  public static final QName EXTENDED_CAPABILITIES = new QName("http://www.opengis.net/ows/super", "ExtendedCapabilities");
  /**
   * Section, Sections and SectionsType are three distinct local parts; one letter s more or less
   * yields a different QName.
   */
  public static final QName SECTION = new QName("http://www.opengis.net/ows/super", "Section");
  public static final QName VERSION_TYPE = new QName("http://www.opengis.net/ows/super", "VersionType");
  public static final QName ELECTRONIC_MAIL_ADDRESS = new QName("http://www.opengis.net/ows/super", "ElectronicMailAddress");
  public static final QName SPACING = new QName("http://www.opengis.net/ows/super", "Spacing");
  /**
   * AcceptVersions, AcceptFormats and AcceptLanguages each have their own constant, but only the
   * first two also have a Type constant in this class.
   */
  public static final QName ACCEPT_VERSIONS_TYPE = new QName("http://www.opengis.net/ows/super", "AcceptVersionsType");
  public static final QName ACCEPT_VERSIONS = new QName("http://www.opengis.net/ows/super", "AcceptVersions");
  public static final QName UPPER_CORNER = new QName("http://www.opengis.net/ows/super", "UpperCorner");
  public static final QName ACCEPT_FORMATS_TYPE = new QName("http://www.opengis.net/ows/super", "AcceptFormatsType");
  /**
   * TYPE (the element Type) and TYPE_ATTRIBUTE (type) are both in the namespace and differ only by
   * case.
   */
  public static final QName TYPE = new QName("http://www.opengis.net/ows/super", "Type");
  public static final QName ADDRESS_TYPE = new QName("http://www.opengis.net/ows/super", "AddressType");
  public static final QName SUPPORTED_CRS = new QName("http://www.opengis.net/ows/super", "SupportedCRS");
  public static final QName PARAMETER = new QName("http://www.opengis.net/ows/super", "Parameter");
  public static final QName ANY_VALUE = new QName("http://www.opengis.net/ows/super", "AnyValue");
  public static final QName AVAILABLE_CRS = new QName("http://www.opengis.net/ows/super", "AvailableCRS");
  public static final QName ADDITIONAL_PARAMETERS = new QName("http://www.opengis.net/ows/super", "AdditionalParameters");
  public static final QName MIME_TYPE = new QName("http://www.opengis.net/ows/super", "MimeType");
  public static final QName PROFILE = new QName("http://www.opengis.net/ows/super", "Profile");
  public static final QName VALUES_UNIT = new QName("http://www.opengis.net/ows/super", "ValuesUnit");
  public static final QName RESPONSIBLE_PARTY_TYPE = new QName("http://www.opengis.net/ows/super", "ResponsiblePartyType");
  public static final QName METADATA = new QName("http://www.opengis.net/ows/super", "Metadata");
  public static final QName RESOURCE_ID = new QName("http://www.opengis.net/ows/super", "ResourceID");
  public static final QName BOUNDING_BOX = new QName("http://www.opengis.net/ows/super", "BoundingBox");
  public static final QName ACCEPT_LANGUAGES = new QName("http://www.opengis.net/ows/super", "AcceptLanguages");
  public static final QName DEFAULT_VALUE = new QName("http://www.opengis.net/ows/super", "DefaultValue");
  public static final QName RANGE_TYPE = new QName("http://www.opengis.net/ows/super", "RangeType");
  /**
   * NAME_ATTRIBUTE has no namespace, while NAME above uses the namespace and a capital N. The
   * element and the attribute compare unequal, so each needs its own constant.
   */
  public static final QName NAME_ATTRIBUTE = new QName(null, "name");
  public static final QName INPUT_DATA = new QName("http://www.opengis.net/ows/super", "InputData");
  public static final QName DATA_TYPE = new QName("http://www.opengis.net/ows/super", "DataType");
  /**
   * locator and exceptionCode are attribute names with no namespace; their QNames equal only
   * attributes that carry no namespace.
   */
  public static final QName LOCATOR_ATTRIBUTE = new QName(null, "locator");
  public static final QName EXCEPTION_CODE_ATTRIBUTE = new QName(null, "exceptionCode");
  public static final QName UPDATE_SEQUENCE_TYPE = new QName("http://www.opengis.net/ows/super", "UpdateSequenceType");
  public static final QName HOURS_OF_SERVICE = new QName("http://www.opengis.net/ows/super", "HoursOfService");
  public static final QName ACCEPT_FORMATS = new QName("http://www.opengis.net/ows/super", "AcceptFormats");
  public static final QName ACCESS_CONSTRAINTS = new QName("http://www.opengis.net/ows/super", "AccessConstraints");
  public static final QName CAPABILITIES_BASE_TYPE = new QName("http://www.opengis.net/ows/super", "CapabilitiesBaseType");
  public static final QName MANIFEST_TYPE = new QName("http://www.opengis.net/ows/super", "ManifestType");
  public static final QName ABSTRACT_REFERENCE_BASE = new QName("http://www.opengis.net/ows/super", "AbstractReferenceBase");
  public static final QName PROVIDER_SITE = new QName("http://www.opengis.net/ows/super", "ProviderSite");
  public static final QName SECTIONS_TYPE = new QName("http://www.opengis.net/ows/super", "SectionsType");
  /**
   * Get and Post, like HTTP and DCP, are namespaced element names that have no Type constant of
   * their own here.
   */
  public static final QName GET = new QName("http://www.opengis.net/ows/super", "Get");
  public static final QName ONLINE_RESOURCE = new QName("http://www.opengis.net/ows/super", "OnlineResource");
  public static final QName KEYWORDS_TYPE = new QName("http://www.opengis.net/ows/super", "KeywordsType");
  public static final QName COUNTRY = new QName("http://www.opengis.net/ows/super", "Country");
  public static final QName ADDRESS = new QName("http://www.opengis.net/ows/super", "Address");
  public static final QName LOWER_CORNER = new QName("http://www.opengis.net/ows/super", "LowerCorner");
  public static final QName OPERATIONS_METADATA = new QName("http://www.opengis.net/ows/super", "OperationsMetadata");
  public static final QName EXCEPTION_TYPE = new QName("http://www.opengis.net/ows/super", "ExceptionType");
  /**
   * updateSequence likewise has no namespace and is distinct from UPDATE_SEQUENCE_TYPE, whose
   * UpdateSequenceType lives in the namespace.
   */
  public static final QName UPDATE_SEQUENCE_ATTRIBUTE = new QName(null, "updateSequence");
  public static final QName BASIC_IDENTIFICATION_TYPE = new QName("http://www.opengis.net/ows/super", "BasicIdentificationType");
  /**
   * crs has no namespace and matches only an attribute written without a namespace prefix.
   */
  public static final QName CRS_ATTRIBUTE = new QName(null, "crs");
  public static final QName WGS84_BOUNDING_BOX = new QName("http://www.opengis.net/ows/super", "WGS84BoundingBox");
  public static final QName TYPE_ATTRIBUTE = new QName("http://www.opengis.net/ows/super", "type");
  public static final QName REFERENCE_TYPE = new QName("http://www.opengis.net/ows/super", "ReferenceType");
  public static final QName TELEPHONE_TYPE = new QName("http://www.opengis.net/ows/super", "TelephoneType");
  public static final QName LANGUAGES = new QName("http://www.opengis.net/ows/super", "Languages");
  public static final QName POSSIBLE_VALUES = new QName("http://www.opengis.net/ows/super", "PossibleValues");
  public static final QName SECTIONS = new QName("http://www.opengis.net/ows/super", "Sections");
  public static final QName REQUEST_MESSAGE = new QName("http://www.opengis.net/ows/super", "RequestMessage");
  public static final QName SERVICE_TYPE = new QName("http://www.opengis.net/ows/super", "ServiceType");
  public static final QName ONLINE_RESOURCE_TYPE = new QName("http://www.opengis.net/ows/super", "OnlineResourceType");
  /**
   * service is the last attribute name here with no namespace; SERVICE_TYPE and
   * SERVICE_TYPE_VERSION are separate names in the namespace.
   */
  public static final QName SERVICE_ATTRIBUTE = new QName(null, "service");
  public static final QName ORGANISATION_NAME = new QName("http://www.opengis.net/ows/super", "OrganisationName");
  public static final QName CONTACT_INFO = new QName("http://www.opengis.net/ows/super", "ContactInfo");
  /**
   * Declaration order carries no meaning, because each initializer stands alone. Entries can be
   * added anywhere, as long as the local part and the namespace are written exactly.
   */
  public static final QName FACSIMILE = new QName("http://www.opengis.net/ows/super", "Facsimile");

  /**
   * Private and empty, so the class cannot be instantiated.
   */
  private OwsQNames() {
  }
}
