package com.luciad.internal.view.lightspeed;

/**
 * Used through ThreadConfinementAssertion.assertAccess, which checks the thread only when Java
 * assertions are enabled.
 */
public interface ThreadAssertion {

  /**
   * Returns true if current thread satisfies the assertion. Holds the assertion
   *
   * @param aFromSupport if call comes from support or thread asserter (holding ownership even if owner is being collected)
   * @return true if current thread satisfies the assertion.
   */
  boolean checkThread(boolean aFromSupport);

  /**
   * Describes the current access
   *
   * @param aAccessedObject the accessed object
   * @return a description of the current access
   */
  String describeAccess(Object aAccessedObject);
}
