/*
 * Holds the WCS type declarations and the allTypes set. Its static block asks TypeInitializer to
 * create the 19 declarations and then adds each to allTypes, so all fields are set once class
 * initialization completes.
 */
package com.luciad.internal.ogc.wcs;

import com.luciad.format.xml.bind.schema.XmlTypeDeclaration;

import java.util.HashSet;

public class TypeRegistry {

  /**
   * Unlike the other fields here, this one is public and not final. It is the same set that
   * TypeDeclarations.allTypes exposes.
   */
  public static HashSet<XmlTypeDeclaration> allTypes;

  static XmlTypeDeclaration serviceParametersType;
  static XmlTypeDeclaration coverageSubtypeParentType;
  static XmlTypeDeclaration coverageOfferingsType;
  static XmlTypeDeclaration coverageSummaryType;
  static XmlTypeDeclaration requestBaseType;
  static XmlTypeDeclaration describeCoverageType;
  static XmlTypeDeclaration offeredCoverageType;
  static XmlTypeDeclaration extensionType;
  static XmlTypeDeclaration contentsType;
  static XmlTypeDeclaration coverageDescriptionsType;
  static XmlTypeDeclaration capabilitiesType;
  static XmlTypeDeclaration serviceMetadataType;
  static XmlTypeDeclaration dimensionSubsetType;
  static XmlTypeDeclaration dimensionSliceType;
  static XmlTypeDeclaration coverageDescriptionType;
  static XmlTypeDeclaration versionStringType;
  static XmlTypeDeclaration getCoverageType;
  static XmlTypeDeclaration getCapabilitiesType;
  static XmlTypeDeclaration dimensionTrimType;

  static {
    TypeInitializer.initialize();

    // These calls run after initialize returns, so allTypes exists and each field is already
    // assigned. Membership and set size follow HashSet rules, using the equals and hashCode of
    // XmlTypeDeclaration.
    allTypes.add(serviceParametersType);
    allTypes.add(coverageSubtypeParentType);
    allTypes.add(coverageOfferingsType);
    allTypes.add(coverageSummaryType);
    allTypes.add(requestBaseType);
    allTypes.add(describeCoverageType);
    allTypes.add(offeredCoverageType);
    allTypes.add(extensionType);
    allTypes.add(contentsType);
    allTypes.add(coverageDescriptionsType);
    allTypes.add(capabilitiesType);
    allTypes.add(serviceMetadataType);
    allTypes.add(dimensionSubsetType);
    allTypes.add(dimensionSliceType);
    allTypes.add(coverageDescriptionType);
    allTypes.add(versionStringType);
    allTypes.add(getCoverageType);
    allTypes.add(getCapabilitiesType);
    allTypes.add(dimensionTrimType);
  }
}
