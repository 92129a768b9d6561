/*
 * Enumerates unitary equipment kinds such as air handler and rooftop unit, plus USERDEFINED and
 * NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcUnitaryEquipmentTypeEnum {
    AIRHANDLER,
    AIRCONDITIONINGUNIT,
    SPLITSYSTEM,
    ROOFTOPUNIT,
    USERDEFINED,
    NOTDEFINED
}
