package com.luciad.util;

/**
 * Represents errors caused by licensing issues (e.g. not licensed for a given product, expired license, ...).
 * This is an unchecked error.
 */
public class TLcdLicenseError
    extends Error {

  /**
   * Creates a new error without a detailed message and with an empty stack trace.
   */
  public TLcdLicenseError() {
    this(null, null);
  }

  TLcdLicenseError(String s, StackTraceElement[] aStackTraceToInclude) {
    // A null stack trace becomes an empty one, so no caller frames are exposed.
    super(s);
    //suppress original stacktrace
    setStackTrace(aStackTraceToInclude != null ? aStackTraceToInclude : new StackTraceElement[0]);
  }

  @Override
  public Throwable fillInStackTrace() {
    //do not inherit the caller's stack trace
    return this;
  }
}
