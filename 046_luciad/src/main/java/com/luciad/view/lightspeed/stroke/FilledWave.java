/*
 * Defines a stroke segment that fills the area between a sine wave and the baseline, with an
 * optional outline. The wave's phase starts at fStartAngle and advances by fAngleSpan degrees over
 * the segment length, with height scaled by fAmplitude. paint draws it with Java2D as a polygon
 * sampled along the wave and closed along the baseline. appendShader instead emits shader source
 * lines that test each fragment's along-coordinate rs and across-coordinate t against the same
 * region. scaled builds a resized copy, withStyle wraps it in a HaloStroke, and equals and
 * hashCode compare the icon by identity.
 */
package com.luciad.view.lightspeed.stroke;

import com.luciad.view.lightspeed.style.complexstroke.ALspComplexStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Path2D;
import java.util.List;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.view.complexstroke2.PaintContext;
import com.luciad.internal.view.complexstroke2.ShaderContext;
import com.luciad.internal.view.complexstroke2.ShaderSnippets;

class FilledWave extends ALspComplexStroke {

  /**
   * Phase of the wave at the start of the segment, in degrees; every use converts it with
   * Math.toRadians.
   */
  private final double fStartAngle;
  /**
   * Degrees of phase covered over the whole length, so 360 gives one full cycle and 720 gives two.
   */
  private final double fAngleSpan;
  private final double fLength;
  /**
   * Relative part of the length; when it is zero, appendShader folds the phase rate into a single
   * constant.
   */
  private final double fRelativeLength;
  /**
   * Peak height of the wave across the stroke; it also bounds the extent reported to the caller.
   */
  private final double fAmplitude;
  private final Color fColor;
  /**
   * Null when no icon is given, otherwise the icon wrapped as a texture source.
   */
  private final IconHolder fIcon;
  /**
   * Zero for instances built with the package-private constructor; only scaled supplies a nonzero
   * width.
   */
  private final double fOutlineWidth;
  private final Color fOutlineColor;

  /**
   * Builds a wave without an outline and with an unfiltered icon.
   */
  FilledWave(double aStartAngle, double aAngleSpan, double aLength, double aRelativeLength, double aAmplitude,
             Color aColor, ILcdIcon aPaintableIcon) {
    this(aStartAngle, aAngleSpan, aLength, aRelativeLength, aAmplitude, aColor, aPaintableIcon, false, 0, null);
  }

