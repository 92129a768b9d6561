/*
 * Cost item kinds, limited to the USERDEFINED and NOTDEFINED fallbacks.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Kinds of cost item.
 */
public enum ELinIfcCostItemTypeEnum {
    USERDEFINED,
    NOTDEFINED
}
