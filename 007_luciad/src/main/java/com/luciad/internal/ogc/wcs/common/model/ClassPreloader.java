/*
 * Creates one instance of each listed WCS data object class with a null data type, so that all of
 * them are referenced from a single method. WcsDataTypes calls it only under a condition that
 * never holds.
 */
package com.luciad.internal.ogc.wcs.common.model;

import com.luciad.datamodel.TLcdDataType;

class ClassPreloader {

  private ClassPreloader() {
  }

  static void loadAllClasses() {
    // The cast picks the constructor taking a TLcdDataType, not the no-argument one that reads a
    // WcsDataTypes constant.
    new Contents((TLcdDataType) null);
    new Capabilities((TLcdDataType) null);
    new GetCapabilities((TLcdDataType) null);
    new CoverageDescriptions((TLcdDataType) null);
    new DimensionSlice((TLcdDataType) null);
    new RequestBase((TLcdDataType) null);
    new CoverageOfferings((TLcdDataType) null);
    new DescribeCoverage((TLcdDataType) null);
    new DimensionSubset((TLcdDataType) null);
    new DimensionTrim((TLcdDataType) null);
    new OfferedCoverage((TLcdDataType) null);
    new Extension((TLcdDataType) null);
    new CoverageSummary((TLcdDataType) null);
    new GetCoverage((TLcdDataType) null);
    new CoverageDescription((TLcdDataType) null);
    new ServiceMetadata((TLcdDataType) null);
    new CoverageSubtypeParent((TLcdDataType) null);
    new ServiceParameters((TLcdDataType) null);
  }
}
