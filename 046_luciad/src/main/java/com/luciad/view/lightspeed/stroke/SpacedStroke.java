/*
 * Wraps one stroke but reports a fixed spacing as its x extent and an offset as its y extent,
 * ignoring the wrapped stroke's own extents. Shader generation goes through
 * ShaderSnippets.generateDecoratedCode with its last flag set to true, where RepeatedStroke passes
 * false. Scaling and decorating rewrap whatever the superclass returns in a new SpacedStroke,
 * multiplying spacing by the factor but keeping offset as given.
 */
package com.luciad.view.lightspeed.stroke;

import com.luciad.view.lightspeed.style.complexstroke.ALspComplexStroke;
import com.luciad.internal.view.complexstroke2.PaintContext;
import com.luciad.internal.view.complexstroke2.ShaderContext;
import com.luciad.internal.view.complexstroke2.ShaderSnippets;

import java.awt.Color;
import java.util.List;

/**
 * Decorator for another <code>ALspComplexStroke</code> that reports its own extents,
 * given by a spacing and an offset, instead of those of the decorated stroke.
 */
class SpacedStroke extends StrokeWrapper {

  /**
   * Reported x extent, multiplied by the factor in decorate and scale.
   */
  private final double spacing;
  /**
   * Reported y extent; neither decorate nor scale changes it.
   */
  private final double offset;

  @Override
  double getExtentX(double minRange) {
    // Returned for any minRange; the wrapped stroke's own x extent is not consulted.
    return spacing;
  }

  @Override
  double getExtentY(double minRange) {
    return offset;
  }

  @Override
  public boolean supportsFlip(boolean lineMode) {
    // Flip is allowed only in line mode, and only when the wrapped stroke allows it too.
    return lineMode && super.supportsFlip(lineMode);
  }

  @Override
  boolean extendsStart() {
    // Neither end is reported as extending past the spacing.
    return false;
  }

  @Override
  boolean extendsEnd() {
    return false;
  }

  @Override
  boolean generateCode(List<String> shader, ShaderContext shaderContext, int indent, PaintContext paintContext, double minRange, double maxRange, double minX, double maxX, boolean lineMode, boolean overflowMinX, boolean anchorLeft, boolean fixedWidth, boolean regionMode, boolean fragmentStage) {
    return ShaderSnippets.generateDecoratedCode(this, 0.f, getStroke(), shader, shaderContext, indent, paintContext, minRange, maxRange, minX, maxX, lineMode, overflowMinX, anchorLeft, fixedWidth, regionMode, fragmentStage, true);
  }

  /**
   * Creates the <code>ALspComplexStroke</code> by setting the spacing, the offset
   * and the decorated stroke.
   *
   * @param spacing The extent along the x axis.
   * @param offset The extent along the y axis.
   * @param stroke The decorated stroke.
   */
  public SpacedStroke(double spacing, double offset, ALspComplexStroke stroke) {
    super(stroke);
    this.spacing = spacing;
    this.offset = offset;
  }

  @Override
  ALspComplexStroke decorate(double scale, double haloWidth, Color haloColor) {
    // Example: spacing 4 and offset 1 decorated with scale 2 yield spacing 8 and offset 1.
    return new SpacedStroke(spacing * scale, offset, super.decorate(scale, haloWidth, haloColor));
  }

  @Override
  ALspComplexStroke scale(double s, double o, Color haloColor) {
    // Same rule as decorate: s multiplies spacing, while o and haloColor go only to super.scale.
    return new SpacedStroke(spacing * s, offset, super.scale(s, o, haloColor));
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

    SpacedStroke that = (SpacedStroke) o;
    // Both reported extents take part in equality after super.equals, and in hashCode in the same
    // way.
    if (Double.compare(that.spacing, spacing) != 0) {
      return false;
    }
    if (Double.compare(that.offset, offset) != 0) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    long temp;
    temp = Double.doubleToLongBits(spacing);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(offset);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    return result;
  }

  @Override
  public String toString() {
    return "RepeatStroke{" +
           ShaderSnippets.lengthDescription(spacing, offset) + ", " +
           "ALspComplexStroke=" + getStroke() +
           '}';
  }
}
