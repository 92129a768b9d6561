/*
 * Summary statistics of the error values over a set of edges.
 */
package com.luciad.internal.border;

public interface EdgeMetrics {

  double minError();

  double maxError();

  double meanError();

  double errorSpread();

  double totalError();
}
