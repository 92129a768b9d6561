/*
 * Enumerates time series data kinds: continuous, discrete, binary and piecewise forms, plus
 * NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcTimeSeriesDataTypeEnum {
    CONTINUOUS,
    DISCRETE,
    DISCRETEBINARY,
    PIECEWISEBINARY,
    PIECEWISECONSTANT,
    PIECEWISECONTINUOUS,
    NOTDEFINED
}
