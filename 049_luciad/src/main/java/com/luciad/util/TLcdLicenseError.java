package com.luciad.util;

/**
 * Thrown when a license check fails.
 */
public class TLcdLicenseError extends Error {

  public TLcdLicenseError() {
    this(null, null);
  }

  public TLcdLicenseError(String s) {
    this(s, null);
  }

  TLcdLicenseError(String s, StackTraceElement[] aStackTraceToInclude) {
    super(s);
    // A null trace is replaced by an empty one, so the no-argument constructors give a trace with
    // no frames.
    setStackTrace(aStackTraceToInclude != null ? aStackTraceToInclude : new StackTraceElement[0]);
  }

  /**
   * Does not fill in the stack trace, so the trace set at construction is kept.
   *
   * @return this error instance
   */
  @Override
  public Throwable fillInStackTrace() {
    // The Throwable constructor calls this method, so no trace is captured during construction.
    return this;
  }
}
