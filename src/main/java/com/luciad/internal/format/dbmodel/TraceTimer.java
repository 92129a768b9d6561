/*
 * Logs at info level the message padded or cut to 50 characters, followed by the milliseconds
 * since the previous call or since class load. The timestamp is static and shared by all callers.
 */
package com.luciad.internal.format.dbmodel;

import com.luciad.model.ILcdModelDecoder;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

public class TraceTimer {
  private static final Logger LOG = LoggerFactory.getLogger(ILcdModelDecoder.class);
  private static long lastTimestamp = System.currentTimeMillis();

  public static void logElapsed(String aMessage) {
    long elapsedTime = System.currentTimeMillis() - lastTimestamp;
    String line = aMessage + ":                                           ";
    line = String.format("%-50.50s", line);
    String elapsed = "     " + elapsedTime + " ms";
    // The elapsed text is right-aligned in 8 characters. For example, 12 gives "     12 ms" and
    // its last 8 characters are "   12 ms".
    LOG.info(line + elapsed.substring(elapsed.length() - 8));
    lastTimestamp = System.currentTimeMillis();
  }
}
