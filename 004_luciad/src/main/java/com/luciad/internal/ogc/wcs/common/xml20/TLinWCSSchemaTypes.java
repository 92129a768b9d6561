/*
 * Declares the WCS schema types as static fields, creates them in SchemaTypesInitializer, and then
 * collects all of them into the public SchemaTypes set. The static block fixes the order of these
 * steps. initialize() first creates the empty set and every type object, and only afterwards are
 * the nineteen fields added, so none of them is added while still null. Each type is built from a
 * global type identifier plus a second argument. That argument is null, another type from this
 * class, or an OWS or GML type constant. The two local types passed as that argument,
 * RequestBaseType and DimensionSubsetType, are created before the types that pass them.
 */
package com.luciad.internal.ogc.wcs.common.xml20;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaType;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;
import com.luciad.internal.format.gml32.xml.TLinGML32Constants;
import com.luciad.internal.ogc.ows.xml20.TLinOWS20Constants;

import java.util.HashSet;

public class TLinWCSSchemaTypes {

  /**
   * Created empty in SchemaTypesInitializer.initialize() and filled by the static block; as a
   * HashSet it keeps no insertion order.
   */
  public static HashSet<TLcdXMLSchemaType> SchemaTypes;

  /**
   * Package-private and non-final; these fields are assigned only inside
   * SchemaTypesInitializer.initialize().
   */
  static TLcdXMLSchemaType VersionStringType;
  static TLcdXMLSchemaType GetCapabilitiesType;
  static TLcdXMLSchemaType ServiceMetadataType;
  static TLcdXMLSchemaType RequestBaseType;
  static TLcdXMLSchemaType CoverageOfferingsType;
  static TLcdXMLSchemaType CoverageDescriptionType;
  static TLcdXMLSchemaType CapabilitiesType;
  static TLcdXMLSchemaType CoverageSummaryType;
  static TLcdXMLSchemaType ExtensionType;
  static TLcdXMLSchemaType DescribeCoverageType;
  static TLcdXMLSchemaType CoverageSubtypeParentType;
  static TLcdXMLSchemaType CoverageDescriptionsType;
  static TLcdXMLSchemaType OfferedCoverageType;
  static TLcdXMLSchemaType ContentsType;
  static TLcdXMLSchemaType GetCoverageType;
  static TLcdXMLSchemaType ServiceParametersType;
  /**
   * Type of a dimension subset.
   */
  static TLcdXMLSchemaType DimensionSubsetType;
  /**
   * Type of a dimension slice.
   */
  static TLcdXMLSchemaType DimensionSliceType;
  /**
   * Type of a dimension trim.
   */
  static TLcdXMLSchemaType DimensionTrimType;

  static {
    // Has to come before the adds below, because SchemaTypes is null until initialize() assigns
    // it, and adding first would throw a NullPointerException.
    SchemaTypesInitializer.initialize();

    SchemaTypes.add(VersionStringType);
    SchemaTypes.add(GetCapabilitiesType);
    SchemaTypes.add(ServiceMetadataType);
    SchemaTypes.add(RequestBaseType);
    SchemaTypes.add(CoverageOfferingsType);
    SchemaTypes.add(CoverageDescriptionType);
    SchemaTypes.add(CapabilitiesType);
    SchemaTypes.add(CoverageSummaryType);
    SchemaTypes.add(ExtensionType);
    SchemaTypes.add(DescribeCoverageType);
    SchemaTypes.add(CoverageSubtypeParentType);
    SchemaTypes.add(CoverageDescriptionsType);
    SchemaTypes.add(OfferedCoverageType);
    SchemaTypes.add(ContentsType);
    SchemaTypes.add(GetCoverageType);
    SchemaTypes.add(ServiceParametersType);
    SchemaTypes.add(DimensionSubsetType);
    SchemaTypes.add(DimensionSliceType);
    SchemaTypes.add(DimensionTrimType);
  }

  static class SchemaTypesInitializer {
    static void initialize() {
      // The set is created here rather than at the field declaration, so the static block's adds
      // find it already assigned.
      SchemaTypes = new HashSet<TLcdXMLSchemaType>();

      // A null second argument means that this type names no other type.
      VersionStringType = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWCSConstants.WCS.Name.VersionStringType),
          null
      );

      // GetCapabilitiesType, CapabilitiesType, CoverageSummaryType and ContentsType take their
      // second argument from the OWS 2.0 constants, and CoverageDescriptionType takes its argument
      // from GML 3.2.
      GetCapabilitiesType = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWCSConstants.WCS.Name.GetCapabilitiesType),
          TLinOWS20Constants.OWS20.Type.GetCapabilitiesType
      );

      ServiceMetadataType = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWCSConstants.WCS.Name.ServiceMetadataType),
          null
      );

      // Created before DescribeCoverageType and GetCoverageType, which both pass it as their
      // second argument; moved below them, it would still be unassigned there and they would
      // receive null.
      RequestBaseType = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWCSConstants.WCS.Name.RequestBaseType),
          null
      );

      CoverageOfferingsType = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWCSConstants.WCS.Name.CoverageOfferingsType),
          null
      );

      CoverageDescriptionType = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWCSConstants.WCS.Name.CoverageDescriptionType),
          TLinGML32Constants.GML32.Type.AbstractFeatureType
      );

      CapabilitiesType = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWCSConstants.WCS.Name.CapabilitiesType),
          TLinOWS20Constants.OWS20.Type.CapabilitiesBaseType
      );

      CoverageSummaryType = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWCSConstants.WCS.Name.CoverageSummaryType),
          TLinOWS20Constants.OWS20.Type.DescriptionType
      );

      ExtensionType = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWCSConstants.WCS.Name.ExtensionType),
          null
      );

      DescribeCoverageType = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWCSConstants.WCS.Name.DescribeCoverageType),
          RequestBaseType
      );

      CoverageSubtypeParentType = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWCSConstants.WCS.Name.CoverageSubtypeParentType),
          null
      );

      CoverageDescriptionsType = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWCSConstants.WCS.Name.CoverageDescriptionsType),
          null
      );

      OfferedCoverageType = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWCSConstants.WCS.Name.OfferedCoverageType),
          null
      );

      ContentsType = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWCSConstants.WCS.Name.ContentsType),
          TLinOWS20Constants.OWS20.Type.ContentsBaseType
      );

      GetCoverageType = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWCSConstants.WCS.Name.GetCoverageType),
          RequestBaseType
      );

      ServiceParametersType = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWCSConstants.WCS.Name.ServiceParametersType),
          null
      );

      // Has to precede DimensionSliceType and DimensionTrimType, which pass it as their second
      // argument, mirroring how ElementDeclarations passes _DimensionSubset to _DimensionSlice and
      // _DimensionTrim.
      DimensionSubsetType = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWCSConstants.WCS.Name.DimensionSubsetType),
          null
      );

      DimensionSliceType = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWCSConstants.WCS.Name.DimensionSliceType),
          DimensionSubsetType
      );

      DimensionTrimType = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWCSConstants.WCS.Name.DimensionTrimType),
          DimensionSubsetType
      );
    }
  }

}
