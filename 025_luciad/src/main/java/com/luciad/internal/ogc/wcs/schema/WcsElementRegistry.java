/*
 * Holds the package-private element slots that WcsElementInitializer fills. Its static block runs
 * that initializer, so the slots are set the first time the class is used.
 */
package com.luciad.internal.ogc.wcs.schema;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;


class WcsElementRegistry {
  /**
   * These fields have no initializers of their own. A field given an initializer placed after the
   * static block would run later and overwrite the value that WcsElementInitializer stored.
   */
  static TLcdXMLSchemaElement dimensionSubset;
  static TLcdXMLSchemaElement dimensionSlice;
  static TLcdXMLSchemaElement extension;
  static TLcdXMLSchemaElement coverageDescription;
  static TLcdXMLSchemaElement coverageSubtypeParent;
  static TLcdXMLSchemaElement coverageOfferings;
  static TLcdXMLSchemaElement contents;
  static TLcdXMLSchemaElement serviceParameters;
  static TLcdXMLSchemaElement getCoverageFormat;
  static TLcdXMLSchemaElement serviceParametersNativeFormat;
  static TLcdXMLSchemaElement dimensionSubsetDimension;
  static TLcdXMLSchemaElement getCoverageMediaType;
  static TLcdXMLSchemaElement capabilities;
  static TLcdXMLSchemaElement dimensionTrimLow;
  static TLcdXMLSchemaElement describeCoverage;
  static TLcdXMLSchemaElement serviceMetadata;
  static TLcdXMLSchemaElement coverageDescriptions;
  static TLcdXMLSchemaElement formatSupported;
  static TLcdXMLSchemaElement offeredCoverage;
  static TLcdXMLSchemaElement coverageId;
  static TLcdXMLSchemaElement coverageSubtype;
  static TLcdXMLSchemaElement getCoverage;
  static TLcdXMLSchemaElement dimensionTrim;
  static TLcdXMLSchemaElement slicePoint;
  static TLcdXMLSchemaElement getCapabilities;
  static TLcdXMLSchemaElement dimensionTrimHigh;
  static TLcdXMLSchemaElement coverageSummary;

  static {
    // make sure the elements are initialized
    WcsElementInitializer.initialize();
  }
}
