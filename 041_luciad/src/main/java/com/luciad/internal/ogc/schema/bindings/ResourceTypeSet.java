/*
 * Exposes the schema types built for the WMTS-style bindings as public final constants. Each is
 * copied by reference from a package-private field of ResourceTypeTable, along with that table's
 * collection of all of them. Reading any field here initializes ResourceTypeTable first, and its
 * static block builds every type and fills the set before the copies are taken.
 */
package com.luciad.internal.ogc.schema.bindings;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaType;


import java.util.HashSet;

/**
 * Lets code outside the package reach the individual types, whose ResourceTypeTable fields have
 * package access only. allResourceTypes is final only as a reference: it is the very HashSet held
 * in ResourceTypeTable.resourceTypes, so adding to or removing from it changes what both classes
 * see. If that public field is later given a new set, allResourceTypes keeps pointing at the old
 * one.
 */
public final class ResourceTypeSet {

    //private constructor as this is a constants-only class:
    private ResourceTypeSet() { }

    // Resource Type Set
    public static final HashSet<TLcdXMLSchemaType> allResourceTypes = ResourceTypeTable.resourceTypes;

    // Resource Types
    public static final TLcdXMLSchemaType contentsType = ResourceTypeTable.contentsType;
    public static final TLcdXMLSchemaType getCapabilitiesValueType = ResourceTypeTable.getCapabilitiesValueType;
    public static final TLcdXMLSchemaType tileMatrix = ResourceTypeTable.tileMatrix;
    public static final TLcdXMLSchemaType getCapabilities = ResourceTypeTable.getCapabilities;
    public static final TLcdXMLSchemaType style = ResourceTypeTable.style;
    public static final TLcdXMLSchemaType tileMatrixSetLink = ResourceTypeTable.tileMatrixSetLink;
    public static final TLcdXMLSchemaType themes = ResourceTypeTable.themes;
    public static final TLcdXMLSchemaType layerType = ResourceTypeTable.layerType;
    public static final TLcdXMLSchemaType legendUrl = ResourceTypeTable.legendUrl;
    public static final TLcdXMLSchemaType sectionsType = ResourceTypeTable.sectionsType;
    public static final TLcdXMLSchemaType dimension = ResourceTypeTable.dimension;
    public static final TLcdXMLSchemaType acceptedFormatsType = ResourceTypeTable.acceptedFormatsType;
    public static final TLcdXMLSchemaType urlTemplate = ResourceTypeTable.urlTemplate;
    public static final TLcdXMLSchemaType getTileValueType = ResourceTypeTable.getTileValueType;
    public static final TLcdXMLSchemaType textPayload = ResourceTypeTable.textPayload;
    public static final TLcdXMLSchemaType getFeatureInfo = ResourceTypeTable.getFeatureInfo;
    public static final TLcdXMLSchemaType getTile = ResourceTypeTable.getTile;
    public static final TLcdXMLSchemaType requestServiceType = ResourceTypeTable.requestServiceType;
    public static final TLcdXMLSchemaType theme = ResourceTypeTable.theme;
    public static final TLcdXMLSchemaType resourceType = ResourceTypeTable.resourceType;
    public static final TLcdXMLSchemaType tileMatrixLimits = ResourceTypeTable.tileMatrixLimits;
    public static final TLcdXMLSchemaType featureInfoResponse = ResourceTypeTable.featureInfoResponse;
    public static final TLcdXMLSchemaType tileMatrixSet = ResourceTypeTable.tileMatrixSet;
    public static final TLcdXMLSchemaType versionType = ResourceTypeTable.versionType;
    public static final TLcdXMLSchemaType dimensionNameValue = ResourceTypeTable.dimensionNameValue;
    public static final TLcdXMLSchemaType urlTemplateType = ResourceTypeTable.urlTemplateType;
    public static final TLcdXMLSchemaType binaryPayload = ResourceTypeTable.binaryPayload;
    public static final TLcdXMLSchemaType capabilities = ResourceTypeTable.capabilities;
    public static final TLcdXMLSchemaType tileMatrixSetLimits = ResourceTypeTable.tileMatrixSetLimits;
    /**
     * Every type constant listed here was also put into allResourceTypes, because
     * ResourceTypeTable adds each of these fields to its set during initialization.
     */
    public static final TLcdXMLSchemaType getFeatureInfoValueType = ResourceTypeTable.getFeatureInfoValueType;

}
