/*
 * Enumerates switching device kinds, from contactor to toggle switch, plus USERDEFINED and
 * NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcSwitchingDeviceTypeEnum {
    CONTACTOR,
    EMERGENCYSTOP,
    STARTER,
    SWITCHDISCONNECTOR,
    TOGGLESWITCH,
    USERDEFINED,
    NOTDEFINED
}
