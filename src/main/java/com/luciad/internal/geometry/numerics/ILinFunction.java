package com.luciad.internal.geometry.numerics;

/**
 * A function that can be evaluated at a scalar parameter, with the results kept in handles.
 */
public interface ILinFunction<T extends ILinFunctionHandle>  {

  /**
   * Create a suitably initialized evaluation handle.
   * @param aS the initial parameter
   * @return a suitably initialized handle
   */
  T createHandle(double aS);

  /**
   * Create a copy of a specified handle.
   * @param aHandle the object to be copied
   * @return a new suitably initialized handle
   */
  T createHandle(T aHandle);
  /**
   * Overwrites every field of to with from, which lets callers reuse handles without new
   * allocations.
   */
  void copyHandle(T from, T to);
  /**
   * Evaluates the function at aS and stores the parameter, point and value in aHandle.
   */
  void update(double aS, T aHandle);

}
