/*
 * Enumerates trimming preferences CARTESIAN and PARAMETER, with UNSPECIFIED as the third value.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcTrimmingPreference {
    CARTESIAN,
    PARAMETER,
    UNSPECIFIED
}
