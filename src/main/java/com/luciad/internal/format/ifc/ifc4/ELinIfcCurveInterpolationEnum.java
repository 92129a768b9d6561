/*
 * Three interpolation modes plus NOTDEFINED; the only underscores are in the two LOG_ names.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Interpolation between the points of a table of values.
 */
public enum ELinIfcCurveInterpolationEnum {
    LINEAR,
    LOG_LINEAR,
    LOG_LOG,
    NOTDEFINED
}
