/*
 * Declares a function that maps one double value to another double.
 */
package com.luciad.internal.circle;

public interface DoubleFunction {
  double eval(double x);
}
