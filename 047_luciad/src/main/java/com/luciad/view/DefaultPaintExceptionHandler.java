package com.luciad.view;

import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.gxy.ILcdGXYLayer;

/**
 * Default implementation of the ILcdPaintExceptionHandler interface.
 */
public class DefaultPaintExceptionHandler implements PaintExceptionHandler {
  private static Logger sLogger = LoggerFactory.getLogger(DefaultPaintExceptionHandler.class.getName());

  @Override
  public boolean handlePaintException(Exception e, ILcdLayer culprit) {
    // Log a stack trace of the exception, associating it with the layer that threw the exception
    if (culprit != null) {
      Logger lgr = LoggerFactory.getLogger(culprit.getClass().getName());
      lgr.warn("[" + culprit.getLabel() + "]: An exception was thrown during painting.", e);
      if(culprit instanceof ILcdGXYLayer && e instanceof NullPointerException)
        lgr.warn("[" + culprit.getLabel() + "]: Did you call ILcdGXYPainter.setObject(Object) ?");
    }
    else
      sLogger.warn("An exception was thrown during painting.", e);
    return false;
  }
}
