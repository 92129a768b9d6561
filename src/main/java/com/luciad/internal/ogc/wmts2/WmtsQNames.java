/*
 * Defines qualified names of WMTS schema elements, types and attributes as QName constants, some
 * of which WmtsBindingInitializer uses to build schema paths. Element and type names use the
 * namespace constant as their namespace URI, while attribute names use an empty URI. Every
 * constant passes an empty prefix. The constants are created when the class loads, and the class
 * cannot be instantiated.
 */
package com.luciad.internal.ogc.wmts2;

import javax.xml.namespace.QName;

/**
 * Qualified names of the elements, types and attributes of the WMTS schema.
 */
public final class WmtsQNames {
  /**
   * This holds the same text as WmtsNamespace.NAMESPACE_URI but is a separate literal. A change to
   * one must be repeated in the other to keep the two in agreement.
   */
  public final static String namespace = "http://www.opengis.net/wmts/1.0";

  /**
   * QName.equals compares only the namespace URI and local part, so the empty prefix has no effect
   * on matching. A name read from a document with any prefix still equals this constant if its URI
   * and local name agree.
   */
  public final static QName scaleDenominatorQName = new QName(namespace, "ScaleDenominator", "");
  public final static QName maxTileColQName = new QName(namespace, "MaxTileCol", "");
  public final static QName anyContentQName = new QName(namespace, "AnyContent", "");
  public final static QName dimensionQName = new QName(namespace, "Dimension", "");
  public final static QName layerQName = new QName(namespace, "Layer", "");
  public final static QName defaultQName = new QName(namespace, "Default", "");
  /**
   * Names ending in TypeQName, such as VersionType here, are the ones the initializer passes to
   * SchemaPath.forType. Element names it uses go into the QName array of SchemaPath.forPath
   * instead.
   */
  public final static QName versionTypeQName = new QName(namespace, "VersionType", "");
  public final static QName matrixWidthQName = new QName(namespace, "MatrixWidth", "");
  public final static QName getCapabilitiesValueTypeQName = new QName(namespace, "GetCapabilitiesValueType", "");
  public final static QName tileRowQName = new QName(namespace, "TileRow", "");
  public final static QName textPayloadQName = new QName(namespace, "TextPayload", "");
  public final static QName capabilitiesQName = new QName(namespace, "Capabilities", "");
  public final static QName layerRefQName = new QName(namespace, "LayerRef", "");
  public final static QName themeQName = new QName(namespace, "Theme", "");
  public final static QName minTileRowQName = new QName(namespace, "MinTileRow", "");
  public final static QName textContentQName = new QName(namespace, "TextContent", "");
  public final static QName contentsTypeQName = new QName(namespace, "ContentsType", "");
  /**
   * Attribute names carry an empty namespace URI. Under QName equality they therefore never equal
   * a WMTS-namespace name with the same local part.
   */
  public final static QName heightAttributeQName = new QName("", "height", "");
  public final static QName tileMatrixLimitsQName = new QName(namespace, "TileMatrixLimits", "");
  public final static QName featureInfoResponseQName = new QName(namespace, "FeatureInfoResponse", "");
  public final static QName topLeftCornerQName = new QName(namespace, "TopLeftCorner", "");
  public final static QName formatAttributeQName = new QName("", "format", "");
  public final static QName iQName = new QName(namespace, "I", "");
  public final static QName jQName = new QName(namespace, "J", "");
  public final static QName wellKnownScaleSetQName = new QName(namespace, "WellKnownScaleSet", "");
  public final static QName dimensionNameValueQName = new QName(namespace, "DimensionNameValue", "");
  public final static QName versionAttributeQName = new QName("", "version", "");
  public final static QName infoFormatQName = new QName(namespace, "InfoFormat", "");
  public final static QName wsdlQName = new QName(namespace, "WSDL", "");
  /**
   * Local parts are case-sensitive. This element's Format differs from formatAttributeQName's
   * format in both namespace URI and case.
   */
  public final static QName formatElementQName = new QName(namespace, "Format", "");
  public final static QName matrixHeightQName = new QName(namespace, "MatrixHeight", "");
  public final static QName isDefaultAttributeQName = new QName("", "isDefault", "");
  public final static QName minScaleDenominatorAttributeQName = new QName("", "minScaleDenominator", "");
  public final static QName binaryPayloadQName = new QName(namespace, "BinaryPayload", "");
  public final static QName serviceMetadataUrlQName = new QName(namespace, "ServiceMetadataURL", "");
  public final static QName getCapabilitiesQName = new QName(namespace, "GetCapabilities", "");
  public final static QName styleQName = new QName(namespace, "Style", "");
  public final static QName nameAttributeQName = new QName("", "name", "");
  public final static QName legendUrlQName = new QName(namespace, "LegendURL", "");
  public final static QName tileWidthQName = new QName(namespace, "TileWidth", "");
  public final static QName tileMatrixQName = new QName(namespace, "TileMatrix", "");
  public final static QName getFeatureInfoValueTypeQName = new QName(namespace, "GetFeatureInfoValueType", "");
  public final static QName tileMatrixSetQName = new QName(namespace, "TileMatrixSet", "");
  /**
   * The initializer pairs this attribute name and resourceTypeAttributeQName with URLTemplateType
   * in its two attribute paths.
   */
  public final static QName templateAttributeQName = new QName("", "template", "");
  public final static QName minTileColQName = new QName(namespace, "MinTileCol", "");
  /**
   * This name is used both as a type path and as the owning type of those two attribute paths.
   * Changing its local part therefore affects three bindings.
   */
  public final static QName urlTemplateTypeQName = new QName(namespace, "URLTemplateType", "");
  public final static QName themesQName = new QName(namespace, "Themes", "");
  public final static QName unitSymbolQName = new QName(namespace, "UnitSymbol", "");
  public final static QName getFeatureInfoQName = new QName(namespace, "GetFeatureInfo", "");
  public final static QName contentsQName = new QName(namespace, "Contents", "");
  public final static QName sectionsTypeQName = new QName(namespace, "SectionsType", "");
  public final static QName layerTypeQName = new QName(namespace, "LayerType", "");
  public final static QName valueQName = new QName(namespace, "Value", "");
  public final static QName getTileQName = new QName(namespace, "GetTile", "");
  public final static QName currentQName = new QName(namespace, "Current", "");
  public final static QName maxTileRowQName = new QName(namespace, "MaxTileRow", "");
  public final static QName updateSequenceAttributeQName = new QName("", "updateSequence", "");
  public final static QName getTileValueTypeQName = new QName(namespace, "GetTileValueType", "");
  public final static QName tileHeightQName = new QName(namespace, "TileHeight", "");
  public final static QName acceptedFormatsTypeQName = new QName(namespace, "AcceptedFormatsType", "");
  public final static QName tileColQName = new QName(namespace, "TileCol", "");
  public final static QName binaryContentQName = new QName(namespace, "BinaryContent", "");
  public final static QName maxScaleDenominatorAttributeQName = new QName("", "maxScaleDenominator", "");
  public final static QName serviceAttributeQName = new QName("", "service", "");
  public final static QName tileMatrixSetLinkQName = new QName(namespace, "TileMatrixSetLink", "");
  public final static QName widthAttributeQName = new QName("", "width", "");
  public final static QName requestServiceTypeQName = new QName(namespace, "RequestServiceType", "");
  public final static QName tileMatrixSetLimitsQName = new QName(namespace, "TileMatrixSetLimits", "");
  public final static QName resourceTypeAttributeQName = new QName("", "resourceType", "");
  public final static QName resourceUrlQName = new QName(namespace, "ResourceURL", "");


  /**
   * The private constructor leaves the class as a holder of static constants only.
   */
  private WmtsQNames(){}

}
