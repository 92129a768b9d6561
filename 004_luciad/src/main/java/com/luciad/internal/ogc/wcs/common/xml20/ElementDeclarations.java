/*
 * Holds the WCS schema element declarations as static fields of the package and fills them all in
 * one static initializer that runs when the class is first used. Global elements get an identifier
 * built from their own name. Local child elements, such as GetCoverageType_format, are identified
 * by the name of their enclosing type plus the child name. Each declaration pairs an identifier
 * with a content type, which is either a WCS type constant or an XSD built-in type. Its third
 * argument is null, except for the three declarations that refer to another element. Because the
 * fields are not final, the order of assignment inside the initializer decides which of those
 * references are already set.
 */
package com.luciad.internal.ogc.wcs.common.xml20;

import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInConstants;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElementIdentifier;
import com.luciad.internal.format.gml32.xml.TLinGML32Constants;

import javax.xml.namespace.QName;

/**
 * Package-private with no accessor methods, so only classes in this package read these
 * declarations, directly through the fields.
 */
class ElementDeclarations {

  /**
   * Defines a dimension subset.
   */
  static TLcdXMLSchemaElement _DimensionSubset;
  /**
   * None of these fields has an initializer; each stays null until ElementInitializer.initialize
   * assigns it during class initialization.
   */
  static TLcdXMLSchemaElement _DimensionSlice;
  static TLcdXMLSchemaElement _CoverageDescription;
  static TLcdXMLSchemaElement _Extension;
  static TLcdXMLSchemaElement _CoverageSubtypeParent;
  static TLcdXMLSchemaElement _CoverageOfferings;
  static TLcdXMLSchemaElement _Contents;
  static TLcdXMLSchemaElement _ServiceParameters;
  /**
   * Fields named Type_child hold local element declarations, scoped to the named complex type,
   * rather than global elements.
   */
  static TLcdXMLSchemaElement GetCoverageType_format;
  static TLcdXMLSchemaElement ServiceParametersType_nativeFormat;
  static TLcdXMLSchemaElement DimensionSubsetType_Dimension;
  static TLcdXMLSchemaElement GetCoverageType_mediaType;
  static TLcdXMLSchemaElement _Capabilities;
  static TLcdXMLSchemaElement DimensionTrimType_TrimLow;
  static TLcdXMLSchemaElement _DescribeCoverage;
  static TLcdXMLSchemaElement _ServiceMetadata;
  static TLcdXMLSchemaElement _CoverageDescriptions;
  static TLcdXMLSchemaElement ServiceMetadataType_formatSupported;
  static TLcdXMLSchemaElement _OfferedCoverage;
  static TLcdXMLSchemaElement _CoverageId;
  static TLcdXMLSchemaElement _CoverageSubtype;
  /**
   * Defines a dimension trimming.
   */
  static TLcdXMLSchemaElement _DimensionTrim;
  static TLcdXMLSchemaElement _GetCoverage;
  static TLcdXMLSchemaElement DimensionSliceType_SlicePoint;
  static TLcdXMLSchemaElement _GetCapabilities;
  static TLcdXMLSchemaElement DimensionTrimType_TrimHigh;
  static TLcdXMLSchemaElement _CoverageSummary;

  static {
    // Runs once, when the JVM initializes ElementDeclarations, so a normal first read of any field
    // from another class already finds it assigned.
    ElementInitializer.initialize();
  }

  /**
   * A nested holder for the assignment code; it has no state of its own and writes straight into
   * the outer class's static fields.
   */
  static class ElementInitializer {
    static void initialize() {
      // Assigned first because _DimensionSlice and _DimensionTrim pass it as their third argument;
      // a static field read before its assignment is simply null, so moving this later would hand
      // those two a null reference without any error.
      _DimensionSubset = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWCSConstants.WCS.Name.DimensionSubset),
          TLinWCSConstants.WCS.Type.DimensionSubsetType,
          null
      );

