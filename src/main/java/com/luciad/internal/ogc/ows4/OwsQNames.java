/*
 * Defines javax.xml.namespace.QName constants. Most are names in one namespace, given by the
 * NAMESPACE constant; the rest are names built with a null namespace. Each QName is built once, at
 * class initialization, from a namespace argument and a local part. QName values cannot change
 * after construction, so one constant serves every caller. Comparison goes through QName.equals,
 * which checks only the namespace URI and the local part, both case-sensitively, and ignores the
 * prefix; all constants here carry the empty prefix.
 */
package com.luciad.internal.ogc.ows4;

import javax.xml.namespace.QName;

public final class OwsQNames {
  /**
   * The constructor is private, so this constant holder is never instantiated.
   */
  private OwsQNames() {
  }

  /**
   * This holds the same literal as OwsNamespace.NAMESPACE, declared a second time, so the two must
   * be edited together. As a compile-time String constant it is inlined into every class that
   * reads it, so a new value reaches callers only after they are recompiled. Both literals are
   * interned, so even == holds between the two fields.
   */
  public static final String NAMESPACE = "http://www.opengis.net/ows/2.0";
  /**
   * NAMESPACE is a constant variable, so it is set before any initializer below runs, whatever
   * their order. Each QName is therefore built with the full namespace: GET_CAPABILITIES_TYPE has
   * a namespace URI equal to NAMESPACE and the local part GetCapabilitiesType.
   */
  public static final QName GET_CAPABILITIES_TYPE = new QName(NAMESPACE, "GetCapabilitiesType");
  public static final QName REQUEST_METHOD_TYPE = new QName(NAMESPACE, "RequestMethodType");
  public static final QName REFERENCE_SYSTEM = new QName(NAMESPACE, "ReferenceSystem");
  public static final QName NAME = new QName(NAMESPACE, "Name");
  /**
   * The QName constructor turns a null namespace URI into the empty string, so ABOUT has no
   * namespace. It is not equal to a QName built with NAMESPACE and the local part about. The same
   * holds for every constant below that is created with null.
   */
  public static final QName ABOUT = new QName(null, "about");
  public static final QName ADDITIONAL_PARAMETERS_TYPE = new QName(NAMESPACE, "AdditionalParametersType");
  public static final QName CONTACT_TYPE = new QName(NAMESPACE, "ContactType");
  public static final QName NIL_VALUE = new QName(NAMESPACE, "nilValue");
  public static final QName CONSTRAINT = new QName(NAMESPACE, "Constraint");
  public static final QName SERVICE_IDENTIFICATION = new QName(NAMESPACE, "ServiceIdentification");
  public static final QName ABSTRACT_META_DATA = new QName(NAMESPACE, "AbstractMetaData");
  public static final QName CONTENTS_BASE_TYPE = new QName(NAMESPACE, "ContentsBaseType");
  /**
   * Unlike the null-namespace names, this one carries NAMESPACE, so it equals only the local part
   * reference inside that namespace; an unqualified reference does not match. REFERENCE further
   * down uses the capitalised local part Reference, so the two never compare equal.
   */
  public static final QName REFERENCE_ATTRIBUTE = new QName(NAMESPACE, "reference");
  public static final QName INDIVIDUAL_NAME = new QName(NAMESPACE, "IndividualName");
  public static final QName ABSTRACT_REFERENCE_BASE_TYPE = new QName(NAMESPACE, "AbstractReferenceBaseType");
  public static final QName IDENTIFIER = new QName(NAMESPACE, "Identifier");
  public static final QName DOMAIN_TYPE = new QName(NAMESPACE, "DomainType");
  public static final QName VALUES_REFERENCE = new QName(NAMESPACE, "ValuesReference");
  public static final QName VERSION = new QName(NAMESPACE, "Version");
  public static final QName RESOURCE = new QName(NAMESPACE, "Resource");
  public static final QName ADDITIONAL_PARAMETER = new QName(NAMESPACE, "AdditionalParameter");
  public static final QName METADATA_TYPE = new QName(NAMESPACE, "MetadataType");
  public static final QName HTTP = new QName(NAMESPACE, "HTTP");
  public static final QName CITY = new QName(NAMESPACE, "City");
  public static final QName RANGE = new QName(NAMESPACE, "Range");
  public static final QName RANGE_CLOSURE = new QName(NAMESPACE, "rangeClosure");
  public static final QName SERVICE_REFERENCE = new QName(NAMESPACE, "ServiceReference");
  public static final QName REFERENCE_GROUP = new QName(NAMESPACE, "ReferenceGroup");
  public static final QName DELIVERY_POINT = new QName(NAMESPACE, "DeliveryPoint");
  public static final QName ADDITIONAL_PARAMETERS_BASE_TYPE = new QName(NAMESPACE, "AdditionalParametersBaseType");
  /**
   * The local part here ends in a capital ID, while GET_RESOURCE_BY_ID_TYPE below uses Id.
   * Matching is case-sensitive, so each constant must be used exactly as declared, and neither
   * equals a name spelled the other way.
   */
  public static final QName GET_RESOURCE_BY_ID = new QName(NAMESPACE, "GetResourceByID");
  public static final QName ALLOWED_VALUES = new QName(NAMESPACE, "AllowedValues");
  public static final QName POSITION_NAME = new QName(NAMESPACE, "PositionName");
  /**
   * This is the unqualified version, distinct from VERSION above, which is Version in NAMESPACE.
   * The two differ in both case and namespace, so each matches only its own form.
   */
  public static final QName VERSION_ATTRIBUTE = new QName(null, "version");
  public static final QName VALUE = new QName(NAMESPACE, "Value");
  public static final QName GET_RESOURCE_BY_ID_TYPE = new QName(NAMESPACE, "GetResourceByIdType");
  public static final QName SERVICE_REFERENCE_TYPE = new QName(NAMESPACE, "ServiceReferenceType");
  public static final QName ROLE = new QName(NAMESPACE, "Role");
  public static final QName DCP = new QName(NAMESPACE, "DCP");
  public static final QName BOUNDING_BOX_TYPE = new QName(NAMESPACE, "BoundingBoxType");
  public static final QName SERVICE_TYPE_VERSION = new QName(NAMESPACE, "ServiceTypeVersion");
  /**
   * Like the other null-namespace names, NIL_REASON and CODE_SPACE each equal a QName with an
   * empty namespace URI and the same local part; for example, new QName("", "codeSpace") equals
   * CODE_SPACE.
   */
  public static final QName NIL_REASON = new QName(null, "nilReason");
  public static final QName CODE_SPACE = new QName(null, "codeSpace");
  public static final QName SERVICE_PROVIDER = new QName(NAMESPACE, "ServiceProvider");
  public static final QName SERVICE_CONTACT = new QName(NAMESPACE, "ServiceContact");
  public static final QName MAXIMUM_VALUE = new QName(NAMESPACE, "MaximumValue");
  public static final QName POSTAL_CODE = new QName(NAMESPACE, "PostalCode");
  public static final QName OPERATION = new QName(NAMESPACE, "Operation");
  public static final QName KEYWORDS = new QName(NAMESPACE, "Keywords");
  public static final QName EXCEPTION_REPORT = new QName(NAMESPACE, "ExceptionReport");
  public static final QName NO_VALUES = new QName(NAMESPACE, "NoValues");
  public static final QName DATASET_DESCRIPTION_SUMMARY_BASE_TYPE = new QName(NAMESPACE, "DatasetDescriptionSummaryBaseType");
  public static final QName RESPONSIBLE_PARTY_SUBSET_TYPE = new QName(NAMESPACE, "ResponsiblePartySubsetType");
  public static final QName REFERENCE_GROUP_TYPE = new QName(NAMESPACE, "ReferenceGroupType");
  public static final QName OTHER_SOURCE = new QName(NAMESPACE, "OtherSource");
  public static final QName FORMAT = new QName(NAMESPACE, "Format");
  public static final QName LANGUAGE = new QName(NAMESPACE, "Language");
  public static final QName GET_CAPABILITIES = new QName(NAMESPACE, "GetCapabilities");
  public static final QName PHONE = new QName(NAMESPACE, "Phone");
  public static final QName OUTPUT_FORMAT = new QName(NAMESPACE, "OutputFormat");
  public static final QName TITLE = new QName(NAMESPACE, "Title");
  public static final QName FEES = new QName(NAMESPACE, "Fees");
  public static final QName MANIFEST = new QName(NAMESPACE, "Manifest");
  public static final QName EXCEPTION = new QName(NAMESPACE, "Exception");
  public static final QName IDENTIFICATION_TYPE = new QName(NAMESPACE, "IdentificationType");
  public static final QName CONTACT_INSTRUCTIONS = new QName(NAMESPACE, "ContactInstructions");
  public static final QName ADMINISTRATIVE_AREA = new QName(NAMESPACE, "AdministrativeArea");
  public static final QName NIL_VALUE_TYPE = new QName(NAMESPACE, "NilValueType");
  public static final QName DATASET_DESCRIPTION_SUMMARY = new QName(NAMESPACE, "DatasetDescriptionSummary");
  public static final QName WGS84_BOUNDING_BOX_TYPE = new QName(NAMESPACE, "WGS84BoundingBoxType");
  public static final QName LANGUAGE_STRING_TYPE = new QName(NAMESPACE, "LanguageStringType");
  public static final QName UN_NAMED_DOMAIN_TYPE = new QName(NAMESPACE, "UnNamedDomainType");
  public static final QName VALUE_TYPE = new QName(NAMESPACE, "ValueType");
  public static final QName POST = new QName(NAMESPACE, "Post");
  public static final QName CODE_TYPE = new QName(NAMESPACE, "CodeType");
  public static final QName EXCEPTION_TEXT = new QName(NAMESPACE, "ExceptionText");
  public static final QName MINIMUM_VALUE = new QName(NAMESPACE, "MinimumValue");
  public static final QName OPERATION_RESPONSE = new QName(NAMESPACE, "OperationResponse");
  public static final QName VOICE = new QName(NAMESPACE, "Voice");
  public static final QName MEANING = new QName(NAMESPACE, "Meaning");
  public static final QName POSITION_TYPE = new QName(NAMESPACE, "PositionType");
  public static final QName REQUEST_MESSAGE_REFERENCE = new QName(NAMESPACE, "RequestMessageReference");
  public static final QName PROVIDER_NAME = new QName(NAMESPACE, "ProviderName");
  public static final QName UOM = new QName(NAMESPACE, "UOM");
  public static final QName POINT_OF_CONTACT = new QName(NAMESPACE, "PointOfContact");
  public static final QName DIMENSIONS_ATTRIBUTE = new QName(null, "dimensions");
  public static final QName TELEPHONE_TYPE = new QName(NAMESPACE, "TelephoneType");
  public static final QName LANGUAGES = new QName(NAMESPACE, "Languages");
  public static final QName POSSIBLE_VALUES = new QName(NAMESPACE, "PossibleValues");
  public static final QName WGS84_BOUNDING_BOX = new QName(NAMESPACE, "WGS84BoundingBox");
  /**
   * TYPE_ATTRIBUTE and TYPE below share NAMESPACE and differ only in the first letter, type
   * against Type. QName.equals compares local parts with String.equals, so the two never match
   * each other.
   */
  public static final QName TYPE_ATTRIBUTE = new QName(NAMESPACE, "type");
  public static final QName REFERENCE_TYPE = new QName(NAMESPACE, "ReferenceType");
  public static final QName BASIC_IDENTIFICATION_TYPE = new QName(NAMESPACE, "BasicIdentificationType");
  public static final QName OPERATIONS_METADATA = new QName(NAMESPACE, "OperationsMetadata");
  public static final QName EXCEPTION_TYPE = new QName(NAMESPACE, "ExceptionType");
  public static final QName ADDRESS = new QName(NAMESPACE, "Address");
  public static final QName LOWER_CORNER = new QName(NAMESPACE, "LowerCorner");
  public static final QName ORGANISATION_NAME = new QName(NAMESPACE, "OrganisationName");
  public static final QName CONTACT_INFO = new QName(NAMESPACE, "ContactInfo");
  public static final QName FACSIMILE = new QName(NAMESPACE, "Facsimile");
  public static final QName ONLINE_RESOURCE_TYPE = new QName(NAMESPACE, "OnlineResourceType");
  public static final QName SECTIONS = new QName(NAMESPACE, "Sections");
  public static final QName SERVICE_TYPE = new QName(NAMESPACE, "ServiceType");
  public static final QName REQUEST_MESSAGE = new QName(NAMESPACE, "RequestMessage");
  public static final QName PROVIDER_SITE = new QName(NAMESPACE, "ProviderSite");
  public static final QName ABSTRACT_REFERENCE_BASE = new QName(NAMESPACE, "AbstractReferenceBase");
  public static final QName ACCESS_CONSTRAINTS = new QName(NAMESPACE, "AccessConstraints");
  public static final QName CAPABILITIES_BASE_TYPE = new QName(NAMESPACE, "CapabilitiesBaseType");
  public static final QName MANIFEST_TYPE = new QName(NAMESPACE, "ManifestType");
  public static final QName UPDATE_SEQUENCE_TYPE = new QName(NAMESPACE, "UpdateSequenceType");
  public static final QName ACCEPT_FORMATS = new QName(NAMESPACE, "AcceptFormats");
  public static final QName HOURS_OF_SERVICE = new QName(NAMESPACE, "HoursOfService");
  public static final QName COUNTRY = new QName(NAMESPACE, "Country");
  /**
   * NAME_ATTRIBUTE (name, no namespace) and NAME (Name, in NAMESPACE) differ in both parts, so
   * looking one up in a map keyed by the other finds nothing.
   */
  public static final QName NAME_ATTRIBUTE = new QName(null, "name");
  public static final QName ONLINE_RESOURCE = new QName(NAMESPACE, "OnlineResource");
  public static final QName KEYWORDS_TYPE = new QName(NAMESPACE, "KeywordsType");
  public static final QName SECTIONS_TYPE = new QName(NAMESPACE, "SectionsType");
  public static final QName LOCATOR = new QName(null, "locator");
  public static final QName EXCEPTION_CODE = new QName(null, "exceptionCode");
  public static final QName GET = new QName(NAMESPACE, "Get");
  public static final QName METADATA = new QName(NAMESPACE, "Metadata");
  public static final QName RESPONSIBLE_PARTY_TYPE = new QName(NAMESPACE, "ResponsiblePartyType");
  public static final QName MIME_TYPE = new QName(NAMESPACE, "MimeType");
  public static final QName PROFILE = new QName(NAMESPACE, "Profile");
  public static final QName VALUES_UNIT = new QName(NAMESPACE, "ValuesUnit");
  public static final QName ADDITIONAL_PARAMETERS = new QName(NAMESPACE, "AdditionalParameters");
  public static final QName DATA_TYPE = new QName(NAMESPACE, "DataType");
  public static final QName INPUT_DATA = new QName(NAMESPACE, "InputData");
  public static final QName DEFAULT_VALUE = new QName(NAMESPACE, "DefaultValue");
  public static final QName RANGE_TYPE = new QName(NAMESPACE, "RangeType");
  public static final QName RESOURCE_ID = new QName(NAMESPACE, "ResourceID");
  public static final QName BOUNDING_BOX = new QName(NAMESPACE, "BoundingBox");
  public static final QName ACCEPT_LANGUAGES = new QName(NAMESPACE, "AcceptLanguages");
  public static final QName SPACING = new QName(NAMESPACE, "Spacing");
  public static final QName ACCEPT_VERSIONS_TYPE = new QName(NAMESPACE, "AcceptVersionsType");
  /**
   * This is the local part updateSequence with no namespace. UPDATE_SEQUENCE_TYPE above is a
   * separate name in NAMESPACE, so the two differ in namespace as well as in local part.
   */
  public static final QName UPDATE_SEQUENCE_ATTRIBUTE = new QName(null, "updateSequence");
  public static final QName SECTION = new QName(NAMESPACE, "Section");
  public static final QName CRS_ATTRIBUTE = new QName(null, "crs");
  public static final QName VERSION_TYPE = new QName(NAMESPACE, "VersionType");
  public static final QName ELECTRONIC_MAIL_ADDRESS = new QName(NAMESPACE, "ElectronicMailAddress");
  public static final QName DOMAIN_METADATA_TYPE = new QName(NAMESPACE, "DomainMetadataType");
  public static final QName EXTENDED_CAPABILITIES = new QName(NAMESPACE, "ExtendedCapabilities");
  public static final QName DESCRIPTION_TYPE = new QName(NAMESPACE, "DescriptionType");
  public static final QName POSITION_TYPE_2D = new QName(NAMESPACE, "PositionType2D");
  public static final QName KEYWORD = new QName(NAMESPACE, "Keyword");
  public static final QName ABSTRACT = new QName(NAMESPACE, "Abstract");
  public static final QName REFERENCE = new QName(NAMESPACE, "Reference");
  public static final QName ANY_VALUE = new QName(NAMESPACE, "AnyValue");
  public static final QName PARAMETER = new QName(NAMESPACE, "Parameter");
  public static final QName AVAILABLE_CRS = new QName(NAMESPACE, "AvailableCRS");
  public static final QName ADDRESS_TYPE = new QName(NAMESPACE, "AddressType");
  public static final QName SERVICE_ATTRIBUTE = new QName(null, "service");
  public static final QName SUPPORTED_CRS = new QName(NAMESPACE, "SupportedCRS");
  public static final QName ACCEPT_FORMATS_TYPE = new QName(NAMESPACE, "AcceptFormatsType");
  public static final QName TYPE = new QName(NAMESPACE, "Type");
  public static final QName UPPER_CORNER = new QName(NAMESPACE, "UpperCorner");
  /**
   * The constants follow no grouping or sort order, so a new one can go anywhere. Its namespace
   * argument decides how it matches: NAMESPACE for a qualified name, null for one with no
   * namespace.
   */
  public static final QName ACCEPT_VERSIONS = new QName(NAMESPACE, "AcceptVersions");
}
