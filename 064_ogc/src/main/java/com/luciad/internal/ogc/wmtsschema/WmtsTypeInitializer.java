package com.luciad.internal.ogc.wmtsschema;

import com.luciad.format.xml.bind.schema.SchemaType;
import com.luciad.format.xml.bind.schema.SchemaTypeIdentifier;
import com.luciad.format.xml.bind.schema.StandardSchemaTypes;
import com.luciad.internal.ogc.common.schema.CommonSchemaTypes;

import java.util.HashSet;

import javax.xml.namespace.QName;

/**
 * Creates the schema types of {@link WmtsTypeRegistry}.
 */
class WmtsTypeInitializer {

  static void initialize() {
    WmtsTypeRegistry.typeSet = new HashSet<SchemaType>();

    WmtsTypeRegistry.capabilitiesType = new SchemaType(SchemaTypeIdentifier.forPath(null, new QName[]{WmtsQNames.capabilitiesElement}, null), CommonSchemaTypes.capabilitiesBaseType);

    WmtsTypeRegistry.binaryPayloadType = new SchemaType(SchemaTypeIdentifier.forPath(null, new QName[]{WmtsQNames.binaryPayloadElement}, null), null);

    WmtsTypeRegistry.legendUrlType = new SchemaType(SchemaTypeIdentifier.forPath(null, new QName[]{WmtsQNames.legendUrlElement}, null), CommonSchemaTypes.legendUrlBaseType);

    WmtsTypeRegistry.getCapabilitiesType = new SchemaType(SchemaTypeIdentifier.forPath(null, new QName[]{WmtsQNames.getCapabilitiesElement}, null), CommonSchemaTypes.getCapabilitiesBaseType);

    WmtsTypeRegistry.themesType = new SchemaType(SchemaTypeIdentifier.forPath(null, new QName[]{WmtsQNames.themesElement}, null), null);

    WmtsTypeRegistry.urlTemplateType = new SchemaType(SchemaTypeIdentifier.forPath(WmtsQNames.urlTemplateTypeElement, null, WmtsQNames.templateAttribute), null);

    WmtsTypeRegistry.requestServiceType = new SchemaType(SchemaTypeIdentifier.forTypeName(WmtsQNames.requestServiceTypeElement), null);

    WmtsTypeRegistry.dimensionNameValueType = new SchemaType(SchemaTypeIdentifier.forPath(null, new QName[]{WmtsQNames.dimensionNameValueElement}, null), StandardSchemaTypes.dimensionNameValueBaseType);

    WmtsTypeRegistry.tileMatrixSetType = new SchemaType(SchemaTypeIdentifier.forPath(null, new QName[]{WmtsQNames.tileMatrixSetElement}, null), CommonSchemaTypes.commonBaseType);

    WmtsTypeRegistry.tileMatrixSetLimitsType = new SchemaType(SchemaTypeIdentifier.forPath(null, new QName[]{WmtsQNames.tileMatrixSetLimitsElement}, null), null);

    WmtsTypeRegistry.getTileValueType = new SchemaType(SchemaTypeIdentifier.forTypeName(WmtsQNames.getTileValueTypeElement), null);

    WmtsTypeRegistry.versionType = new SchemaType(SchemaTypeIdentifier.forTypeName(WmtsQNames.versionTypeElement), null);

    WmtsTypeRegistry.styleType = new SchemaType(SchemaTypeIdentifier.forPath(null, new QName[]{WmtsQNames.styleElement}, null), CommonSchemaTypes.commonBaseType);

    WmtsTypeRegistry.tileMatrixSetLinkType = new SchemaType(SchemaTypeIdentifier.forPath(null, new QName[]{WmtsQNames.tileMatrixSetLinkElement}, null), null);

    WmtsTypeRegistry.acceptedFormatsType = new SchemaType(SchemaTypeIdentifier.forTypeName(WmtsQNames.acceptedFormatsTypeElement), null);

    WmtsTypeRegistry.tileMatrixType = new SchemaType(SchemaTypeIdentifier.forPath(null, new QName[]{WmtsQNames.tileMatrixElement}, null), CommonSchemaTypes.commonBaseType);

    WmtsTypeRegistry.getCapabilitiesValueType = new SchemaType(SchemaTypeIdentifier.forTypeName(WmtsQNames.getCapabilitiesValueTypeElement), null);

    WmtsTypeRegistry.layerType = new SchemaType(SchemaTypeIdentifier.forTypeName(WmtsQNames.layerTypeElement), CommonSchemaTypes.layerBaseType);

    WmtsTypeRegistry.urlTemplateTypeSimple = new SchemaType(SchemaTypeIdentifier.forTypeName(WmtsQNames.urlTemplateTypeElement), null);

    WmtsTypeRegistry.getFeatureInfoValueType = new SchemaType(SchemaTypeIdentifier.forTypeName(WmtsQNames.getFeatureInfoValueTypeElement), null);

    WmtsTypeRegistry.sectionsType = new SchemaType(SchemaTypeIdentifier.forTypeName(WmtsQNames.sectionsTypeElement), null);

    WmtsTypeRegistry.urlTemplateResourceType = new SchemaType(SchemaTypeIdentifier.forPath(WmtsQNames.urlTemplateTypeElement, null, WmtsQNames.resourceTypeAttribute), null);

    WmtsTypeRegistry.getFeatureInfoType = new SchemaType(SchemaTypeIdentifier.forPath(null, new QName[]{WmtsQNames.getFeatureInfoElement}, null), null);

    WmtsTypeRegistry.textPayloadType = new SchemaType(SchemaTypeIdentifier.forPath(null, new QName[]{WmtsQNames.textPayloadElement}, null), null);

    WmtsTypeRegistry.contentsType = new SchemaType(SchemaTypeIdentifier.forTypeName(WmtsQNames.contentsTypeElement), CommonSchemaTypes.contentsBaseType);

    WmtsTypeRegistry.dimensionType = new SchemaType(SchemaTypeIdentifier.forPath(null, new QName[]{WmtsQNames.dimensionElement}, null), CommonSchemaTypes.commonBaseType);

    WmtsTypeRegistry.tileMatrixLimitsType = new SchemaType(SchemaTypeIdentifier.forPath(null, new QName[]{WmtsQNames.tileMatrixLimitsElement}, null), null);

    WmtsTypeRegistry.getTileType = new SchemaType(SchemaTypeIdentifier.forPath(null, new QName[]{WmtsQNames.getTileElement}, null), null);

    WmtsTypeRegistry.themeType = new SchemaType(SchemaTypeIdentifier.forPath(null, new QName[]{WmtsQNames.themeElement}, null), CommonSchemaTypes.commonBaseType);

    WmtsTypeRegistry.featureInfoResponseType = new SchemaType(SchemaTypeIdentifier.forPath(null, new QName[]{WmtsQNames.featureInfoResponseElement}, null), null);
  }
}
