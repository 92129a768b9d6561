package com.luciad.internal.ogc.wcs.schema;

import com.luciad.format.xml.bind.schema.TypeDeclaration;

import java.util.HashSet;

/**
 * Public view of the WCS type declarations. Each field copies a WcsTypeRegistry reference once,
 * when this class initializes.
 */
@SuppressWarnings("MissingJavadoc")
public final class WcsTypes {
  /**
   * This is the same set object as WcsTypeRegistry.registeredTypes, not a copy, so additions
   * through either name are visible through both.
   */
  public static final HashSet<TypeDeclaration> allTypes = WcsTypeRegistry.registeredTypes;
  public static final TypeDeclaration serviceMetadataType = WcsTypeRegistry.serviceMetadataType;
  public static final TypeDeclaration dimensionSubsetType = WcsTypeRegistry.dimensionSubsetType;
  public static final TypeDeclaration dimensionSliceType = WcsTypeRegistry.dimensionSliceType;
  public static final TypeDeclaration coverageDescriptionType = WcsTypeRegistry.coverageDescriptionType;
  public static final TypeDeclaration requestBaseType = WcsTypeRegistry.requestBaseType;
  public static final TypeDeclaration getCoverageType = WcsTypeRegistry.getCoverageType;
  public static final TypeDeclaration describeCoverageType = WcsTypeRegistry.describeCoverageType;
  public static final TypeDeclaration coverageSubtypeParentType = WcsTypeRegistry.coverageSubtypeParentType;
  public static final TypeDeclaration offeredCoverageType = WcsTypeRegistry.offeredCoverageType;
  public static final TypeDeclaration contentsType = WcsTypeRegistry.contentsType;
  public static final TypeDeclaration dimensionTrimType = WcsTypeRegistry.dimensionTrimType;
  public static final TypeDeclaration serviceParametersType = WcsTypeRegistry.serviceParametersType;
  public static final TypeDeclaration coverageDescriptionsType = WcsTypeRegistry.coverageDescriptionsType;
  public static final TypeDeclaration versionStringType = WcsTypeRegistry.versionStringType;
  public static final TypeDeclaration getCapabilitiesType = WcsTypeRegistry.getCapabilitiesType;
  public static final TypeDeclaration coverageOfferingsType = WcsTypeRegistry.coverageOfferingsType;
  public static final TypeDeclaration extensionType = WcsTypeRegistry.extensionType;
  public static final TypeDeclaration capabilitiesType = WcsTypeRegistry.capabilitiesType;
  public static final TypeDeclaration coverageSummaryType = WcsTypeRegistry.coverageSummaryType;

  private WcsTypes() {
  }
}
