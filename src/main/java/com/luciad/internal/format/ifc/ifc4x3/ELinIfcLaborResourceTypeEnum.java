/*
 * Nineteen labor trades in alphabetical order from ADMINISTRATION to SURVEYING, then USERDEFINED
 * and NOTDEFINED as the last two members.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Kinds of labor resource.
 */
public enum ELinIfcLaborResourceTypeEnum {
    ADMINISTRATION,
    CARPENTRY,
    CLEANING,
    CONCRETE,
    DRYWALL,
    ELECTRIC,
    FINISHING,
    FLOORING,
    GENERAL,
    HVAC,
    LANDSCAPING,
    MASONRY,
    PAINTING,
    PAVING,
    PLUMBING,
    ROOFING,
    SITEGRADING,
    STEELWORK,
    SURVEYING,
    USERDEFINED,
    NOTDEFINED
}
