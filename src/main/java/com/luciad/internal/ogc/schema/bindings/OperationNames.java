package com.luciad.internal.ogc.schema.bindings;

/**
 * Names of the WMTS operations, the service and its version, and related labels.
 */
final public class OperationNames {

    //private constructor as this is a constants-only class:
    private OperationNames() {
    }

    public static final String serviceId = "WMTS";
    public static final String versionNumber = "1.0.0";

    /**
     * Name of the getCapabilities operation.
     */
    public static final String getCapabilitiesOperation = "GetCapabilities";

    /**
     * Name of the getTile operation.
     */
    public static final String getTileOperation = "GetTile";

    /**
     * Name of the getFeatureInfo operation.
     */
    public static final String getFeatureInfoOperation = "GetFeatureInfo";

    public static final String tileLabel = "tile";

    public static final String featureInfoLabel = "FeatureInfo";

    /**
     * Keep each name's case exactly as written: tileLabel is all lower case, featureInfoLabel is
     * capitalised, and TileJSON mixes cases.
     */
    public static final String tileJsonFormatName = "TileJSON";
}
