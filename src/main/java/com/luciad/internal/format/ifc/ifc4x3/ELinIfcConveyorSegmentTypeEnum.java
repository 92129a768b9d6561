/*
 * Four conveyor segment kinds, each ending in CONVEYOR, then USERDEFINED and NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Kinds of conveyor segment.
 */
public enum ELinIfcConveyorSegmentTypeEnum {
    CHUTECONVEYOR,
    BELTCONVEYOR,
    SCREWCONVEYOR,
    BUCKETCONVEYOR,
    USERDEFINED,
    NOTDEFINED
}
