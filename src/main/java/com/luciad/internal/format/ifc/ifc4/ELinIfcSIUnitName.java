/*
 * Thirty SI unit names with no prefix and no fallback constant; CUBIC_METRE and DEGREE_CELSIUS are
 * single constants, and GRAM is the only mass name.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * SI unit names, without prefix.
 */
public enum ELinIfcSIUnitName {
    AMPERE,
    BECQUEREL,
    CANDELA,
    COULOMB,
    CUBIC_METRE,
    DEGREE_CELSIUS,
    FARAD,
    GRAM,
    GRAY,
    HENRY,
    HERTZ,
    JOULE,
    KELVIN,
    LUMEN,
    LUX,
    METRE,
    MOLE,
    NEWTON,
    OHM,
    PASCAL,
    RADIAN,
    SECOND,
    SIEMENS,
    SIEVERT,
    SQUARE_METRE,
    STERADIAN,
    TESLA,
    VOLT,
    WATT,
    WEBER
}
