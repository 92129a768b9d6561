/*
 * Holds the package-private, mutable element declaration fields that ElementInitializer fills and
 * ElementDeclarations republishes. The first access to any field runs the static block, which
 * populates all of them.
 */
package com.luciad.internal.ogc.wcs;

import com.luciad.format.xml.bind.schema.XmlElementDeclaration;

class ElementRegistry {

  static {
    // The static block sits above the field declarations, which works only because those fields
    // have no initializers. Adding an explicit null initializer to any field would run after this
    // call, in textual order, and wipe the value.
    ElementInitializer.initialize();
  }

  static XmlElementDeclaration dimensionSubset;
  static XmlElementDeclaration dimensionSlice;
  static XmlElementDeclaration coverageDescription;
  static XmlElementDeclaration dimensionSubsetType;
  static XmlElementDeclaration coverageDescriptions;
  static XmlElementDeclaration coverageSubtype;
  static XmlElementDeclaration getCapabilities;
  static XmlElementDeclaration serviceMetadataType;
  static XmlElementDeclaration describeCoverage;
  static XmlElementDeclaration getCoverageType;
  static XmlElementDeclaration serviceMetadata;
  static XmlElementDeclaration contents;
  static XmlElementDeclaration coverageId;
  static XmlElementDeclaration capabilities;
  static XmlElementDeclaration offeredCoverage;
  static XmlElementDeclaration dimensionTrimType;
  static XmlElementDeclaration coverageSubtypeParent;
  static XmlElementDeclaration dimensionTrim;
  static XmlElementDeclaration getCoverageMediaType;
  static XmlElementDeclaration extension;
  static XmlElementDeclaration coverageOfferings;
  static XmlElementDeclaration coverageSummary;
  static XmlElementDeclaration serviceParametersType;
  static XmlElementDeclaration serviceParameters;
  static XmlElementDeclaration getCoverageRequest;
  static XmlElementDeclaration dimensionTrimLow;
  static XmlElementDeclaration dimensionSliceType;


}