      _DimensionSlice = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWCSConstants.WCS.Name.DimensionSlice),
          TLinWCSConstants.WCS.Type.DimensionSliceType,
          _DimensionSubset
      );

      // The only declaration here whose third argument comes from outside this class, an element
      // taken from the GML 3.2 constants.
      _CoverageDescription = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWCSConstants.WCS.Name.CoverageDescription),
          TLinWCSConstants.WCS.Type.CoverageDescriptionType,
          TLinGML32Constants.GML32.Elem._AbstractFeature
      );

      _Extension = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWCSConstants.WCS.Name.Extension),
          TLinWCSConstants.WCS.Type.ExtensionType,
          null
      );

      _CoverageSubtypeParent = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWCSConstants.WCS.Name.CoverageSubtypeParent),
          TLinWCSConstants.WCS.Type.CoverageSubtypeParentType,
          null
      );

      _CoverageOfferings = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWCSConstants.WCS.Name.CoverageOfferings),
          TLinWCSConstants.WCS.Type.CoverageOfferingsType,
          null
      );

      _Contents = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWCSConstants.WCS.Name.Contents),
          TLinWCSConstants.WCS.Type.ContentsType,
          null
      );

      _ServiceParameters = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWCSConstants.WCS.Name.ServiceParameters),
          TLinWCSConstants.WCS.Type.ServiceParametersType,
          null
      );

      // newInstance takes the enclosing type name and an array holding the child name, here
      // GetCoverageType and format; mediaType below reuses the same type name with a different
      // child, so both are scoped to GetCoverageType.
      GetCoverageType_format = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(TLinWCSConstants.WCS.Name.GetCoverageType, new QName[]{TLinWCSConstants.WCS.Name.format}),
          TLcdXMLBuiltInConstants.XSD.Type.anyURI,
          null
      );

      ServiceParametersType_nativeFormat = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(TLinWCSConstants.WCS.Name.ServiceParametersType, new QName[]{TLinWCSConstants.WCS.Name.nativeFormat}),
          TLcdXMLBuiltInConstants.XSD.Type.anyURI,
          null
      );

      // The Dimension child is typed NCName, an XSD name without a colon, the same content type as
      // _CoverageId further down.
      DimensionSubsetType_Dimension = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(TLinWCSConstants.WCS.Name.DimensionSubsetType, new QName[]{TLinWCSConstants.WCS.Name.Dimension}),
          TLcdXMLBuiltInConstants.XSD.Type.NCName,
          null
      );

      GetCoverageType_mediaType = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(TLinWCSConstants.WCS.Name.GetCoverageType, new QName[]{TLinWCSConstants.WCS.Name.mediaType}),
          TLcdXMLBuiltInConstants.XSD.Type.anyURI,
          null
      );

      _Capabilities = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWCSConstants.WCS.Name.Capabilities),
          TLinWCSConstants.WCS.Type.CapabilitiesType,
          null
      );

      // TrimLow, TrimHigh and SlicePoint are all typed xsd:string rather than a numeric type, so
      // bounds and slice points are declared as text.
      DimensionTrimType_TrimLow = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(TLinWCSConstants.WCS.Name.DimensionTrimType, new QName[]{TLinWCSConstants.WCS.Name.TrimLow}),
          TLcdXMLBuiltInConstants.XSD.Type.string,
          null
      );

      _DescribeCoverage = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWCSConstants.WCS.Name.DescribeCoverage),
          TLinWCSConstants.WCS.Type.DescribeCoverageType,
          null
      );

      _ServiceMetadata = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWCSConstants.WCS.Name.ServiceMetadata),
          TLinWCSConstants.WCS.Type.ServiceMetadataType,
          null
      );

      _CoverageDescriptions = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWCSConstants.WCS.Name.CoverageDescriptions),
          TLinWCSConstants.WCS.Type.CoverageDescriptionsType,
          null
      );

      ServiceMetadataType_formatSupported = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(TLinWCSConstants.WCS.Name.ServiceMetadataType, new QName[]{TLinWCSConstants.WCS.Name.formatSupported}),
          TLcdXMLBuiltInConstants.XSD.Type.anyURI,
          null
      );

      _OfferedCoverage = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWCSConstants.WCS.Name.OfferedCoverage),
          TLinWCSConstants.WCS.Type.OfferedCoverageType,
          null
      );

      _CoverageId = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWCSConstants.WCS.Name.CoverageId),
          TLcdXMLBuiltInConstants.XSD.Type.NCName,
          null
      );

      // Its content is an XSD QName, a name whose optional prefix resolves against the namespaces
      // in scope.
      _CoverageSubtype = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWCSConstants.WCS.Name.CoverageSubtype),
          TLcdXMLBuiltInConstants.XSD.Type.QName,
          null
      );

      // Depends on _DimensionSubset having been assigned at the top of initialize(); it shares
      // that third argument with _DimensionSlice.
      _DimensionTrim = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWCSConstants.WCS.Name.DimensionTrim),
          TLinWCSConstants.WCS.Type.DimensionTrimType,
          _DimensionSubset
      );

      _GetCoverage = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWCSConstants.WCS.Name.GetCoverage),
          TLinWCSConstants.WCS.Type.GetCoverageType,
          null
      );

      DimensionSliceType_SlicePoint = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(TLinWCSConstants.WCS.Name.DimensionSliceType, new QName[]{TLinWCSConstants.WCS.Name.SlicePoint}),
          TLcdXMLBuiltInConstants.XSD.Type.string,
          null
      );

      _GetCapabilities = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWCSConstants.WCS.Name.GetCapabilities),
          TLinWCSConstants.WCS.Type.GetCapabilitiesType,
          null
      );

      DimensionTrimType_TrimHigh = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(TLinWCSConstants.WCS.Name.DimensionTrimType, new QName[]{TLinWCSConstants.WCS.Name.TrimHigh}),
          TLcdXMLBuiltInConstants.XSD.Type.string,
          null
      );

      _CoverageSummary = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWCSConstants.WCS.Name.CoverageSummary),
          TLinWCSConstants.WCS.Type.CoverageSummaryType,
          null
      );
    }
  }

}
