package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Defines the enumeration of IfcTransitionCode.
 */
public enum ELinIfcTransitionCode {

  /**
   * The segments join without further continuity conditions.
   */
  CONTINUOUS,

  /**
   * The segments join and have the same gradient at the joint.
   */
  CONTSAMEGRADIENT,

  /**
   * The segments join with the same gradient and the same curvature at the joint.
   */
  CONTSAMEGRADIENTSAMECURVATURE,

  /**
   * The segments do not join.
   */
  DISCONTINUOUS
}
