/*
 * Each constructor call is a class instance creation, which by the language rules loads and
 * statically initializes the class and its superclasses. That runs each model class's static
 * property handles, which read the type constants of WcsDataTypes.
 */
package com.luciad.internal.ogc.wcs.model;

import com.luciad.datamodel.TLcdDataType;

/**
 * Creates one instance of every model class, each with a null type.
 */
class WcsTypeInitializer {

  private WcsTypeInitializer() {
  }

  /**
   * The instances are not stored; only the class initialization triggered by each constructor call
   * has an effect that outlives this method.
   */
  static void initializeTypes() {
    // one throw-away instance per model class
    new CoverageRef( ( TLcdDataType ) null );
    // The cast on null selects the constructor taking a TLcdDataType rather than the no-argument
    // one.
    new CoverageSubtypeParent( ( TLcdDataType ) null );
    new CoverageOfferings( ( TLcdDataType ) null );
    new CoverageSummary( ( TLcdDataType ) null );
    new DescribeCoverage( ( TLcdDataType ) null );
    new Description( ( TLcdDataType ) null );
    new Domain( ( TLcdDataType ) null );
    new Extension( ( TLcdDataType ) null );
    new Contents( ( TLcdDataType ) null );
    new CoverageDescriptions( ( TLcdDataType ) null );
    new Capabilities( ( TLcdDataType ) null );
    new SupportedFormats( ( TLcdDataType ) null );
    new DimensionSlice( ( TLcdDataType ) null );
    new CoverageDescription( ( TLcdDataType ) null );
    new Coverage( ( TLcdDataType ) null );
    new Identifier( ( TLcdDataType ) null );
    new DimensionSubset( ( TLcdDataType ) null );
    new DimensionTrim( ( TLcdDataType ) null );
  }

}
