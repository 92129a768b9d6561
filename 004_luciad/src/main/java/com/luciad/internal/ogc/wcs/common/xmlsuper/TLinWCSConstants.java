/*
 * Groups the qualified names, schema types and schema elements of the WCS super namespace under
 * nested holder classes, so other code can refer to them as TLinWCSConstants.WCS.Name.X,
 * WCS.Type.X or WCS.Elem.X. Name builds its QNames directly from a namespace string. Type and Elem
 * only copy references that TLinWCSSchemaTypes and WcsSchemaElements have already created. Each
 * nested holder is initialized on its own first use, so reading Type first runs the static setup
 * of TLinWCSSchemaTypes, which in turn reads Name.
 */
package com.luciad.internal.ogc.wcs.common.xmlsuper;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaType;

import java.util.HashSet;

import javax.xml.namespace.QName;

/**
 * Constants related to the WCS XML format
 */
public final class TLinWCSConstants {

  /**
   * The private constructor keeps the outer holder from being instantiated; it only serves as a
   * namespace for its static members.
   */
  private TLinWCSConstants() {
  }

  /**
   * Namespace URI for the WCS QNames. Name declares its own WCS_NS with the same text, so a change
   * to the namespace has to be made in both places or the QNames will no longer match this
   * constant.
   */
  public static final String WCS_NS = "http://www.opengis.net/wcs/super";

  /**
   * Holds the Name, Type, Enum and Elem groups; apart from its private constructor it has no
   * members of its own.
   */
  public static final class WCS {

    private WCS() {
    }

    /**
     * Holds 49 QNames, all created when Name is first initialized. Name reads only its own WCS_NS,
     * so initializing it never triggers TLinWCSSchemaTypes. This lets TLinWCSSchemaTypes use these
     * names while its own static setup is still running.
     */
    public static final class Name {

      private Name() {
      }

      /**
       * This local copy of the namespace is the one the QNames below actually use, not the outer
       * WCS_NS.
       */
      public static final String WCS_NS = "http://www.opengis.net/wcs/super";
      public static final QName CoverageDescription = new QName(WCS_NS, "CoverageDescription");
      public static final QName GetCapabilitiesType = new QName(WCS_NS, "GetCapabilitiesType");
      public static final QName ServiceMetadataType = new QName(WCS_NS, "ServiceMetadataType");
      public static final QName CoverageDescriptionType = new QName(WCS_NS, "CoverageDescriptionType");
      public static final QName DimensionSlice = new QName(WCS_NS, "DimensionSlice");
      public static final QName DimensionSubsetType = new QName(WCS_NS, "DimensionSubsetType");
      public static final QName CapabilitiesType = new QName(WCS_NS, "CapabilitiesType");
      public static final QName CoverageOfferingsType = new QName(WCS_NS, "CoverageOfferingsType");
      public static final QName DescribeCoverageType = new QName(WCS_NS, "DescribeCoverageType");
      public static final QName DimensionSliceType = new QName(WCS_NS, "DimensionSliceType");
      public static final QName OfferedCoverage = new QName(WCS_NS, "OfferedCoverage");
      public static final QName ServiceParametersType = new QName(WCS_NS, "ServiceParametersType");
      public static final QName DimensionTrim = new QName(WCS_NS, "DimensionTrim");
      public static final QName format = new QName(WCS_NS, "format");
      public static final QName mediaType = new QName(WCS_NS, "mediaType");
      public static final QName DimensionTrimType = new QName(WCS_NS, "DimensionTrimType");
      public static final QName GetCoverageType = new QName(WCS_NS, "GetCoverageType");
      /**
       * The empty namespace URI means this QName equals only a plain "version" name that has no
       * namespace. A "version" name in WCS_NS would not be equal to it, because QName equality
       * compares both the namespace URI and the local part.
       */
      public static final QName version_unqual = new QName("", "version");
      public static final QName CoverageSubtypeParent = new QName(WCS_NS, "CoverageSubtypeParent");
      public static final QName CoverageSubtypeParentType = new QName(WCS_NS, "CoverageSubtypeParentType");
      public static final QName TrimLow = new QName(WCS_NS, "TrimLow");
      public static final QName TrimHigh = new QName(WCS_NS, "TrimHigh");
      public static final QName SlicePoint = new QName(WCS_NS, "SlicePoint");
      public static final QName ServiceParameters = new QName(WCS_NS, "ServiceParameters");
      public static final QName ExtensionType = new QName(WCS_NS, "ExtensionType");
      public static final QName CoverageDescriptionsType = new QName(WCS_NS, "CoverageDescriptionsType");
      public static final QName formatSupported = new QName(WCS_NS, "formatSupported");
      public static final QName Contents = new QName(WCS_NS, "Contents");
      public static final QName DimensionSubset = new QName(WCS_NS, "DimensionSubset");
      public static final QName VersionStringType = new QName(WCS_NS, "VersionStringType");
      public static final QName CoverageDescriptions = new QName(WCS_NS, "CoverageDescriptions");
      public static final QName nativeFormat = new QName(WCS_NS, "nativeFormat");
      public static final QName CoverageId = new QName(WCS_NS, "CoverageId");
      public static final QName CoverageSubtype = new QName(WCS_NS, "CoverageSubtype");
      public static final QName GetCapabilities = new QName(WCS_NS, "GetCapabilities");
      public static final QName CoverageSummaryType = new QName(WCS_NS, "CoverageSummaryType");
      public static final QName OfferedCoverageType = new QName(WCS_NS, "OfferedCoverageType");
      /**
       * Like version_unqual, this QName uses the empty namespace URI, so it matches only an
       * updateSequence name that has no namespace.
       */
      public static final QName updateSequence_unqual = new QName("", "updateSequence");
      public static final QName Dimension = new QName(WCS_NS, "Dimension");
      public static final QName CoverageOfferings = new QName(WCS_NS, "CoverageOfferings");
      public static final QName CoverageSummary = new QName(WCS_NS, "CoverageSummary");
      public static final QName ContentsType = new QName(WCS_NS, "ContentsType");
      public static final QName ServiceMetadata = new QName(WCS_NS, "ServiceMetadata");
      /**
       * Uses the empty namespace URI in the same way as the other _unqual names.
       */
      public static final QName service_unqual = new QName("", "service");
      public static final QName DescribeCoverage = new QName(WCS_NS, "DescribeCoverage");
      public static final QName Capabilities = new QName(WCS_NS, "Capabilities");
      public static final QName Extension = new QName(WCS_NS, "Extension");
      public static final QName GetCoverage = new QName(WCS_NS, "GetCoverage");
      public static final QName RequestBaseType = new QName(WCS_NS, "RequestBaseType");
    }

