/*
 * Holds the WCS type slots and a set of all of them, filling both in its static block the first
 * time the class is used. The block first runs WcsTypeInitializer, which creates the set and every
 * type. It then adds each of the nineteen type fields to the set.
 */
package com.luciad.internal.ogc.wcs.schema;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaType;

import java.util.HashSet;

/**
 * WCS 2.0 types
 */
public class WcsTypeRegistry {

  /**
   * Public and mutable, unlike the package-private type fields. WcsTypes.allTypes refers to this
   * same set object, so a change made through either name shows through the other.
   */
  public static HashSet<TLcdXMLSchemaType> registeredTypes;
  static TLcdXMLSchemaType serviceMetadataType;
  static TLcdXMLSchemaType dimensionSubsetType;
  static TLcdXMLSchemaType dimensionSliceType;
  static TLcdXMLSchemaType coverageDescriptionType;
  static TLcdXMLSchemaType requestBaseType;
  static TLcdXMLSchemaType getCoverageType;
  static TLcdXMLSchemaType describeCoverageType;
  static TLcdXMLSchemaType coverageSubtypeParentType;
  static TLcdXMLSchemaType offeredCoverageType;
  static TLcdXMLSchemaType contentsType;
  static TLcdXMLSchemaType dimensionTrimType;
  static TLcdXMLSchemaType serviceParametersType;
  static TLcdXMLSchemaType coverageDescriptionsType;
  static TLcdXMLSchemaType versionStringType;
  static TLcdXMLSchemaType getCapabilitiesType;
  static TLcdXMLSchemaType coverageOfferingsType;
  static TLcdXMLSchemaType extensionType;
  static TLcdXMLSchemaType capabilitiesType;
  static TLcdXMLSchemaType coverageSummaryType;

  static {
    // make sure the types are initialized
    WcsTypeInitializer.initialize();

    // The additions must follow the initializer call. Before it, the set field is still null, so
    // adding to it would throw a NullPointerException.
    registeredTypes.add(serviceMetadataType);
    registeredTypes.add(dimensionSubsetType);
    registeredTypes.add(dimensionSliceType);
    registeredTypes.add(coverageDescriptionType);
    registeredTypes.add(requestBaseType);
    registeredTypes.add(getCoverageType);
    registeredTypes.add(describeCoverageType);
    registeredTypes.add(coverageSubtypeParentType);
    registeredTypes.add(offeredCoverageType);
    registeredTypes.add(contentsType);
    registeredTypes.add(dimensionTrimType);
    registeredTypes.add(serviceParametersType);
    registeredTypes.add(coverageDescriptionsType);
    registeredTypes.add(versionStringType);
    registeredTypes.add(getCapabilitiesType);
    registeredTypes.add(coverageOfferingsType);
    registeredTypes.add(extensionType);
    registeredTypes.add(capabilitiesType);
    registeredTypes.add(coverageSummaryType);
  }
}
