package com.luciad.view.lightspeed.geometry.discretization;

/**
 * Exception indicating that for some reason a shape cannot be discretized.
 * @see com.luciad.view.lightspeed.geometry.discretization.ILspShapeDiscretizer
 */
public class TLspDiscretizationException extends Exception{

  /**
   * The message is passed to Exception unchanged.
   */
  public TLspDiscretizationException(String aMessage) {
    super(aMessage);
  }

  /**
   * Chains with an empty message instead of a null one, so getMessage() is never null for this
   * constructor.
   */
  public TLspDiscretizationException() {
    this("");
  }
}
