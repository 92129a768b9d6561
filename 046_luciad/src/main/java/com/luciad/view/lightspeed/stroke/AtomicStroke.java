/*
 * Marks a wrapped stroke as atomic. Both atomic queries answer true, and apply passes its last
 * flag as true. Scaling and restyling wrap the result again so the marker is kept.
 */
package com.luciad.view.lightspeed.stroke;

import com.luciad.view.lightspeed.style.complexstroke.ALspComplexStroke;
import com.luciad.internal.view.complexstroke2.PaintContext;
import com.luciad.internal.view.complexstroke2.ShaderContext;

import java.awt.Color;
import java.util.List;

class AtomicStroke extends StrokeWrapper {
  AtomicStroke(ALspComplexStroke stroke) {
    super(stroke);
  }

  /**
   * Answers true whatever recursive is, without asking the wrapped stroke.
   */
  @Override
  public boolean isAtomic(boolean recursive) {
    return true;
  }

  @Override
  boolean isAtomicStroke() {
    return true;
  }

  // Delegates with the last flag always switched on.
  @Override
  boolean apply(List<String> untruncatedCode, ShaderContext transformColor, int globalColorSlot, PaintContext paintContext, double x0y0z0D, double x0y0z1D, double x0y0z2D, double originX22, boolean isRoundJoin1, boolean isRoundJoin2, boolean isRoundCap1, boolean isRoundCap2, boolean someFakeFlag, boolean flag5) {
    return super.apply(untruncatedCode, transformColor, globalColorSlot, paintContext, x0y0z0D, x0y0z1D, x0y0z2D, originX22, isRoundJoin1, isRoundJoin2, isRoundCap1, isRoundCap2, someFakeFlag, true);
  }

  @Override
  ALspComplexStroke restyle(double width, double scale, Color color) {
    // isAtomicStroke is always true here, so the branch turns on isBasic alone. A basic stroke
    // gets a halo around this wrapper; any other stroke has its inner stroke restyled and wrapped
    // again.
    if (isBasic() && isAtomicStroke()) {
      return new HaloStroke(this, width, scale, color);
    } else {
      return new AtomicStroke(getStroke().restyle(width, scale, color));
    }
  }

  @Override
  ALspComplexStroke scale(double factor, double outlineWidth, Color outlineColor) {
    return new AtomicStroke(super.scale(factor, outlineWidth, outlineColor));
  }

  @Override
  public String toString() {
    return "AtomicStroke{" + getStroke() + "}";
  }
}
