package com.luciad.internal.ogc.schema.bindings;

import com.luciad.format.xml.bind.schema.SchemaType;

import java.util.HashSet;

/**
 * Holds the WMTS resource types. The fields are non-final and package-private so
 * ResourceTypeTableSetup can assign them while this class's static block runs.
 */
public class ResourceTypeTable {

    // Resource Type Set
    public static HashSet<SchemaType> resourceTypes;

    // Resource Types
    static SchemaType contentsType;
    static SchemaType getCapabilitiesValueType;
    static SchemaType tileMatrix;
    static SchemaType getCapabilities;
    static SchemaType style;
    static SchemaType tileMatrixSetLink;
    static SchemaType themes;
    static SchemaType layerType;
    static SchemaType legendUrl;
    static SchemaType sectionsType;
    static SchemaType dimension;
    static SchemaType acceptedFormatsType;
    static SchemaType urlTemplate;
    static SchemaType getTileValueType;
    static SchemaType textPayload;
    static SchemaType getFeatureInfo;
    static SchemaType getTile;
    static SchemaType requestServiceType;
    static SchemaType theme;
    static SchemaType resourceType;
    static SchemaType tileMatrixLimits;
    static SchemaType featureInfoResponse;
    static SchemaType tileMatrixSet;
    static SchemaType versionType;
    static SchemaType dimensionNameValue;
    static SchemaType urlTemplateType;
    static SchemaType binaryPayload;
    static SchemaType capabilities;
    static SchemaType tileMatrixSetLimits;
    static SchemaType getFeatureInfoValueType;

    static {
        // Must run before the adds. It creates resourceTypes, which is null until then, and
        // assigns every type. A type left unassigned would be added as null, which HashSet
        // accepts.
        ResourceTypeTableSetup.initialize();

        // Add the resource types to the resource type set:
        resourceTypes.add(contentsType);
        // There is one add per field, 30 in all. A new type needs both an assignment in the setup
        // and an add here.
        resourceTypes.add(getCapabilitiesValueType);
        resourceTypes.add(tileMatrix);
        resourceTypes.add(getCapabilities);
        resourceTypes.add(style);
        resourceTypes.add(tileMatrixSetLink);
        resourceTypes.add(themes);
        resourceTypes.add(layerType);
        resourceTypes.add(legendUrl);
        resourceTypes.add(sectionsType);
        resourceTypes.add(dimension);
        resourceTypes.add(acceptedFormatsType);
        resourceTypes.add(urlTemplate);
        resourceTypes.add(getTileValueType);
        resourceTypes.add(textPayload);
        resourceTypes.add(getFeatureInfo);
        resourceTypes.add(getTile);
        resourceTypes.add(requestServiceType);
        resourceTypes.add(theme);
        resourceTypes.add(resourceType);
        resourceTypes.add(tileMatrixLimits);
        resourceTypes.add(featureInfoResponse);
        resourceTypes.add(tileMatrixSet);
        resourceTypes.add(versionType);
        resourceTypes.add(dimensionNameValue);
        resourceTypes.add(urlTemplateType);
        resourceTypes.add(binaryPayload);
        resourceTypes.add(capabilities);
        resourceTypes.add(tileMatrixSetLimits);
        resourceTypes.add(getFeatureInfoValueType);
    }
}
