/*
 * Logs at trace level the milliseconds since the previous logElapsed call, or since class loading
 * for the first call, using one static timestamp shared by all callers.
 */
package com.luciad.internal.format.mssql;

import com.luciad.format.mssql.TLcdMSSQLModelDecoder;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

public class MSSQLTimingLogger {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdMSSQLModelDecoder.class);

  private static long lastTimeMillis = System.currentTimeMillis();

  public static void logElapsed( String aComment ) {
    long time = System.currentTimeMillis();
    long delta = time - lastTimeMillis;
    String comment = aComment + ":                                           ";
    String time_ms = "     " + delta + " ms";
    // Pads and cuts the label to 50 characters and keeps the last 8 of the time, e.g. 12 gives "
    // 12 ms".
    sLogger.trace(String.format( "%-50.50s", comment ) + time_ms.substring( time_ms.length()-8 ) );
    // Read again after logging so the time spent formatting is left out of the next delta.
    lastTimeMillis = System.currentTimeMillis();
  }

}