  private FilledWave(double aStartAngle, double aAngleSpan, double aLength, double aRelativeLength, double aAmplitude, Color aColor,
                     ILcdIcon aPaintableIcon, boolean aFiltered, double aOutlineWidth, Color aOutlineColor) {
    fStartAngle = aStartAngle;
    fAngleSpan = aAngleSpan;
    fLength = aLength;
    fRelativeLength = aRelativeLength;
    fAmplitude = aAmplitude;
    fColor = aColor;
    // The holder is created with padding disabled, which is the final true argument.
    fIcon = aPaintableIcon != null ? new IconHolder(aPaintableIcon, aFiltered, true) : null;
    fOutlineWidth = aOutlineWidth;
    fOutlineColor = aOutlineColor;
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
  public double getStartOffset(double aScale) {
    // The start offset mirrors the outline offset, so the outline reaches that far before the origin.
    return -getOutlineOffset(aScale);
  }

  @Override
  public double getOutlineOffset(double aScale) {
    return fOutlineWidth;
  }

  @Override
  public double getMaxExtent(double aScale) {
    // Extent is symmetric: the wave plus its outline reaches that far above and below the baseline.
    return fAmplitude + getOutlineOffset(aScale);
  }

  @Override
  double getMinExtent(double aScale) {
    // Mirrors the maximum extent, so amplitude 5 with outline 1 gives a range of -6 to 6.
    return -getMaxExtent(aScale);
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
    aGraphics2D.setColor(fColor);
    Path2D.Double path = new Path2D.Double();
    // Starts at the wave's first sample; the loop's i = 0 step adds that same point again.
    path.moveTo(0, Math.sin(Math.toRadians(fStartAngle)) * fAmplitude);
    // Takes 101 samples at ratios 0, 0.01 up to 1, so the curve is a polyline. For start 0, span
    // 180, length 100 and amplitude 10, sample i = 50 lands at (50, sin 90° × 10) = (50, 10).
    for (int i = 0; i <= 100; i++) {
      double ratio = i / 100d;
      path.lineTo(ratio * fLength, Math.sin(Math.toRadians(fStartAngle + ratio * fAngleSpan)) * fAmplitude);
    }
    // Drops from the last sample to the baseline and returns to the origin, so the closed shape
    // lies between the curve and y = 0.
    path.lineTo(fLength, 0);
    path.lineTo(0, 0);
    path.closePath();
    aGraphics2D.fill(path);
  }

  @Override
  public boolean appendShader(List<String> aShader, ShaderContext aCtx, int aIndent, PaintContext aPaintContext, double aLeftLimit, double aRightLimit, double aBottomLimit, double aTopLimit, boolean aSkipLeft, boolean aSkipRight, boolean aSkipBottom, boolean aSkipTop, boolean aNoLoop, boolean aFillPartialPattern) {
    String ind = ShaderSnippets.indent(aIndent);
    aShader.add(ind + "// Filled wave" + "\n");
    // The outline code goes first and sits inside its own brace block, so the names it declares
    // stay local and do not clash with the angle declared below. It is passed twice the outline
    // width and a null icon.
    if (fOutlineWidth > 0) {
      aShader.add(ind + "{" + "\n");
      WaveStroke.appendWaveCode(fStartAngle, fAngleSpan, fLength, fRelativeLength, fAmplitude, 2 * fOutlineWidth, fOutlineColor, null, aShader, aCtx, aIndent + 1, aPaintContext, true);
      aShader.add(ind + "}" + "\n");
    }
    // With no relative part, the phase rate per unit of rs is computed here as one literal. For
    // example, span 360 and length 50 give 2π / 50 ≈ 0.126 radians per unit.
    if (fRelativeLength == 0) {
      aShader.add(ind + "t_fp angle = " + ShaderSnippets.fpLiteral(Math.toRadians(fStartAngle)) + " + rs * " + ShaderSnippets.fpLiteral(Math.toRadians(fAngleSpan) / fLength) + ";" + "\n");
    }
    else {
      // With a relative part, the length is only known when the shader runs, so the division by it
      // is emitted as shader code.
      String length = ShaderSnippets.offsetExpression(fLength, fRelativeLength);
      aShader.add(ind + "t_fp angle = " + ShaderSnippets.fpLiteral(Math.toRadians(fStartAngle)) + " + rs * ( " + ShaderSnippets.fpLiteral(Math.toRadians(fAngleSpan)) + " / " + length + " );" + "\n");
    }
    aShader.add(ind + "t_fp t_angle = t_fp( sin( float( angle ) ) ) * " + ShaderSnippets.fpLiteral(fAmplitude) + ";" + "\n");
    // m is positive only when t has the same sign as the wave height. m ≤ height² holds only when
    // |t| ≤ |height|. Together they accept fragments between the baseline and the curve on either
    // side. With height 4, t = 3 gives m = 12 ≤ 16 and is inside, while t = −3 gives m = −12 and
    // is outside.
    aShader.add(ind + "t_fp m = t_angle * t;" + "\n");
    aShader.add(ind + "if ( m > " + ShaderSnippets.fpLiteral(0) + " && m <= t_angle * t_angle ) {" + "\n");
    aShader.addAll(ShaderSnippets.buildTextureStatements(fIcon, fColor, aIndent + 1, aCtx, aPaintContext, false));
    // With an outline, a second set of texture statements uses the outline color and no icon, with
    // the last flag set to true.
    if (fOutlineWidth > 0) {
      aShader.addAll(ShaderSnippets.buildTextureStatements(null, fOutlineColor, aIndent + 1, aCtx, aPaintContext, true));
    }
    aShader.add(ind + "}" + "\n");

    // Returns true after emitting code, unlike Gap, which emits nothing and returns false.
    return true;
  }

  @Override
  protected ALspComplexStroke withStyle(double aScale, double aOutlineWidth, Color aOutlineColor) {
    return new HaloStroke(this, aScale, aOutlineWidth, aOutlineColor);
  }

  @Override
  ALspComplexStroke scaled(double aScale, double aOutlineWidth, Color aOutlineColor) {
    return new FilledWave(fStartAngle, fAngleSpan, fLength * aScale, fRelativeLength, fAmplitude * aScale,
                          fColor, fIcon == null ? null : fIcon.getIcon(), false, aOutlineWidth * aScale, aOutlineColor);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    FilledWave that = (FilledWave) o;

    if (Double.compare(that.fAmplitude, fAmplitude) != 0) return false;
    if (Double.compare(that.fAngleSpan, fAngleSpan) != 0) return false;
    if (Double.compare(that.fOutlineWidth, fOutlineWidth) != 0) return false;
    if (Double.compare(that.fLength, fLength) != 0) return false;
    if (Double.compare(that.fRelativeLength, fRelativeLength) != 0) return false;
    if (Double.compare(that.fStartAngle, fStartAngle) != 0) return false;
    if (fColor != null ? !fColor.equals(that.fColor) : that.fColor != null) return false;
    // Icons are compared by reference, matching the System.identityHashCode used in hashCode.
    if ((fIcon == null ? null : fIcon.getIcon()) != (that.fIcon == null ? null : that.fIcon.getIcon())) return false;
    if (fOutlineColor != null ? !fOutlineColor.equals(that.fOutlineColor) : that.fOutlineColor != null) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result;
    long temp;
    temp = Double.doubleToLongBits(fStartAngle);
    result = (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(fAngleSpan);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(fLength);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(fRelativeLength);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(fAmplitude);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    result = 31 * result + (fColor != null ? fColor.hashCode() : 0);
    ILcdIcon icon = fIcon == null ? null : fIcon.getIcon();
    result = 31 * result + (icon != null ? System.identityHashCode(icon) : 0);
    temp = Double.doubleToLongBits(fOutlineWidth);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    result = 31 * result + (fOutlineColor != null ? fOutlineColor.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "FilledWave" + "{" + ShaderSnippets.lengthDescription(fLength, fRelativeLength) + ", StartAngle=" + fStartAngle + ", Angle=" + fAngleSpan + ", Amplitude=" + fAmplitude + ", Color=" + ShaderSnippets.colorToString(fColor) + '}';
  }
}
