/*
 * Wraps another complex stroke so that it always reports it can be painted as a regular stroke
 * without a texture. Shader generation is forwarded with its corner and width flags overridden.
 * Offset and scaled copies are wrapped again, so the overrides stay in effect after those
 * transformations.
 */
package com.luciad.view.lightspeed.stroke;

import com.luciad.view.lightspeed.style.complexstroke.ALspComplexStroke;
import com.luciad.internal.view.complexstroke2.PaintContext;
import com.luciad.internal.view.complexstroke2.ShaderContext;

import java.awt.Color;
import java.util.List;

/**
 * ALspComplexStroke wrapper that forces sharp-corner and desired-half-width handling in the generated shader code.
 */
class CombineWithRegularStroke extends StrokeWrapper {

  CombineWithRegularStroke(ALspComplexStroke aStroke) {
    super(aStroke);
  }

  @Override
  public boolean canPaintRegular(boolean aHasFill) {
    return true;
  }

  @Override
  boolean needsTexture() {
    return false;
  }

  @Override
  boolean appendShaderCode(List<String> aCodeList, ShaderContext aContext, int aIndentCount, PaintContext aPaintContext,
                           double aStartT, double aT, double aHalfStartT, double aHalfWidth,
                           boolean aWasSharp, boolean aShouldOverlap, boolean aStartFillAllSpace, boolean aEndFillAllSpace,
                           boolean aForceDesiredHalfWidth, boolean aHalfOnly) {
    // The caller's aWasSharp and aForceDesiredHalfWidth are replaced by true. Overlap is allowed
    // when the caller asked for it or when the context is not in strict mode. Every other argument
    // passes through unchanged.
    return super.appendShaderCode(aCodeList, aContext, aIndentCount, aPaintContext, aStartT, aT, aHalfStartT, aHalfWidth, true, aShouldOverlap || !aContext.getStrictMode(), aStartFillAllSpace, aEndFillAllSpace, true, aHalfOnly);
  }

  @Override
  ALspComplexStroke createOffset(double aGlobalOffset, double aStartT, Color aStartColor) {
    // Without re-wrapping, the offset copy would lose the forced flags and the regular-paint and
    // no-texture answers.
    return new CombineWithRegularStroke(super.createOffset(aGlobalOffset, aStartT, aStartColor));
  }

  @Override
  ALspComplexStroke scaled(double aGlobalScale, double aStartT, Color aStartColor) {
    return new CombineWithRegularStroke(super.scaled(aGlobalScale, aStartT, aStartColor));
  }

  @Override
  public String toString() {
    return "CombineWithRegularStroke{" + getStroke() + "}";
  }
}
