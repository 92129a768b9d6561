package com.luciad.internal.lucy.map.action;

import com.luciad.internal.lucy.util.MapFitter;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.util.ILcdExceptionHandler;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdNoBoundsException;

class FitToLayerExceptionHandler implements ILcdExceptionHandler {

  final ILcyLucyEnv app;
  final FitToLayerAction action;

  FitToLayerExceptionHandler(FitToLayerAction aAction, ILcyLucyEnv app) {
    this.action = aAction;
    this.app = app;
  }

  @Override
  public void handleException(Exception e) {
    // Layers that are not visible or not projectable fall back to MapFitter.fitLayerInView; other
    // failures are only logged.
    if (e instanceof NotVisibleException || e instanceof ProjectionException) {
      MapFitter.fitLayerInView(app, this);
    } else {
      FitToLayerAction.sLogger.error(e.getMessage(), e);
    }
  }

}
