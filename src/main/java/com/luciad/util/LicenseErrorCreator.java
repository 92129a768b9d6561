package com.luciad.util;

/**
 * This class runs a thread to create a {@link TLcdLicenseError}.
 */
final class LicenseErrorCreator implements Runnable {

  /**
   * Static and shared by all calls; each run overwrites it.
   */
  public static Error lastError;

  private final String fMessage;
  private final StackTraceElement[] stackTrace;

  private LicenseErrorCreator(String aMessage, StackTraceElement[] aStackTraceToInclude) {
    fMessage = aMessage;
    stackTrace = aStackTraceToInclude;
  }

  /**
   * Creates a license error on a separate thread and waits for that thread to finish.
   * Returns the created error.
   */
  public static Error createError(String aMessage, StackTraceElement[] aStackTraceToInclude) {
    try {
      Thread thread = new Thread(new LicenseErrorCreator(aMessage, aStackTraceToInclude));
      thread.start();
      thread.join();
    } catch (InterruptedException e) {
    }

    // If the wait is interrupted the thread may not have finished, and the result is whatever
    // lastError then holds, possibly null or an earlier error.
    return lastError;
  }

  @Override
  public void run() {
    lastError = new TLcdLicenseError(fMessage, stackTrace);
  }
}
