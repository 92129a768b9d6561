/*
 * Builds every WMTS TLcdXMLSchemaType and stores it in a static field of WmtsTypeRegistry, after
 * first putting a fresh empty HashSet in the registry's typeSet. Each type pairs an identifier
 * with a second constructor argument: either a type from CommonSchemaTypes or StandardSchemaTypes,
 * or null. Most identifiers come either from newInstance with a one-entry element path or from
 * newGlobalTypeInstance with a single type QName. Filling typeSet is left to the registry's static
 * block, which calls this method and then adds the types.
 */
package com.luciad.internal.ogc.wmtsschema;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaType;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;
import com.luciad.format.xml.bind.schema.StandardSchemaTypes;
import com.luciad.internal.ogc.common.schema.CommonSchemaTypes;

import java.util.HashSet;

import javax.xml.namespace.QName;

/**
 * Creates the schema types of {@link WmtsTypeRegistry}.
 */
class WmtsTypeInitializer {

  /**
   * Called from WmtsTypeRegistry's static block; a second call would replace typeSet with a new
   * empty set and every field with a new object, while holders of the old values, such as
   * WmtsSchemaTypes, keep them.
   */
  static void initialize() {
    // Created before any type so that the registry's static block has a set to add into; nothing
    // in this method adds to it.
    WmtsTypeRegistry.typeSet = new HashSet<TLcdXMLSchemaType>();

    // Element-path form: null first argument, a one-entry path holding the Capabilities element,
    // and no attribute; the capabilities base type from CommonSchemaTypes is passed as the second
    // constructor argument.
    WmtsTypeRegistry.capabilitiesType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newInstance(null, new QName[]{WmtsQNames.capabilitiesElement}, null), CommonSchemaTypes.capabilitiesBaseType);

    WmtsTypeRegistry.binaryPayloadType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newInstance(null, new QName[]{WmtsQNames.binaryPayloadElement}, null), null);

    WmtsTypeRegistry.legendUrlType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newInstance(null, new QName[]{WmtsQNames.legendUrlElement}, null), CommonSchemaTypes.legendUrlBaseType);

    WmtsTypeRegistry.getCapabilitiesType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newInstance(null, new QName[]{WmtsQNames.getCapabilitiesElement}, null), CommonSchemaTypes.getCapabilitiesBaseType);

    WmtsTypeRegistry.themesType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newInstance(null, new QName[]{WmtsQNames.themesElement}, null), null);

    // The URLTemplateType QName is reused three times; what tells the three apart is this template
    // attribute, the resourceType attribute in urlTemplateResourceType, or no attribute in the
    // global form of urlTemplateTypeSimple.
    WmtsTypeRegistry.urlTemplateType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newInstance(WmtsQNames.urlTemplateTypeElement, null, WmtsQNames.templateAttribute), null);

    // Global form: the identifier is built from the type QName alone, with no element path or
    // attribute, and null is passed as the second argument.
    WmtsTypeRegistry.requestServiceType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WmtsQNames.requestServiceTypeElement), null);

    WmtsTypeRegistry.dimensionNameValueType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newInstance(null, new QName[]{WmtsQNames.dimensionNameValueElement}, null), StandardSchemaTypes.dimensionNameValueBaseType);

    WmtsTypeRegistry.tileMatrixSetType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newInstance(null, new QName[]{WmtsQNames.tileMatrixSetElement}, null), CommonSchemaTypes.commonBaseType);

    WmtsTypeRegistry.tileMatrixSetLimitsType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newInstance(null, new QName[]{WmtsQNames.tileMatrixSetLimitsElement}, null), null);

    WmtsTypeRegistry.getTileValueType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WmtsQNames.getTileValueTypeElement), null);

    WmtsTypeRegistry.versionType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WmtsQNames.versionTypeElement), null);

    WmtsTypeRegistry.styleType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newInstance(null, new QName[]{WmtsQNames.styleElement}, null), CommonSchemaTypes.commonBaseType);

    WmtsTypeRegistry.tileMatrixSetLinkType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newInstance(null, new QName[]{WmtsQNames.tileMatrixSetLinkElement}, null), null);

    WmtsTypeRegistry.acceptedFormatsType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WmtsQNames.acceptedFormatsTypeElement), null);

    WmtsTypeRegistry.tileMatrixType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newInstance(null, new QName[]{WmtsQNames.tileMatrixElement}, null), CommonSchemaTypes.commonBaseType);

    WmtsTypeRegistry.getCapabilitiesValueType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WmtsQNames.getCapabilitiesValueTypeElement), null);

    // layerType and contentsType are the only global-form types given a second argument from
    // CommonSchemaTypes; the other eight global-form types pass null.
    WmtsTypeRegistry.layerType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WmtsQNames.layerTypeElement), CommonSchemaTypes.layerBaseType);

    WmtsTypeRegistry.urlTemplateTypeSimple = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WmtsQNames.urlTemplateTypeElement), null);

    WmtsTypeRegistry.getFeatureInfoValueType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WmtsQNames.getFeatureInfoValueTypeElement), null);

    WmtsTypeRegistry.sectionsType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WmtsQNames.sectionsTypeElement), null);

    WmtsTypeRegistry.urlTemplateResourceType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newInstance(WmtsQNames.urlTemplateTypeElement, null, WmtsQNames.resourceTypeAttribute), null);

    WmtsTypeRegistry.getFeatureInfoType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newInstance(null, new QName[]{WmtsQNames.getFeatureInfoElement}, null), null);

    WmtsTypeRegistry.textPayloadType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newInstance(null, new QName[]{WmtsQNames.textPayloadElement}, null), null);

    WmtsTypeRegistry.contentsType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WmtsQNames.contentsTypeElement), CommonSchemaTypes.contentsBaseType);

    WmtsTypeRegistry.dimensionType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newInstance(null, new QName[]{WmtsQNames.dimensionElement}, null), CommonSchemaTypes.commonBaseType);

    WmtsTypeRegistry.tileMatrixLimitsType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newInstance(null, new QName[]{WmtsQNames.tileMatrixLimitsElement}, null), null);

    WmtsTypeRegistry.getTileType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newInstance(null, new QName[]{WmtsQNames.getTileElement}, null), null);

    WmtsTypeRegistry.themeType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newInstance(null, new QName[]{WmtsQNames.themeElement}, null), CommonSchemaTypes.commonBaseType);

    // Last assignment; a type added here must also be declared in WmtsTypeRegistry, added to
    // typeSet there and exposed in WmtsSchemaTypes to be reachable.
    WmtsTypeRegistry.featureInfoResponseType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newInstance(null, new QName[]{WmtsQNames.featureInfoResponseElement}, null), null);
  }
}