    /**
     * Each field copies the current reference from TLinWCSSchemaTypes when Type is first
     * initialized, and that first read runs the static block of TLinWCSSchemaTypes. Type reads a
     * value only once, so if TLinWCSSchemaTypes reassigned a field afterwards, Type would keep the
     * older object. If TLinWCSSchemaTypes's setup were ever changed to read Type, starting from
     * TLinWCSSchemaTypes would let Type copy fields that are still null.
     */
    public static final class Type {

      private Type() {
      }

      /**
       * This is the same HashSet object as TLinWCSSchemaTypes.SchemaTypes, not a copy, so anything
       * added through either field is visible through the other. The final modifier fixes only the
       * reference; the set itself can still be changed.
       */
      public static final HashSet<TLcdXMLSchemaType> SchemaTypes = TLinWCSSchemaTypes.SchemaTypes;
      public static final TLcdXMLSchemaType CoverageDescriptionType = TLinWCSSchemaTypes.CoverageDescriptionType;
      public static final TLcdXMLSchemaType ServiceParametersType = TLinWCSSchemaTypes.ServiceParametersType;
      public static final TLcdXMLSchemaType CoverageSubtypeParentType = TLinWCSSchemaTypes.CoverageSubtypeParentType;
      public static final TLcdXMLSchemaType ServiceMetadataType = TLinWCSSchemaTypes.ServiceMetadataType;
      public static final TLcdXMLSchemaType RequestBaseType = TLinWCSSchemaTypes.RequestBaseType;
      public static final TLcdXMLSchemaType GetCoverageType = TLinWCSSchemaTypes.GetCoverageType;
      public static final TLcdXMLSchemaType GetCapabilitiesType = TLinWCSSchemaTypes.GetCapabilitiesType;
      public static final TLcdXMLSchemaType DimensionSubsetType = TLinWCSSchemaTypes.DimensionSubsetType;
      public static final TLcdXMLSchemaType DimensionTrimType = TLinWCSSchemaTypes.DimensionTrimType;
      public static final TLcdXMLSchemaType VersionStringType = TLinWCSSchemaTypes.VersionStringType;
      public static final TLcdXMLSchemaType CoverageOfferingsType = TLinWCSSchemaTypes.CoverageOfferingsType;
      public static final TLcdXMLSchemaType DescribeCoverageType = TLinWCSSchemaTypes.DescribeCoverageType;
      public static final TLcdXMLSchemaType DimensionSliceType = TLinWCSSchemaTypes.DimensionSliceType;
      public static final TLcdXMLSchemaType OfferedCoverageType = TLinWCSSchemaTypes.OfferedCoverageType;
      public static final TLcdXMLSchemaType ExtensionType = TLinWCSSchemaTypes.ExtensionType;
      public static final TLcdXMLSchemaType ContentsType = TLinWCSSchemaTypes.ContentsType;
      public static final TLcdXMLSchemaType CoverageDescriptionsType = TLinWCSSchemaTypes.CoverageDescriptionsType;
      public static final TLcdXMLSchemaType CapabilitiesType = TLinWCSSchemaTypes.CapabilitiesType;
      public static final TLcdXMLSchemaType CoverageSummaryType = TLinWCSSchemaTypes.CoverageSummaryType;
    }

