package com.luciad.internal.view.lightspeed.action;

/**
 * Base implementation for a fit action.
 */
public abstract class ViewFitActionBase {

  /**
   * The relative fit margin.
   */
  private double viewFitMargin = 0.05; // 5%

}
