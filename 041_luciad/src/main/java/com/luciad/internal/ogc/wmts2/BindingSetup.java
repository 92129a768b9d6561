/*
 * Creates the schema element declarations for the WMTS-style format and stores each one in a
 * static field of WmtsSchemaTable. Global elements are declared by QName alone and typed with a
 * binding from WmtsBindings. Local elements are identified by a path of QNames, usually parent
 * then child, and typed with an XSD built-in from TLcdXMLBuiltInConstants or a CoreTypes value.
 * The declarations are independent of one another; the WmtsSchemaTable fields stay null until some
 * code calls initialize.
 */
package com.luciad.internal.ogc.wmts2;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElementIdentifier;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;

import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInConstants;
import com.luciad.internal.ogc.common.core.CoreElements;
import com.luciad.internal.ogc.common.core.CoreTypes;

import javax.xml.namespace.QName;

/**
 * Creates the element declarations held by WmtsSchemaTable.
 */
class BindingSetup {

    /**
     * Assigns every declaration field of WmtsSchemaTable in one pass. No statement here reads
     * another WmtsSchemaTable field, so the assignments can be reordered freely. Each one reads
     * WmtsQNames, WmtsBindings, BuiltInTypes or CoreTypes statics, and takes their values as they
     * stand when this runs. A second call builds new TLcdXMLSchemaElement objects, so references taken
     * earlier keep pointing at the old ones.
     */
    static void initialize ()
    {
        // A local declaration identified by the two-name path TextPayload then TextContent, with a
        // null first slot, and typed as the XSD string built-in.
        WmtsSchemaTable.textPayloadTextContent = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(
                null,
                new QName [] {
                        WmtsQNames.textPayloadQName,
                        WmtsQNames.textContentQName
                }),
                TLcdXMLBuiltInConstants.XSD.Type.string,
                null);

