package com.luciad.internal.util;

import com.luciad.util.ILcdExceptionHandler;
import com.luciad.util.logging.Logger;

/**
 * An {@link ExceptionHandler} that logs the exception.
 */
public class LoggingExceptionHandler implements ILcdExceptionHandler {

  private final Logger logger;
  private final String message;

  public LoggingExceptionHandler(Logger aLogger, String aMessage) {
    logger = aLogger;
    message = aMessage;
  }

  @Override
  public void handleException(Exception aE) {
    // The interrupt is not logged as an error. The flag is set again so code further up can still
    // see it. message is used only for other exceptions.
    if (aE instanceof InterruptedException) {
      // Restore the interrupted status
      Thread.currentThread().interrupt();
      if (logger.isTraceEnabled()) {
        logger.trace(Thread.currentThread() + " was interrupted: ");
      }
    } else {
      logger.error(message, aE);
    }
  }
}
