package com.luciad.internal.util;

import com.luciad.util.logging.ILcdLogger;

import java.util.ArrayList;

/**
 * Helper class for handling a process of trial-and-error with multiple cases. This
 * class is different from the #TLcdExceptionHandler class in the sense that the
 * errors are gathered and reported together. If, for example, 10 cases are tested to
 * see if one of the cases works, only the error of the last one is reported if we
 * use #TLcdExceptionHandler. This class reports the error of each case.
 *
 */
public class TLinMultiCaseErrorHandler {

  private final ILcdLogger fLogger;

  private final ArrayList<String> failedAttemptMessages = new ArrayList<String>();

  public TLinMultiCaseErrorHandler(ILcdLogger aLogger) {
    fLogger = aLogger;
  }

  /**
   * Registers the given failure message and exception in this handler.
   * All messages will be printed out in debug mode.
   * @param aFailureMessage the failure message to log
   * @param aError          the exception to log
   */
  public void attemptFailed(String aFailureMessage, Throwable aError) {
    // The full exception goes to the debug log only; the recorded message keeps just its text.
    if (fLogger.isDebugEnabled()) {
      fLogger.debug(aFailureMessage, aError);
    }

    // A null exception message appears as "(null)". Messages are never cleared, so every later
    // combined message includes them.
    failedAttemptMessages.add(aFailureMessage + " (" + aError.getMessage() + ")");
  }

  /**
   * Combines all logged messages before this call into one message.
   * @return all the messages, combined into one message
   */
  public String getCombinedMessage() {
    StringBuilder sb = new StringBuilder();
    sb.append("Attempts: ");
    if (!failedAttemptMessages.isEmpty()) {
      for (String failedAttemptMessage : failedAttemptMessages) {
        sb.append(failedAttemptMessage).append(", ");
      }
      // Drops the trailing ", " after the last entry: two failures give "Attempts: a (x), b (y)".
      sb.setLength(sb.length() - 2);
    } else {
      // With no recorded failures the result is "Attempts: unknown".
      sb.append("unknown");
    }

    return sb.toString();
  }
}
