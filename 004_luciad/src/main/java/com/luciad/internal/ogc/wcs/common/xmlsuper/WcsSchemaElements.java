/*
 * Builds and holds the schema element descriptors for WCS XML elements as package-visible static
 * fields of TLcdXMLSchemaElement. Loading the class runs its static block, which calls
 * Initializer.initialize() once to assign every field, so the fields are filled before any other
 * code can read them through this class. Each descriptor pairs an element identifier with a type
 * name and an optional third argument that points at another element descriptor. Two kinds of
 * identifiers are built: global elements named directly, and local elements addressed as a child
 * name inside a named WCS complex type. The assignment order inside initialize matters because
 * some descriptors read fields set earlier in the same method.
 */
package com.luciad.internal.ogc.wcs.common.xmlsuper;

import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInConstants;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElementIdentifier;
import com.luciad.internal.format.gml32.xml.TLinGML32Constants;

import javax.xml.namespace.QName;

/**
 * <p>Contains all element information extracted from the WCS schema definition.</p>
 */
class WcsSchemaElements {
  /**
   * Each field stays null until Initializer.initialize() has run; they are not final, so the
   * initializer can set them from another class. Fields with a leading underscore are built with
   * newGlobalElementInstance, and fields named Type_child are built with newInstance from the
   * enclosing type name plus a one-element child path.
   */
  static TLcdXMLSchemaElement _DimensionSubset;
  static TLcdXMLSchemaElement _DimensionSlice;
  static TLcdXMLSchemaElement _CoverageDescription;
  static TLcdXMLSchemaElement DimensionSubsetType_Dimension;
  static TLcdXMLSchemaElement _CoverageDescriptions;
  static TLcdXMLSchemaElement _CoverageSubtype;
  static TLcdXMLSchemaElement _GetCapabilities;
  static TLcdXMLSchemaElement ServiceMetadataType_formatSupported;
  static TLcdXMLSchemaElement _DescribeCoverage;
  static TLcdXMLSchemaElement GetCoverageType_format;
  static TLcdXMLSchemaElement _Contents;
  static TLcdXMLSchemaElement _ServiceMetadata;
  static TLcdXMLSchemaElement _Capabilities;
  static TLcdXMLSchemaElement _CoverageId;
  static TLcdXMLSchemaElement _OfferedCoverage;
  static TLcdXMLSchemaElement DimensionTrimType_TrimHigh;
  static TLcdXMLSchemaElement _CoverageSubtypeParent;
  static TLcdXMLSchemaElement _DimensionTrim;
  static TLcdXMLSchemaElement GetCoverageType_mediaType;
  static TLcdXMLSchemaElement _Extension;
  static TLcdXMLSchemaElement _CoverageOfferings;
  static TLcdXMLSchemaElement _CoverageSummary;
  static TLcdXMLSchemaElement ServiceParametersType_nativeFormat;
  static TLcdXMLSchemaElement _ServiceParameters;
  static TLcdXMLSchemaElement _GetCoverage;
  static TLcdXMLSchemaElement DimensionTrimType_TrimLow;
  static TLcdXMLSchemaElement DimensionSliceType_SlicePoint;

  static {
    // Class initialization runs this block on first use of WcsSchemaElements, so one call builds
    // all descriptors before any of them is read.
    Initializer.initialize();
  }

