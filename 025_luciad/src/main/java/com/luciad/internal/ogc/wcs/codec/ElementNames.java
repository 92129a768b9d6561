/*
 * Holds the qualified XML names that the WCS codec bindings match against while decoding: element,
 * attribute and type names in the WCS namespace, plus a block of names with no namespace. Most of
 * the qualified constants are built through the private wcsName helper, which pairs the given
 * local name with the fixed WCS namespace URI. SEMANTIC and TYPE_ALT call XMLName.create directly
 * with the same URI. Bindings compare the name of each decoded child element with these constants
 * using equals, and they read attribute maps keyed by them, as RangeSetBinding does with refSys,
 * refSysLabel and semantic. Every field is a static final set once when the class initializes, so
 * the class keeps no mutable state.
 */
package com.luciad.internal.ogc.wcs.codec;

/**
 * There is no explicit constructor, so Java supplies a public no-argument one. The shown code
 * reads this class only through its static fields.
 */
public class ElementNames {
  /**
   * Each wcsName constant is the pair made of the WCS namespace URI and the literal local name.
   * The literal must keep its exact case, because XML names are case-sensitive. For example,
   * "CoverageOffering" and "coverageOffering" would be two different names.
   */
  public static final com.luciad.format.xml.XMLName COVERAGE_OFFERING = wcsName("CoverageOffering");
  public static final com.luciad.format.xml.XMLName COVERAGE_OFFERING_TYPE = wcsName("CoverageOfferingType");
  public static final com.luciad.format.xml.XMLName COVERAGE_DESCRIPTION = wcsName("CoverageDescription");
  public static final com.luciad.format.xml.XMLName DESCRIBE_COVERAGE = wcsName("DescribeCoverage");
  public static final com.luciad.format.xml.XMLName OUTPUT_TYPE = wcsName("OutputType");
  /**
   * This local name starts in lower case, unlike most of the type names here. Keep it exactly as
   * written, or it will stop matching the same text in decoded documents.
   */
  public static final com.luciad.format.xml.XMLName VALUE_ENUM_TYPE = wcsName("valueEnumType");
  public static final com.luciad.format.xml.XMLName WCS_CAPABILITY_TYPE = wcsName("WCSCapabilityType");
  /**
   * ADDRESS ("address") and ADDRESS_TYPE ("AddressType") are separate names that differ in both
   * case and suffix, so one cannot stand in for the other.
   */
  public static final com.luciad.format.xml.XMLName ADDRESS = wcsName("address");
  /**
   * ONLINE_RESOURCE and ONLINE_RESOURCE_ELEMENT differ only in the case of the first letter
   * ("onlineResource" and "OnlineResource"), so in XML they are distinct names.
   */
  public static final com.luciad.format.xml.XMLName ONLINE_RESOURCE = wcsName("onlineResource");
  public static final com.luciad.format.xml.XMLName FORMATS = wcsName("formats");
  public static final com.luciad.format.xml.XMLName FORMAT = wcsName("format");
  /**
   * The same distinction applies to the three range-set names. This constant is "rangeSet",
   * RANGE_SET_ELEMENT is "RangeSet", and RANGE_SET_TYPE is "RangeSetType", which
   * RangeSetBindingFactory reports as its type name.
   */
  public static final com.luciad.format.xml.XMLName RANGE_SET = wcsName("rangeSet");
  public static final com.luciad.format.xml.XMLName TIME_SEQUENCE = wcsName("TimeSequence");
  public static final com.luciad.format.xml.XMLName TIME_RESOLUTION = wcsName("timeResolution");
  public static final com.luciad.format.xml.XMLName RES = wcsName("res");
  public static final com.luciad.format.xml.XMLName LON_LAT_ENVELOPE = wcsName("lonLatEnvelope");
  /**
   * RANGE_SUBSET ("rangeSubset") is the element name. RANGE_SUBSET_TYPE ("RangeSubsetType") is the
   * name that RangeSubsetBindingFactory reports for the binding it creates.
   */
  public static final com.luciad.format.xml.XMLName RANGE_SUBSET = wcsName("rangeSubset");
  public static final com.luciad.format.xml.XMLName TEMPORAL_DOMAIN = wcsName("temporalDomain");
  public static final com.luciad.format.xml.XMLName TEMPORAL_SUBSET = wcsName("temporalSubset");
  /**
   * RangeSubsetBinding accepts a child element with this name as its only child. Each such child
   * is added to the OperationsList as an AxisSubset.
   */
  public static final com.luciad.format.xml.XMLName AXIS_SUBSET = wcsName("axisSubset");
  public static final com.luciad.format.xml.XMLName RESPONSE_CRSS = wcsName("responseCRSs");
  public static final com.luciad.format.xml.XMLName INTERPOLATION_METHOD = wcsName("interpolationMethod");
  /**
   * RangeSetBinding matches its children on this lower-case form. A child named with
   * AXIS_DESCRIPTION_ELEMENT ("AxisDescription") would not match, and decoding would fail.
   */
  public static final com.luciad.format.xml.XMLName AXIS_DESCRIPTION = wcsName("axisDescription");
  public static final com.luciad.format.xml.XMLName FEES = wcsName("fees");
  public static final com.luciad.format.xml.XMLName ACCESS_CONSTRAINTS = wcsName("accessConstraints");
  public static final com.luciad.format.xml.XMLName REQUEST_RESPONSE_CRSS = wcsName("requestResponseCRSs");
  public static final com.luciad.format.xml.XMLName NATIVE_CRSS = wcsName("nativeCRSs");
  public static final com.luciad.format.xml.XMLName SUPPORTED_CRSS = wcsName("supportedCRSs");
  public static final com.luciad.format.xml.XMLName SUPPORTED_FORMATS = wcsName("supportedFormats");
  /**
   * RangeSetBinding turns a child with this name into the range type of the CoverageProfile, so a
   * range set holds only one RangeItem at a time.
   */
  public static final com.luciad.format.xml.XMLName NULL_VALUES = wcsName("nullValues");
  /**
   * This is the capitalised counterpart of AXIS_DESCRIPTION. It has the same namespace but a
   * different local name.
   */
  public static final com.luciad.format.xml.XMLName AXIS_DESCRIPTION_ELEMENT = wcsName("AxisDescription");
  public static final com.luciad.format.xml.XMLName COVERAGE_ELEMENT = wcsName("Coverage");
  public static final com.luciad.format.xml.XMLName GET_COVERAGE = wcsName("GetCoverage");
  public static final com.luciad.format.xml.XMLName CONTENT_METADATA = wcsName("ContentMetadata");
  public static final com.luciad.format.xml.XMLName COVERAGE_OFFERING_BRIEF = wcsName("CoverageOfferingBrief");
  public static final com.luciad.format.xml.XMLName SOURCE_COVERAGE = wcsName("sourceCoverage");
  public static final com.luciad.format.xml.XMLName TIME_PERIOD = wcsName("timePeriod");
  public static final com.luciad.format.xml.XMLName INTERPOLATION_METHOD_TYPE = wcsName("InterpolationMethodType");
  public static final com.luciad.format.xml.XMLName END_POSITION = wcsName("endPosition");
  public static final com.luciad.format.xml.XMLName BEGIN_POSITION = wcsName("beginPosition");
  public static final com.luciad.format.xml.XMLName INTERVAL = wcsName("interval");
  /**
   * Only the case of the first letter separates this name from RANGE_SET. The same holds for
   * FORMAT_ELEMENT and FORMAT, and for ONLINE_RESOURCE_ELEMENT and ONLINE_RESOURCE.
   */
  public static final com.luciad.format.xml.XMLName RANGE_SET_ELEMENT = wcsName("RangeSet");
  public static final com.luciad.format.xml.XMLName FORMAT_ELEMENT = wcsName("Format");
  public static final com.luciad.format.xml.XMLName ONLINE_RESOURCE_ELEMENT = wcsName("OnlineResource");
  public static final com.luciad.format.xml.XMLName SUPPORTED_INTERPOLATIONS = wcsName("supportedInterpolations");
  public static final com.luciad.format.xml.XMLName SERVICE_ELEMENT = wcsName("Service");
  public static final com.luciad.format.xml.XMLName POST = wcsName("Post");
  public static final com.luciad.format.xml.XMLName KEYWORDS = wcsName("keywords");
  public static final com.luciad.format.xml.XMLName DOMAIN_SET = wcsName("domainSet");
  public static final com.luciad.format.xml.XMLName SPATIAL_DOMAIN = wcsName("spatialDomain");
  public static final com.luciad.format.xml.XMLName SPATIAL_DOMAIN_TYPE = wcsName("SpatialDomainType");
  public static final com.luciad.format.xml.XMLName DCP_TYPE = wcsName("DCPType");
  public static final com.luciad.format.xml.XMLName DCP_TYPE_TYPE = wcsName("DCPTypeType");
  public static final com.luciad.format.xml.XMLName ADMINISTRATIVE_AREA = wcsName("administrativeArea");
  /**
   * DEFAULT has the same local name as UNQUALIFIED_DEFAULT but lies in the WCS namespace. The two
   * names are therefore distinct, and a document using one will not match the other.
   */
  public static final com.luciad.format.xml.XMLName DEFAULT = wcsName("default");
  public static final com.luciad.format.xml.XMLName MIN = wcsName("min");
  public static final com.luciad.format.xml.XMLName METADATA_LINK = wcsName("metadataLink");
  public static final com.luciad.format.xml.XMLName CONTACT_INFO = wcsName("contactInfo");
  public static final com.luciad.format.xml.XMLName HTTP = wcsName("HTTP");
  public static final com.luciad.format.xml.XMLName REQUEST_CRSS = wcsName("requestCRSs");
  public static final com.luciad.format.xml.XMLName MAX = wcsName("max");
  public static final com.luciad.format.xml.XMLName CONTACT_TYPE = wcsName("ContactType");
  public static final com.luciad.format.xml.XMLName INDIVIDUAL_NAME = wcsName("individualName");
  public static final com.luciad.format.xml.XMLName POSITION_NAME = wcsName("positionName");
  public static final com.luciad.format.xml.XMLName ORGANISATION_NAME = wcsName("organisationName");
  public static final com.luciad.format.xml.XMLName ADDRESS_TYPE = wcsName("AddressType");
  public static final com.luciad.format.xml.XMLName VOICE = wcsName("voice");
  public static final com.luciad.format.xml.XMLName FACSIMILE = wcsName("facsimile");
  public static final com.luciad.format.xml.XMLName DELIVERY_POINT = wcsName("deliveryPoint");
  public static final com.luciad.format.xml.XMLName CITY = wcsName("city");
  public static final com.luciad.format.xml.XMLName POSTAL_CODE = wcsName("postalCode");
  public static final com.luciad.format.xml.XMLName COUNTRY = wcsName("country");
  public static final com.luciad.format.xml.XMLName ELECTRONIC_MAIL_ADDRESS = wcsName("electronicMailAddress");
  public static final com.luciad.format.xml.XMLName AXIS_DESCRIPTION_TYPE = wcsName("AxisDescriptionType");
  public static final com.luciad.format.xml.XMLName ABSTRACT_DESCRIPTION_BASE_TYPE = wcsName("AbstractDescriptionBaseType");
  /**
   * This constant is built directly rather than through wcsName, yet it gives the same namespace
   * and local name that wcsName("semantic") would. If the WCS namespace URI ever changes, it must
   * be edited here, in TYPE_ALT and in wcsName. RangeSetBinding reads this attribute under its
   * namespace, unlike refSys and refSysLabel.
   */
  public static final com.luciad.format.xml.XMLName SEMANTIC = com.luciad.format.xml.XMLName.create("http://www.opengis.net/wcs", "semantic");
  public static final com.luciad.format.xml.XMLName RANGE_SUBSET_TYPE = wcsName("RangeSubsetType");
  public static final com.luciad.format.xml.XMLName VALUES = wcsName("values");
  public static final com.luciad.format.xml.XMLName CAPABILITIES_SECTION_TYPE = wcsName("CapabilitiesSectionType");
  public static final com.luciad.format.xml.XMLName SECTION = wcsName("section");
  public static final com.luciad.format.xml.XMLName SERVICE_TYPE = wcsName("ServiceType");
  /**
   * NAME is the WCS-qualified "name". UNQUALIFIED_NAME uses the same local name with no namespace,
   * so each matches a different kind of occurrence.
   */
  public static final com.luciad.format.xml.XMLName NAME = wcsName("name");
  public static final com.luciad.format.xml.XMLName LABEL = wcsName("label");
  public static final com.luciad.format.xml.XMLName VALUE_ENUM_BASE_TYPE = wcsName("valueEnumBaseType");
  public static final com.luciad.format.xml.XMLName DOMAIN_SUBSET = wcsName("domainSubset");
  public static final com.luciad.format.xml.XMLName SPATIAL_SUBSET = wcsName("spatialSubset");
  public static final com.luciad.format.xml.XMLName SUPPORTED_CRSS_TYPE = wcsName("SupportedCRSsType");
  public static final com.luciad.format.xml.XMLName CRS = wcsName("crs");
  public static final com.luciad.format.xml.XMLName SUPPORTED_INTERPOLATIONS_TYPE = wcsName("SupportedInterpolationsType");
  public static final com.luciad.format.xml.XMLName TYPED_LITERAL_TYPE = wcsName("TypedLiteralType");
  public static final com.luciad.format.xml.XMLName GET_CAPABILITIES = wcsName("GetCapabilities");
  public static final com.luciad.format.xml.XMLName WCS_CAPABILITIES_TYPE = wcsName("WCS_CapabilitiesType");
  public static final com.luciad.format.xml.XMLName KEYWORD = wcsName("keyword");
  public static final com.luciad.format.xml.XMLName SPATIAL_SUBSET_TYPE = wcsName("SpatialSubsetType");
  public static final com.luciad.format.xml.XMLName RANGE_SET_TYPE = wcsName("RangeSetType");
  public static final com.luciad.format.xml.XMLName INTERVAL_TYPE = wcsName("intervalType");
  public static final com.luciad.format.xml.XMLName DOMAIN_SUBSET_TYPE = wcsName("DomainSubsetType");
  public static final com.luciad.format.xml.XMLName CLOSURE = wcsName("closure");
  public static final com.luciad.format.xml.XMLName SINGLE_VALUE = wcsName("singleValue");
  public static final com.luciad.format.xml.XMLName VALUE_RANGE_TYPE = wcsName("valueRangeType");
  public static final com.luciad.format.xml.XMLName TELEPHONE_TYPE = wcsName("TelephoneType");
  public static final com.luciad.format.xml.XMLName ONLINE_RESOURCE_TYPE = wcsName("OnlineResourceType");
  public static final com.luciad.format.xml.XMLName METADATA_ASSOCIATION_TYPE = wcsName("MetadataAssociationType");
  public static final com.luciad.format.xml.XMLName LON_LAT_ENVELOPE_TYPE = wcsName("LonLatEnvelopeType");
  public static final com.luciad.format.xml.XMLName OUTPUT = wcsName("output");
  /**
   * TYPE_ALT is built from the same namespace URI and the same local name "type" as this constant,
   * so the two describe the same qualified name.
   */
  public static final com.luciad.format.xml.XMLName TYPE = wcsName("type");
  public static final com.luciad.format.xml.XMLName DOMAIN_SET_TYPE = wcsName("DomainSetType");
  public static final com.luciad.format.xml.XMLName GET = wcsName("Get");
  public static final com.luciad.format.xml.XMLName TIME_PERIOD_TYPE = wcsName("TimePeriodType");
  public static final com.luciad.format.xml.XMLName SUPPORTED_FORMATS_TYPE = wcsName("SupportedFormatsType");
  public static final com.luciad.format.xml.XMLName CAPABILITY = wcsName("Capability");
  public static final com.luciad.format.xml.XMLName EXCEPTION = wcsName("Exception");
  public static final com.luciad.format.xml.XMLName TIME_SEQUENCE_TYPE = wcsName("TimeSequenceType");
  public static final com.luciad.format.xml.XMLName LON_LAT_ENVELOPE_BASE_TYPE = wcsName("LonLatEnvelopeBaseType");
  public static final com.luciad.format.xml.XMLName VENDOR_SPECIFIC_CAPABILITIES = wcsName("VendorSpecificCapabilities");
  public static final com.luciad.format.xml.XMLName PHONE = wcsName("phone");
  public static final com.luciad.format.xml.XMLName RESPONSIBLE_PARTY_TYPE = wcsName("ResponsiblePartyType");
  public static final com.luciad.format.xml.XMLName RESPONSIBLE_PARTY = wcsName("responsibleParty");
  public static final com.luciad.format.xml.XMLName COVERAGE_OFFERING_BRIEF_TYPE = wcsName("CoverageOfferingBriefType");
  public static final com.luciad.format.xml.XMLName METADATA_LINK_TYPE = wcsName("MetadataLinkType");
  public static final com.luciad.format.xml.XMLName REQUEST = wcsName("Request");
  public static final com.luciad.format.xml.XMLName WCS_CAPABILITIES_ROOT = wcsName("WCS_Capabilities");
  public static final com.luciad.format.xml.XMLName DESCRIPTION = wcsName("description");
  public static final com.luciad.format.xml.XMLName ABSTRACT_DESCRIPTION_TYPE = wcsName("AbstractDescriptionType");

