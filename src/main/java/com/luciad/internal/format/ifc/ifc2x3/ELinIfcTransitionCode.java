/*
 * Enumerates continuity levels, from DISCONTINUOUS up to same gradient and same curvature.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcTransitionCode {
    DISCONTINUOUS,
    CONTINUOUS,
    CONTSAMEGRADIENT,
    CONTSAMEGRADIENTSAMECURVATURE
}
