package com.luciad.earth.imagetile;

import com.luciad.view.ExceptionHandler;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;

/**
 * Keeps only the most recent paint exception. The owner clears it between tiles.
 */
class PaintExceptionHandler implements ExceptionHandler {

  private Exception paintException;

  public void reset() {
    paintException = null;
  }

  public boolean handlePaintException(Exception e, ILcdLayer aLayer) {
    //keep the exception together with the failing layer so it can be reported later
    paintException = new LayerPaintException(e, (ILcdGXYLayer) aLayer);
    // Returns false after recording the failure, and does not mark it as handled.
    return false;
  }

  public Exception getPaintException() {
    return paintException;
  }
}
