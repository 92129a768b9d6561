/*
 * Builds each schema type held by ResourceTypeTable and creates the empty set that the table then
 * fills. Types with a global name get an identifier from newGlobalTypeInstance with a QName ending
 * in TypeName. The others get a three-slot newInstance identifier, which in these calls holds
 * either a one-entry path of element QNames or a type QName together with an attribute QName. The
 * only caller shown is ResourceTypeTable's static block, which must run this before adding to the
 * set.
 */
package com.luciad.internal.ogc.schema.bindings;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaType;

import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInConstants;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;
import com.luciad.internal.ogc.common.service.ServiceTypes;

import java.util.HashSet;

import javax.xml.namespace.QName;

/**
 * Creates the resource types held by ResourceTypeTable.
 */
class ResourceTypeTableSetup {

    /**
     * Package-private and static. Each run replaces the set and every type object, so anything
     * that copied earlier references keeps the old objects. The ServiceTypes and ElementNames
     * values are read as they stand at call time, which initializes ServiceTypes if that has not
     * happened yet.
     */
    static void initialize ()
    {
        // Created first and left empty; the additions happen in ResourceTypeTable after this
        // method returns, not here.
        ResourceTypeTable.resourceTypes = new HashSet<>();

        // Named types use TLcdXMLSchemaTypeIdentifier.named with a TypeName constant. The second argument is
        // the base type, or null where none is given.
        ResourceTypeTable.contentsType = new TLcdXMLSchemaType(
                TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(ElementNames.contentsTypeName),
                ServiceTypes.contentsBaseType);

        // A global type whose second constructor argument is null, so it takes nothing from
        // ServiceTypes or the XSD built-ins. contentsType just above takes
        // ServiceTypes.contentsBaseType instead.
        ResourceTypeTable.getCapabilitiesValueType = new TLcdXMLSchemaType(
                TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(ElementNames.getCapabilitiesValueTypeName),
                null);

        // Identified by a path holding the single TileMatrix QName, with the first and third slots
        // null. style, dimension, theme and tileMatrixSet below use the same form and the same
        // second argument, ServiceTypes.descriptionType.
        ResourceTypeTable.tileMatrix = new TLcdXMLSchemaType(
                TLcdXMLSchemaTypeIdentifier.newInstance(
                        null,
                        new QName [] {
                                ElementNames.tileMatrixName
                        },
                        null),
                ServiceTypes.descriptionType);

        // Same one-entry path form, but paired with ServiceTypes.getCapabilitiesType. This makes
        // it a separate object from the global GetCapabilitiesValueType type built above.
        ResourceTypeTable.getCapabilities = new TLcdXMLSchemaType(
                TLcdXMLSchemaTypeIdentifier.newInstance(
                        null,
                        new QName [] {
                                ElementNames.getCapabilitiesName
                        },
                        null),
                ServiceTypes.getCapabilitiesType);

        ResourceTypeTable.style = new TLcdXMLSchemaType(
                TLcdXMLSchemaTypeIdentifier.newInstance(
                        null,
                        new QName [] {
                                ElementNames.styleName
                        },
                        null),
                ServiceTypes.descriptionType);

        ResourceTypeTable.tileMatrixSetLink = new TLcdXMLSchemaType(
                TLcdXMLSchemaTypeIdentifier.newInstance(
                        null,
                        new QName [] {
                                ElementNames.tileMatrixSetLinkName
                        },
                        null),
                null);

        ResourceTypeTable.themes = new TLcdXMLSchemaType(
                TLcdXMLSchemaTypeIdentifier.newInstance(
                        null,
                        new QName [] {
                                ElementNames.themesName
                        },
                        null),
                null);

        // Apart from contentsType, this is the only global-identifier type in this method given a
        // non-null second argument; every other newGlobalTypeInstance type passes null.
        ResourceTypeTable.layerType = new TLcdXMLSchemaType(
                TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(ElementNames.layerTypeName),
                ServiceTypes.datasetSummaryType);

        // Paired with ServiceTypes.onlineResourceBaseType, the only place this method uses that
        // value.
        ResourceTypeTable.legendUrl = new TLcdXMLSchemaType(
                TLcdXMLSchemaTypeIdentifier.newInstance(
                        null,
                        new QName [] {
                                ElementNames.legendUrlName
                        },
                        null),
                ServiceTypes.onlineResourceBaseType);

        ResourceTypeTable.sectionsType = new TLcdXMLSchemaType(
                TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(ElementNames.sectionsTypeName),
                null);

        ResourceTypeTable.dimension = new TLcdXMLSchemaType(
                TLcdXMLSchemaTypeIdentifier.newInstance(
                        null,
                        new QName [] {
                                ElementNames.dimensionName
                        },
                        null),
                ServiceTypes.descriptionType);

        ResourceTypeTable.acceptedFormatsType = new TLcdXMLSchemaType(
                TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(ElementNames.acceptedFormatsTypeName),
                null);

        // Uses the other identifier form: the URLTemplateType QName in the first slot, no path,
        // and the template attribute QName in the third slot. resourceType below differs only in
        // that attribute QName, so the two objects are told apart by their third slot alone.
        ResourceTypeTable.urlTemplate = new TLcdXMLSchemaType(
                TLcdXMLSchemaTypeIdentifier.newInstance(
                        ElementNames.urlTemplateTypeName,
                        null,
                        ElementNames.templateAttrName),
                null);

        ResourceTypeTable.getTileValueType = new TLcdXMLSchemaType(
                TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(ElementNames.getTileValueTypeName),
                null);

        ResourceTypeTable.textPayload = new TLcdXMLSchemaType(
                TLcdXMLSchemaTypeIdentifier.newInstance(
                        null,
                        new QName [] {
                                ElementNames.textPayloadName
                        },
                        null),
                null);

        ResourceTypeTable.getFeatureInfo = new TLcdXMLSchemaType(
                TLcdXMLSchemaTypeIdentifier.newInstance(
                        null,
                        new QName [] {
                                ElementNames.getFeatureInfoName
                        },
                        null),
                null);

        ResourceTypeTable.getTile = new TLcdXMLSchemaType(
                TLcdXMLSchemaTypeIdentifier.newInstance(
                        null,
                        new QName [] {
                                ElementNames.getTileName
                        },
                        null),
                null);

        ResourceTypeTable.requestServiceType = new TLcdXMLSchemaType(
                TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(ElementNames.requestServiceTypeName),
                null);

        ResourceTypeTable.theme = new TLcdXMLSchemaType(
                TLcdXMLSchemaTypeIdentifier.newInstance(
                        null,
                        new QName [] {
                                ElementNames.themeName
                        },
                        null),
                ServiceTypes.descriptionType);

        // Despite the field name, this is not the global URLTemplateType. That one is built
        // further down with newGlobalTypeInstance and the same QName, while this one adds the
        // resourceType attribute QName in the third slot.
        ResourceTypeTable.resourceType = new TLcdXMLSchemaType(
                TLcdXMLSchemaTypeIdentifier.newInstance(
                        ElementNames.urlTemplateTypeName,
                        null,
                        ElementNames.resourceTypeAttrName),
                null);

        ResourceTypeTable.tileMatrixLimits = new TLcdXMLSchemaType(
                TLcdXMLSchemaTypeIdentifier.newInstance(
                        null,
                        new QName [] {
                                ElementNames.tileMatrixLimitsName
                        },
                        null),
                null);

        ResourceTypeTable.featureInfoResponse = new TLcdXMLSchemaType(
                TLcdXMLSchemaTypeIdentifier.newInstance(
                        null,
                        new QName [] {
                                ElementNames.featureInfoResponseName
                        },
                        null),
                null);

        ResourceTypeTable.tileMatrixSet = new TLcdXMLSchemaType(
                TLcdXMLSchemaTypeIdentifier.newInstance(
                        null,
                        new QName [] {
                                ElementNames.tileMatrixSetName
                        },
                        null),
                ServiceTypes.descriptionType);

        ResourceTypeTable.versionType = new TLcdXMLSchemaType(
                TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(ElementNames.versionTypeName),
                null);

        // The only type here whose second argument is an XSD built-in, the string type from
        // TLcdXMLBuiltInConstants. The rest take a ServiceTypes value or null.
        ResourceTypeTable.dimensionNameValue = new TLcdXMLSchemaType(
                TLcdXMLSchemaTypeIdentifier.newInstance(
                        null,
                        new QName [] {
                                ElementNames.dimensionNameValueName
                        },
                        null),
                TLcdXMLBuiltInConstants.XSD.Type.string);

        // Shares its QName with the first slot of urlTemplate and resourceType above. Those two
        // identifiers still differ from this one because they also carry an attribute QName and
        // use newInstance rather than newGlobalTypeInstance.
        ResourceTypeTable.urlTemplateType = new TLcdXMLSchemaType(
                TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(ElementNames.urlTemplateTypeName),
                null);

        ResourceTypeTable.binaryPayload = new TLcdXMLSchemaType(
                TLcdXMLSchemaTypeIdentifier.newInstance(
                        null,
                        new QName [] {
                                ElementNames.binaryPayloadName
                        },
                        null),
                null);

        ResourceTypeTable.capabilities = new TLcdXMLSchemaType(
                TLcdXMLSchemaTypeIdentifier.newInstance(
                        null,
                        new QName [] {
                                ElementNames.capabilitiesName
                        },
                        null),
                ServiceTypes.capabilitiesBaseType);

        ResourceTypeTable.tileMatrixSetLimits = new TLcdXMLSchemaType(
                TLcdXMLSchemaTypeIdentifier.newInstance(
                        null,
                        new QName [] {
                                ElementNames.tileMatrixSetLimitsName
                        },
                        null),
                null);

        // Last assignment. No statement in this method reads a ResourceTypeTable field, so these
        // blocks can be reordered without effect, as long as the set is created before the method
        // returns.
        ResourceTypeTable.getFeatureInfoValueType = new TLcdXMLSchemaType(
                TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(ElementNames.getFeatureInfoValueTypeName),
                null);
    }
}
