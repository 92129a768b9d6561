/*
 * Wraps one log call as a Runnable. run logs the message and throwable at error level when isError
 * is set; otherwise it logs only the message at info level and drops the throwable.
 */
package com.luciad.util;

import com.luciad.util.logging.Logger;

class LogTask implements Runnable {

  final boolean isError;
  final Logger logger;
  final String message;
  final Throwable throwable;

  LogTask(boolean isError, Logger logger, String message, Throwable throwable) {
    this.isError = isError;
    this.logger = logger;
    this.message = message;
    this.throwable = throwable;
  }

  @Override
  public void run() {
    if (isError) {
      logger.error(message, throwable);
    } else {
      logger.info(message);
    }
  }
}
