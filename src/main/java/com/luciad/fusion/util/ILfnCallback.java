package com.luciad.fusion.util;

/**
 * Callback interface for when the result of a computation becomes available.
 * <p/>
 * @param <R> the type of the result
 */
public interface ILfnCallback<R> {
  /**
   * This method is invoked once the result of the computation is completed.
   * <p/>
   * @param aResult the result of the computation
   */
  void completed(R aResult);

  /**
   * This method is invoked when the computation generated an error.
   * <p/>
   * @param aThrowable the error
   */
  void threw(Throwable aThrowable);
}
