/*
 * Logs each handled exception at error level with the fixed message, except InterruptedException.
 * For that one it restores the thread's interrupt flag and only writes a trace line.
 */
package com.luciad.internal.util;

import com.luciad.util.ILcdExceptionHandler;
import com.luciad.util.logging.ILcdLogger;

public class TLinLogExceptionHandler implements ILcdExceptionHandler {
  private final ILcdLogger fLogger;
  private final String fMessage;

  public TLinLogExceptionHandler(ILcdLogger aLogger, String aMessage) {
    fLogger = aLogger;
    fMessage = aMessage;
  }

  @Override
  public void handleException(Exception aEx) {
    if (aEx instanceof InterruptedException) {
      //preserve this thread's interrupted status
      Thread.currentThread().interrupt();
      // Checking first skips building the concatenated message when trace logging is off.
      if (fLogger.isTraceEnabled()) {
        fLogger.trace(Thread.currentThread() + " was interrupted: ");
      }
    } else {
      fLogger.error(fMessage, aEx);
    }
  }
}
