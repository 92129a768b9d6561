/*
 * Declares a single-method contract that maps one real argument to one real value.
 */
package com.luciad.internal.geodesy;

public interface ILinRealFunction {

  double eval(double aTau);

}
