/*
 * Builds a TLcdLicenseError on a new thread, waits for that thread to end, and returns the error
 * that the thread left in a shared static field.
 */
package com.luciad.util;

final class LicenseErrorFactory implements Runnable {

  public static Error licenseError;

  private final String fMessage;
  private final StackTraceElement[] stackTrace;

  private LicenseErrorFactory(String aMessage, StackTraceElement[] aStackTraceToInclude) {
    fMessage = aMessage;
    stackTrace = aStackTraceToInclude;
  }

  public static Error createLicenseError(String aMessage, StackTraceElement[] aStackTraceToInclude) {
    try {
      Thread t = new Thread(new LicenseErrorFactory(aMessage, aStackTraceToInclude));
      t.start();
      // join makes the field write in run visible before it is read below; if the wait is
      // interrupted, the field is returned as it stands, possibly null or an earlier error.
      t.join();
    } catch (InterruptedException e) {
      // ignore
    }
    return licenseError;
  }

  @Override
  public void run() {
    // Runs on the spawned thread, so the error is constructed there.
    licenseError = new TLcdLicenseError(fMessage, stackTrace);
  }
}
