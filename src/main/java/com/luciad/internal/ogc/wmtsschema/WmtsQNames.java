/*
 * Declares the QNames for the WMTS namespace. Element and type names carry the namespace URI,
 * while attribute names are built from a local part only and so have no namespace.
 * WmtsTypeInitializer builds its type identifiers from these constants. QName equality compares
 * namespace URI and local part, so a constant matches a parsed name only when both agree, and the
 * prefix plays no part.
 */
package com.luciad.internal.ogc.wmtsschema;

import javax.xml.namespace.QName;

/**
 * {@link QName}s identifying elements, types and attributes of this namespace.
 */
public final class WmtsQNames {

  private WmtsQNames() {
  }

  /**
   * Holds the same text as WmtsNamespace.namespaceUri but as a separate literal, so changing one
   * without the other puts these QNames out of step with that class; as a compile-time constant it
   * is ready before the QName initializers below read it.
   */
  public static final String namespaceUri = "http://www.opengis.net/wmts/1.0";
  /**
   * Element names use the two-argument constructor; this one equals any name whose namespace is
   * namespaceUri and whose local part is ScaleDenominator, whatever its prefix.
   */
  public static final QName scaleDenominatorElement = new QName(namespaceUri, "ScaleDenominator");
  public static final QName maxTileColElement = new QName(namespaceUri, "MaxTileCol");
  public static final QName anyContentElement = new QName(namespaceUri, "AnyContent");
  public static final QName dimensionElement = new QName(namespaceUri, "Dimension");
  public static final QName layerElement = new QName(namespaceUri, "Layer");
  public static final QName defaultElement = new QName(namespaceUri, "Default");
  /**
   * Constants ending in TypeElement hold names ending in Type; WmtsTypeInitializer passes them to
   * newGlobalTypeInstance or as the first newInstance argument, not as element paths.
   */
  public static final QName versionTypeElement = new QName(namespaceUri, "VersionType");
  public static final QName matrixWidthElement = new QName(namespaceUri, "MatrixWidth");
  public static final QName getCapabilitiesValueTypeElement = new QName(namespaceUri, "GetCapabilitiesValueType");
  public static final QName tileRowElement = new QName(namespaceUri, "TileRow");
  public static final QName textPayloadElement = new QName(namespaceUri, "TextPayload");
  public static final QName capabilitiesElement = new QName(namespaceUri, "Capabilities");
  public static final QName layerRefElement = new QName(namespaceUri, "LayerRef");
  public static final QName themeElement = new QName(namespaceUri, "Theme");
  public static final QName minTileRowElement = new QName(namespaceUri, "MinTileRow");
  public static final QName textContentElement = new QName(namespaceUri, "TextContent");
  public static final QName contentsTypeElement = new QName(namespaceUri, "ContentsType");
  /**
   * Attribute names use the one-argument constructor, so heightAttribute does not equal a
   * namespaced QName with local part height, and an attribute written with a prefix bound to the
   * WMTS namespace would not match it.
   */
  public static final QName heightAttribute = new QName("height");
  public static final QName tileMatrixLimitsElement = new QName(namespaceUri, "TileMatrixLimits");
  public static final QName featureInfoResponseElement = new QName(namespaceUri, "FeatureInfoResponse");
  public static final QName topLeftCornerElement = new QName(namespaceUri, "TopLeftCorner");
  public static final QName formatAttribute = new QName("format");
  public static final QName iIndexElement = new QName(namespaceUri, "I");
  public static final QName wellKnownScaleSetElement = new QName(namespaceUri, "WellKnownScaleSet");
  public static final QName jIndexElement = new QName(namespaceUri, "J");
  public static final QName dimensionNameValueElement = new QName(namespaceUri, "DimensionNameValue");
  public static final QName versionAttribute = new QName("version");
  public static final QName wsdlElement = new QName(namespaceUri, "WSDL");
  public static final QName infoFormatElement = new QName(namespaceUri, "InfoFormat");
  public static final QName formatElement = new QName(namespaceUri, "Format");
  public static final QName isDefaultAttribute = new QName("isDefault");
  public static final QName matrixHeightElement = new QName(namespaceUri, "MatrixHeight");
  public static final QName minScaleDenominatorAttribute = new QName("minScaleDenominator");
  public static final QName binaryPayloadElement = new QName(namespaceUri, "BinaryPayload");
  public static final QName serviceMetadataUrlElement = new QName(namespaceUri, "ServiceMetadataURL");
  public static final QName getCapabilitiesElement = new QName(namespaceUri, "GetCapabilities");
  public static final QName styleElement = new QName(namespaceUri, "Style");
  public static final QName nameAttribute = new QName("name");
  public static final QName legendUrlElement = new QName(namespaceUri, "LegendURL");
  public static final QName tileWidthElement = new QName(namespaceUri, "TileWidth");
  public static final QName tileMatrixElement = new QName(namespaceUri, "TileMatrix");
  public static final QName getFeatureInfoValueTypeElement = new QName(namespaceUri, "GetFeatureInfoValueType");
  public static final QName tileMatrixSetElement = new QName(namespaceUri, "TileMatrixSet");
  public static final QName templateAttribute = new QName("template");
  public static final QName minTileColElement = new QName(namespaceUri, "MinTileCol");
  /**
   * Used by three type identifiers in WmtsTypeInitializer: paired with templateAttribute, paired
   * with resourceTypeAttribute, or alone as a global type name.
   */
  public static final QName urlTemplateTypeElement = new QName(namespaceUri, "URLTemplateType");
  public static final QName themesElement = new QName(namespaceUri, "Themes");
  public static final QName unitSymbolElement = new QName(namespaceUri, "UnitSymbol");
  public static final QName getFeatureInfoElement = new QName(namespaceUri, "GetFeatureInfo");
  public static final QName contentsElement = new QName(namespaceUri, "Contents");
  public static final QName sectionsTypeElement = new QName(namespaceUri, "SectionsType");
  public static final QName layerTypeElement = new QName(namespaceUri, "LayerType");
  public static final QName valueElement = new QName(namespaceUri, "Value");
  /**
   * Serves as the one-entry element path for getTileType in WmtsTypeInitializer.
   */
  public static final QName getTileElement = new QName(namespaceUri, "GetTile");
  public static final QName currentElement = new QName(namespaceUri, "Current");
  public static final QName maxTileRowElement = new QName(namespaceUri, "MaxTileRow");
  public static final QName updateSequenceAttribute = new QName("updateSequence");
  public static final QName getTileValueTypeElement = new QName(namespaceUri, "GetTileValueType");
  public static final QName tileHeightElement = new QName(namespaceUri, "TileHeight");
  public static final QName acceptedFormatsTypeElement = new QName(namespaceUri, "AcceptedFormatsType");
  public static final QName tileColElement = new QName(namespaceUri, "TileCol");
  public static final QName binaryContentElement = new QName(namespaceUri, "BinaryContent");
  public static final QName maxScaleDenominatorAttribute = new QName("maxScaleDenominator");
  public static final QName serviceAttribute = new QName("service");
  public static final QName tileMatrixSetLinkElement = new QName(namespaceUri, "TileMatrixSetLink");
  public static final QName widthAttribute = new QName("width");
  /**
   * Passed to newGlobalTypeInstance for requestServiceType in WmtsTypeInitializer.
   */
  public static final QName requestServiceTypeElement = new QName(namespaceUri, "RequestServiceType");
  public static final QName tileMatrixSetLimitsElement = new QName(namespaceUri, "TileMatrixSetLimits");
  public static final QName resourceUrlElement = new QName(namespaceUri, "ResourceURL");
  /**
   * Last constant; the constants do not depend on each other, so their order carries no meaning,
   * and a name added here has effect only where other code refers to it.
   */
  public static final QName resourceTypeAttribute = new QName("resourceType");
}
