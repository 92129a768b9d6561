package com.luciad.internal.geometry.numerics;

/**
 * A handle for the evaluation of a function.
 */
public interface ILinFunctionHandle {

  /**
   * The parameter of this function
   * @return the parameter at which this function has been evaluated.
   */
  public double getParameter();

  /**
   * The (evaluated) value of this function.
   * @return the value of this function at the evaluated parameter.
   */
  public double getValue();

}
