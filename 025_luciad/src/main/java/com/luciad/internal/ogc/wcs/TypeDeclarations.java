/*
 * Publishes the package-level WCS type declarations of TypeRegistry as public constants. Reading
 * any of them first initializes TypeRegistry, whose static block builds every type through
 * TypeInitializer and fills allTypes. ElementInitializer reads types through this class, so the
 * types are in place before any element declaration uses them.
 */
package com.luciad.internal.ogc.wcs;

import com.luciad.format.xml.bind.schema.XmlTypeDeclaration;

import java.util.HashSet;

/**
 * Export all type declarations from the TypeRegistry class.
 */
public final class TypeDeclarations {

  /**
   * This is the same HashSet object as TypeRegistry.allTypes. The final modifier fixes only the
   * reference, so additions or removals through either name are seen by both.
   */
  public static final HashSet<XmlTypeDeclaration> allTypes = TypeRegistry.allTypes;
  public static final XmlTypeDeclaration serviceParametersType = TypeRegistry.serviceParametersType;
  public static final XmlTypeDeclaration coverageSubtypeParentType = TypeRegistry.coverageSubtypeParentType;
  public static final XmlTypeDeclaration coverageOfferingsType = TypeRegistry.coverageOfferingsType;
  public static final XmlTypeDeclaration coverageSummaryType = TypeRegistry.coverageSummaryType;
  public static final XmlTypeDeclaration requestBaseType = TypeRegistry.requestBaseType;
  public static final XmlTypeDeclaration describeCoverageType = TypeRegistry.describeCoverageType;
  public static final XmlTypeDeclaration offeredCoverageType = TypeRegistry.offeredCoverageType;
  public static final XmlTypeDeclaration extensionType = TypeRegistry.extensionType;
  public static final XmlTypeDeclaration contentsType = TypeRegistry.contentsType;
  public static final XmlTypeDeclaration coverageDescriptionsType = TypeRegistry.coverageDescriptionsType;
  public static final XmlTypeDeclaration capabilitiesType = TypeRegistry.capabilitiesType;
  public static final XmlTypeDeclaration serviceMetadataType = TypeRegistry.serviceMetadataType;
  public static final XmlTypeDeclaration dimensionSubsetType = TypeRegistry.dimensionSubsetType;
  public static final XmlTypeDeclaration dimensionSliceType = TypeRegistry.dimensionSliceType;
  public static final XmlTypeDeclaration coverageDescriptionType = TypeRegistry.coverageDescriptionType;
  public static final XmlTypeDeclaration versionStringType = TypeRegistry.versionStringType;
  public static final XmlTypeDeclaration getCoverageType = TypeRegistry.getCoverageType;
  public static final XmlTypeDeclaration getCapabilitiesType = TypeRegistry.getCapabilitiesType;
  public static final XmlTypeDeclaration dimensionTrimType = TypeRegistry.dimensionTrimType;

  /**
   * The private constructor keeps this constant holder from being instantiated.
   */
  private TypeDeclarations() {
  }
}
