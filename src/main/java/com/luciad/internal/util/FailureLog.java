/*
 * Gathers messages of failed attempts so that they can be reported together as one summary line.
 * Each attempt is also sent to the logger at debug level when a logger is given and debug is on.
 */
package com.luciad.internal.util;

import com.luciad.util.logging.Logger;

import java.util.ArrayList;

/**
 * List of failed attempts, which can be described in a single message.
 */
public class FailureLog {
  private final Logger logger;
  private final ArrayList<String> attempts = new ArrayList<String>();

  public FailureLog(Logger aLogger) {
    logger = aLogger;
  }

  public void addAttempt(String aMessage, Throwable aT) {
    if (logger != null && logger.isDebugEnabled()) {
      logger.debug(aMessage, aT);
    }
    // aT must not be null, because its message is always appended, even when nothing is logged.
    attempts.add(aMessage + " (" + aT.getMessage() + ")");
  }

  public String describe() {
    StringBuilder s = new StringBuilder();
    s.append("Attempts: ");
    if (!attempts.isEmpty()) {
      for (String a : attempts) {
        s.append(a).append(", ");
      }
      // Removes the trailing ", " left after the last attempt. Two attempts give "Attempts: a (x),
      // b (y)", and none gives "Attempts: unknown".
      s.setLength(s.length() - 2);
    } else {
      s.append("unknown");
    }
    return s.toString();
  }
}
