package com.luciad.internal.ogc.schema.bindings;

/**
 * Namespace constant of the WMTS schema.
 */
public final class WmtsConstants {

    //private constructor as this is a constants-only class:
    private WmtsConstants() {
    }

    //----------------------------------------------------------------------------------------------------------------------
    // WMTS specific constants
    //----------------------------------------------------------------------------------------------------------------------
    public static final String wmtsNamespace = "http://www.opengis.net/wmts/super";

}