  // mostly unqualified names
  public static final com.luciad.format.xml.XMLName UNQUALIFIED_REF_SYS_LABEL = com.luciad.format.xml.XMLName.create(null, "refSysLabel");
  /**
   * These names are created with a null namespace, so they match names that carry no namespace.
   * Under the XML namespaces rules, an attribute written without a prefix has no namespace.
   * RangeSetBinding uses UNQUALIFIED_REF_SYS and UNQUALIFIED_REF_SYS_LABEL as keys into the
   * decoded attribute map.
   */
  public static final com.luciad.format.xml.XMLName UNQUALIFIED_ABOUT = com.luciad.format.xml.XMLName.create(null, "about");
  /**
   * UNQUALIFIED_DEFAULT is the namespace-free twin of DEFAULT.
   */
  public static final com.luciad.format.xml.XMLName UNQUALIFIED_DEFAULT = com.luciad.format.xml.XMLName.create(null, "default");
  public static final com.luciad.format.xml.XMLName UNQUALIFIED_REF_SYS = com.luciad.format.xml.XMLName.create(null, "refSys");
  /**
   * Like SEMANTIC, this constant repeats the WCS URI literally instead of going through wcsName.
   */
  public static final com.luciad.format.xml.XMLName TYPE_ALT = com.luciad.format.xml.XMLName.create("http://www.opengis.net/wcs", "type");
  public static final com.luciad.format.xml.XMLName UNQUALIFIED_SRS_NAME = com.luciad.format.xml.XMLName.create(null, "srsName");

