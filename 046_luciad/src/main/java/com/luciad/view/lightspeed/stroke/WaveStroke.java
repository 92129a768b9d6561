/*
 * Draws one span of a sine wave along a line: over fLength the phase runs from fStartAngle to
 * fStartAngle + fAngle degrees, and the height across the line is sin(phase) * fAmplitude. The
 * curve is stroked fLineWidth wide with fColor or an icon paint. paint renders it with Java2D as a
 * polyline. appendShaderCode emits fragment-shader text that tests each pixel's along-line
 * coordinate rs and across-line coordinate t against the wave: first for an optional border
 * widened by fMargin on each side, then for the line itself. scaled rebuilds the stroke with its
 * sizes multiplied by a factor and a new border colour, and createOffset wraps it in a HaloStroke.
 */
package com.luciad.view.lightspeed.stroke;

import com.luciad.view.lightspeed.style.complexstroke.ALspComplexStroke;
import com.luciad.gui.ILcdIcon;
import com.luciad.internal.view.painter.shader.stroke.ShaderContext;
import com.luciad.internal.view.painter.shader.stroke.ShaderFunction;
import com.luciad.internal.view.painter.shader.stroke.ShaderIcon;
import com.luciad.internal.view.painter.shader.stroke.ShaderResources;
import com.luciad.internal.view.painter.shader.stroke.StrokeShaderUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Path2D;
import java.util.List;

/**
 * A wave stroke.
 */
class WaveStroke extends ALspComplexStroke {

  private final double fStartAngle;
  private final double fAngle;
  private final double fLength;
  private final double fOffset;
  private final double fAmplitude;
  private final double fLineWidth;
  private final Color fColor;
  /**
   * Null when no icon is given. Otherwise it holds the icon together with the follow-direction
   * flag.
   */
  private final IconHolder fIcon;
  /**
   * May be negative; the getters count only its positive part, and appendShaderCode skips the
   * border when it shrinks the width to zero or less.
   */
  private final double fMargin;
  /**
   * Null means no border code is emitted.
   */
  private final Color fBorderColor;

  WaveStroke(double aStartAngle, double aAngle, double aLength, double aOffset, double aAmplitude, double aLineWidth, Color aColor, ILcdIcon aIcon) {
    // Starts with no follow-direction, a zero margin and no border; only scaled sets a margin and
    // border colour.
    this(aStartAngle, aAngle, aLength, aOffset, aAmplitude, aLineWidth, aColor, aIcon, false, 0.0, null);
  }

  private WaveStroke(double aStartAngle, double aAngle, double aLength, double aOffset, double aAmplitude, double aLineWidth, Color aColor, ILcdIcon aIcon, boolean aFollowDirection, double aMargin, Color aBorderColor) {
    fStartAngle = aStartAngle;
    fAngle = aAngle;
    fLength = aLength;
    fOffset = aOffset;
    fAmplitude = aAmplitude;
    fLineWidth = aLineWidth;
    fColor = aColor;
    fIcon = aIcon != null ? new IconHolder(aIcon, aFollowDirection, true) : null;
    fMargin = aMargin;
    fBorderColor = aBorderColor;
  }

  @Override
  public double getLength(double aScale) {
    return fLength;
  }

  @Override
  double getOffset(double aScale) {
    return fOffset;
  }

  @Override
  public double getNegHalfWidth(double aScale) {
    return -getHalfWidth(aScale);
  }

  @Override
  public double getHalfWidth(double aScale) {
    // Example: width 4 with margin 1 gives 3, while margin -1 gives 2 because a negative margin is
    // clamped to zero.
    return fLineWidth / 2.0 + Math.max(0.0, fMargin);
  }

  @Override
  public double getMaxExtent(double aScale) {
    // Example: amplitude 5, width 4 and margin 1 give 5 + 3 + 1 = 9, since getHalfWidth already
    // includes the margin once.
    return fAmplitude + getHalfWidth(aScale) + Math.max(0.0, fMargin);
  }

  @Override
  double getMinExtent(double aScale) {
    return -getMaxExtent(aScale);
  }

  @Override
  boolean isRepeatable() {
    return true;
  }

  @Override
  boolean allowsOverlap() {
    return true;
  }

