/*
 * Defines the qualified XML names used by the WCS schema classes: element names, type names ending
 * in Type, local child names and unqualified attribute names. The type and element initializers
 * pass these to TypeName.global, newGlobalElementInstance and newInstance, so each name must match
 * the schema exactly, including case. A QName equals any other QName with the same namespace and
 * local part, whatever its prefix.
 */
package com.luciad.internal.ogc.wcs.schema;

import javax.xml.namespace.QName;

@SuppressWarnings("MissingJavadoc")
public final class WcsQNames {
  /**
   * Same string as WcsNamespace.namespace, and every WCS-qualified name below is built with it.
   */
  public static final String namespace = WcsNamespace.namespace;

  public static final QName contentsType = new QName(namespace, "ContentsType");
  public static final QName serviceMetadata = new QName(namespace, "ServiceMetadata");
  public static final QName describeCoverage = new QName(namespace, "DescribeCoverage");
  public static final QName capabilities = new QName(namespace, "Capabilities");
  public static final QName extension = new QName(namespace, "Extension");
  public static final QName getCoverage = new QName(namespace, "GetCoverage");
  public static final QName requestBaseType = new QName(namespace, "RequestBaseType");
  public static final QName offeredCoverageType = new QName(namespace, "OfferedCoverageType");
  /**
   * In WcsElementInitializer, Dimension, nativeFormat, formatSupported, format, mediaType,
   * TrimLow, TrimHigh and SlicePoint serve as child steps in newInstance paths rather than as
   * global element names. Mixed case such as nativeFormat must be kept as written.
   */
  public static final QName dimension = new QName(namespace, "Dimension");
  public static final QName coverageOfferings = new QName(namespace, "CoverageOfferings");
  public static final QName dimensionSubsetType = new QName(namespace, "DimensionSubsetType");
  public static final QName coverageSummary = new QName(namespace, "CoverageSummary");
  public static final QName dimensionSliceType = new QName(namespace, "DimensionSliceType");
  public static final QName coverageDescriptions = new QName(namespace, "CoverageDescriptions");
  public static final QName nativeFormat = new QName(namespace, "nativeFormat");
  public static final QName coverageId = new QName(namespace, "CoverageId");
  public static final QName coverageSubtype = new QName(namespace, "CoverageSubtype");
  public static final QName getCapabilities = new QName(namespace, "GetCapabilities");
  public static final QName coverageSummaryType = new QName(namespace, "CoverageSummaryType");
  /**
   * Attribute names are created with a null namespace, which QName treats as no namespace. They
   * therefore match unqualified attributes such as version, updateSequence and service, not names
   * in the WCS namespace.
   */
  public static final QName versionAttribute = new QName(null, "version");
  public static final QName dimensionSubset = new QName(namespace, "DimensionSubset");
  public static final QName versionStringType = new QName(namespace, "VersionStringType");
  public static final QName trimLow = new QName(namespace, "TrimLow");
  public static final QName trimHigh = new QName(namespace, "TrimHigh");
  public static final QName slicePoint = new QName(namespace, "SlicePoint");
  public static final QName serviceParameters = new QName(namespace, "ServiceParameters");
  public static final QName describeCoverageType = new QName(namespace, "DescribeCoverageType");
  public static final QName extensionType = new QName(namespace, "ExtensionType");
  public static final QName coverageDescriptionsType = new QName(namespace, "CoverageDescriptionsType");
  public static final QName formatSupported = new QName(namespace, "formatSupported");
  public static final QName contents = new QName(namespace, "Contents");
  public static final QName offeredCoverage = new QName(namespace, "OfferedCoverage");
  public static final QName serviceParametersType = new QName(namespace, "ServiceParametersType");
  public static final QName dimensionTrim = new QName(namespace, "DimensionTrim");
  public static final QName format = new QName(namespace, "format");
  public static final QName mediaType = new QName(namespace, "mediaType");
  public static final QName dimensionTrimType = new QName(namespace, "DimensionTrimType");
  /**
   * GetCoverageType names a schema type and is also the parent in the local identifiers for format
   * and mediaType, so changing it affects both uses.
   */
  public static final QName getCoverageType = new QName(namespace, "GetCoverageType");
  public static final QName coverageSubtypeParent = new QName(namespace, "CoverageSubtypeParent");
  public static final QName coverageSubtypeParentType = new QName(namespace, "CoverageSubtypeParentType");
  public static final QName serviceMetadataType = new QName(namespace, "ServiceMetadataType");
  public static final QName coverageDescriptionType = new QName(namespace, "CoverageDescriptionType");
  public static final QName updateSequenceAttribute = new QName(null, "updateSequence");
  public static final QName dimensionSlice = new QName(namespace, "DimensionSlice");
  public static final QName capabilitiesType = new QName(namespace, "CapabilitiesType");
  public static final QName coverageOfferingsType = new QName(namespace, "CoverageOfferingsType");
  public static final QName coverageDescription = new QName(namespace, "CoverageDescription");
  public static final QName getCapabilitiesType = new QName(namespace, "GetCapabilitiesType");
  public static final QName serviceAttribute = new QName(null, "service");

  private WcsQNames() {
  }
}
