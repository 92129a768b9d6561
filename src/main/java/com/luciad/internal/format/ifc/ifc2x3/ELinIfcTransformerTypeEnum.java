/*
 * Enumerates transformer kinds: current, frequency, voltage, user-defined or undefined.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcTransformerTypeEnum {
    CURRENT,
    FREQUENCY,
    VOLTAGE,
    USERDEFINED,
    NOTDEFINED
}
