/*
 * Represents an invisible spacer with a fixed and a relative length. It reports zero extent across
 * the stroke, is never visible, paints nothing and adds no shader code, returning false from
 * appendShader. withStyle and scaled both multiply only the fixed length and ignore the outline
 * arguments, so they give the same result. equals compares the two lengths, and hashCode mixes
 * their bit patterns.
 */
package com.luciad.view.lightspeed.stroke;

import com.luciad.view.lightspeed.style.complexstroke.ALspComplexStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.util.List;

import com.luciad.internal.view.complexstroke2.PaintContext;
import com.luciad.internal.view.complexstroke2.ShaderContext;
import com.luciad.internal.view.complexstroke2.ShaderSnippets;

class Gap extends ALspComplexStroke {

  private final double fLength;
  private final double fRelativeLength;

  Gap(double aLength, double aRelativeLength) {
    fLength = aLength;
    fRelativeLength = aRelativeLength;
  }

  @Override
  public double getLength(double aScale) {
    return fLength;
  }

  @Override
  double getRelativeLength(double aScale) {
    return fRelativeLength;
  }

  @Override
  public double getMaxExtent(double aScale) {
    return 0;
  }

  @Override
  double getMinExtent(double aScale) {
    return 0;
  }

  @Override
  public boolean isVisible(boolean aIsStartOfPolygon) {
    return false;
  }

  @Override
  boolean isFillable() {
    return true;
  }

  @Override
  boolean isStretchable() {
    return true;
  }

  @Override
  void paint(Graphics2D aGraphics2D) {
  }

  @Override
  public boolean appendShader(List<String> aShader, ShaderContext aCtx, int aIndent, PaintContext aPaintContext, double aLeftLimit, double aRightLimit, double aBottomLimit, double aTopLimit, boolean aSkipLeft, boolean aSkipRight, boolean aSkipBottom, boolean aSkipTop, boolean aNoLoop, boolean aFillPartialPattern) {
    return false;
  }

  @Override
  ALspComplexStroke withStyle(double aScale, double aOutlineWidth, Color aOutlineColor) {
    return new Gap(fLength * aScale, fRelativeLength);
  }

  @Override
  ALspComplexStroke scaled(double aScale, double aOutlineWidth, Color aOutlineColor) {
    return new Gap(fLength * aScale, fRelativeLength);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof Gap)) return false;

    Gap gap = (Gap) o;

    if (fLength != gap.fLength) return false;
    if (fRelativeLength != gap.fRelativeLength) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result;
    long temp;
    temp = Double.doubleToLongBits(fLength);
    result = (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(fRelativeLength);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    return result;
  }

  @Override
  public String toString() {
    return "Gap" + "{" + ShaderSnippets.lengthDescription(fLength, fRelativeLength) + '}';
  }
}
