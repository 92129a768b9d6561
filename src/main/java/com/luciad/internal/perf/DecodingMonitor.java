package com.luciad.internal.perf;

import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModel;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Measures the time it takes to decode a model and logs it.
 */
public class DecodingMonitor {

  private DurationMBean decodingTimer;
  private Logger logger;

  /**
   * Constructor. Sets the logger name of the JUL performance logger based on the
   * <code>aModelDecoder</code> class name, and starts the timer.
   *
   * @param aModelDecoder the model decoder that will be used for decoding
   */
  public DecodingMonitor(ILcdModelDecoder aModelDecoder) {
    // Timing starts here, so the measured time covers everything between construction and
    // logDecodingTime.
    decodingTimer = new DurationMBean("DecodingTime");
    logger = Logger.getLogger("performance." + aModelDecoder.getClass().getName());
    decodingTimer.start();
  }

  /**
   * Log the decoding time. Stops the timer, and logs a message from the JUL logger.
   * Will only log if the logger is set to level {@link java.util.logging.Level#FINEST} at this logger (or the parent
   * loggers)
   */
  public ILcdModel logDecodingTime(ILcdModel aModel) {
    // The timer is only stopped when FINEST is enabled. Otherwise nothing is measured or logged,
    // and aModel is returned as is.
    if (logger.isLoggable(Level.FINEST)) {
      decodingTimer.finish();

      // Record the model's source name, and log a message to our logger
      String sourceName = aModel.getModelDescriptor().getSourceName();
      // The parameters pass the model, a "logger:model=source" key and the timer to log handlers.
      logger.log(Level.FINEST, "Model decoding done (" + sourceName + ": " + decodingTimer.getDuration() + " ms)", new Object[] {aModel, logger.getName() + ":model=" + sourceName, decodingTimer});
    }
    return aModel;
  }
}