  @Override
  void paint(Graphics2D aG2D) {
    // applyPaint receives either the icon or null, so the paint comes from the icon when there is
    // one and from fColor otherwise.
    StrokeShaderUtil.applyPaint(aG2D, fIcon == null ? null : fIcon.getIcon(), fColor);
    // Butt caps keep the drawn line from extending past x = 0 and x = fLength.
    aG2D.setStroke(new BasicStroke((float) fLineWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND));

    Path2D.Double path = new Path2D.Double();
    path.moveTo(0.0, Math.sin(Math.toRadians(fStartAngle)) * fAmplitude);
    // The loop samples 101 points at x = i/100 of the length, so i = 0 repeats the moveTo point.
    // With a start angle of 0 and an angle of 360, i = 25 lands at fLength/4 with height
    // fAmplitude.
    for (int i = 0; i <= 100; i++) {
      double x = i / 100.0;
      path.lineTo(fLength * x, Math.sin(Math.toRadians(fStartAngle + x * fAngle)) * fAmplitude);
    }
    aG2D.draw(path);
  }

  @Override
  public boolean appendShaderCode(List<String> aShader, ShaderContext aContext, int aIndentLevel, ShaderResources aResources, double aCurrentMinX, double aCurrentMaxX, double aCurrentMinY, double aCurrentMaxY,
                                  boolean aHandleConstantOffset, boolean aHandleNonConstantOffset, boolean aHandleNonConstantShape, boolean aBrokenLine, boolean aAllowShortSegmentOptimization, boolean aWorksWithNegativeEnds) {
    String indent = StrokeShaderUtil.indent(aIndentLevel);
    aShader.add(indent + "// Wave\n");

    // The border is emitted before the main line so the main line's colour code runs after it for
    // pixels both cover.
    if (fBorderColor != null) {
      // render the border
      double width = fLineWidth + 2.0 * fMargin;
      // the width may be negative for a negative margin
      if (width > 0.0) {
        // The border gets its own block because appendWaveCode declares angle, t_angle and the
        // other variables, which the main call declares again at this level.
        aShader.add(indent + "{\n");
        appendWaveCode(fStartAngle, fAngle, fLength, fOffset, fAmplitude, width, fBorderColor, null, aShader, aContext, aIndentLevel + 1, aResources, true);
        aShader.add(indent + "}\n");
      }
    }
    appendWaveCode(fStartAngle, fAngle, fLength, fOffset, fAmplitude, fLineWidth, fColor, fIcon, aShader, aContext, aIndentLevel, aResources, false);
    // The wave always produces shader code, so this is always true.
    return true;
  }

