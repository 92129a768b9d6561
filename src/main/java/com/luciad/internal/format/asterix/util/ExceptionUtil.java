/*
 * Attaches aCause to the given throwable through Throwable.initCause, which throws
 * IllegalStateException if a cause is already set.
 */
package com.luciad.internal.format.asterix.util;

public class ExceptionUtil {

  public static void initCause(Throwable aThrowableSFCT, Throwable aCause) {
    CauseSetter.setCause(aThrowableSFCT, aCause);
  }

  private static class CauseSetter {

    static void setCause(Throwable aThrowableSFCT, Throwable aCause) {
      aThrowableSFCT.initCause(aCause);
    }
  }
}
