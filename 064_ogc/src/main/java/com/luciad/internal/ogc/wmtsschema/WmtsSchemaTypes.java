package com.luciad.internal.ogc.wmtsschema;

import com.luciad.format.xml.bind.schema.SchemaType;

import java.util.HashSet;

/**
 * Accessors for the {@link SchemaType} objects of this namespace.
 */
public final class WmtsSchemaTypes {

  private WmtsSchemaTypes() {
  }

  public static final HashSet<SchemaType> typeSet = WmtsTypeRegistry.typeSet;
  public static final SchemaType capabilitiesType = WmtsTypeRegistry.capabilitiesType;
  public static final SchemaType binaryPayloadType = WmtsTypeRegistry.binaryPayloadType;
  public static final SchemaType legendUrlType = WmtsTypeRegistry.legendUrlType;
  public static final SchemaType getCapabilitiesType = WmtsTypeRegistry.getCapabilitiesType;
  public static final SchemaType themesType = WmtsTypeRegistry.themesType;
  public static final SchemaType urlTemplateType = WmtsTypeRegistry.urlTemplateType;
  public static final SchemaType requestServiceType = WmtsTypeRegistry.requestServiceType;
  public static final SchemaType dimensionNameValueType = WmtsTypeRegistry.dimensionNameValueType;
  public static final SchemaType tileMatrixSetType = WmtsTypeRegistry.tileMatrixSetType;
  public static final SchemaType tileMatrixSetLimitsType = WmtsTypeRegistry.tileMatrixSetLimitsType;
  public static final SchemaType getTileValueType = WmtsTypeRegistry.getTileValueType;
  public static final SchemaType versionType = WmtsTypeRegistry.versionType;
  public static final SchemaType styleType = WmtsTypeRegistry.styleType;
  public static final SchemaType tileMatrixSetLinkType = WmtsTypeRegistry.tileMatrixSetLinkType;
  public static final SchemaType acceptedFormatsType = WmtsTypeRegistry.acceptedFormatsType;
  public static final SchemaType tileMatrixType = WmtsTypeRegistry.tileMatrixType;
  public static final SchemaType getCapabilitiesValueType = WmtsTypeRegistry.getCapabilitiesValueType;
  public static final SchemaType layerType = WmtsTypeRegistry.layerType;
  public static final SchemaType urlTemplateTypeSimple = WmtsTypeRegistry.urlTemplateTypeSimple;
  public static final SchemaType getFeatureInfoValueType = WmtsTypeRegistry.getFeatureInfoValueType;
  public static final SchemaType sectionsType = WmtsTypeRegistry.sectionsType;
  public static final SchemaType urlTemplateResourceType = WmtsTypeRegistry.urlTemplateResourceType;
  public static final SchemaType getFeatureInfoType = WmtsTypeRegistry.getFeatureInfoType;
  public static final SchemaType textPayloadType = WmtsTypeRegistry.textPayloadType;
  public static final SchemaType contentsType = WmtsTypeRegistry.contentsType;
  public static final SchemaType dimensionType = WmtsTypeRegistry.dimensionType;
  public static final SchemaType tileMatrixLimitsType = WmtsTypeRegistry.tileMatrixLimitsType;
  public static final SchemaType getTileType = WmtsTypeRegistry.getTileType;
  public static final SchemaType themeType = WmtsTypeRegistry.themeType;
  public static final SchemaType featureInfoResponseType = WmtsTypeRegistry.featureInfoResponseType;
}