  /**
   * Emits declarations of the phase, wave height and side tests from the shader variables rs and
   * t, then an if block that runs the colour code for pixels on the wave. HalfWidth is half of
   * aLineWidth, so the border call passes the widened width. Each branch registers
   * WITHIN_DISTANCE_OF_POINT because the emitted test calls that function.
   */
  static void appendWaveCode(double aStartAngle, double aAngle, double aLength, double aOffset, double aAmplitude, double aLineWidth, Color aColor, ShaderIcon aIcon, List<String> aShader,
                             ShaderContext aContext, int aIndentLevel, ShaderResources aResources, boolean aIgnoreAlpha) {
    String Indent = StrokeShaderUtil.indent(aIndentLevel);
    double HalfWidth = aLineWidth / 2;

    // y values of the wave at its start and end points
    double sY = Math.sin(Math.toRadians(aStartAngle)) * aAmplitude;
    double eY = Math.sin(Math.toRadians(aStartAngle + aAngle)) * aAmplitude;

    // With a zero offset the length is a constant folded into the numbers; otherwise
    // lengthExpression supplies a shader expression and the divisions happen at run time.
    if (aOffset == 0.0) {
      // no offset -> simpler shader code
      double waveScale = aAngle / 180.0 * (Math.PI * aAmplitude) / aLength; // the derivative of the wave is waveScale * cos( angle )
      // Example: amplitude 5, angle 180 and length 10 give waveScale = π·5/10 ≈ 1.571. A start
      // angle of 0 then gives slope stx ≈ 1.571 and unit tangent (snx, sny) ≈ (1, 1.571)/1.862 ≈
      // (0.537, 0.844).
      double stx = waveScale * Math.cos(Math.toRadians(aStartAngle)); // slope of the wave at its start point
      double sLen = Math.sqrt(1 + stx * stx);
      double snx = 1.0 / sLen; // normalized tangent at the start point
      double sny = stx / sLen;
      double etx = waveScale * Math.cos(Math.toRadians(aStartAngle + aAngle)); // slope of the wave at its end point
      double eLen = Math.sqrt(1 + etx * etx);
      double enx = 1.0 / eLen; // normalized tangent at the end point
      double eny = etx / eLen;

      // The phase grows linearly with rs, so rs = aLength / 2 gives the start angle plus half of
      // aAngle, in radians.
      aShader.add(Indent + "t_fp angle = " + StrokeShaderUtil.formatNumber(Math.toRadians(aStartAngle)) + " + rs * " + StrokeShaderUtil.formatNumber(Math.toRadians(aAngle) / aLength) + ";\n");
      aShader.add(Indent + "t_fp t_angle = t_fp( sin( float( angle ) ) ) * " + StrokeShaderUtil.formatNumber(aAmplitude) + ";\n");
      // cos_angle feeds the distance test, whose vertical tolerance is HalfWidth where the wave is
      // flat (cos 0). It rises to (1 + 0.5·waveScale)·HalfWidth where the wave is steepest,
      // because a vertical gap overstates the true distance on a slope. With waveScale 1.571 and
      // HalfWidth 1, that is about 1.785.
      aShader.add(Indent + "float cos_angle = cos( float( angle ) );\n");
      // approximation of the distance to the wave function
      aShader.add(Indent + "bool withinDistanceOfWave = t_fp( abs( float( t - t_angle ) ) ) < ( " + StrokeShaderUtil.formatNumber(1.0) + " + " + StrokeShaderUtil.formatNumber(0.5 * waveScale) + " * t_fp( abs( cos_angle * cos_angle ) ) ) * " + StrokeShaderUtil
          .formatNumber(HalfWidth) + ";\n");
      // determine on which side of start and end point we are
      aShader
          .add(Indent + "bool rightOfStart = cross( t_vec3( " + StrokeShaderUtil.formatNumber(sny) + ", " + StrokeShaderUtil.formatNumber(-snx) + ", " + StrokeShaderUtil.formatNumber(0.0) + " ), t_vec3( rs, t - " + StrokeShaderUtil.formatNumber(sY) + ", " + StrokeShaderUtil.formatNumber(0.0) + " ) ).z > " + StrokeShaderUtil.formatNumber(0.0) +
              ";\n");
      // Both side tests reduce to dot products. For the start, the z of the cross product is
      // snx·rs + sny·(t - sY), positive past the start point along its tangent. Here it is
      // -(enx·(rs - aLength) + eny·(t - eY)), positive before the end point along its tangent.
      aShader
          .add(Indent + "bool leftOfEnd = cross( t_vec3( " + StrokeShaderUtil.formatNumber(-eny) + ", " + StrokeShaderUtil.formatNumber(enx) + ", " + StrokeShaderUtil.formatNumber(0.0) + " ), t_vec3( rs - " + StrokeShaderUtil.formatNumber(aLength) + ", t - " + StrokeShaderUtil.formatNumber(eY) + ", " + StrokeShaderUtil.formatNumber(0.0) + " ) ).z > " +
              StrokeShaderUtil.formatNumber(0.0) + ";\n");

      // A pixel near the wave is coloured in the middle range [HalfWidth, aLength - HalfWidth]. In
      // the first HalfWidth it is coloured when it lies past the start tangent's normal or within
      // HalfWidth of the start point. Near the end, the leftOfEnd test and the end point's
      // distance check decide.
      aShader.add(Indent + "if ( withinDistanceOfWave && ( ( rs >= " + StrokeShaderUtil.formatNumber(HalfWidth) + " && rs <= " + StrokeShaderUtil.formatNumber(aLength - HalfWidth) +
          " ) || ( rs < " + StrokeShaderUtil.formatNumber(HalfWidth) + " && ( rightOfStart || withinDistanceOfPoint( t_vec2( rs, t ), t_vec2( " + StrokeShaderUtil.formatNumber(0.0) + ", " + StrokeShaderUtil.formatNumber(sY) + " ), " + StrokeShaderUtil.formatNumber(
          HalfWidth) + " ) ) ) || ( rs > " + StrokeShaderUtil.formatNumber(aLength - HalfWidth) + " && leftOfEnd || withinDistanceOfPoint( t_vec2( rs, t ), t_vec2( " + StrokeShaderUtil.formatNumber(aLength) + ", " + StrokeShaderUtil.formatNumber(eY) + " ), " + StrokeShaderUtil.formatNumber(
          HalfWidth) + " ) ) ) ) {\n");
      // The colour code is one level deeper inside the if block; for the border call the icon is
      // null and alpha is ignored.
      aShader.addAll(StrokeShaderUtil.createColorCode(aIcon, aColor, aIndentLevel + 1, aContext, aResources, aIgnoreAlpha));
      aShader.add(Indent + "}\n");

      aContext.getRequiredFunctions().add(ShaderFunction.WITHIN_DISTANCE_OF_POINT);
    } else {
      // non-zero offset -> the length of the wave is computed in the shader

      double Length = aAngle / 180.0 * (Math.PI * aAmplitude); // amplitude times the angle in radians

      // ArcLength is shader text, so every length-dependent value is written as a division by it
      // instead of a precomputed number.
      String ArcLength = StrokeShaderUtil.lengthExpression(aLength, aOffset);
      aShader.add(Indent + "t_fp angle = " + StrokeShaderUtil.formatNumber(Math.toRadians(aStartAngle)) + " + rs * ( " + StrokeShaderUtil.formatNumber(Math.toRadians(aAngle)) + " / " + ArcLength + " );\n");
      aShader.add(Indent + "t_fp t_angle = t_fp( sin( float( angle ) ) ) * " + StrokeShaderUtil.formatNumber(aAmplitude) + ";\n");
      aShader.add(Indent + "float cos_angle = cos( float( angle ) );\n");
      // approximation of the distance to the wave function
      double waveScale = 0.5 * Length;
      // Half of Length divided by ArcLength equals the 0.5·waveScale factor of the constant
      // branch, so both branches use the same tolerance.
      aShader
          .add(Indent + "bool withinDistanceOfWave = t_fp( abs( float( t - t_angle ) ) ) < ( " + StrokeShaderUtil.formatNumber(1.0) + " + ( " + StrokeShaderUtil.formatNumber(waveScale) + " / " + ArcLength + " ) * t_fp( abs( cos_angle * cos_angle ) ) ) * " +
              StrokeShaderUtil.formatNumber(HalfWidth) + ";\n");
      // determine on which side of start and end point we are
      aShader.add(Indent + "t_vec2 waveStart = normalize( t_vec2( " + StrokeShaderUtil.formatNumber(1.0) + ", " +
          StrokeShaderUtil.formatNumber(Length * Math.cos(Math.toRadians(aStartAngle))) +
          " / " + ArcLength + " ) );\n");
      // waveStart and waveEnd are the unit tangents (1, slope) at the two ends, with slope
      // Length·cos(phase)/ArcLength, the same formula as stx and etx but evaluated in the shader.
      aShader.add(Indent + "t_vec2 waveEnd = normalize( t_vec2( " + StrokeShaderUtil.formatNumber(1.0) + ", " +
          StrokeShaderUtil.formatNumber(Length * Math.cos(Math.toRadians(aStartAngle + aAngle))) +
          " / " + ArcLength + " ) );\n");
      aShader.add(Indent + "bool rightOfStart = cross( t_vec3( waveStart.y, -waveStart.x, " + StrokeShaderUtil.formatNumber(0.0) + " ), t_vec3( rs, t - " + StrokeShaderUtil.formatNumber(sY) + ", " + StrokeShaderUtil.formatNumber(0.0) + " ) ).z > " + StrokeShaderUtil.formatNumber(0.0) + ";\n");
      // Same dot-product side tests as the constant branch, with the end point placed at
      // ArcLength.
      aShader.add(Indent + "bool leftOfEnd = cross( t_vec3( -waveEnd.y, waveEnd.x, " + StrokeShaderUtil.formatNumber(0.0) + " ), t_vec3( rs - " + ArcLength + ", t - " + StrokeShaderUtil.formatNumber(eY) + ", " + StrokeShaderUtil.formatNumber(0.0) + " ) ).z > " + StrokeShaderUtil.formatNumber(0.0) + ";\n");

      aShader.add(Indent + "if ( withinDistanceOfWave && ( ( rs >= " + StrokeShaderUtil.formatNumber(HalfWidth) + " && rs <= " + ArcLength + " - " + StrokeShaderUtil.formatNumber(HalfWidth) +
          " ) || ( rs < " + StrokeShaderUtil.formatNumber(HalfWidth) + " && ( rightOfStart || withinDistanceOfPoint( t_vec2( rs, t ), t_vec2( " + StrokeShaderUtil.formatNumber(0.0) + ", " + StrokeShaderUtil.formatNumber(sY) + " ), " + StrokeShaderUtil.formatNumber(HalfWidth) +
          " ) ) ) || ( rs > " + ArcLength + " - " + StrokeShaderUtil.formatNumber(HalfWidth) + " && leftOfEnd || withinDistanceOfPoint( t_vec2( rs, t ), t_vec2( " + ArcLength + ", " + StrokeShaderUtil.formatNumber(eY) +
          " ), " + StrokeShaderUtil.formatNumber(HalfWidth) + " ) ) ) ) {\n");
      aShader.addAll(StrokeShaderUtil.createColorCode(aIcon, aColor, aIndentLevel + 1, aContext, aResources, aIgnoreAlpha));
      aShader.add(Indent + "}\n");

      aContext.getRequiredFunctions().add(ShaderFunction.WITHIN_DISTANCE_OF_POINT);
    }
  }

