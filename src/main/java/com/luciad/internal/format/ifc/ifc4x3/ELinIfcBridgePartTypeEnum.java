/*
 * Lists bridge part kinds, with segment kinds next to their parts and the fallbacks last.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Kinds of bridge part.
 */
public enum ELinIfcBridgePartTypeEnum {
    ABUTMENT,
    DECK,
    DECK_SEGMENT,
    FOUNDATION,
    PIER,
    PIER_SEGMENT,
    PYLON,
    SUBSTRUCTURE,
    SUPERSTRUCTURE,
    SURFACESTRUCTURE,
    USERDEFINED,
    NOTDEFINED
}
