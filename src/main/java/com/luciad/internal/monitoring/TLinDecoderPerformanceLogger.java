package com.luciad.internal.monitoring;

import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This is a helper class to log the time spent in a model decoder.
 */

public class TLinDecoderPerformanceLogger {

  private TLinPerformanceMonitor performanceMonitor;
  private Logger logger;

  /**
   * Creates a performance logger for the given model decoder.
   *
   * @param aModelDecoder the decoder whose performance is to be monitored.
   */
  public TLinDecoderPerformanceLogger(ILcdModelDecoder aModelDecoder) {
    // Timing starts here, so create this logger right before decoding begins.
    performanceMonitor = new TLinPerformanceMonitor("DecodingTime");
    // The logger name is "performance." plus the decoder class name, so the level can be set per
    // decoder.
    logger = Logger.getLogger("performance." + aModelDecoder.getClass().getName());
    performanceMonitor.start();
  }

  /**
   * Stops the performance logger, and outputs log information.
   *
   * @param aModel the created model.
   * @return the given model.
   */
  public ILcdModel finish(ILcdModel aModel) {
    // The timer is stopped and read only when FINEST is enabled; otherwise the model is returned
    // untouched.
    if (logger.isLoggable(Level.FINEST)) {
      performanceMonitor.finish();
      // aModel and its model descriptor must be non-null when FINEST is enabled.
      String source = aModel.getModelDescriptor().getSourceName();
      logger.log(Level.FINEST, "Model decoding done (" + source + ": " + performanceMonitor
          .getTiming() + " ms)", new Object[]{aModel, logger
          .getName() + ":model=" + source, performanceMonitor});
    }
    return aModel;
  }

}
