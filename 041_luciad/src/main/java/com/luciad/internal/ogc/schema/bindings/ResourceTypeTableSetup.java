package com.luciad.internal.ogc.schema.bindings;

import com.luciad.format.xml.bind.schema.BuiltInTypes;
import com.luciad.format.xml.bind.schema.SchemaType;
import com.luciad.format.xml.bind.schema.TypeIdentifier;
import com.luciad.internal.ogc.common.service.ServiceTypes;

import java.util.HashSet;

import javax.xml.namespace.QName;

/**
 * Creates the resource types held by ResourceTypeTable.
 */
class ResourceTypeTableSetup {

    /**
     * Call only from ResourceTypeTable's static block. If it is called from elsewhere, its first
     * assignment triggers that block, which runs this method and fills the set. The outer call
     * then replaces resourceTypes with a new empty set and every field with a new object.
     */
    static void initialize ()
    {
        // Created first, so the static block finds a set to add to once this returns.
        ResourceTypeTable.resourceTypes = new HashSet<>();

        // Named types use TypeIdentifier.named with a TypeName constant. The second argument is
        // the base type, or null where none is given.
        ResourceTypeTable.contentsType = new SchemaType(
                TypeIdentifier.named(ElementNames.contentsTypeName),
                ServiceTypes.contentsBaseType);

        ResourceTypeTable.getCapabilitiesValueType = new SchemaType(
                TypeIdentifier.named(ElementNames.getCapabilitiesValueTypeName),
                null);

        // Anonymous types are identified by the one-name path of the element that declares them,
        // with null first and third arguments.
        ResourceTypeTable.tileMatrix = new SchemaType(
                TypeIdentifier.anonymous(
                        null,
                        new QName [] {
                                ElementNames.tileMatrixName
                        },
                        null),
                ServiceTypes.descriptionType);

        ResourceTypeTable.getCapabilities = new SchemaType(
                TypeIdentifier.anonymous(
                        null,
                        new QName [] {
                                ElementNames.getCapabilitiesName
                        },
                        null),
                ServiceTypes.getCapabilitiesType);

        // tileMatrix, style, dimension, theme and tileMatrixSet all take
        // ServiceTypes.descriptionType as their base.
        ResourceTypeTable.style = new SchemaType(
                TypeIdentifier.anonymous(
                        null,
                        new QName [] {
                                ElementNames.styleName
                        },
                        null),
                ServiceTypes.descriptionType);

        ResourceTypeTable.tileMatrixSetLink = new SchemaType(
                TypeIdentifier.anonymous(
                        null,
                        new QName [] {
                                ElementNames.tileMatrixSetLinkName
                        },
                        null),
                null);

        ResourceTypeTable.themes = new SchemaType(
                TypeIdentifier.anonymous(
                        null,
                        new QName [] {
                                ElementNames.themesName
                        },
                        null),
                null);

        // Based on ServiceTypes.datasetSummaryType. BindingSetup gives the Layer element
        // CoreElements.datasetSummaryElement as its third argument.
        ResourceTypeTable.layerType = new SchemaType(
                TypeIdentifier.named(ElementNames.layerTypeName),
                ServiceTypes.datasetSummaryType);

        ResourceTypeTable.legendUrl = new SchemaType(
                TypeIdentifier.anonymous(
                        null,
                        new QName [] {
                                ElementNames.legendUrlName
                        },
                        null),
                ServiceTypes.onlineResourceBaseType);

        ResourceTypeTable.sectionsType = new SchemaType(
                TypeIdentifier.named(ElementNames.sectionsTypeName),
                null);

        ResourceTypeTable.dimension = new SchemaType(
                TypeIdentifier.anonymous(
                        null,
                        new QName [] {
                                ElementNames.dimensionName
                        },
                        null),
                ServiceTypes.descriptionType);

        ResourceTypeTable.acceptedFormatsType = new SchemaType(
                TypeIdentifier.named(ElementNames.acceptedFormatsTypeName),
                null);

        // Identified by the named type URLTemplateType and the template attribute instead of an
        // element path. This is distinct from urlTemplateType, which is the named type itself.
        ResourceTypeTable.urlTemplate = new SchemaType(
                TypeIdentifier.anonymous(
                        ElementNames.urlTemplateTypeName,
                        null,
                        ElementNames.templateAttrName),
                null);

        ResourceTypeTable.getTileValueType = new SchemaType(
                TypeIdentifier.named(ElementNames.getTileValueTypeName),
                null);

        ResourceTypeTable.textPayload = new SchemaType(
                TypeIdentifier.anonymous(
                        null,
                        new QName [] {
                                ElementNames.textPayloadName
                        },
                        null),
                null);

        ResourceTypeTable.getFeatureInfo = new SchemaType(
                TypeIdentifier.anonymous(
                        null,
                        new QName [] {
                                ElementNames.getFeatureInfoName
                        },
                        null),
                null);

        ResourceTypeTable.getTile = new SchemaType(
                TypeIdentifier.anonymous(
                        null,
                        new QName [] {
                                ElementNames.getTileName
                        },
                        null),
                null);

        ResourceTypeTable.requestServiceType = new SchemaType(
                TypeIdentifier.named(ElementNames.requestServiceTypeName),
                null);

        ResourceTypeTable.theme = new SchemaType(
                TypeIdentifier.anonymous(
                        null,
                        new QName [] {
                                ElementNames.themeName
                        },
                        null),
                ServiceTypes.descriptionType);

        // Same form as urlTemplate, keyed by the resourceType attribute instead.
        ResourceTypeTable.resourceType = new SchemaType(
                TypeIdentifier.anonymous(
                        ElementNames.urlTemplateTypeName,
                        null,
                        ElementNames.resourceTypeAttrName),
                null);

        ResourceTypeTable.tileMatrixLimits = new SchemaType(
                TypeIdentifier.anonymous(
                        null,
                        new QName [] {
                                ElementNames.tileMatrixLimitsName
                        },
                        null),
                null);

        ResourceTypeTable.featureInfoResponse = new SchemaType(
                TypeIdentifier.anonymous(
                        null,
                        new QName [] {
                                ElementNames.featureInfoResponseName
                        },
                        null),
                null);

        ResourceTypeTable.tileMatrixSet = new SchemaType(
                TypeIdentifier.anonymous(
                        null,
                        new QName [] {
                                ElementNames.tileMatrixSetName
                        },
                        null),
                ServiceTypes.descriptionType);

        ResourceTypeTable.versionType = new SchemaType(
                TypeIdentifier.named(ElementNames.versionTypeName),
                null);

        // The only type here based on a built-in type, stringType, rather than on a ServiceTypes
        // type or null.
        ResourceTypeTable.dimensionNameValue = new SchemaType(
                TypeIdentifier.anonymous(
                        null,
                        new QName [] {
                                ElementNames.dimensionNameValueName
                        },
                        null),
                BuiltInTypes.stringType);

        // The named type that also scopes urlTemplate and resourceType above.
        ResourceTypeTable.urlTemplateType = new SchemaType(
                TypeIdentifier.named(ElementNames.urlTemplateTypeName),
                null);

        ResourceTypeTable.binaryPayload = new SchemaType(
                TypeIdentifier.anonymous(
                        null,
                        new QName [] {
                                ElementNames.binaryPayloadName
                        },
                        null),
                null);

        // Based on capabilitiesBaseType, just as contentsType is based on contentsBaseType.
        ResourceTypeTable.capabilities = new SchemaType(
                TypeIdentifier.anonymous(
                        null,
                        new QName [] {
                                ElementNames.capabilitiesName
                        },
                        null),
                ServiceTypes.capabilitiesBaseType);

        ResourceTypeTable.tileMatrixSetLimits = new SchemaType(
                TypeIdentifier.anonymous(
                        null,
                        new QName [] {
                                ElementNames.tileMatrixSetLimitsName
                        },
                        null),
                null);

        ResourceTypeTable.getFeatureInfoValueType = new SchemaType(
                TypeIdentifier.named(ElementNames.getFeatureInfoValueTypeName),
                null);
    }
}
