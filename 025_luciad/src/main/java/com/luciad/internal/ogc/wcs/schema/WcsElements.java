/*
 * Exposes the WCS schema elements as public final constants by copying each slot from
 * WcsElementRegistry. The first read of any constant initializes this class. Its first field
 * initializer touches WcsElementRegistry, which runs WcsElementInitializer before any value is
 * copied, so every field holds a built element rather than null. The values are captured once,
 * during class initialization, so a later reassignment in the registry is not seen here.
 */
package com.luciad.internal.ogc.wcs.schema;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;


/**
 * Final and only privately constructible, so it cannot be subclassed or instantiated and is used
 * only through its static fields.
 */
public final class WcsElements {
  /**
   * Copying from the registry keeps construction inside WcsElementInitializer. That code needs
   * writable package-private slots while it runs, for example to read dimensionSubset back when
   * building dimensionSlice, and final fields here could not serve that purpose.
   */
  public static final TLcdXMLSchemaElement dimensionSubset = WcsElementRegistry.dimensionSubset;
  public static final TLcdXMLSchemaElement dimensionSlice = WcsElementRegistry.dimensionSlice;
  public static final TLcdXMLSchemaElement extension = WcsElementRegistry.extension;
  public static final TLcdXMLSchemaElement coverageDescription = WcsElementRegistry.coverageDescription;
  public static final TLcdXMLSchemaElement coverageSubtypeParent = WcsElementRegistry.coverageSubtypeParent;
  public static final TLcdXMLSchemaElement coverageOfferings = WcsElementRegistry.coverageOfferings;
  public static final TLcdXMLSchemaElement contents = WcsElementRegistry.contents;
  public static final TLcdXMLSchemaElement serviceParameters = WcsElementRegistry.serviceParameters;
  public static final TLcdXMLSchemaElement getCoverageFormat = WcsElementRegistry.getCoverageFormat;
  public static final TLcdXMLSchemaElement serviceParametersNativeFormat = WcsElementRegistry.serviceParametersNativeFormat;
  public static final TLcdXMLSchemaElement dimensionSubsetDimension = WcsElementRegistry.dimensionSubsetDimension;
  public static final TLcdXMLSchemaElement getCoverageMediaType = WcsElementRegistry.getCoverageMediaType;
  public static final TLcdXMLSchemaElement capabilities = WcsElementRegistry.capabilities;
  public static final TLcdXMLSchemaElement dimensionTrimLow = WcsElementRegistry.dimensionTrimLow;
  public static final TLcdXMLSchemaElement describeCoverage = WcsElementRegistry.describeCoverage;
  public static final TLcdXMLSchemaElement serviceMetadata = WcsElementRegistry.serviceMetadata;
  public static final TLcdXMLSchemaElement coverageDescriptions = WcsElementRegistry.coverageDescriptions;
  public static final TLcdXMLSchemaElement formatSupported = WcsElementRegistry.formatSupported;
  public static final TLcdXMLSchemaElement offeredCoverage = WcsElementRegistry.offeredCoverage;
  public static final TLcdXMLSchemaElement coverageId = WcsElementRegistry.coverageId;
  public static final TLcdXMLSchemaElement coverageSubtype = WcsElementRegistry.coverageSubtype;
  public static final TLcdXMLSchemaElement getCoverage = WcsElementRegistry.getCoverage;
  public static final TLcdXMLSchemaElement dimensionTrim = WcsElementRegistry.dimensionTrim;
  public static final TLcdXMLSchemaElement slicePoint = WcsElementRegistry.slicePoint;
  public static final TLcdXMLSchemaElement getCapabilities = WcsElementRegistry.getCapabilities;
  public static final TLcdXMLSchemaElement dimensionTrimHigh = WcsElementRegistry.dimensionTrimHigh;
  public static final TLcdXMLSchemaElement coverageSummary = WcsElementRegistry.coverageSummary;

  /**
   * Private constructor, so no instances exist and every member is reached statically.
   */
  private WcsElements() {
  }
}
