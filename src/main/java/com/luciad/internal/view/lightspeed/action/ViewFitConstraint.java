package com.luciad.internal.view.lightspeed.action;

/**
 * How a 3D view is fitted on bounds: whether the bounds must be completely visible, or whether
 * they should keep about the same area on the screen.
 */
public enum ViewFitConstraint {
  /**
   * The bounds are completely visible in the view.
   */
  COMPLETE_AREA,
  /**
   * The bounds cover about the same area of the view as they would when fitted exactly; parts may
   * fall outside the view.
   */
  SIMILAR_AREA
}
