/*
 * Enumerates valve kinds, from air release and check valves to steam traps and stopcocks, with
 * USERDEFINED and NOTDEFINED closing the list.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcValveTypeEnum {
    AIRRELEASE,
    ANTIVACUUM,
    CHANGEOVER,
    CHECK,
    COMMISSIONING,
    DIVERTING,
    DRAWOFFCOCK,
    DOUBLECHECK,
    DOUBLEREGULATING,
    FAUCET,
    FLUSHING,
    GASCOCK,
    GASTAP,
    ISOLATING,
    MIXING,
    PRESSUREREDUCING,
    PRESSURERELIEF,
    REGULATING,
    SAFETYCUTOFF,
    STEAMTRAP,
    STOPCOCK,
    USERDEFINED,
    NOTDEFINED
}
