/*
 * Wraps one stroke and reports extents as if it were laid out repeatCount times, while shader
 * generation is handed to ShaderSnippets.generateDecoratedCode with this wrapper and the wrapped
 * stroke. Scaling and decorating call the superclass first and rewrap the result with the same
 * count, so the repetition stays the outermost layer.
 */
package com.luciad.view.lightspeed.stroke;

import com.luciad.view.lightspeed.style.complexstroke.ALspComplexStroke;
import com.luciad.internal.view.complexstroke2.PaintContext;
import com.luciad.internal.view.complexstroke2.ShaderContext;
import com.luciad.internal.view.complexstroke2.ShaderSnippets;

import java.awt.Color;
import java.util.List;

/**
 * Decorator for another <code>ALspComplexStroke</code> which repeats the decorated
 * <code>ALspComplexStroke</code> a given number of times, one after the other.
 */
class RepeatedStroke extends StrokeWrapper {

  /**
   * Multiplier for both extents; a count of 0 gives zero extents.
   */
  private final int repeatCount;

  /**
   * Creates the repeated <code>ALspComplexStroke</code>.
   *
   * @param repeatCount The number of times the stroke is repeated.
   * @param stroke The decorated stroke.
   */
  RepeatedStroke(int repeatCount, ALspComplexStroke stroke) {
    super(stroke);
    this.repeatCount = repeatCount;
  }

  @Override
  public double getExtentX(double minRange) {
    // Example: a wrapped stroke 5 wide, repeated 3 times, reports 15.
    return super.getExtentX(minRange) * repeatCount;
  }

  @Override
  double getExtentY(double minRange) {
    // The y extent is multiplied as well, not only the x extent.
    return super.getExtentY(minRange) * repeatCount;
  }

  @Override
  public boolean supportsFlip(boolean lineMode) {
    // Flip is supported only in line mode, and only when the wrapped stroke also supports it.
    return lineMode && super.supportsFlip(lineMode);
  }

  @Override
  boolean extendsStart() {
    // The repeated block never reports extending past its start or its end.
    return false;
  }

  @Override
  boolean extendsEnd() {
    return false;
  }

  @Override
  public boolean generateCode(List<String> shader, ShaderContext shaderContext, int indent, PaintContext paintContext, double minRange, double maxRange, double minX, double maxX, boolean lineMode, boolean overflowMinX, boolean anchorLeft, boolean fixedWidth, boolean regionMode, boolean fragmentStage) {
    // The final false is where SpacedStroke passes true; otherwise both wrappers make the same
    // call.
    return ShaderSnippets.generateDecoratedCode(this, 0.f, getStroke(), shader, shaderContext, indent, paintContext, minRange, maxRange, minX, maxX, lineMode, overflowMinX, anchorLeft, fixedWidth, regionMode, fragmentStage, false);
  }

  @Override
  ALspComplexStroke decorate(double scale, double haloWidth, Color haloColor) {
    // Rewraps whatever super.decorate returns, so the repeat count survives decoration; scale
    // below follows the same rule.
    return new RepeatedStroke(repeatCount, super.decorate(scale, haloWidth, haloColor));
  }

  @Override
  ALspComplexStroke scale(double s, double o, Color haloColor) {
    return new RepeatedStroke(repeatCount, super.scale(s, o, haloColor));
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if ((o == null) || (getClass() != o.getClass())) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }

    RepeatedStroke that = (RepeatedStroke) o;
    if (repeatCount != that.repeatCount) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // The count joins the superclass hash, matching its check in equals.
    result = 31 * result + repeatCount;
    return result;
  }

  @Override
  public String toString() {
    return "RepeatStroke{" +
           repeatCount + " x " +
           getStroke() +
           '}';
  }
}
