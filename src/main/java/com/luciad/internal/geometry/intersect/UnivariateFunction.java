package com.luciad.internal.geometry.intersect;

/**
 *  A function y(x) of one real variable
 */
interface UnivariateFunction {

  /**
   *  Gives the value of the implemented UnivariateFunction
   * @param x value for which the function will be
   * evaluated
   * @return function value
   */
  public double eval(double x);

}
