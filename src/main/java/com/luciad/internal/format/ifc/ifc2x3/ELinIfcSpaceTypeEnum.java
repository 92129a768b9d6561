/*
 * Only USERDEFINED and NOTDEFINED exist, so no predefined space type can be chosen.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcSpaceTypeEnum {
    USERDEFINED,
    NOTDEFINED
}
