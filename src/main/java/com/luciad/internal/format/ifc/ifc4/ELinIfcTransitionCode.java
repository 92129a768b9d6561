/*
 * Four constants with no USERDEFINED or NOTDEFINED; their order determines ordinal() and
 * compareTo.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * @exclude
 */
public enum ELinIfcTransitionCode {
  DISCONTINUOUS,
  CONTINUOUS,
  CONTSAMEGRADIENT,
  CONTSAMEGRADIENTSAMECURVATURE;
}
