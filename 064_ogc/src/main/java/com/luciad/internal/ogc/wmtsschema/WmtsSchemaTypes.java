/*
 * Republishes the WMTS schema types held by WmtsTypeRegistry as public final constants under the
 * same names, plus the registry's type set. The first registry read below makes the registry build
 * its types and fill the set, so every constant is taken after that work.
 */
package com.luciad.internal.ogc.wmtsschema;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaType;


import java.util.HashSet;

/**
 * Accessors for the {@link TLcdXMLSchemaType} objects of this namespace.
 */
public final class WmtsSchemaTypes {

  private WmtsSchemaTypes() {
  }

  /**
   * Copies only the reference: this constant and WmtsTypeRegistry.typeSet name the same HashSet,
   * so adding or removing types through either name changes what both see, and final only stops
   * this field from pointing elsewhere; if the registry field is later reassigned, this constant
   * keeps the old set.
   */
  public static final HashSet<TLcdXMLSchemaType> typeSet = WmtsTypeRegistry.typeSet;
  public static final TLcdXMLSchemaType capabilitiesType = WmtsTypeRegistry.capabilitiesType;
  public static final TLcdXMLSchemaType binaryPayloadType = WmtsTypeRegistry.binaryPayloadType;
  public static final TLcdXMLSchemaType legendUrlType = WmtsTypeRegistry.legendUrlType;
  public static final TLcdXMLSchemaType getCapabilitiesType = WmtsTypeRegistry.getCapabilitiesType;
  public static final TLcdXMLSchemaType themesType = WmtsTypeRegistry.themesType;
  public static final TLcdXMLSchemaType urlTemplateType = WmtsTypeRegistry.urlTemplateType;
  public static final TLcdXMLSchemaType requestServiceType = WmtsTypeRegistry.requestServiceType;
  public static final TLcdXMLSchemaType dimensionNameValueType = WmtsTypeRegistry.dimensionNameValueType;
  public static final TLcdXMLSchemaType tileMatrixSetType = WmtsTypeRegistry.tileMatrixSetType;
  public static final TLcdXMLSchemaType tileMatrixSetLimitsType = WmtsTypeRegistry.tileMatrixSetLimitsType;
  public static final TLcdXMLSchemaType getTileValueType = WmtsTypeRegistry.getTileValueType;
  public static final TLcdXMLSchemaType versionType = WmtsTypeRegistry.versionType;
  public static final TLcdXMLSchemaType styleType = WmtsTypeRegistry.styleType;
  public static final TLcdXMLSchemaType tileMatrixSetLinkType = WmtsTypeRegistry.tileMatrixSetLinkType;
  public static final TLcdXMLSchemaType acceptedFormatsType = WmtsTypeRegistry.acceptedFormatsType;
  public static final TLcdXMLSchemaType tileMatrixType = WmtsTypeRegistry.tileMatrixType;
  public static final TLcdXMLSchemaType getCapabilitiesValueType = WmtsTypeRegistry.getCapabilitiesValueType;
  public static final TLcdXMLSchemaType layerType = WmtsTypeRegistry.layerType;
  /**
   * Shares the URLTemplateType QName with urlTemplateType and urlTemplateResourceType; this one
   * uses the global form, while the other two pair that QName with the template or resourceType
   * attribute, so the three are distinct objects.
   */
  public static final TLcdXMLSchemaType urlTemplateTypeSimple = WmtsTypeRegistry.urlTemplateTypeSimple;
  public static final TLcdXMLSchemaType getFeatureInfoValueType = WmtsTypeRegistry.getFeatureInfoValueType;
  public static final TLcdXMLSchemaType sectionsType = WmtsTypeRegistry.sectionsType;
  public static final TLcdXMLSchemaType urlTemplateResourceType = WmtsTypeRegistry.urlTemplateResourceType;
  public static final TLcdXMLSchemaType getFeatureInfoType = WmtsTypeRegistry.getFeatureInfoType;
  public static final TLcdXMLSchemaType textPayloadType = WmtsTypeRegistry.textPayloadType;
  public static final TLcdXMLSchemaType contentsType = WmtsTypeRegistry.contentsType;
  public static final TLcdXMLSchemaType dimensionType = WmtsTypeRegistry.dimensionType;
  public static final TLcdXMLSchemaType tileMatrixLimitsType = WmtsTypeRegistry.tileMatrixLimitsType;
  public static final TLcdXMLSchemaType getTileType = WmtsTypeRegistry.getTileType;
  public static final TLcdXMLSchemaType themeType = WmtsTypeRegistry.themeType;
  /**
   * Values are fixed when this class initializes; later changes to the registry's package-private
   * fields are not reflected here.
   */
  public static final TLcdXMLSchemaType featureInfoResponseType = WmtsTypeRegistry.featureInfoResponseType;
}
