/*
 * Builds 58 XML schema element bindings and stores each one in the matching field of
 * ElementBindings2. Each binding pairs an identifier with a type. Top-level elements come from
 * newGlobalElementInstance and take their types from ResourceTypeSet. Child elements are
 * identified by a path of names and mostly take XSD built-in types from TLcdXMLBuiltInConstants or
 * shared types from CommonTypes. No assignment reads another ElementBindings2 field, so none of
 * them depends on an earlier one here.
 */
package com.luciad.internal.ogc.schema.bindings;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElementIdentifier;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;

import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInConstants;
import com.luciad.internal.ogc.common.bindings.CommonElements;
import com.luciad.internal.ogc.common.bindings.CommonTypes;

import javax.xml.namespace.QName;

/**
 * Holds no state; its only member is the static method that fills ElementBindings2.
 */
class ElementBindingsInitializer {

  /**
   * Called from the static block of ElementBindings2, which runs it once per load of that class;
   * each call creates fresh TLcdXMLSchemaElement objects for all 58 fields and returns nothing.
   */
  static void initialize() {
    // Local elements use newInstance with a null first argument and a two-name path, global parent
    // then child, so the binding applies only to that child inside that parent; here the max
    // column under tile matrix limits takes positiveInteger, whose range starts at 1.
    ElementBindings2.elementBinding01 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[] { ElementNames.tileMatrixLimitsName, ElementNames.maxTileColName }), TLcdXMLBuiltInConstants.XSD.Type.positiveInteger, null);
    // Global elements use newGlobalElementInstance with just their own name, and the third
    // constructor argument stays null for every binding except the layer one.
    ElementBindings2.elementBinding02 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(ElementNames.tileMatrixName), ResourceTypeSet.tileMatrix, null);
    ElementBindings2.elementBinding03 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[] { ElementNames.tileMatrixLimitsName, ElementNames.maxTileRowName }), TLcdXMLBuiltInConstants.XSD.Type.positiveInteger, null);
    // The tile matrix set name is bound three times: the global element with
    // ResourceTypeSet.tileMatrixSet, and plain string children under the set link here and under
    // the tile request.
    ElementBindings2.elementBinding04 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[] { ElementNames.tileMatrixSetLinkName, ElementNames.tileMatrixSetName }), TLcdXMLBuiltInConstants.XSD.Type.string, null);
    ElementBindings2.elementBinding05 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(ElementNames.dimensionName), ResourceTypeSet.dimension, null);
    ElementBindings2.elementBinding06 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(ElementNames.getFeatureInfoName), ResourceTypeSet.getFeatureInfo, null);
    ElementBindings2.elementBinding07 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[] { ElementNames.tileMatrixName, ElementNames.topLeftCornerName }), CommonTypes.positionType, null);
    // The first argument here is a type name rather than null and the path holds only the child,
    // so this format binding is scoped to content of the layer type; the same format name is also
    // bound under the tile request and under both payload elements, each time as
    // CommonTypes.mimeType.
    ElementBindings2.elementBinding08 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(ElementNames.layerTypeName, new QName[] { ElementNames.formatElementName }), CommonTypes.mimeType, null);
    ElementBindings2.elementBinding09 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[] { ElementNames.getTileName, ElementNames.tileMatrixSetName }), TLcdXMLBuiltInConstants.XSD.Type.string, null);
    ElementBindings2.elementBinding10 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[] { ElementNames.getFeatureInfoName, ElementNames.iElementName }), TLcdXMLBuiltInConstants.XSD.Type.nonNegativeInteger, null);
    ElementBindings2.elementBinding11 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[] { ElementNames.dimensionName, ElementNames.unitSymbolName }), TLcdXMLBuiltInConstants.XSD.Type.string, null);
    ElementBindings2.elementBinding12 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[] { ElementNames.themeName, ElementNames.layerRefName }), TLcdXMLBuiltInConstants.XSD.Type.anyURI, null);
    // Under the layer type, resource URL takes ResourceTypeSet.urlTemplateType rather than a
    // built-in type.
    ElementBindings2.elementBinding13 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(ElementNames.layerTypeName, new QName[] { ElementNames.resourceUrlName }), ResourceTypeSet.urlTemplateType, null);
    ElementBindings2.elementBinding14 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[] { ElementNames.getTileName, ElementNames.styleName }), TLcdXMLBuiltInConstants.XSD.Type.string, null);
    ElementBindings2.elementBinding15 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[] { ElementNames.getTileName, ElementNames.tileColName }), TLcdXMLBuiltInConstants.XSD.Type.nonNegativeInteger, null);
    ElementBindings2.elementBinding16 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(ElementNames.textPayloadName), ResourceTypeSet.textPayload, null);
    // The only binding whose third argument is not null: the global layer element with
    // ResourceTypeSet.layerType is linked to CommonElements.layerBaseElement from the shared
    // bindings package.
    ElementBindings2.elementBinding17 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(ElementNames.layerName), ResourceTypeSet.layerType, CommonElements.layerBaseElement);
    // The tile matrix name is bound three ways: globally with ResourceTypeSet.tileMatrix, and as a
    // plain string inside tile matrix limits and inside the tile request; the parent in the path
    // decides which type applies.
    ElementBindings2.elementBinding18 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[] { ElementNames.tileMatrixLimitsName, ElementNames.tileMatrixName }), TLcdXMLBuiltInConstants.XSD.Type.string, null);
    ElementBindings2.elementBinding19 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[] { ElementNames.capabilitiesName, ElementNames.serviceMetadataUrlName }), CommonTypes.onlineResourceType, null);
    // Binary content takes base64Binary, so its text is the base64 lexical form rather than raw
    // bytes.
    ElementBindings2.elementBinding20 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[] { ElementNames.binaryPayloadName, ElementNames.binaryContentName }), TLcdXMLBuiltInConstants.XSD.Type.base64Binary, null);
    ElementBindings2.elementBinding21 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(ElementNames.themeName), ResourceTypeSet.theme, null);
    ElementBindings2.elementBinding22 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[] { ElementNames.textPayloadName, ElementNames.textContentName }), TLcdXMLBuiltInConstants.XSD.Type.string, null);
    // The dimension's current flag is boolean, while its value, default and unit symbol children
    // are plain strings.
    ElementBindings2.elementBinding23 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[] { ElementNames.dimensionName, ElementNames.currentName }), TLcdXMLBuiltInConstants.XSD.Type.boolean_, null);
    // The scale denominator is a double; the top-left corner of the same parent takes the shared
    // CommonTypes.positionType.
    ElementBindings2.elementBinding24 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[] { ElementNames.tileMatrixName, ElementNames.scaleDenominatorName }), TLcdXMLBuiltInConstants.XSD.Type.double_, null);
    ElementBindings2.elementBinding25 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[] { ElementNames.capabilitiesName, ElementNames.wsdlName }), CommonTypes.onlineResourceType, null);
    // Global tile matrix limits and tile matrix set limits take their own ResourceTypeSet types;
    // the min and max row and column children of the limits are all positiveInteger.
    ElementBindings2.elementBinding26 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(ElementNames.tileMatrixLimitsName), ResourceTypeSet.tileMatrixLimits, null);
    ElementBindings2.elementBinding27 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(ElementNames.tileMatrixSetLimitsName), ResourceTypeSet.tileMatrixSetLimits, null);
    ElementBindings2.elementBinding28 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[] { ElementNames.getTileName, ElementNames.tileRowName }), TLcdXMLBuiltInConstants.XSD.Type.nonNegativeInteger, null);
    // Style is global with ResourceTypeSet.style, while the style child of the tile request is a
    // plain string.
    ElementBindings2.elementBinding29 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(ElementNames.styleName), ResourceTypeSet.style, null);
    ElementBindings2.elementBinding30 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(ElementNames.themesName), ResourceTypeSet.themes, null);
    ElementBindings2.elementBinding31 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(ElementNames.getCapabilitiesName), ResourceTypeSet.getCapabilities, null);
    ElementBindings2.elementBinding32 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(ElementNames.tileMatrixSetLinkName), ResourceTypeSet.tileMatrixSetLink, null);
    ElementBindings2.elementBinding33 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(ElementNames.binaryPayloadName), ResourceTypeSet.binaryPayload, null);
    ElementBindings2.elementBinding34 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(ElementNames.getTileName), ResourceTypeSet.getTile, null);
    ElementBindings2.elementBinding35 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[] { ElementNames.getTileName, ElementNames.tileMatrixName }), TLcdXMLBuiltInConstants.XSD.Type.string, null);
    ElementBindings2.elementBinding36 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(ElementNames.legendUrlName), ResourceTypeSet.legendUrl, null);
    ElementBindings2.elementBinding37 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(ElementNames.tileMatrixSetName), ResourceTypeSet.tileMatrixSet, null);
    ElementBindings2.elementBinding38 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[] { ElementNames.tileMatrixName, ElementNames.matrixWidthName }), TLcdXMLBuiltInConstants.XSD.Type.positiveInteger, null);
    ElementBindings2.elementBinding39 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[] { ElementNames.getFeatureInfoName, ElementNames.jElementName }), TLcdXMLBuiltInConstants.XSD.Type.nonNegativeInteger, null);
    // Contents under capabilities takes ResourceTypeSet.contentsType, and the service metadata URL
    // and WSDL children take CommonTypes.onlineResourceType.
    ElementBindings2.elementBinding40 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[] { ElementNames.capabilitiesName, ElementNames.contentsName }), ResourceTypeSet.contentsType, null);
    // Both the well-known scale set and the theme's layer reference take anyURI.
    ElementBindings2.elementBinding41 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[] { ElementNames.tileMatrixSetName, ElementNames.wellKnownScaleSetName }), TLcdXMLBuiltInConstants.XSD.Type.anyURI, null);
    ElementBindings2.elementBinding42 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[] { ElementNames.getTileName, ElementNames.formatElementName }), CommonTypes.mimeType, null);
    ElementBindings2.elementBinding43 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[] { ElementNames.tileMatrixName, ElementNames.tileHeightName }), TLcdXMLBuiltInConstants.XSD.Type.positiveInteger, null);
    ElementBindings2.elementBinding44 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[] { ElementNames.dimensionName, ElementNames.valueName }), TLcdXMLBuiltInConstants.XSD.Type.string, null);
    ElementBindings2.elementBinding45 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[] { ElementNames.tileMatrixName, ElementNames.matrixHeightName }), TLcdXMLBuiltInConstants.XSD.Type.positiveInteger, null);
    ElementBindings2.elementBinding46 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[] { ElementNames.getFeatureInfoName, ElementNames.infoFormatName }), CommonTypes.mimeType, null);
    ElementBindings2.elementBinding47 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[] { ElementNames.tileMatrixLimitsName, ElementNames.minTileRowName }), TLcdXMLBuiltInConstants.XSD.Type.positiveInteger, null);
    ElementBindings2.elementBinding48 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[] { ElementNames.textPayloadName, ElementNames.formatElementName }), CommonTypes.mimeType, null);
    ElementBindings2.elementBinding49 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[] { ElementNames.tileMatrixName, ElementNames.tileWidthName }), TLcdXMLBuiltInConstants.XSD.Type.positiveInteger, null);
    // Info format appears under the layer type and under the feature info request, both times as
    // CommonTypes.mimeType.
    ElementBindings2.elementBinding50 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(ElementNames.layerTypeName, new QName[] { ElementNames.infoFormatName }), CommonTypes.mimeType, null);
    ElementBindings2.elementBinding51 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[] { ElementNames.dimensionName, ElementNames.defaultName }), TLcdXMLBuiltInConstants.XSD.Type.string, null);
    ElementBindings2.elementBinding52 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[] { ElementNames.tileMatrixLimitsName, ElementNames.minTileColName }), TLcdXMLBuiltInConstants.XSD.Type.positiveInteger, null);
    ElementBindings2.elementBinding53 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[] { ElementNames.binaryPayloadName, ElementNames.formatElementName }), CommonTypes.mimeType, null);
    ElementBindings2.elementBinding54 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(ElementNames.capabilitiesName), ResourceTypeSet.capabilities, null);
    // Any content under the feature info response takes anyType, so it places no constraint on
    // that child's content.
    ElementBindings2.elementBinding55 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[] { ElementNames.featureInfoResponseName, ElementNames.anyContentName }), TLcdXMLBuiltInConstants.XSD.Type.anyType, null);
    ElementBindings2.elementBinding56 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(ElementNames.dimensionNameValueName), ResourceTypeSet.dimensionNameValue, null);
    // Layer inside the tile request is only a string, unlike the global layer element bound to
    // ResourceTypeSet.layerType.
    ElementBindings2.elementBinding57 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[] { ElementNames.getTileName, ElementNames.layerName }), TLcdXMLBuiltInConstants.XSD.Type.string, null);
    ElementBindings2.elementBinding58 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(ElementNames.featureInfoResponseName), ResourceTypeSet.featureInfoResponse, null);

  }
}
