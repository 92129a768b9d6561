package com.luciad.internal.geometry.numerics;

/**
 * A criterion that can be queried for stopping.
 */
public interface ILinStopCriterion<T extends ILinFunctionHandle> {

  /**
   * Evaluate whether to proceed, given a current handle and a candidate handle.
   * @param aIncumbent the currently known handle
   * @param aCandidate a candidate handle
   * @return true if the iteration should proceed
   */
  boolean proceed(T aIncumbent, T aCandidate);

  /**
   * Evaluate whether to proceed, given a single handle.
   * @param aNew the handle to evaluate
   * @return true if the iteration should proceed.
   */
  boolean proceed(T aNew);

}
