/*
 * Defines the qualified names that identify WMTS-style schema elements, attributes and named
 * types, as QName constants built once at class initialization. Element and type names share one
 * namespace URI, while attribute names use an empty namespace URI. ResourceTypeTableSetup reads
 * these to build its type identifiers, for example contentsTypeName for a global type and
 * templateAttrName for an attribute slot.
 */
package com.luciad.internal.ogc.schema.bindings;

import javax.xml.namespace.QName;

/**
 * namespaceUri is a compile-time constant, so code in other classes that uses it gets the string
 * compiled in, and changing it requires recompiling those classes. It holds the same literal as
 * WmtsConstants.wmtsNamespace, but the two are separate constants.
 */
public final class ElementNames {

    //private constructor as this is a constants-only class:
    private ElementNames() { }

    // Namespace URI
    public static final String namespaceUri = "http://www.opengis.net/wmts/super";

    // Element names
    public static final QName contentsTypeName = new QName(namespaceUri, "ContentsType");
    /**
     * QName equality compares only the namespace URI and the local part, never the prefix, so any
     * QName with this namespace and the local part TextContent equals this constant. QName is
     * immutable, so one instance can be shared by every user.
     */
    public static final QName textContentName = new QName(namespaceUri, "TextContent");
    public static final QName themeName = new QName(namespaceUri, "Theme");
    public static final QName minTileRowName = new QName(namespaceUri, "MinTileRow");
    public static final QName capabilitiesName = new QName(namespaceUri, "Capabilities");
    public static final QName layerRefName = new QName(namespaceUri, "LayerRef");
    public static final QName textPayloadName = new QName(namespaceUri, "TextPayload");
    /**
     * Names ending in TypeName, such as this one, go to newGlobalTypeInstance in
     * ResourceTypeTableSetup, while the other element names there go into one-entry paths.
     */
    public static final QName getCapabilitiesValueTypeName = new QName(namespaceUri, "GetCapabilitiesValueType");
    public static final QName tileRowName = new QName(namespaceUri, "TileRow");
    public static final QName matrixWidthName = new QName(namespaceUri, "MatrixWidth");
    public static final QName versionTypeName = new QName(namespaceUri, "VersionType");
    public static final QName layerName = new QName(namespaceUri, "Layer");
    public static final QName defaultName = new QName(namespaceUri, "Default");
    public static final QName dimensionName = new QName(namespaceUri, "Dimension");
    public static final QName anyContentName = new QName(namespaceUri, "AnyContent");
    public static final QName maxTileColName = new QName(namespaceUri, "MaxTileCol");
    public static final QName scaleDenominatorName = new QName(namespaceUri, "ScaleDenominator");
    /**
     * Attribute names use the same empty namespace URI that the one-argument QName constructor
     * sets, so new QName("height") equals this constant.
     */
    public static final QName heightName = new QName("", "height");
    public static final QName tileMatrixName = new QName(namespaceUri, "TileMatrix");
    public static final QName getFeatureInfoValueTypeName = new QName(namespaceUri, "GetFeatureInfoValueType");
    public static final QName legendUrlName = new QName(namespaceUri, "LegendURL");
    public static final QName tileWidthName = new QName(namespaceUri, "TileWidth");
    public static final QName styleName = new QName(namespaceUri, "Style");
    public static final QName getCapabilitiesName = new QName(namespaceUri, "GetCapabilities");
    /**
     * formatAttrName and formatElementName are distinct keys: they differ both in namespace and in
     * the case of the local part, format versus Format.
     */
    public static final QName formatAttrName = new QName("", "format");
    public static final QName binaryPayloadName = new QName(namespaceUri, "BinaryPayload");
    public static final QName serviceMetadataUrlName = new QName(namespaceUri, "ServiceMetadataURL");
    public static final QName matrixHeightName = new QName(namespaceUri, "MatrixHeight");
    public static final QName formatElementName = new QName(namespaceUri, "Format");
    public static final QName versionAttrName = new QName("", "version");
    public static final QName dimensionNameValueName = new QName(namespaceUri, "DimensionNameValue");
    public static final QName isDefaultName = new QName("", "isDefault");
    public static final QName infoFormatName = new QName(namespaceUri, "InfoFormat");
    public static final QName wsdlName = new QName(namespaceUri, "WSDL");
    public static final QName minScaleDenominatorName = new QName("", "minScaleDenominator");
    /**
     * jElementName and iElementName sit in the schema namespace, unlike the unqualified attribute
     * names around them.
     */
    public static final QName jElementName = new QName(namespaceUri, "J");
    public static final QName wellKnownScaleSetName = new QName(namespaceUri, "WellKnownScaleSet");
    public static final QName iElementName = new QName(namespaceUri, "I");
    public static final QName nameAttrName = new QName("", "name");
    public static final QName tileMatrixLimitsName = new QName(namespaceUri, "TileMatrixLimits");
    public static final QName featureInfoResponseName = new QName(namespaceUri, "FeatureInfoResponse");
    public static final QName topLeftCornerName = new QName(namespaceUri, "TopLeftCorner");
    /**
     * Used in the third slot of the urlTemplate type identifier in ResourceTypeTableSetup, paired
     * with urlTemplateTypeName.
     */
    public static final QName templateAttrName = new QName("", "template");
    public static final QName currentName = new QName(namespaceUri, "Current");
    public static final QName getTileName = new QName(namespaceUri, "GetTile");
    public static final QName valueName = new QName(namespaceUri, "Value");
    public static final QName layerTypeName = new QName(namespaceUri, "LayerType");
    public static final QName sectionsTypeName = new QName(namespaceUri, "SectionsType");
    public static final QName contentsName = new QName(namespaceUri, "Contents");
    public static final QName getFeatureInfoName = new QName(namespaceUri, "GetFeatureInfo");
    public static final QName themesName = new QName(namespaceUri, "Themes");
    public static final QName unitSymbolName = new QName(namespaceUri, "UnitSymbol");
    /**
     * Serves two roles in ResourceTypeTableSetup: it names the global URLTemplateType identifier
     * and fills the first slot of the urlTemplate and resourceType identifiers.
     */
    public static final QName urlTemplateTypeName = new QName(namespaceUri, "URLTemplateType");
    public static final QName minTileColName = new QName(namespaceUri, "MinTileCol");
    public static final QName tileMatrixSetName = new QName(namespaceUri, "TileMatrixSet");
    public static final QName tileMatrixSetLimitsName = new QName(namespaceUri, "TileMatrixSetLimits");
    public static final QName resourceUrlName = new QName(namespaceUri, "ResourceURL");
    public static final QName requestServiceTypeName = new QName(namespaceUri, "RequestServiceType");
    public static final QName updateSequenceName = new QName("", "updateSequence");
    public static final QName tileMatrixSetLinkName = new QName(namespaceUri, "TileMatrixSetLink");
    public static final QName maxScaleDenominatorName = new QName("", "maxScaleDenominator");
    public static final QName binaryContentName = new QName(namespaceUri, "BinaryContent");
    public static final QName acceptedFormatsTypeName = new QName(namespaceUri, "AcceptedFormatsType");
    public static final QName tileColName = new QName(namespaceUri, "TileCol");
    public static final QName serviceAttrName = new QName("", "service");
    public static final QName tileHeightName = new QName(namespaceUri, "TileHeight");
    public static final QName widthName = new QName("", "width");
    public static final QName getTileValueTypeName = new QName(namespaceUri, "GetTileValueType");
    public static final QName maxTileRowName = new QName(namespaceUri, "MaxTileRow");
    /**
     * Used in the third slot of the resourceType identifier in ResourceTypeTableSetup, which is
     * what separates that identifier from urlTemplate.
     */
    public static final QName resourceTypeAttrName = new QName("", "resourceType");

}
