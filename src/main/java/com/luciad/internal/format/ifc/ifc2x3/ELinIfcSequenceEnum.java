/*
 * Enumerates the four start and finish pairings, such as FINISH_START, plus NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcSequenceEnum {
    START_START,
    START_FINISH,
    FINISH_START,
    FINISH_FINISH,
    NOTDEFINED
}
