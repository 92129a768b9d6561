/*
 * Crew resource kinds split into office and site, plus USERDEFINED and NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Kinds of crew resource.
 */
public enum ELinIfcCrewResourceTypeEnum {
    OFFICE,
    SITE,
    USERDEFINED,
    NOTDEFINED
}
