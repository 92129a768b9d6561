/*
 * Enumerates stack terminal kinds: bird cage, cowl, rainwater hopper, user-defined or undefined.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcStackTerminalTypeEnum {
    BIRDCAGE,
    COWL,
    RAINWATERHOPPER,
    USERDEFINED,
    NOTDEFINED
}
