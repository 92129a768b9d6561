/*
 * Error handler for the altitude provider of terrain calculations that logs each error through the
 * given logger, with a one-way switch that stops logging once an I/O interruption arrives.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.util.ILcdExceptionHandler;
import com.luciad.util.logging.ILcdLogger;

import java.io.InterruptedIOException;
import java.nio.channels.ClosedByInterruptException;

/**
 * An exception handler which logs error messages.
 */
class AltitudeExceptionHandler implements ILcdExceptionHandler {
  final ILcdLogger logger;
  /**
   * Never reset, so one interruption silences the handler for good; the interruption itself is not
   * logged.
   */
  private boolean reported;

  AltitudeExceptionHandler(ILcdLogger aLogger) {
    logger = aLogger;
    reported = false;
  }

  public void handleException(Exception aException) {
    // after an interruption, later errors are no longer logged
    if (aException instanceof InterruptedIOException || aException instanceof ClosedByInterruptException) {
      reported = true;
    } else {
      if (!reported) {
        logger.error("Error in the altitude provider used by the terrain analysis calculations", aException);
      }
    }
  }
}
