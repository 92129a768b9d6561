/*
 * Holds one logging call so it can run later as a Runnable. The error flag chooses between
 * logger.error with the throwable and logger.info with the message.
 */
package com.luciad.util;

import com.luciad.util.logging.Logger;

class LoggingTask implements Runnable {

  final boolean error;
  final Logger logger;
  final String message;
  final Throwable throwable;

  LoggingTask( boolean error, Logger logger, String message, Throwable throwable ) {
    this.error = error;
    this.logger = logger;
    this.message = message;
    this.throwable = throwable;
  }

  @Override
  public void run() {
    if ( error ) {
      logger.error( message, throwable );
    } else {
      // The throwable is not passed on this path.
      logger.info( message );
    }
  }
}
