/*
 * Holds the WMTS-style schema types as mutable package-level statics and gathers them into one
 * public set. The static block delegates construction to ResourceTypeTableSetup and then adds each
 * type to the set. By the time initialization finishes, every field is filled, and ResourceTypeSet
 * reads them from there.
 */
package com.luciad.internal.ogc.schema.bindings;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaType;


import java.util.HashSet;

public class ResourceTypeTable {

    // Resource Type Set
    public static HashSet<TLcdXMLSchemaType> resourceTypes;

    // Resource Types
    static TLcdXMLSchemaType contentsType;
    /**
     * These fields have no initializers, so they hold null until the static block's setup call
     * assigns them. An initializer placed here would run before the static block and then be
     * overwritten.
     */
    static TLcdXMLSchemaType getCapabilitiesValueType;
    static TLcdXMLSchemaType tileMatrix;
    static TLcdXMLSchemaType getCapabilities;
    static TLcdXMLSchemaType style;
    static TLcdXMLSchemaType tileMatrixSetLink;
    static TLcdXMLSchemaType themes;
    static TLcdXMLSchemaType layerType;
    static TLcdXMLSchemaType legendUrl;
    static TLcdXMLSchemaType sectionsType;
    static TLcdXMLSchemaType dimension;
    static TLcdXMLSchemaType acceptedFormatsType;
    static TLcdXMLSchemaType urlTemplate;
    static TLcdXMLSchemaType getTileValueType;
    static TLcdXMLSchemaType textPayload;
    static TLcdXMLSchemaType getFeatureInfo;
    static TLcdXMLSchemaType getTile;
    static TLcdXMLSchemaType requestServiceType;
    static TLcdXMLSchemaType theme;
    static TLcdXMLSchemaType resourceType;
    static TLcdXMLSchemaType tileMatrixLimits;
    static TLcdXMLSchemaType featureInfoResponse;
    static TLcdXMLSchemaType tileMatrixSet;
    static TLcdXMLSchemaType versionType;
    static TLcdXMLSchemaType dimensionNameValue;
    static TLcdXMLSchemaType urlTemplateType;
    static TLcdXMLSchemaType binaryPayload;
    static TLcdXMLSchemaType capabilities;
    static TLcdXMLSchemaType tileMatrixSetLimits;
    static TLcdXMLSchemaType getFeatureInfoValueType;

    static {
        // This call must come before the add calls. resourceTypes itself is created inside
        // initialize, so adding first would throw NullPointerException on a null set. The call
        // assigns this class's fields while the class is still being initialized, which Java
        // allows from the initializing thread.
        ResourceTypeTableSetup.initialize();

        // Add the resource types to the resource type set:
        resourceTypes.add(contentsType);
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
