/*
 * Two-valued reinforcing bar surface, PLAIN or TEXTURED, with no undefined option.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcReinforcingBarSurfaceEnum {
    PLAIN,
    TEXTURED
}
