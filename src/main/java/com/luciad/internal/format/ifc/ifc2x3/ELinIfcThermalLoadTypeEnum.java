/*
 * Enumerates thermal load types: sensible, latent, radiant, or NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcThermalLoadTypeEnum {
    SENSIBLE,
    LATENT,
    RADIANT,
    NOTDEFINED
}
