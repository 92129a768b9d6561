/*
 * Lets a BrentOptimizer search run to its own stopping rules: converged always answers true, so
 * findMinimumBrent never returns null.
 */
package com.luciad.internal.optimize;

public class NoopTermination<T extends BracketPoint> implements TerminationCriterion<T> {

  final BrentOptimizer owner;

  public NoopTermination(BrentOptimizer outer) {
    owner = outer;
  }

  @Override
  public boolean converged(T previous, T specifiedPoint) {
    return true;
  }

  @Override
  public boolean isDone(T specifiedPoint) {
    return false;
  }
}
