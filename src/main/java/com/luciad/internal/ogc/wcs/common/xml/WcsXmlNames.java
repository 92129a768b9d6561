/*
 * Holds the qualified XML names that the WCS readers in this package compare against while
 * decoding. These include the type names RangeSetType and RangeSubsetType, the child element names
 * axisDescription, nullValues and axisSubset, and the attribute keys refSys, refSysLabel and
 * semantic. Each constant is a TLcdXMLName built once, during class initialization, from a
 * namespace URI and a local name. Every element and type name uses the WCS namespace URI, and most
 * attribute names have a null namespace. The shown readers compare element names with equals, so
 * spelling and letter case must stay exactly as written.
 */
package com.luciad.internal.ogc.wcs.common.xml;

import com.luciad.format.xml.TLcdXMLName;

/**
 * Only public static final constants live here, with no instance state or methods, so the class is
 * used purely through its static fields.
 */
public class WcsXmlNames {

  /**
   * Each initializer passes only literals to getInstance and depends on no other field, so the
   * order of these declarations has no effect on their values.
   */
  public static final TLcdXMLName fees = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "fees" );
  public static final TLcdXMLName temporalDomain = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "temporalDomain" );
  public static final TLcdXMLName domainSubset = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "domainSubset" );
  /**
   * Constants whose local name ends in Type, like this one, are the kind a reader factory returns
   * as its type name, as rangeSetType and rangeSubsetType are. The rest are compared against
   * element names.
   */
  public static final TLcdXMLName coverageOfferingBriefType = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "CoverageOfferingBriefType" );
  public static final TLcdXMLName timeSequenceType = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "TimeSequenceType" );
  public static final TLcdXMLName spatialSubsetType = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "SpatialSubsetType" );
  public static final TLcdXMLName timePeriodType = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "TimePeriodType" );
  public static final TLcdXMLName beginPosition = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "beginPosition" );
  public static final TLcdXMLName res = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "res" );
  public static final TLcdXMLName supportedFormatsType = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "SupportedFormatsType" );
  public static final TLcdXMLName serviceType = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "ServiceType" );
  /**
   * This is the WCS-namespaced element name. The attribute with the same local name is the
   * separate constant nameAttribute, which has a null namespace.
   */
  public static final TLcdXMLName name = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "name" );
  public static final TLcdXMLName spatialDomainType = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "SpatialDomainType" );
  public static final TLcdXMLName crs = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "crs" );
  public static final TLcdXMLName coverageOfferingType = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "CoverageOfferingType" );
  public static final TLcdXMLName requestCRSs = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "requestCRSs" );
  public static final TLcdXMLName label = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "label" );
  /**
   * Unlike most type names here, this local name starts with a lowercase letter, as do
   * valueRangeType, valueEnumBaseType and intervalType. XML names are case-sensitive, so the
   * spelling must stay as written.
   */
  public static final TLcdXMLName valueEnumType = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "valueEnumType" );
  public static final TLcdXMLName wcsCapabilityType = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "WCSCapabilityType" );
  public static final TLcdXMLName lonLatEnvelopeBaseType = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "LonLatEnvelopeBaseType" );
  /**
   * RangeSetTypeReader appends the child under this name as a TLcdWCSAxisDescription.
   * axisDescriptionElement further down uses the capitalised local name AxisDescription, which is
   * a different name.
   */
  public static final TLcdXMLName axisDescription = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "axisDescription" );
  public static final TLcdXMLName onlineResource = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "onlineResource" );
  /**
   * The lowercase rangeSubset is distinct from rangeSubsetType, which is the type name
   * RangeSubsetTypeReader is registered for.
   */
  public static final TLcdXMLName rangeSubset = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "rangeSubset" );
  /**
   * Capitalised TimeSequence, paired with the type constant timeSequenceType.
   */
  public static final TLcdXMLName timeSequence = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "TimeSequence" );
  /**
   * The local name contains an underscore, and its type counterpart wcsCapabilitiesType keeps the
   * same underscore.
   */
  public static final TLcdXMLName wcsCapabilities = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "WCS_Capabilities" );
  public static final TLcdXMLName axisDescriptionElement = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "AxisDescription" );
  public static final TLcdXMLName address = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "address" );
  public static final TLcdXMLName typedLiteralType = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "TypedLiteralType" );
  public static final TLcdXMLName abstractDescriptionType = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "AbstractDescriptionType" );
  public static final TLcdXMLName metadataLinkType = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "MetadataLinkType" );
  public static final TLcdXMLName responsiblePartyType = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "ResponsiblePartyType" );
  public static final TLcdXMLName valueRangeType = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "valueRangeType" );
  public static final TLcdXMLName dcpType = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "DCPType" );
  public static final TLcdXMLName postalCode = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "postalCode" );
  public static final TLcdXMLName phone = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "phone" );
  /**
   * Differs from onlineResource only by the capital first letter, which is enough to make it a
   * separate name.
   */
  public static final TLcdXMLName onlineResourceElement = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "OnlineResource" );
  /**
   * RangeSetTypeReader's factory returns this name from getType(), and the reader puts it into the
   * error message it raises for unexpected children.
   */
  public static final TLcdXMLName rangeSetType = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "RangeSetType" );
  public static final TLcdXMLName section = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "section" );
  public static final TLcdXMLName deliveryPoint = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "deliveryPoint" );
  public static final TLcdXMLName lonLatEnvelope = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "lonLatEnvelope" );
  public static final TLcdXMLName interpolationMethod = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "interpolationMethod" );
  public static final TLcdXMLName requestResponseCRSs = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "requestResponseCRSs" );
  /**
   * Three related constants share the local service stem. serviceElement is Service and
   * serviceType is ServiceType, both in the WCS namespace. serviceAttribute is lowercase service
   * with a null namespace.
   */
  public static final TLcdXMLName serviceElement = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "Service" );
  public static final TLcdXMLName timeResolution = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "timeResolution" );
  public static final TLcdXMLName http = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "HTTP" );
  public static final TLcdXMLName administrativeArea = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "administrativeArea" );
  public static final TLcdXMLName getCoverage = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "GetCoverage" );
  public static final TLcdXMLName exception = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "Exception" );
  public static final TLcdXMLName outputType = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "OutputType" );
  public static final TLcdXMLName axisDescriptionType = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "AxisDescriptionType" );
  public static final TLcdXMLName wcsCapabilitiesType = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "WCS_CapabilitiesType" );
  public static final TLcdXMLName coverage = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "Coverage" );
  public static final TLcdXMLName min = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "min" );
  public static final TLcdXMLName describeCoverage = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "DescribeCoverage" );
  public static final TLcdXMLName temporalSubset = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "temporalSubset" );
  public static final TLcdXMLName positionName = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "positionName" );
  public static final TLcdXMLName endPosition = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "endPosition" );
  /**
   * Capitalised Format, distinct from the lowercase format constant further down.
   */
  public static final TLcdXMLName formatElement = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "Format" );
  public static final TLcdXMLName keywords = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "keywords" );
  public static final TLcdXMLName vendorSpecificCapabilities = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "VendorSpecificCapabilities" );
  public static final TLcdXMLName domainSubsetType = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "DomainSubsetType" );
  public static final TLcdXMLName electronicMailAddress = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "electronicMailAddress" );
  public static final TLcdXMLName contactInfo = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "contactInfo" );
  public static final TLcdXMLName values = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "values" );
  public static final TLcdXMLName nativeCRSs = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "nativeCRSs" );
  public static final TLcdXMLName addressType = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "AddressType" );
  public static final TLcdXMLName format = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "format" );
  public static final TLcdXMLName country = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "country" );
  public static final TLcdXMLName max = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "max" );
  public static final TLcdXMLName facsimile = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "facsimile" );
  public static final TLcdXMLName capabilitiesSectionType = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "CapabilitiesSectionType" );
  public static final TLcdXMLName dcpTypeType = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "DCPTypeType" );
  /**
   * Built from the same namespace and local name as typeAttribute in the attribute block, so the
   * two constants denote one qualified name.
   */
  public static final TLcdXMLName type = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "type" );
  public static final TLcdXMLName coverageOfferingBrief = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "CoverageOfferingBrief" );
  public static final TLcdXMLName telephoneType = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "TelephoneType" );
  public static final TLcdXMLName city = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "city" );
  public static final TLcdXMLName voice = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "voice" );
  public static final TLcdXMLName individualName = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "individualName" );
  public static final TLcdXMLName domainSetType = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "DomainSetType" );
  public static final TLcdXMLName responseCRSs = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "responseCRSs" );
  public static final TLcdXMLName metadataAssociationType = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "MetadataAssociationType" );
  public static final TLcdXMLName coverageDescription = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "CoverageDescription" );
  public static final TLcdXMLName coverageOffering = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "CoverageOffering" );
  public static final TLcdXMLName responsibleParty = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "responsibleParty" );
  public static final TLcdXMLName timePeriod = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "timePeriod" );
  public static final TLcdXMLName request = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "Request" );
  public static final TLcdXMLName singleValue = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "singleValue" );
  public static final TLcdXMLName description = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "description" );
  public static final TLcdXMLName get = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "Get" );
  public static final TLcdXMLName organisationName = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "organisationName" );
  public static final TLcdXMLName capability = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "Capability" );
  public static final TLcdXMLName output = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "output" );
  public static final TLcdXMLName spatialSubset = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "spatialSubset" );
  public static final TLcdXMLName onlineResourceType = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "OnlineResourceType" );
  public static final TLcdXMLName supportedInterpolations = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "supportedInterpolations" );
  /**
   * This is the only child element name RangeSubsetTypeReader accepts, and each occurrence is
   * appended as an AxisSubset.
   */
  public static final TLcdXMLName axisSubset = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "axisSubset" );
  public static final TLcdXMLName accessConstraints = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "accessConstraints" );
  public static final TLcdXMLName metadataLink = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "metadataLink" );
  /**
   * RangeSubsetTypeReader's factory returns this name from getType(), and the reader includes it
   * in its unexpected-element message.
   */
  public static final TLcdXMLName rangeSubsetType = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "RangeSubsetType" );
  public static final TLcdXMLName contentMetadata = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "ContentMetadata" );
  /**
   * This element name sits in the WCS namespace, while defaultAttribute shares the local name
   * default but has a null namespace.
   */
  public static final TLcdXMLName defaultElement = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "default" );
  public static final TLcdXMLName sourceCoverage = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "sourceCoverage" );
  public static final TLcdXMLName post = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "Post" );
  public static final TLcdXMLName formats = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "formats" );
  public static final TLcdXMLName interval = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "interval" );
  public static final TLcdXMLName supportedFormats = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "supportedFormats" );
  /**
   * Capitalised RangeSet, separate from the lowercase rangeSet element and from the rangeSetType
   * type name.
   */
  public static final TLcdXMLName rangeSetElement = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "RangeSet" );
  /**
   * RangeSetTypeReader casts the child under this name to TLcdWCSValueEnum and passes it to
   * setNullValues.
   */
  public static final TLcdXMLName nullValues = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "nullValues" );
  public static final TLcdXMLName contactType = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "ContactType" );
  public static final TLcdXMLName rangeSet = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "rangeSet" );
  public static final TLcdXMLName supportedCRSs = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "supportedCRSs" );
  public static final TLcdXMLName valueEnumBaseType = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "valueEnumBaseType" );
  public static final TLcdXMLName spatialDomain = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "spatialDomain" );
  public static final TLcdXMLName intervalType = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "intervalType" );
  public static final TLcdXMLName supportedInterpolationsType = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "SupportedInterpolationsType" );
  public static final TLcdXMLName supportedCRSsType = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "SupportedCRSsType" );
  public static final TLcdXMLName domainSet = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "domainSet" );
  public static final TLcdXMLName interpolationMethodType = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "InterpolationMethodType" );
  public static final TLcdXMLName keyword = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "keyword" );
  public static final TLcdXMLName abstractDescriptionBaseType = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "AbstractDescriptionBaseType" );
  public static final TLcdXMLName getCapabilities = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "GetCapabilities" );
  public static final TLcdXMLName lonLatEnvelopeType = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "LonLatEnvelopeType" );
  public static final TLcdXMLName closure = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "closure" );

  // Attributes
  public static final TLcdXMLName refSysLabel = TLcdXMLName.getInstance( null, "refSysLabel" );
  /**
   * Unprefixed XML attributes have no namespace, which matches the null namespace most constants
   * in this block use. refSysLabel, declared just above, is one of the keys
   * RangeSetTypeReader.initObject reads.
   */
  public static final TLcdXMLName about_ATTRIBUTE = TLcdXMLName.getInstance( null, "about" );
  public static final TLcdXMLName defaultAttribute = TLcdXMLName.getInstance( null, "default" );
  /**
   * Key for the value that RangeSetTypeReader.initObject casts to String and stores with
   * setRefSys.
   */
  public static final TLcdXMLName refSys = TLcdXMLName.getInstance( null, "refSys" );
  /**
   * Unlike its neighbours, this attribute name carries the WCS namespace rather than a null one.
   */
  public static final TLcdXMLName typeAttribute = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "type" );
  /**
   * The _ATTRIBUTE suffix used here and on about_ATTRIBUTE and frame_ATTRIBUTE is only a naming
   * pattern. These fields are built the same way as nameAttribute or typeAttribute.
   */
  public static final TLcdXMLName srsName_ATTRIBUTE = TLcdXMLName.getInstance( null, "srsName" );
  /**
   * Carries the WCS namespace, unlike refSys and refSysLabel. RangeSetTypeReader.initObject reads
   * the value under this key, casts it to String and passes it to setSemantic.
   */
  public static final TLcdXMLName semantic = TLcdXMLName.getInstance( "http://www.opengis.net/wcs", "semantic" );
  public static final TLcdXMLName serviceAttribute = TLcdXMLName.getInstance( null, "service" );
  public static final TLcdXMLName nativeFormat = TLcdXMLName.getInstance( null, "nativeFormat" );
  public static final TLcdXMLName nameAttribute = TLcdXMLName.getInstance( null, "name" );
  public static final TLcdXMLName atomic = TLcdXMLName.getInstance( null, "atomic" );
  public static final TLcdXMLName updateSequence = TLcdXMLName.getInstance( null, "updateSequence" );
  public static final TLcdXMLName version = TLcdXMLName.getInstance( null, "version" );
  public static final TLcdXMLName metadataType = TLcdXMLName.getInstance( null, "metadataType" );
  /**
   * Closes the attribute block and, like the other _ATTRIBUTE fields, has a null namespace.
   */
  public static final TLcdXMLName frame_ATTRIBUTE = TLcdXMLName.getInstance( null, "frame" );
}
