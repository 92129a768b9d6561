/*
 * Publishes the WCS element declarations held in the package-private ElementRegistry as public
 * constants, one per registry field, so code outside the package can read them. Reading the first
 * constant forces ElementRegistry to initialize. Its static block runs
 * ElementInitializer.initialize(), which fills every registry field before control returns here.
 * Each constant keeps the reference it saw at that moment and would not follow a later
 * reassignment of the registry field.
 */
package com.luciad.internal.ogc.wcs;

import com.luciad.format.xml.bind.schema.XmlElementDeclaration;

/**
 * Export all element declarations from the ElementRegistry class.
 */
public final class ElementDeclarations {

  /**
   * Constants follow the registry field names. Fields named after a type, such as
   * dimensionSubsetType, serviceMetadataType or dimensionTrimType, hold element declarations for a
   * child element local to that type, not type declarations.
   */
  public static final XmlElementDeclaration dimensionSubset = ElementRegistry.dimensionSubset;
  public static final XmlElementDeclaration dimensionSlice = ElementRegistry.dimensionSlice;
  public static final XmlElementDeclaration coverageDescription = ElementRegistry.coverageDescription;
  public static final XmlElementDeclaration dimensionSubsetType = ElementRegistry.dimensionSubsetType;
  public static final XmlElementDeclaration coverageDescriptions = ElementRegistry.coverageDescriptions;
  public static final XmlElementDeclaration coverageSubtype = ElementRegistry.coverageSubtype;
  public static final XmlElementDeclaration getCapabilities = ElementRegistry.getCapabilities;
  public static final XmlElementDeclaration serviceMetadataType = ElementRegistry.serviceMetadataType;
  public static final XmlElementDeclaration describeCoverage = ElementRegistry.describeCoverage;
  public static final XmlElementDeclaration getCoverageType = ElementRegistry.getCoverageType;
  public static final XmlElementDeclaration serviceMetadata = ElementRegistry.serviceMetadata;
  public static final XmlElementDeclaration contents = ElementRegistry.contents;
  public static final XmlElementDeclaration coverageId = ElementRegistry.coverageId;
  public static final XmlElementDeclaration capabilities = ElementRegistry.capabilities;
  public static final XmlElementDeclaration offeredCoverage = ElementRegistry.offeredCoverage;
  public static final XmlElementDeclaration dimensionTrimType = ElementRegistry.dimensionTrimType;
  public static final XmlElementDeclaration coverageSubtypeParent = ElementRegistry.coverageSubtypeParent;
  public static final XmlElementDeclaration dimensionTrim = ElementRegistry.dimensionTrim;
  public static final XmlElementDeclaration getCoverageMediaType = ElementRegistry.getCoverageMediaType;
  public static final XmlElementDeclaration extension = ElementRegistry.extension;
  public static final XmlElementDeclaration coverageOfferings = ElementRegistry.coverageOfferings;
  public static final XmlElementDeclaration coverageSummary = ElementRegistry.coverageSummary;
  public static final XmlElementDeclaration serviceParametersType = ElementRegistry.serviceParametersType;
  public static final XmlElementDeclaration serviceParameters = ElementRegistry.serviceParameters;
  public static final XmlElementDeclaration getCoverageRequest = ElementRegistry.getCoverageRequest;
  /**
   * dimensionTrimLow is the TrimLow child of DimensionTrimType, and dimensionTrimType is its
   * TrimHigh child.
   */
  public static final XmlElementDeclaration dimensionTrimLow = ElementRegistry.dimensionTrimLow;
  public static final XmlElementDeclaration dimensionSliceType = ElementRegistry.dimensionSliceType;

  /**
   * The private constructor keeps other code from creating instances of this holder of static
   * constants.
   */
  private ElementDeclarations() {
  }
}