        // A global declaration: newGlobalElementInstance takes just the QName, and the type comes
        // from WmtsBindings rather than the built-ins. Like every declaration here except
        // layerElement, its third argument is null.
        WmtsSchemaTable.getCapabilitiesElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(
                WmtsQNames.getCapabilitiesQName),
                WmtsBindings.getCapabilitiesBinding,
                null);

        // Contents under Capabilities, typed with contentsTypeBinding from WmtsBindings. It is one
        // of only two path-identified declarations typed from WmtsBindings; layerTypeResourceUrl
        // is the other.
        WmtsSchemaTable.capabilitiesContents = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(
                null,
                new QName [] {
                        WmtsQNames.capabilitiesQName,
                        WmtsQNames.contentsQName
                }),
                WmtsBindings.contentsTypeBinding,
                null);

        // The TileMatrixSet QName also names the global tileMatrixSetElement below. Here, inside
        // TileMatrixSetLink, it is a plain string, so the same QName yields two declarations with
        // different types depending on the path.
        WmtsSchemaTable.tileMatrixSetLinkTileMatrixSet = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(
                null,
                new QName [] {
                        WmtsQNames.tileMatrixSetLinkQName,
                        WmtsQNames.tileMatrixSetQName
                }),
                TLcdXMLBuiltInConstants.XSD.Type.string,
                null);

        // All four TileMatrixLimits bounds are xsd:positiveInteger, so 1 and higher fit but 0 does
        // not. The GetTile TileRow and TileCol declarations below use nonNegativeInteger and so
        // accept 0.
        WmtsSchemaTable.tileMatrixLimitsMaxTileRow = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(
                null,
                new QName [] {
                        WmtsQNames.tileMatrixLimitsQName,
                        WmtsQNames.maxTileRowQName
                }),
                TLcdXMLBuiltInConstants.XSD.Type.positiveInteger,
                null);

        // Global BinaryPayload, typed by binaryPayloadBinding. Its BinaryContent and Format
        // children are declared separately under its QName.
        WmtsSchemaTable.binaryPayloadElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(
                WmtsQNames.binaryPayloadQName),
                WmtsBindings.binaryPayloadBinding,
                null);

        // The global counterpart of the local string-typed TileMatrixSet elements under
        // TileMatrixSetLink and GetTile.
        WmtsSchemaTable.tileMatrixSetElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(
                WmtsQNames.tileMatrixSetQName),
                WmtsBindings.tileMatrixSetBinding,
                null);

        // Typed with CoreTypes.positionType, the only declaration in this method that uses it.
        WmtsSchemaTable.tileMatrixTopLeftCorner = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(
                null,
                new QName [] {
                        WmtsQNames.tileMatrixQName,
                        WmtsQNames.topLeftCornerQName
                }),
                CoreTypes.positionType,
                null);

        // MatrixWidth, like MatrixHeight, TileWidth and TileHeight, is positiveInteger, so a value
        // of 0 does not fit the type.
        WmtsSchemaTable.tileMatrixMatrixWidth = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(
                null,
                new QName [] {
                        WmtsQNames.tileMatrixQName,
                        WmtsQNames.matrixWidthQName
                }),
                TLcdXMLBuiltInConstants.XSD.Type.positiveInteger,
                null);

        // Global declaration typed by tileMatrixSetLimitsBinding. Like the other global elements,
        // it takes its structure from WmtsBindings rather than from a built-in.
        WmtsSchemaTable.tileMatrixSetLimitsElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(
                WmtsQNames.tileMatrixSetLimitsQName),
                WmtsBindings.tileMatrixSetLimitsBinding,
                null);

        // xsd:base64Binary content: every four base64 characters carry three bytes, so eight
        // characters stand for six bytes.
        WmtsSchemaTable.binaryPayloadBinaryContent = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(
                null,
                new QName [] {
                        WmtsQNames.binaryPayloadQName,
                        WmtsQNames.binaryContentQName
                }),
                TLcdXMLBuiltInConstants.XSD.Type.base64Binary,
                null);

        // TileRow under GetTile is separate from the row bounds under TileMatrixLimits. It is
        // nonNegativeInteger, so 0 is its smallest valid value.
        WmtsSchemaTable.getTileTileRow = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(
                null,
                new QName [] {
                        WmtsQNames.getTileQName,
                        WmtsQNames.tileRowQName
                }),
                TLcdXMLBuiltInConstants.XSD.Type.nonNegativeInteger,
                null);

        // Global Dimension. Value, Current, UnitSymbol and Default are declared by path under its
        // QName.
        WmtsSchemaTable.dimensionElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(
                WmtsQNames.dimensionQName),
                WmtsBindings.dimensionBinding,
                null);

        // The first slot carries the LayerType QName and the path holds only ResourceURL. Most
        // local declarations here leave that slot null and give a parent-then-child path instead.
        // layerTypeFormat and layerTypeInfoFormat use the same form as this one.
        WmtsSchemaTable.layerTypeResourceUrl = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(
                WmtsQNames.layerTypeQName,
                new QName [] {
                        WmtsQNames.resourceUrlQName
                }),
                WmtsBindings.urlTemplateTypeBinding,
                null);

        WmtsSchemaTable.tileMatrixTileHeight = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(
                null,
                new QName [] {
                        WmtsQNames.tileMatrixQName,
                        WmtsQNames.tileHeightQName
                }),
                TLcdXMLBuiltInConstants.XSD.Type.positiveInteger,
                null);

        WmtsSchemaTable.dimensionNameValueElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(
                WmtsQNames.dimensionNameValueQName),
                WmtsBindings.dimensionNameValueBinding,
                null);

        // LayerRef content is xsd:anyURI, which accepts relative references as well as absolute
        // URIs.
        WmtsSchemaTable.themeLayerRef = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(
                null,
                new QName [] {
                        WmtsQNames.themeQName,
                        WmtsQNames.layerRefQName
                }),
                TLcdXMLBuiltInConstants.XSD.Type.anyURI,
                null);

        // Format here and under TextPayload, BinaryPayload and LayerType all reuse one QName,
        // formatElementQName. Only the first path entry, or the first slot in the LayerType case,
        // separates these four declarations, and all are typed CoreTypes.mimeType.
        WmtsSchemaTable.getTileFormat = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(
                null,
                new QName [] {
                        WmtsQNames.getTileQName,
                        WmtsQNames.formatElementQName
                }),
                CoreTypes.mimeType,
                null);

        // Style as a GetTile child is a plain string, whereas the global styleElement below is
        // typed by styleBinding.
        WmtsSchemaTable.getTileStyle = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(
                null,
                new QName [] {
                        WmtsQNames.getTileQName,
                        WmtsQNames.styleQName
                }),
                TLcdXMLBuiltInConstants.XSD.Type.string,
                null);

        WmtsSchemaTable.textPayloadFormat = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(
                null,
                new QName [] {
                        WmtsQNames.textPayloadQName,
                        WmtsQNames.formatElementQName
                }),
                CoreTypes.mimeType,
                null);

        // Under positiveInteger, a MinTileRow of 1 and a MaxTileRow of 5 both fit, but a
        // MinTileRow of 0 would not.
        WmtsSchemaTable.tileMatrixLimitsMinTileRow = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(
                null,
                new QName [] {
                        WmtsQNames.tileMatrixLimitsQName,
                        WmtsQNames.minTileRowQName
                }),
                TLcdXMLBuiltInConstants.XSD.Type.positiveInteger,
                null);

        // Value, Default and UnitSymbol under Dimension are strings, while Current is boolean.
        WmtsSchemaTable.dimensionValue = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(
                null,
                new QName [] {
                        WmtsQNames.dimensionQName,
                        WmtsQNames.valueQName
                }),
                TLcdXMLBuiltInConstants.XSD.Type.string,
                null);

        // TileMatrixSet, TileMatrix, Layer and Style under GetTile are all plain strings, unlike
        // their global namesakes, which are typed by WmtsBindings.
        WmtsSchemaTable.getTileTileMatrixSet = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(
                null,
                new QName [] {
                        WmtsQNames.getTileQName,
                        WmtsQNames.tileMatrixSetQName
                }),
                TLcdXMLBuiltInConstants.XSD.Type.string,
                null);

        WmtsSchemaTable.getFeatureInfoJ = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(
                null,
                new QName [] {
                        WmtsQNames.getFeatureInfoQName,
                        WmtsQNames.jQName
                }),
                TLcdXMLBuiltInConstants.XSD.Type.nonNegativeInteger,
                null);

        // Global FeatureInfoResponse. Its AnyContent child, declared below, is typed xsd:anyType.
        WmtsSchemaTable.featureInfoResponseElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(
                WmtsQNames.featureInfoResponseQName),
                WmtsBindings.featureInfoResponseBinding,
                null);

        WmtsSchemaTable.getTileTileCol = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(
                null,
                new QName [] {
                        WmtsQNames.getTileQName,
                        WmtsQNames.tileColQName
                }),
                TLcdXMLBuiltInConstants.XSD.Type.nonNegativeInteger,
                null);

        // Format under the LayerType type, declared in the same first-slot form as
        // layerTypeResourceUrl.
        WmtsSchemaTable.layerTypeFormat = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(
                WmtsQNames.layerTypeQName,
                new QName [] {
                        WmtsQNames.formatElementQName
                }),
                CoreTypes.mimeType,
                null);

        // Global Capabilities, typed by capabilitiesBinding. Contents, ServiceMetadataURL and WSDL
        // are its path-identified children in this method.
        WmtsSchemaTable.capabilitiesElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(
                WmtsQNames.capabilitiesQName),
                WmtsBindings.capabilitiesBinding,
                null);

        WmtsSchemaTable.tileMatrixMatrixHeight = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(
                null,
                new QName [] {
                        WmtsQNames.tileMatrixQName,
                        WmtsQNames.matrixHeightQName
                }),
                TLcdXMLBuiltInConstants.XSD.Type.positiveInteger,
                null);

        // The only declaration here whose third argument is non-null: it passes
        // CoreElements.datasetSummaryElement. The value passed is whatever that static holds when
        // this line runs.
        WmtsSchemaTable.layerElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(
                WmtsQNames.layerQName),
                WmtsBindings.layerTypeBinding,
                CoreElements.datasetSummaryElement);

        // ServiceMetadataURL and WSDL under Capabilities are both typed
        // CoreTypes.onlineResourceType.
        WmtsSchemaTable.capabilitiesServiceMetadataUrl = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(
                null,
                new QName [] {
                        WmtsQNames.capabilitiesQName,
                        WmtsQNames.serviceMetadataUrlQName
                }),
                CoreTypes.onlineResourceType,
                null);

        // Global TextPayload. Format and TextContent are declared under its QName.
        WmtsSchemaTable.textPayloadElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(
                WmtsQNames.textPayloadQName),
                WmtsBindings.textPayloadBinding,
                null);

        WmtsSchemaTable.tileMatrixLimitsMaxTileCol = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(
                null,
                new QName [] {
                        WmtsQNames.tileMatrixLimitsQName,
                        WmtsQNames.maxTileColQName
                }),
                TLcdXMLBuiltInConstants.XSD.Type.positiveInteger,
                null);

        WmtsSchemaTable.themeElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(
                WmtsQNames.themeQName),
                WmtsBindings.themeBinding,
                null);

        // xsd:boolean accepts the lexical forms true, false, 1 and 0.
        WmtsSchemaTable.dimensionCurrent = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(
                null,
                new QName [] {
                        WmtsQNames.dimensionQName,
                        WmtsQNames.currentQName
                }),
                TLcdXMLBuiltInConstants.XSD.Type.boolean_,
                null);

        // xsd:double rather than an integer type, so values such as 1000.5 or the exponent form
        // 1.0E3 fit, and the type also admits INF and NaN.
        WmtsSchemaTable.tileMatrixScaleDenominator = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(
                null,
                new QName [] {
                        WmtsQNames.tileMatrixQName,
                        WmtsQNames.scaleDenominatorQName
                }),
                TLcdXMLBuiltInConstants.XSD.Type.double_,
                null);

        // Global GetTile. Its Layer, Style, Format, TileMatrixSet, TileMatrix, TileRow and TileCol
        // children are each declared by path in this method.
        WmtsSchemaTable.getTileElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(
                WmtsQNames.getTileQName),
                WmtsBindings.getTileBinding,
                null);

        WmtsSchemaTable.tileMatrixLimitsMinTileCol = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(
                null,
                new QName [] {
                        WmtsQNames.tileMatrixLimitsQName,
                        WmtsQNames.minTileColQName
                }),
                TLcdXMLBuiltInConstants.XSD.Type.positiveInteger,
                null);

        WmtsSchemaTable.styleElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(
                WmtsQNames.styleQName),
                WmtsBindings.styleBinding,
                null);

        // Global GetFeatureInfo, with I, J and InfoFormat declared by path against its QName.
        WmtsSchemaTable.getFeatureInfoElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(
                WmtsQNames.getFeatureInfoQName),
                WmtsBindings.getFeatureInfoBinding,
                null);

        // Global TileMatrix, typed by tileMatrixBinding. The same QName appears under
        // TileMatrixLimits and GetTile as a string-typed local element.
        WmtsSchemaTable.tileMatrixElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(
                WmtsQNames.tileMatrixQName),
                WmtsBindings.tileMatrixBinding,
                null);

        WmtsSchemaTable.binaryPayloadFormat = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(
                null,
                new QName [] {
                        WmtsQNames.binaryPayloadQName,
                        WmtsQNames.formatElementQName
                }),
                CoreTypes.mimeType,
                null);

        WmtsSchemaTable.capabilitiesWsdl = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(
                null,
                new QName [] {
                        WmtsQNames.capabilitiesQName,
                        WmtsQNames.wsdlQName
                }),
                CoreTypes.onlineResourceType,
                null);

        WmtsSchemaTable.dimensionUnitSymbol = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(
                null,
                new QName [] {
                        WmtsQNames.dimensionQName,
                        WmtsQNames.unitSymbolQName
                }),
                TLcdXMLBuiltInConstants.XSD.Type.string,
                null);

        // Global TileMatrixLimits, whose QName heads the paths of the TileMatrix, MinTileRow,
        // MaxTileRow, MinTileCol and MaxTileCol declarations.
        WmtsSchemaTable.tileMatrixLimitsElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(
                WmtsQNames.tileMatrixLimitsQName),
                WmtsBindings.tileMatrixLimitsBinding,
                null);

        WmtsSchemaTable.tileMatrixTileWidth = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(
                null,
                new QName [] {
                        WmtsQNames.tileMatrixQName,
                        WmtsQNames.tileWidthQName
                }),
                TLcdXMLBuiltInConstants.XSD.Type.positiveInteger,
                null);

        WmtsSchemaTable.legendUrlElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(
                WmtsQNames.legendUrlQName),
                WmtsBindings.legendUrlBinding,
                null);

        // InfoFormat under GetFeatureInfo uses mimeType, as does InfoFormat under LayerType at the
        // end of this method.
        WmtsSchemaTable.getFeatureInfoInfoFormat = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(
                null,
                new QName [] {
                        WmtsQNames.getFeatureInfoQName,
                        WmtsQNames.infoFormatQName
                }),
                CoreTypes.mimeType,
                null);

        // GetTile's Layer child is a string, separate from the global layerElement, which carries
        // the LayerType binding.
        WmtsSchemaTable.getTileLayer = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(
                null,
                new QName [] {
                        WmtsQNames.getTileQName,
                        WmtsQNames.layerQName
                }),
                TLcdXMLBuiltInConstants.XSD.Type.string,
                null);

        // Inside TileMatrixLimits, TileMatrix is a string, not the global element built above with
        // tileMatrixBinding.
        WmtsSchemaTable.tileMatrixLimitsTileMatrix = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(
                null,
                new QName [] {
                        WmtsQNames.tileMatrixLimitsQName,
                        WmtsQNames.tileMatrixQName
                }),
                TLcdXMLBuiltInConstants.XSD.Type.string,
                null);

        WmtsSchemaTable.getTileTileMatrix = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(
                null,
                new QName [] {
                        WmtsQNames.getTileQName,
                        WmtsQNames.tileMatrixQName
                }),
                TLcdXMLBuiltInConstants.XSD.Type.string,
                null);

        WmtsSchemaTable.tileMatrixSetLinkElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(
                WmtsQNames.tileMatrixSetLinkQName),
                WmtsBindings.tileMatrixSetLinkBinding,
                null);

        // WellKnownScaleSet is xsd:anyURI, like LayerRef under Theme.
        WmtsSchemaTable.tileMatrixSetWellKnownScaleSet = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(
                null,
                new QName [] {
                        WmtsQNames.tileMatrixSetQName,
                        WmtsQNames.wellKnownScaleSetQName
                }),
                TLcdXMLBuiltInConstants.XSD.Type.anyURI,
                null);

        WmtsSchemaTable.dimensionDefault = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(
                null,
                new QName [] {
                        WmtsQNames.dimensionQName,
                        WmtsQNames.defaultQName
                }),
                TLcdXMLBuiltInConstants.XSD.Type.string,
                null);

        // xsd:anyType places no constraint on the content of AnyContent.
        WmtsSchemaTable.featureInfoResponseAnyContent = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(
                null,
                new QName [] {
                        WmtsQNames.featureInfoResponseQName,
                        WmtsQNames.anyContentQName
                }),
                TLcdXMLBuiltInConstants.XSD.Type.anyType,
                null);

        WmtsSchemaTable.getFeatureInfoI = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(
                null,
                new QName [] {
                        WmtsQNames.getFeatureInfoQName,
                        WmtsQNames.iQName
                }),
                TLcdXMLBuiltInConstants.XSD.Type.nonNegativeInteger,
                null);

        WmtsSchemaTable.themesElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(
                WmtsQNames.themesQName),
                WmtsBindings.themesBinding,
                null);

        // Last declaration. It reads only WmtsQNames and CoreTypes, so it could sit anywhere in
        // the method.
        WmtsSchemaTable.layerTypeInfoFormat = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(
                WmtsQNames.layerTypeQName,
                new QName [] {
                        WmtsQNames.infoFormatQName
                }),
                CoreTypes.mimeType,
                null);
    }
}
