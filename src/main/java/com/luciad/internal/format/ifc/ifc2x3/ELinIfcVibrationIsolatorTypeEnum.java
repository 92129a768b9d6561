/*
 * Enumerates vibration isolator kinds: compression, spring, user-defined or undefined.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcVibrationIsolatorTypeEnum {
    COMPRESSION,
    SPRING,
    USERDEFINED,
    NOTDEFINED
}
