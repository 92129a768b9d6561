/*
 * Enumerates transport elements: elevator, escalator, moving walkway, user-defined or undefined.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcTransportElementTypeEnum {
    ELEVATOR,
    ESCALATOR,
    MOVINGWALKWAY,
    USERDEFINED,
    NOTDEFINED
}
