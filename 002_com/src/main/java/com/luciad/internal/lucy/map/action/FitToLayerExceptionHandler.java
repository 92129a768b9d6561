package com.luciad.internal.lucy.map.action;

import com.luciad.internal.lucy.util.MapFitStatusMessages;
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
    // Layers that are not visible or not projectable get the layer-not-visible status message; other
    // failures are only logged.
    if (e instanceof TLcdOutOfBoundsException || e instanceof TLcdNoBoundsException) {
      MapFitStatusMessages.sendLayerNotVisibleMessage(app, this);
    } else {
      FitToLayerAction.sLogger.error(e.getMessage(), e);
    }
  }

}
