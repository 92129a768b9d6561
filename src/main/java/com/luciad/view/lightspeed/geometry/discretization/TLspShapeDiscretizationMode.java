package com.luciad.view.lightspeed.geometry.discretization;

/**
 * Builder's default is INTERIOR plus OUTLINE; POINTS has to be requested explicitly.
 */
public enum TLspShapeDiscretizationMode {
  /**
   * Discretize the outlines of a shape
   */
  OUTLINE,

  /**
   * Discretize the interior of a shape
   */
  INTERIOR,

  /**
   * Discretize the points of a shape
   */
  POINTS,
}
