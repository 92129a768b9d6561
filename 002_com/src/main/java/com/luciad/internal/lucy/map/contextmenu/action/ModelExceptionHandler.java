/*
 * Handles exceptions raised while fitting to a shape. Model and projection failures fall back to
 * fitting the map's objects with MapFitter, and every other exception is logged as an error
 * through ShapeHandlerTool's logger.
 */
package com.luciad.internal.lucy.map.contextmenu.action;

import com.luciad.internal.lucy.util.MapFitter;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.util.ILcdExceptionHandler;
import com.luciad.util.ModelException;
import com.luciad.util.TLcdNoBoundsException;

class ModelExceptionHandler implements ILcdExceptionHandler {
  final ILcyLucyEnv lucyEnv;

  ModelExceptionHandler(ILcyLucyEnv aLucyEnv) {
    this.lucyEnv = aLucyEnv;
  }

  @Override
  public void handleException(Exception e) {
    if (e instanceof ModelException || e instanceof ProjectionException) {
      MapFitter.fitObjectsInView(lucyEnv, this);
    } else {
      ShapeHandlerTool.logger.error(e.getMessage(), e);
    }
  }
}
