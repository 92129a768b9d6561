/*
 * Holds the WMTS schema types as static fields and collects all of them in typeSet. When the class
 * is first initialized, its static block has WmtsTypeInitializer create the set and the types,
 * then adds each type to the set. WmtsSchemaTypes reads these fields to publish them.
 */
package com.luciad.internal.ogc.wmtsschema;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaType;


import java.util.HashSet;

/**
 * Registry for WMTS schema types.
 */
public class WmtsTypeRegistry {

  /**
   * Public and non-final, unlike the package-private type fields; it stays null until the
   * initializer call in the static block assigns it.
   */
  public static HashSet<TLcdXMLSchemaType> typeSet;

  static TLcdXMLSchemaType capabilitiesType;
  static TLcdXMLSchemaType binaryPayloadType;
  static TLcdXMLSchemaType legendUrlType;
  static TLcdXMLSchemaType getCapabilitiesType;
  static TLcdXMLSchemaType themesType;
  static TLcdXMLSchemaType urlTemplateType;
  static TLcdXMLSchemaType requestServiceType;
  static TLcdXMLSchemaType dimensionNameValueType;
  static TLcdXMLSchemaType tileMatrixSetType;
  static TLcdXMLSchemaType tileMatrixSetLimitsType;
  static TLcdXMLSchemaType getTileValueType;
  static TLcdXMLSchemaType versionType;
  static TLcdXMLSchemaType styleType;
  static TLcdXMLSchemaType tileMatrixSetLinkType;
  static TLcdXMLSchemaType acceptedFormatsType;
  static TLcdXMLSchemaType tileMatrixType;
  static TLcdXMLSchemaType getCapabilitiesValueType;
  static TLcdXMLSchemaType layerType;
  static TLcdXMLSchemaType urlTemplateTypeSimple;
  static TLcdXMLSchemaType getFeatureInfoValueType;
  static TLcdXMLSchemaType sectionsType;
  static TLcdXMLSchemaType urlTemplateResourceType;
  static TLcdXMLSchemaType getFeatureInfoType;
  static TLcdXMLSchemaType textPayloadType;
  static TLcdXMLSchemaType contentsType;
  static TLcdXMLSchemaType dimensionType;
  static TLcdXMLSchemaType tileMatrixLimitsType;
  static TLcdXMLSchemaType getTileType;
  static TLcdXMLSchemaType themeType;
  static TLcdXMLSchemaType featureInfoResponseType;

  static {
    // Must come before the adds: typeSet is null until this call creates it, so an add placed
    // earlier would throw NullPointerException.
    WmtsTypeInitializer.initialize();

    // Adds all 30 types; a HashSet keeps no insertion order, so iterating typeSet gives no fixed
    // order, and a type left out of this list is absent from the set even though its field is
    // assigned.
    typeSet.add(capabilitiesType);
    typeSet.add(binaryPayloadType);
    typeSet.add(legendUrlType);
    typeSet.add(getCapabilitiesType);
    typeSet.add(themesType);
    typeSet.add(urlTemplateType);
    typeSet.add(requestServiceType);
    typeSet.add(dimensionNameValueType);
    typeSet.add(tileMatrixSetType);
    typeSet.add(tileMatrixSetLimitsType);
    typeSet.add(getTileValueType);
    typeSet.add(versionType);
    typeSet.add(styleType);
    typeSet.add(tileMatrixSetLinkType);
    typeSet.add(acceptedFormatsType);
    typeSet.add(tileMatrixType);
    typeSet.add(getCapabilitiesValueType);
    typeSet.add(layerType);
    typeSet.add(urlTemplateTypeSimple);
    typeSet.add(getFeatureInfoValueType);
    typeSet.add(sectionsType);
    typeSet.add(urlTemplateResourceType);
    typeSet.add(getFeatureInfoType);
    typeSet.add(textPayloadType);
    typeSet.add(contentsType);
    typeSet.add(dimensionType);
    typeSet.add(tileMatrixLimitsType);
    typeSet.add(getTileType);
    typeSet.add(themeType);
    typeSet.add(featureInfoResponseType);
  }
}
