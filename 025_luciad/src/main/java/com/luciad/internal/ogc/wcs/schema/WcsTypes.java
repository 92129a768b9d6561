/*
 * Publishes the WCS schema types and their set as public final constants copied from
 * WcsTypeRegistry. Reading any constant first initializes this class, and its first initializer
 * reads the registry. That runs the registry's static block, which creates every type and fills
 * the set before anything is copied. WcsElementInitializer reads its element content types from
 * here.
 */
package com.luciad.internal.ogc.wcs.schema;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaType;

import java.util.HashSet;

@SuppressWarnings("MissingJavadoc")
public final class WcsTypes {
  /**
   * Copies the reference, not the contents: allTypes is the registry's HashSet itself, holding all
   * nineteen types. Final only stops the field from being reassigned; the set can still be
   * modified.
   */
  public static final HashSet<TLcdXMLSchemaType> allTypes = WcsTypeRegistry.registeredTypes;
  public static final TLcdXMLSchemaType serviceMetadataType = WcsTypeRegistry.serviceMetadataType;
  public static final TLcdXMLSchemaType dimensionSubsetType = WcsTypeRegistry.dimensionSubsetType;
  public static final TLcdXMLSchemaType dimensionSliceType = WcsTypeRegistry.dimensionSliceType;
  public static final TLcdXMLSchemaType coverageDescriptionType = WcsTypeRegistry.coverageDescriptionType;
  public static final TLcdXMLSchemaType requestBaseType = WcsTypeRegistry.requestBaseType;
  public static final TLcdXMLSchemaType getCoverageType = WcsTypeRegistry.getCoverageType;
  public static final TLcdXMLSchemaType describeCoverageType = WcsTypeRegistry.describeCoverageType;
  public static final TLcdXMLSchemaType coverageSubtypeParentType = WcsTypeRegistry.coverageSubtypeParentType;
  public static final TLcdXMLSchemaType offeredCoverageType = WcsTypeRegistry.offeredCoverageType;
  public static final TLcdXMLSchemaType contentsType = WcsTypeRegistry.contentsType;
  public static final TLcdXMLSchemaType dimensionTrimType = WcsTypeRegistry.dimensionTrimType;
  public static final TLcdXMLSchemaType serviceParametersType = WcsTypeRegistry.serviceParametersType;
  public static final TLcdXMLSchemaType coverageDescriptionsType = WcsTypeRegistry.coverageDescriptionsType;
  public static final TLcdXMLSchemaType versionStringType = WcsTypeRegistry.versionStringType;
  public static final TLcdXMLSchemaType getCapabilitiesType = WcsTypeRegistry.getCapabilitiesType;
  public static final TLcdXMLSchemaType coverageOfferingsType = WcsTypeRegistry.coverageOfferingsType;
  public static final TLcdXMLSchemaType extensionType = WcsTypeRegistry.extensionType;
  public static final TLcdXMLSchemaType capabilitiesType = WcsTypeRegistry.capabilitiesType;
  public static final TLcdXMLSchemaType coverageSummaryType = WcsTypeRegistry.coverageSummaryType;

  /**
   * Private constructor, so the class is only a holder of constants.
   */
  private WcsTypes() {
  }
}