  @Override
  protected ALspComplexStroke createOffset(double aLength, double aOffset, Color aLineColor) {
    return new HaloStroke(this, aLength, aOffset, aLineColor);
  }

  @Override
  ALspComplexStroke scaled(double aFactor, double aMargin, Color aBorderColor) {
    // Angles and fOffset are kept while length, amplitude, width and margin scale. Example: factor
    // 2 turns length 10, amplitude 5, width 2 and margin 1 into 20, 10, 4 and 2. The
    // follow-direction flag is passed as false.
    return new WaveStroke(fStartAngle, fAngle, fLength * aFactor, fOffset, fAmplitude * aFactor, fLineWidth * aFactor, fColor, fIcon == null ? null : fIcon.getIcon(), false, aMargin * aFactor, aBorderColor);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    WaveStroke that = (WaveStroke) o;

    if (Double.compare(that.fAmplitude, fAmplitude) != 0) return false;
    if (Double.compare(that.fAngle, fAngle) != 0) return false;
    if (Double.compare(that.fMargin, fMargin) != 0) return false;
    if (Double.compare(that.fLength, fLength) != 0) return false;
    if (Double.compare(that.fOffset, fOffset) != 0) return false;
    if (Double.compare(that.fLineWidth, fLineWidth) != 0) return false;
    if (Double.compare(that.fStartAngle, fStartAngle) != 0) return false;
    if (fColor != null ? !fColor.equals(that.fColor) : that.fColor != null) return false;
    // Icons are compared by reference, consistent with the identity hash in hashCode.
    if ((fIcon == null ? null : fIcon.getIcon()) != (that.fIcon == null ? null : that.fIcon.getIcon())) return false;
    if (fBorderColor != null ? !fBorderColor.equals(that.fBorderColor) : that.fBorderColor != null) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result;
    long temp;
    temp = Double.doubleToLongBits(fStartAngle);
    result = (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(fAngle);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(fLength);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(fOffset);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(fAmplitude);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(fLineWidth);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    result = 31 * result + (fColor != null ? fColor.hashCode() : 0);
    ILcdIcon icon = fIcon == null ? null : fIcon.getIcon();
    // The identity hash matches equals, which treats two icons as equal only when they are the
    // same instance.
    result = 31 * result + (icon != null ? System.identityHashCode(icon) : 0);
    temp = Double.doubleToLongBits(fMargin);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    result = 31 * result + (fBorderColor != null ? fBorderColor.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "Wave{" +
           StrokeShaderUtil.lengthToString(fLength, fOffset) +
           ", StartAngle=" + fStartAngle +
           ", Angle=" + fAngle +
           ", Amplitude=" + fAmplitude +
           ", LineWidth=" + fLineWidth +
           ", Color=" + StrokeShaderUtil.colorToString(fColor) +
           "}";
  }
}
