/*
 * Logs paint exceptions as warnings and then returns false in every case. With a layer, it uses a
 * logger named after the layer's class and includes the layer label; with no layer, it uses this
 * class's own logger.
 */
package com.luciad.view;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYLayer;

/**
 * A simple, logging based, paint exception handler. Exceptions are written
 * to the log as warnings.
 */
public class TLcdLoggingPaintExceptionHandler implements ILcdPaintExceptionHandler {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdLoggingPaintExceptionHandler.class.getName());

  public boolean handlePaintException(Exception aException, ILcdLayer aLayer) {
    if (aLayer != null) {
      // Naming the logger after the layer's class lets log settings filter paint failures by layer
      // type.
      ILcdLogger logger = TLcdLoggerFactory.getLogger(aLayer.getClass().getName());
      logger.warn("["+aLayer.getLabel()+"]: An exception was thrown during painting.", aException);
      if (aLayer instanceof ILcdGXYLayer && aException instanceof NullPointerException) {
        logger.warn("["+aLayer.getLabel()+"]: Did you call ILcdGXYPainter.setObject(Object) ?");
      }
    } else {
      sLogger.warn("An exception was thrown during painting.", aException);
    }
    return false;
  }

}
