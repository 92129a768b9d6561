package com.luciad.internal.ogc.wcs.schema;

import com.luciad.format.xml.bind.schema.ElementDeclaration;

/**
 * Holds the element declarations behind WcsElements. The static block fills them through
 * WcsElementInitializer before any field can be read from outside.
 */
class WcsElementRegistry {
  static ElementDeclaration dimensionSubset;
  static ElementDeclaration dimensionSlice;
  static ElementDeclaration extension;
  static ElementDeclaration coverageDescription;
  static ElementDeclaration coverageSubtypeParent;
  static ElementDeclaration coverageOfferings;
  static ElementDeclaration contents;
  static ElementDeclaration serviceParameters;
  static ElementDeclaration getCoverageFormat;
  static ElementDeclaration serviceParametersNativeFormat;
  static ElementDeclaration dimensionSubsetDimension;
  static ElementDeclaration getCoverageMediaType;
  static ElementDeclaration capabilities;
  static ElementDeclaration dimensionTrimLow;
  static ElementDeclaration describeCoverage;
  static ElementDeclaration serviceMetadata;
  static ElementDeclaration coverageDescriptions;
  static ElementDeclaration formatSupported;
  static ElementDeclaration offeredCoverage;
  static ElementDeclaration coverageId;
  static ElementDeclaration coverageSubtype;
  static ElementDeclaration getCoverage;
  static ElementDeclaration dimensionTrim;
  static ElementDeclaration slicePoint;
  static ElementDeclaration getCapabilities;
  static ElementDeclaration dimensionTrimHigh;
  static ElementDeclaration coverageSummary;

  static {
    // make sure the elements are initialized
    WcsElementInitializer.initialize();
  }
}
