/*
 * Handles failures of a fit from layer bounds by logging the message at warning level, only while
 * trace logging is on; nothing is rethrown.
 */
package com.luciad.view.graphics;

import com.luciad.util.ILcdExceptionHandler;

class FitExceptionHandler implements ILcdExceptionHandler {
  final LayerViewFitter owner;

  FitExceptionHandler(LayerViewFitter owner) {
    this.owner = owner;
  }

  @Override
  public void handleException(Exception e) {
    if (LayerViewFitter.sLogger.isTraceEnabled()) {
      LayerViewFitter.sLogger.warn("Fit from layer bounds failed: " + e.getMessage());
    }
  }
}
