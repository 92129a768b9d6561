/*
 * Enumerates sound scales DBA, DBB, DBC, NC and NR, plus user-defined and undefined.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcSoundScaleEnum {
    DBA,
    DBB,
    DBC,
    NC,
    NR,
    USERDEFINED,
    NOTDEFINED
}
