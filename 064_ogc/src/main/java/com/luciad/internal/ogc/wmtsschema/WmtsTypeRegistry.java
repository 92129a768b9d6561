package com.luciad.internal.ogc.wmtsschema;

import com.luciad.format.xml.bind.schema.SchemaType;

import java.util.HashSet;

/**
 * Registry for WMTS schema types.
 */
public class WmtsTypeRegistry {

  public static HashSet<SchemaType> typeSet;

  static SchemaType capabilitiesType;
  static SchemaType binaryPayloadType;
  static SchemaType legendUrlType;
  static SchemaType getCapabilitiesType;
  static SchemaType themesType;
  static SchemaType urlTemplateType;
  static SchemaType requestServiceType;
  static SchemaType dimensionNameValueType;
  static SchemaType tileMatrixSetType;
  static SchemaType tileMatrixSetLimitsType;
  static SchemaType getTileValueType;
  static SchemaType versionType;
  static SchemaType styleType;
  static SchemaType tileMatrixSetLinkType;
  static SchemaType acceptedFormatsType;
  static SchemaType tileMatrixType;
  static SchemaType getCapabilitiesValueType;
  static SchemaType layerType;
  static SchemaType urlTemplateTypeSimple;
  static SchemaType getFeatureInfoValueType;
  static SchemaType sectionsType;
  static SchemaType urlTemplateResourceType;
  static SchemaType getFeatureInfoType;
  static SchemaType textPayloadType;
  static SchemaType contentsType;
  static SchemaType dimensionType;
  static SchemaType tileMatrixLimitsType;
  static SchemaType getTileType;
  static SchemaType themeType;
  static SchemaType featureInfoResponseType;

  static {
    WmtsTypeInitializer.initialize();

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
