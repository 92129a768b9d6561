package com.luciad.internal.ogc.wcs.schema;

import com.luciad.format.xml.bind.schema.ElementDeclaration;

/**
 * Public view of the WCS element declarations. Each field copies the registry reference once, when
 * this class initializes, so a registry field reassigned later is not seen here.
 */
public final class WcsElements {
  /**
   * The first read runs WcsElementRegistry's static block, which assigns every declaration before
   * this value is returned. The fields below are therefore already filled when they are copied.
   */
  public static final ElementDeclaration dimensionSubset = WcsElementRegistry.dimensionSubset;
  public static final ElementDeclaration dimensionSlice = WcsElementRegistry.dimensionSlice;
  public static final ElementDeclaration extension = WcsElementRegistry.extension;
  public static final ElementDeclaration coverageDescription = WcsElementRegistry.coverageDescription;
  public static final ElementDeclaration coverageSubtypeParent = WcsElementRegistry.coverageSubtypeParent;
  public static final ElementDeclaration coverageOfferings = WcsElementRegistry.coverageOfferings;
  public static final ElementDeclaration contents = WcsElementRegistry.contents;
  public static final ElementDeclaration serviceParameters = WcsElementRegistry.serviceParameters;
  public static final ElementDeclaration getCoverageFormat = WcsElementRegistry.getCoverageFormat;
  public static final ElementDeclaration serviceParametersNativeFormat = WcsElementRegistry.serviceParametersNativeFormat;
  public static final ElementDeclaration dimensionSubsetDimension = WcsElementRegistry.dimensionSubsetDimension;
  public static final ElementDeclaration getCoverageMediaType = WcsElementRegistry.getCoverageMediaType;
  public static final ElementDeclaration capabilities = WcsElementRegistry.capabilities;
  public static final ElementDeclaration dimensionTrimLow = WcsElementRegistry.dimensionTrimLow;
  public static final ElementDeclaration describeCoverage = WcsElementRegistry.describeCoverage;
  public static final ElementDeclaration serviceMetadata = WcsElementRegistry.serviceMetadata;
  public static final ElementDeclaration coverageDescriptions = WcsElementRegistry.coverageDescriptions;
  public static final ElementDeclaration formatSupported = WcsElementRegistry.formatSupported;
  public static final ElementDeclaration offeredCoverage = WcsElementRegistry.offeredCoverage;
  public static final ElementDeclaration coverageId = WcsElementRegistry.coverageId;
  public static final ElementDeclaration coverageSubtype = WcsElementRegistry.coverageSubtype;
  public static final ElementDeclaration getCoverage = WcsElementRegistry.getCoverage;
  public static final ElementDeclaration dimensionTrim = WcsElementRegistry.dimensionTrim;
  public static final ElementDeclaration slicePoint = WcsElementRegistry.slicePoint;
  public static final ElementDeclaration getCapabilities = WcsElementRegistry.getCapabilities;
  public static final ElementDeclaration dimensionTrimHigh = WcsElementRegistry.dimensionTrimHigh;
  public static final ElementDeclaration coverageSummary = WcsElementRegistry.coverageSummary;

  private WcsElements() {
  }
}