    /**
     * Has no constants yet; only its private constructor is declared.
     */
    public static final class Enum {

      private Enum() {
      }
    }

    /**
     * Copies element references from WcsSchemaElements once, when Elem is first initialized, in
     * the same way that Type copies from TLinWCSSchemaTypes.
     */
    public static final class Elem {

      private Elem() {
      }

      public static final TLcdXMLSchemaElement _DimensionSubset = WcsSchemaElements._DimensionSubset;
      public static final TLcdXMLSchemaElement _DimensionSlice = WcsSchemaElements._DimensionSlice;
      public static final TLcdXMLSchemaElement _CoverageDescription = WcsSchemaElements._CoverageDescription;
      public static final TLcdXMLSchemaElement DimensionSubsetType_Dimension = WcsSchemaElements.DimensionSubsetType_Dimension;
      public static final TLcdXMLSchemaElement _CoverageDescriptions = WcsSchemaElements._CoverageDescriptions;
      public static final TLcdXMLSchemaElement _CoverageSubtype = WcsSchemaElements._CoverageSubtype;
      public static final TLcdXMLSchemaElement _GetCapabilities = WcsSchemaElements._GetCapabilities;
      public static final TLcdXMLSchemaElement ServiceMetadataType_formatSupported = WcsSchemaElements.ServiceMetadataType_formatSupported;
      public static final TLcdXMLSchemaElement _DescribeCoverage = WcsSchemaElements._DescribeCoverage;
      public static final TLcdXMLSchemaElement GetCoverageType_format = WcsSchemaElements.GetCoverageType_format;
      public static final TLcdXMLSchemaElement _Contents = WcsSchemaElements._Contents;
      public static final TLcdXMLSchemaElement _ServiceMetadata = WcsSchemaElements._ServiceMetadata;
      public static final TLcdXMLSchemaElement _Capabilities = WcsSchemaElements._Capabilities;
      public static final TLcdXMLSchemaElement _CoverageId = WcsSchemaElements._CoverageId;
      public static final TLcdXMLSchemaElement _OfferedCoverage = WcsSchemaElements._OfferedCoverage;
      public static final TLcdXMLSchemaElement DimensionTrimType_TrimHigh = WcsSchemaElements.DimensionTrimType_TrimHigh;
      public static final TLcdXMLSchemaElement _CoverageSubtypeParent = WcsSchemaElements._CoverageSubtypeParent;
      public static final TLcdXMLSchemaElement _DimensionTrim = WcsSchemaElements._DimensionTrim;
      public static final TLcdXMLSchemaElement GetCoverageType_mediaType = WcsSchemaElements.GetCoverageType_mediaType;
      public static final TLcdXMLSchemaElement _Extension = WcsSchemaElements._Extension;
      public static final TLcdXMLSchemaElement _CoverageOfferings = WcsSchemaElements._CoverageOfferings;
      public static final TLcdXMLSchemaElement _CoverageSummary = WcsSchemaElements._CoverageSummary;
      public static final TLcdXMLSchemaElement ServiceParametersType_nativeFormat = WcsSchemaElements.ServiceParametersType_nativeFormat;
      public static final TLcdXMLSchemaElement _ServiceParameters = WcsSchemaElements._ServiceParameters;
      public static final TLcdXMLSchemaElement _GetCoverage = WcsSchemaElements._GetCoverage;
      public static final TLcdXMLSchemaElement DimensionTrimType_TrimLow = WcsSchemaElements.DimensionTrimType_TrimLow;
      public static final TLcdXMLSchemaElement DimensionSliceType_SlicePoint = WcsSchemaElements.DimensionSliceType_SlicePoint;
    }
  }
}
