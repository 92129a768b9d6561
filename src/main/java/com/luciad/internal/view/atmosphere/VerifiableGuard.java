package com.luciad.internal.view.atmosphere;

import com.luciad.internal.view.render.ThreadOwnership;
import com.luciad.util.logging.Logger;

/**
 * VerifiableGuard implements the {@link Verifiable} interface.
 * It verifies that calls occur on the thread that owns the guard.
 */
public class VerifiableGuard implements Verifiable {

  /**
   * Null until a thread first claims ownership; it is replaced once the owning thread is gone.
   */
  private ThreadOwnership validator;

  /**
   * Construct a verifiable without a thread ownership. Instances created in this way will
   * be associated with a thread the first time {@link #isValid(boolean)} is called with {@code false}.
   */
  public VerifiableGuard() {
    this( false );
  }

  /**
   * Constructs a verifiable, possibly without a thread ownership.
   * If {@code aEagerMode == true}, then {@link #isValid(boolean)} is called on the current thread immediately,
   * so that the instance is associated with the current thread.
   * If {@code aEagerMode == false}, then the instance will be associated with the thread that first calls
   * {@link #isValid(boolean)} with {@code aIgnoreIfNoEntry} being {@code false}.
   * @param aEagerMode Whether we check for thread ownership immediately or not.
   */
  public VerifiableGuard( boolean aEagerMode ) {
    if ( aEagerMode ) {
      // Eager mode claims ownership for the constructing thread.
      isValid( false );
    }
  }

  /**
   * A thread safe implementation of {@link Verifiable#isValid(boolean)}.
   * @param aIgnoreIfNoEntry if <code>true</code>, returns <code>true</code>
   *                         if no calls have been performed yet.
   *  @return whether calling from the current thread is valid.
   */
  @Override
  public synchronized boolean isValid( boolean aIgnoreIfNoEntry ) {
    // Before any thread has claimed ownership, a lenient check passes without claiming it.
    if ( validator == null && aIgnoreIfNoEntry ) {
      return true;
    }
    if( validator == null ) {
      // The first strict check claims ownership for the calling thread.
      validator = new ThreadOwnership();
    }
    boolean current = validator.isOwnerThread();
    // take over ownership when the owning thread no longer exists
    if (!current &&  validator.isOwnerTerminated() ) {
      validator = new ThreadOwnership();
      current = validator.isOwnerThread();
    }
    return current;
  }

  /**
   * A thread safe implementation of {@link Verifiable#describe(Object)}.
   * @param aSource the source causing the exception.
   * @return An error message to describe the error.
   */
  @Override
  public synchronized String describe( Object aSource ) {
    // The message comes from the current owner.
    return validator.describeAccessViolation( aSource );
  }

  /**
   * Asserts that the call is valid, when assertions are enabled.
   * @param aVerifiable the verifiable to check, or null to skip the check.
   * @param aSource the source accessing the component.
   * @param aLog the logger to use if the assertion fails.
   */
  public static void checkAssertion( Verifiable aVerifiable, Object aSource, Logger aLog ) {
    if ( aVerifiable == null ) {
      return; //verification disabled
    }
    // Only runs with assertions enabled. In that case isValid(false) is called, which can also
    // claim ownership for this thread on first use. The message is built and logged only when the
    // check fails.
    assert aVerifiable.isValid( false ) : reportAndReturn( aVerifiable.describe( aSource ), aLog );
  }

  /**
   * Convenience to generate and log the error in assertions.
   * @param aMessage the message to report
   * @param aLog the log to report to
   * @return the message
   */
  private static String reportAndReturn( String aMessage, Logger aLog ) {
    // Logged together with a new Exception so that the log shows the stack trace of the invalid
    // call.
    aLog.error( aMessage, new Exception( aMessage ) );
    return aMessage;
  }
}
