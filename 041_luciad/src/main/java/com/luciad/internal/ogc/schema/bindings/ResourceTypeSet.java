package com.luciad.internal.ogc.schema.bindings;

import com.luciad.format.xml.bind.schema.SchemaType;

import java.util.HashSet;

/**
 * Public view of the types in ResourceTypeTable. Reading any field here first initializes
 * ResourceTypeTable, whose static block builds every type. allResourceTypes is the same HashSet
 * object, not a copy, so adding or removing through either class changes both.
 */
public final class ResourceTypeSet {

    //private constructor as this is a constants-only class:
    private ResourceTypeSet() { }

    // Resource Type Set
    public static final HashSet<SchemaType> allResourceTypes = ResourceTypeTable.resourceTypes;

    // Resource Types
    public static final SchemaType contentsType = ResourceTypeTable.contentsType;
    /**
     * Each type field copies the reference once, at initialization. A later reassignment in
     * ResourceTypeTable is not reflected here.
     */
    public static final SchemaType getCapabilitiesValueType = ResourceTypeTable.getCapabilitiesValueType;
    public static final SchemaType tileMatrix = ResourceTypeTable.tileMatrix;
    public static final SchemaType getCapabilities = ResourceTypeTable.getCapabilities;
    public static final SchemaType style = ResourceTypeTable.style;
    public static final SchemaType tileMatrixSetLink = ResourceTypeTable.tileMatrixSetLink;
    public static final SchemaType themes = ResourceTypeTable.themes;
    public static final SchemaType layerType = ResourceTypeTable.layerType;
    public static final SchemaType legendUrl = ResourceTypeTable.legendUrl;
    public static final SchemaType sectionsType = ResourceTypeTable.sectionsType;
    public static final SchemaType dimension = ResourceTypeTable.dimension;
    public static final SchemaType acceptedFormatsType = ResourceTypeTable.acceptedFormatsType;
    public static final SchemaType urlTemplate = ResourceTypeTable.urlTemplate;
    public static final SchemaType getTileValueType = ResourceTypeTable.getTileValueType;
    public static final SchemaType textPayload = ResourceTypeTable.textPayload;
    public static final SchemaType getFeatureInfo = ResourceTypeTable.getFeatureInfo;
    public static final SchemaType getTile = ResourceTypeTable.getTile;
    public static final SchemaType requestServiceType = ResourceTypeTable.requestServiceType;
    public static final SchemaType theme = ResourceTypeTable.theme;
    public static final SchemaType resourceType = ResourceTypeTable.resourceType;
    public static final SchemaType tileMatrixLimits = ResourceTypeTable.tileMatrixLimits;
    public static final SchemaType featureInfoResponse = ResourceTypeTable.featureInfoResponse;
    public static final SchemaType tileMatrixSet = ResourceTypeTable.tileMatrixSet;
    public static final SchemaType versionType = ResourceTypeTable.versionType;
    public static final SchemaType dimensionNameValue = ResourceTypeTable.dimensionNameValue;
    public static final SchemaType urlTemplateType = ResourceTypeTable.urlTemplateType;
    public static final SchemaType binaryPayload = ResourceTypeTable.binaryPayload;
    public static final SchemaType capabilities = ResourceTypeTable.capabilities;
    public static final SchemaType tileMatrixSetLimits = ResourceTypeTable.tileMatrixSetLimits;
    public static final SchemaType getFeatureInfoValueType = ResourceTypeTable.getFeatureInfoValueType;

}