  /**
   * The descriptors are built in a nested class, and the outer static block calls it; because the
   * outer class is still being initialized on the same thread, reads of WcsSchemaElements fields
   * inside initialize see the values already assigned there.
   */
  static class Initializer {
    static void initialize() {
      // Must stay ahead of _DimensionSlice and _DimensionTrim, which pass this field as their
      // third argument; moved below them, they would receive null.
      _DimensionSubset = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWCSConstants.WCS.Name.DimensionSubset), TLinWCSConstants.WCS.Type.DimensionSubsetType, null);
      // Links to _DimensionSubset through the third argument, so DimensionSlice is described as
      // related to the DimensionSubset element assigned just above.
      _DimensionSlice = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWCSConstants.WCS.Name.DimensionSlice), TLinWCSConstants.WCS.Type.DimensionSliceType, WcsSchemaElements._DimensionSubset);
      // The third argument comes from the GML 3.2 constants rather than from this class, so that
      // constant must be initialized when this runs.
      _CoverageDescription = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWCSConstants.WCS.Name.CoverageDescription), TLinWCSConstants.WCS.Type.CoverageDescriptionType, TLinGML32Constants.GML32.Elem._AbstractFeature);
      // A local element: the identifier is the DimensionSubsetType type name followed by the path
      // {Dimension}, and its content is the built-in XSD NCName type.
      DimensionSubsetType_Dimension = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(TLinWCSConstants.WCS.Name.DimensionSubsetType, new QName[]{
              TLinWCSConstants.WCS.Name.Dimension
      }), TLcdXMLBuiltInConstants.XSD.Type.NCName, null
      );
      _CoverageDescriptions = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWCSConstants.WCS.Name.CoverageDescriptions), TLinWCSConstants.WCS.Type.CoverageDescriptionsType, null);
      // Typed with the built-in XSD QName type rather than a WCS type, so its content is a
      // qualified name.
      _CoverageSubtype = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWCSConstants.WCS.Name.CoverageSubtype), TLcdXMLBuiltInConstants.XSD.Type.QName, null);
      _GetCapabilities = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWCSConstants.WCS.Name.GetCapabilities), TLinWCSConstants.WCS.Type.GetCapabilitiesType, null);
      ServiceMetadataType_formatSupported = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(TLinWCSConstants.WCS.Name.ServiceMetadataType, new QName[]{
              TLinWCSConstants.WCS.Name.formatSupported
      }), TLcdXMLBuiltInConstants.XSD.Type.anyURI, null
      );
      _DescribeCoverage = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWCSConstants.WCS.Name.DescribeCoverage), TLinWCSConstants.WCS.Type.DescribeCoverageType, null);
      GetCoverageType_format = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(TLinWCSConstants.WCS.Name.GetCoverageType, new QName[]{
              TLinWCSConstants.WCS.Name.format
      }), TLcdXMLBuiltInConstants.XSD.Type.anyURI, null
      );
      _Contents = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWCSConstants.WCS.Name.Contents), TLinWCSConstants.WCS.Type.ContentsType, null);
      _ServiceMetadata = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWCSConstants.WCS.Name.ServiceMetadata), TLinWCSConstants.WCS.Type.ServiceMetadataType, null);
      _Capabilities = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWCSConstants.WCS.Name.Capabilities), TLinWCSConstants.WCS.Type.CapabilitiesType, null);
      // Typed with the built-in XSD NCName type, the same type as the Dimension child of
      // DimensionSubsetType.
      _CoverageId = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWCSConstants.WCS.Name.CoverageId), TLcdXMLBuiltInConstants.XSD.Type.NCName, null);
      _OfferedCoverage = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWCSConstants.WCS.Name.OfferedCoverage), TLinWCSConstants.WCS.Type.OfferedCoverageType, null);
      // Local TrimHigh child of DimensionTrimType, typed as a plain XSD string; TrimLow below uses
      // the same type and parent.
      DimensionTrimType_TrimHigh = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(TLinWCSConstants.WCS.Name.DimensionTrimType, new QName[]{
              TLinWCSConstants.WCS.Name.TrimHigh
      }), TLcdXMLBuiltInConstants.XSD.Type.string, null
      );
      _CoverageSubtypeParent = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWCSConstants.WCS.Name.CoverageSubtypeParent), TLinWCSConstants.WCS.Type.CoverageSubtypeParentType, null);
      // Like _DimensionSlice, this reads _DimensionSubset, so it depends on that assignment
      // happening earlier in this method.
      _DimensionTrim = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWCSConstants.WCS.Name.DimensionTrim), TLinWCSConstants.WCS.Type.DimensionTrimType, WcsSchemaElements._DimensionSubset);
      GetCoverageType_mediaType = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(TLinWCSConstants.WCS.Name.GetCoverageType, new QName[]{
              TLinWCSConstants.WCS.Name.mediaType
      }), TLcdXMLBuiltInConstants.XSD.Type.anyURI, null
      );
      _Extension = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWCSConstants.WCS.Name.Extension), TLinWCSConstants.WCS.Type.ExtensionType, null);
      _CoverageOfferings = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWCSConstants.WCS.Name.CoverageOfferings), TLinWCSConstants.WCS.Type.CoverageOfferingsType, null);
      _CoverageSummary = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWCSConstants.WCS.Name.CoverageSummary), TLinWCSConstants.WCS.Type.CoverageSummaryType, null);
      ServiceParametersType_nativeFormat = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(TLinWCSConstants.WCS.Name.ServiceParametersType, new QName[]{
              TLinWCSConstants.WCS.Name.nativeFormat
      }), TLcdXMLBuiltInConstants.XSD.Type.anyURI, null
      );
      _ServiceParameters = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWCSConstants.WCS.Name.ServiceParameters), TLinWCSConstants.WCS.Type.ServiceParametersType, null);
      _GetCoverage = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWCSConstants.WCS.Name.GetCoverage), TLinWCSConstants.WCS.Type.GetCoverageType, null);
      DimensionTrimType_TrimLow = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(TLinWCSConstants.WCS.Name.DimensionTrimType, new QName[]{
              TLinWCSConstants.WCS.Name.TrimLow
      }), TLcdXMLBuiltInConstants.XSD.Type.string, null
      );
      // Local SlicePoint child of DimensionSliceType, typed as XSD string, like the trim bounds.
      DimensionSliceType_SlicePoint = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(TLinWCSConstants.WCS.Name.DimensionSliceType, new QName[]{
              TLinWCSConstants.WCS.Name.SlicePoint
      }), TLcdXMLBuiltInConstants.XSD.Type.string, null
      );
    }
  }
}
