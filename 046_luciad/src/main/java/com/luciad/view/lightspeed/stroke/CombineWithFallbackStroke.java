/*
 * Marks a wrapped stroke as combined. isCombined answers true for either value of recursive, and
 * apply forces one join flag on before delegating. restyle and scale wrap the base-class result
 * again so the marker survives both operations.
 */
package com.luciad.view.lightspeed.stroke;

import com.luciad.view.lightspeed.style.complexstroke.ALspComplexStroke;
import com.luciad.internal.view.complexstroke2.PaintContext;
import com.luciad.internal.view.complexstroke2.ShaderContext;

import java.awt.Color;
import java.util.List;

class CombineWithFallbackStroke extends StrokeWrapper {
  CombineWithFallbackStroke(ALspComplexStroke stroke) {
    super(stroke);
  }

  @Override
  public boolean isCombined(boolean recursive) {
    return true;
  }

  // Delegates with the second flag always switched on.
  @Override
  boolean apply(List<String> untruncatedCode, ShaderContext transformColor, int globalColorSlot, PaintContext paintContext, double x0y0z0D, double x0y0z1D, double x0y0z2D, double originX22, boolean isRoundJoin1, boolean isRoundJoin2, boolean isRoundCap1, boolean isRoundCap2, boolean someFakeFlag, boolean flag5) {
    // Every argument other than isRoundJoin2 passes through unchanged.
    return super.apply(untruncatedCode, transformColor, globalColorSlot, paintContext, x0y0z0D, x0y0z1D, x0y0z2D, originX22, isRoundJoin1, true, isRoundCap1, isRoundCap2, someFakeFlag, flag5);
  }

  @Override
  ALspComplexStroke restyle(double width, double scale, Color color) {
    // Wrapping the restyled stroke again keeps isCombined true on the result.
    return new CombineWithFallbackStroke(super.restyle(width, scale, color));
  }

  @Override
  ALspComplexStroke scale(double factor, double outlineWidth, Color outlineColor) {
    // Scaling works the same way: the scaled stroke is wrapped again so it stays marked as
    // combined.
    return new CombineWithFallbackStroke(super.scale(factor, outlineWidth, outlineColor));
  }

  @Override
  public String toString() {
    return "CombineWithFallbackStroke{" + getStroke() + "}";
  }
}
