package com.luciad.lucy.addons.print;

import com.luciad.internal.lucy.map.DistanceUnitPropertyHandler;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.scale.ScaleIndicator;

import javax.swing.Icon;

/**
 * The ScaleIndicatorIcon is a scale bar based on a Swing Icon.
 */
class ScaleIndicatorIcon extends ScaleIndicator implements Icon {

  private final ILcdGXYView gxyView;

  public ScaleIndicatorIcon(ILcyLucyEnv aLucyEnv, ILcdGXYView aDrawingView) {
    super(aDrawingView);
    gxyView = aDrawingView;
    // The scale bar asks for 120 pixels of width.
    setPreferredWidth(120);
    setLayoutManager(aLucyEnv.getDefaultUserDistanceUnit());
    // Support switching distance units at run-time
    aLucyEnv.addPropertyChangeListener(new DistanceUnitPropertyHandler(aLucyEnv, this));
  }

  /**
   * The scale is read from the view on each call, so the bar follows zoom changes without caching
   * them.
   */
  protected double currentScale() {
    return gxyView.getScale();
  }
}
