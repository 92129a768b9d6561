/*
 * Pairs consumed and occupied states in full, partial and none degrees, plus USERDEFINED and
 * NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcResourceConsumptionEnum {
    CONSUMED,
    PARTIALLYCONSUMED,
    NOTCONSUMED,
    OCCUPIED,
    PARTIALLYOCCUPIED,
    NOTOCCUPIED,
    USERDEFINED,
    NOTDEFINED
}
