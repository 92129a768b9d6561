/*
 * Holds only USERDEFINED and NOTDEFINED, so no specific cost item kind can be expressed.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Kinds of cost item.
 */
public enum ELinIfcCostItemTypeEnum {
    USERDEFINED,
    NOTDEFINED
}
