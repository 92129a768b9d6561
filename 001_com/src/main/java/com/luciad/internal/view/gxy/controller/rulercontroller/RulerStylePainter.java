package com.luciad.internal.view.gxy.controller.rulercontroller;

import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterStyle;

/**
 * <code>DirectionArrowPainter</code> that takes its settings from a
 * <code>RulerSupport</code>:
 * <ul>
 * <li>the line style is the line style of the <code>RulerSupport</code>;</li>
 * <li>arrows are painted only if {@link RulerSupport#isDisplayAzimuth()} returns <code>true</code>;</li>
 * <li>the interpolation follows the measure mode of the <code>RulerSupport</code>.</li>
 * </ul>
 */
class RulerStylePainter extends DirectionArrowPainter {


  private final RulerSupport rulerSupport;


  //CONSTRUCTORS/////////////////////////////////////////////

  RulerStylePainter(RulerSupport aRulerSupport, ILcdGXYPainter aDelegatePainter) {
    super(aDelegatePainter);
    rulerSupport = aRulerSupport;
  }

  @Override
  protected ILcdGXYPainterStyle getLineStyle() {
    // Read on every call, so style changes on the ruler support take effect on the next paint
    // without rebuilding this painter.
    return rulerSupport.getLineStyle();
  }

  @Override
  protected boolean isArrowEnabled() {
    return rulerSupport.isDisplayAzimuth();
  }

  @Override
  protected String getInterpolation() {
    // Measure mode 2 and any unlisted value fall through to linear interpolation.
    switch(rulerSupport.getMeasureMode()){
      case 0:
        return "geodesic";
      case 1:
        return "rhumb";
      case 3:
        return "Great_Circle";
      default:
        return "linear";
    }
  }

}
