/*
 * Lists eight bridge kinds alphabetically, followed by USERDEFINED and NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Kinds of bridge.
 */
public enum ELinIfcBridgeTypeEnum {
    ARCHED,
    CABLE_STAYED,
    CANTILEVER,
    CULVERT,
    FRAMEWORK,
    GIRDER,
    SUSPENSION,
    TRUSS,
    USERDEFINED,
    NOTDEFINED
}
