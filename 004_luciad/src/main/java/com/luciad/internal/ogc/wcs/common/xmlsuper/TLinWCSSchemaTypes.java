/*
 * Creates the TLcdXMLSchemaType objects of the WCS super namespace once, when the class is first
 * initialized, and collects them in the SchemaTypes set that TLinWCSConstants.WCS.Type re-exports.
 * The static block first calls SchemaTypesInitializer.initialize. That method allocates the set
 * and builds each type from its QName in TLinWCSConstants.WCS.Name and from its base type. The
 * block then adds all 19 types to the set. A base type comes either from this class, in which case
 * it must be built earlier inside initialize, or from the GML 3.2 or OWS constant classes, which
 * are initialized on first read.
 */
package com.luciad.internal.ogc.wcs.common.xmlsuper;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaType;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;
import com.luciad.internal.format.gml32.xml.TLinGML32Constants;
import com.luciad.internal.ogc.ows.xmlsuper.TLinOWSConstants;

import java.util.HashSet;

/**
 * This class allows for access to the Schema Types defined in the WCS namespace.
 */
public class TLinWCSSchemaTypes {


  /**
   * The set is not created here but inside initialize, so it stays null until the static block
   * starts. Calling initialize again would replace it with a new, empty set, while
   * TLinWCSConstants.WCS.Type.SchemaTypes would still point to the earlier one.
   */
  public static HashSet<TLcdXMLSchemaType> SchemaTypes;

  static {
    // This call has to come before the adds below, because it creates the set; adding first would
    // throw a NullPointerException. The reads below use qualified names, because a simple-name
    // read of a static field declared later in the class is an illegal forward reference inside a
    // static block.
    SchemaTypesInitializer.initialize();
    SchemaTypes.add(TLinWCSSchemaTypes.CoverageDescriptionType);
    SchemaTypes.add(TLinWCSSchemaTypes.ServiceParametersType);
    SchemaTypes.add(TLinWCSSchemaTypes.CoverageSubtypeParentType);
    SchemaTypes.add(TLinWCSSchemaTypes.ServiceMetadataType);
    SchemaTypes.add(TLinWCSSchemaTypes.RequestBaseType);
    SchemaTypes.add(TLinWCSSchemaTypes.GetCoverageType);
    SchemaTypes.add(TLinWCSSchemaTypes.GetCapabilitiesType);
    SchemaTypes.add(TLinWCSSchemaTypes.DimensionSubsetType);
    SchemaTypes.add(TLinWCSSchemaTypes.DimensionTrimType);
    SchemaTypes.add(TLinWCSSchemaTypes.VersionStringType);
    SchemaTypes.add(TLinWCSSchemaTypes.CoverageOfferingsType);
    SchemaTypes.add(TLinWCSSchemaTypes.DescribeCoverageType);
    SchemaTypes.add(TLinWCSSchemaTypes.DimensionSliceType);
    SchemaTypes.add(TLinWCSSchemaTypes.OfferedCoverageType);
    SchemaTypes.add(TLinWCSSchemaTypes.ExtensionType);
    SchemaTypes.add(TLinWCSSchemaTypes.ContentsType);
    SchemaTypes.add(TLinWCSSchemaTypes.CoverageDescriptionsType);
    SchemaTypes.add(TLinWCSSchemaTypes.CapabilitiesType);
    SchemaTypes.add(TLinWCSSchemaTypes.CoverageSummaryType);
  }

