/*
 * Only FINNED is predefined; USERDEFINED and NOTDEFINED cover every other tube bundle.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcTubeBundleTypeEnum {
    FINNED,
    USERDEFINED,
    NOTDEFINED
}
