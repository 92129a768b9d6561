/*
 * Painter provider that hands out a single image painter, built by TLinEarthWeatherUtil for the
 * given model and imaging engine, for every object.
 */
package com.luciad.internal.earth.view.gxy;

import com.luciad.imaging.ALcdImagingEngine;
import com.luciad.internal.earth.util.TLinEarthWeatherUtil;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;

public class TLinRasterGXYPainterProvider implements ILcdGXYPainterProvider {

  private final ILcdGXYPainter painter;

  public TLinRasterGXYPainterProvider(final ILcdModel aModel, final ALcdImagingEngine aImagingEngine) {
    this(new TLinEarthWeatherUtil().createGXYImagePainter(aModel, aImagingEngine));
  }

  private TLinRasterGXYPainterProvider(ILcdGXYPainter aPainter) {
    painter = aPainter;
  }

  public ILcdGXYPainter getGXYPainter() {
    return painter;
  }

  /**
   * The same painter is reused, so setting the object rebinds it for all callers; a null painter
   * is returned as is.
   */
  public ILcdGXYPainter getGXYPainter(final Object aObject) {
    if (painter != null) {
      painter.setObject(aObject);
    }
    return painter;
  }

  public Object clone() {
    // Each clone gets its own painter copy, so setObject on one clone leaves the other unaffected.
    return new TLinRasterGXYPainterProvider((ILcdGXYPainter) painter.clone());
  }
}