  /**
   * Creates the Schema Types and the set that holds them.
   */
  static class SchemaTypesInitializer {
    /**
     * Order matters in this method: a type used as a base must be assigned before it is passed on.
     * RequestBaseType has to come before GetCoverageType and DescribeCoverageType, and
     * DimensionSubsetType before DimensionTrimType and DimensionSliceType. Otherwise the subtype
     * would receive null, which is the value that types with no base get here.
     */
    static void initialize() {
      SchemaTypes = new HashSet<TLcdXMLSchemaType>();
      // The base is the GML 3.2 AbstractFeatureType, so reading it at this point runs the static
      // setup of TLinGML32Constants if it has not run yet.
      CoverageDescriptionType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWCSConstants.WCS.Name.CoverageDescriptionType),
                                                      TLinGML32Constants.GML32.Type.AbstractFeatureType);
      // Passing null as the second argument is how every type in this method that has no base type
      // is built.
      ServiceParametersType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWCSConstants.WCS.Name.ServiceParametersType),
                                                    null);
      CoverageSubtypeParentType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWCSConstants.WCS.Name.CoverageSubtypeParentType),
                                                        null);
      ServiceMetadataType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWCSConstants.WCS.Name.ServiceMetadataType),
                                                  null);
      RequestBaseType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWCSConstants.WCS.Name.RequestBaseType),
                                              null);
      // RequestBaseType is assigned just above, so GetCoverageType gets a non-null base. Moving
      // this statement above that assignment would pass null instead.
      GetCoverageType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWCSConstants.WCS.Name.GetCoverageType),
                                              RequestBaseType);
      // The fully qualified name refers to the same TLinOWSConstants class that is imported;
      // reading it triggers the OWS constants' initialization.
      GetCapabilitiesType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWCSConstants.WCS.Name.GetCapabilitiesType),
                                                  com.luciad.internal.ogc.ows.xmlsuper.TLinOWSConstants.OWS.Type.GetCapabilitiesType);
      DimensionSubsetType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWCSConstants.WCS.Name.DimensionSubsetType),
                                                  null);
      // DimensionSubsetType is built just above, so it is already non-null here. The same holds
      // for DimensionSliceType further down.
      DimensionTrimType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWCSConstants.WCS.Name.DimensionTrimType),
                                                DimensionSubsetType);
      VersionStringType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWCSConstants.WCS.Name.VersionStringType),
                                                null);
      CoverageOfferingsType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWCSConstants.WCS.Name.CoverageOfferingsType),
                                                    null);
      DescribeCoverageType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWCSConstants.WCS.Name.DescribeCoverageType),
                                                   RequestBaseType);
      DimensionSliceType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWCSConstants.WCS.Name.DimensionSliceType),
                                                 DimensionSubsetType);
      OfferedCoverageType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWCSConstants.WCS.Name.OfferedCoverageType),
                                                  null);
      ExtensionType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWCSConstants.WCS.Name.ExtensionType),
                                            null);
      ContentsType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWCSConstants.WCS.Name.ContentsType),
                                           com.luciad.internal.ogc.ows.xmlsuper.TLinOWSConstants.OWS.Type.ContentsBaseType);
      CoverageDescriptionsType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWCSConstants.WCS.Name.CoverageDescriptionsType),
                                                       null);
      CapabilitiesType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWCSConstants.WCS.Name.CapabilitiesType),
                                               com.luciad.internal.ogc.ows.xmlsuper.TLinOWSConstants.OWS.Type.CapabilitiesBaseType);
      CoverageSummaryType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWCSConstants.WCS.Name.CoverageSummaryType),
                                                  com.luciad.internal.ogc.ows.xmlsuper.TLinOWSConstants.OWS.Type.DescriptionType);

    }
  }

  /**
   * These type fields have no initializers, so the values that initialize stores remain in place.
   * Because the fields are declared after the static block, adding an initializer such as "= null"
   * would run after the block and erase those values.
   */
  static TLcdXMLSchemaType CoverageDescriptionType;

  static TLcdXMLSchemaType ServiceParametersType;

  static TLcdXMLSchemaType CoverageSubtypeParentType;

  static TLcdXMLSchemaType ServiceMetadataType;

  static TLcdXMLSchemaType RequestBaseType;

  static TLcdXMLSchemaType GetCoverageType;

  static TLcdXMLSchemaType GetCapabilitiesType;

  static TLcdXMLSchemaType DimensionSubsetType;

  static TLcdXMLSchemaType DimensionTrimType;

  static TLcdXMLSchemaType VersionStringType;

  static TLcdXMLSchemaType CoverageOfferingsType;

  static TLcdXMLSchemaType DescribeCoverageType;

  static TLcdXMLSchemaType DimensionSliceType;

  static TLcdXMLSchemaType OfferedCoverageType;

  static TLcdXMLSchemaType ExtensionType;

  static TLcdXMLSchemaType ContentsType;

  static TLcdXMLSchemaType CoverageDescriptionsType;

  static TLcdXMLSchemaType CapabilitiesType;

  static TLcdXMLSchemaType CoverageSummaryType;

}