  /**
   * This second block of namespace-free names (service, version, updateSequence and the others)
   * follows the same rule: they match only names that have no namespace.
   */
  public static final com.luciad.format.xml.XMLName UNQUALIFIED_SERVICE = com.luciad.format.xml.XMLName.create(null, "service");
  public static final com.luciad.format.xml.XMLName UNQUALIFIED_NATIVE_FORMAT = com.luciad.format.xml.XMLName.create(null, "nativeFormat");
  public static final com.luciad.format.xml.XMLName UNQUALIFIED_NAME = com.luciad.format.xml.XMLName.create(null, "name");
  public static final com.luciad.format.xml.XMLName UNQUALIFIED_ATOMIC = com.luciad.format.xml.XMLName.create(null, "atomic");
  public static final com.luciad.format.xml.XMLName UNQUALIFIED_UPDATE_SEQUENCE = com.luciad.format.xml.XMLName.create(null, "updateSequence");
  public static final com.luciad.format.xml.XMLName UNQUALIFIED_VERSION = com.luciad.format.xml.XMLName.create(null, "version");
  public static final com.luciad.format.xml.XMLName UNQUALIFIED_METADATA_TYPE = com.luciad.format.xml.XMLName.create(null, "metadataType");
  public static final com.luciad.format.xml.XMLName UNQUALIFIED_FRAME = com.luciad.format.xml.XMLName.create(null, "frame");

  /**
   * Each call creates an XMLName from the fixed WCS namespace URI and the given local name. The
   * method reads no static field, so the field initializers above can call it before any of the
   * fields has been assigned.
   */
  private static com.luciad.format.xml.XMLName wcsName(String aLocalName) {
    return com.luciad.format.xml.XMLName.create("http://www.opengis.net/wcs", aLocalName);
  }


}
