/*
 * Fills the area between a sine wave and the stroke's baseline. The wave value is amplitude times
 * the sine of startAngle plus a fraction of fAngle, both in degrees, where the fraction is the
 * position along the length. paint approximates the wave with 101 path points over the fixed
 * length and closes the shape along the baseline. appendCode emits shader code that computes the
 * wave value at rs and fills where t lies on the same side as the wave and no farther out. An
 * optional halo is drawn first by delegating to WaveStroke.appendWaveSource.
 */
package com.luciad.view.lightspeed.style.complexstroke;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.view.lightspeed.style.complexstroke.TLinComplexStrokeUtil;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Path2D;
import java.util.List;

import static com.luciad.internal.view.lightspeed.style.complexstroke.TLinComplexStrokeUtil.assignColor;
import static com.luciad.internal.view.lightspeed.style.complexstroke.TLinComplexStrokeUtil.parseLength;
import static com.luciad.internal.view.lightspeed.style.complexstroke.TLinComplexStrokeUtil.parseValue;

/**
 * This stroke draws a filled wave, optionally with a halo.
 */
class FilledWaveStroke extends ALspComplexStroke {

  /**
   * Phase at the start of the wave, in degrees; it is converted with Math.toRadians in both paint
   * and appendCode.
   */
  private final double startAngle;
  /**
   * Total angle in degrees swept over the full stroke length; for example, 360 draws one full
   * period.
   */
  private final double fAngle;
  /**
   * Fixed and relative parts of the length, returned unchanged by getLength and getRelativeLength.
   */
  private final double lengthFixed;
  private final double lengthRelative;
  private final double amplitude;
  private final Color fillColor;
  /**
   * Null when no fill icon was given; paint does not use it and sets only fillColor.
   */
  private final IconStrokeTexture fillTexture;
  private final double haloThickness;
  private final Color fHaloColor;

  FilledWaveStroke(double aStartAngle, double aAngle, double aLengthFixed, double aLengthRelative, double aAmplitude, Color aFillColor, ILcdIcon aFillIcon) {
    // Package entry point: no filtering, zero halo thickness and no halo colour.
    this(aStartAngle, aAngle, aLengthFixed, aLengthRelative, aAmplitude, aFillColor, aFillIcon, false, 0, null);
  }

  private FilledWaveStroke(double aStartAngle, double aAngle, double aLengthFixed, double aLengthRelative, double aAmplitude, Color aFillColor, ILcdIcon aFillIcon, boolean aFiltering, double aHaloThickness, Color aHaloColor) {
    startAngle = aStartAngle;
    fAngle = aAngle;
    lengthFixed = aLengthFixed;
    lengthRelative = aLengthRelative;
    amplitude = aAmplitude;
    fillColor = aFillColor;
    fillTexture = aFillIcon != null ? new IconStrokeTexture(aFillIcon, aFiltering, true) : null;
    haloThickness = aHaloThickness;
    fHaloColor = aHaloColor;
    // No halo texture is created here: the halo is drawn by WaveStroke.appendWaveSource in appendShaderCode.
  }

  @Override
  public double getLength(double aScaleFactor) {
    return lengthFixed;
  }

  @Override
  double getRelativeLength(double aScaleFactor) {
    return lengthRelative;
  }

  @Override
  public double getLeftExtent(double aScaleFactor) {
    // The left offset mirrors the right offset, so the halo thickness widens both offsets
    // reported to the parent.
    return -getRightExtent(aScaleFactor);
  }

  @Override
  public double getRightExtent(double aScaleFactor) {
    // the halo extends haloThickness beyond the wave
    return haloThickness;
  }

  @Override
  public double getMaxExtent(double aScaleFactor) {
    // The extent is symmetric: the upper extent is the amplitude plus the halo and the lower extent
    // is its negation, whatever part of the sine is actually drawn.
    return amplitude + getRightExtent(aScaleFactor);
  }

  @Override
  double getMinExtent(double aScaleFactor) {
    // the lower extent mirrors the upper extent
    return -getMaxExtent(aScaleFactor);
  }

  @Override
  boolean supportsFilling() {
    return true;
  }

  @Override
  boolean supportsHalo() {
    return true;
  }

  @Override
  void paint(Graphics2D aGraphics) {
    aGraphics.setColor(fillColor);
    Path2D.Double path = new Path2D.Double();
    // The first point is the wave value at position 0; the loop then adds 101 samples from
    // fraction 0 to 1 of lengthFixed, and the two baseline points close the area under the curve.
    path.moveTo(0, Math.sin(Math.toRadians(startAngle)) * amplitude);
    for (int i = 0; i <= 100; ++i) {
      double t = i / 100.0;
      path.lineTo(t * lengthFixed, Math.sin(Math.toRadians(startAngle + t * fAngle)) * amplitude);
    }
    path.lineTo(lengthFixed, 0);
    path.lineTo(0, 0);
    path.closePath();
    aGraphics.fill(path);
  }

  @Override
  public boolean appendCode(List<String> aSourceSFCT, TLinComplexStrokeUtil.AppendArguments aAppendArguments, int aDepth, TLinComplexStrokeUtil.ResultMode aResultMode, double aFixedOffsetLeft, double aRelativeOffsetLeft, double aFixedOffsetRight, double aRelativeOffsetRight, boolean aRegularSetToFalse, boolean aFallbackSetToFalse, boolean aFallbackSetToFalseRegular, boolean aAvailableAdjusted, boolean aAvailableRegularAdjusted, boolean aOmitWasChecked) {
    String prefix = TLinComplexStrokeUtil.prefix(aDepth);
    aSourceSFCT.add(prefix + "// Filled wave\n");

    // First, we draw the halo using a WaveStroke
    if (haloThickness > 0) {
      aSourceSFCT.add(prefix + "{\n");
      // The halo wave uses the same phase, angle, length and amplitude as the fill, with a width
      // of twice haloThickness, inside its own brace block.
      WaveStroke.appendWaveSource(startAngle, fAngle, lengthFixed, lengthRelative, amplitude, 2 * haloThickness, fHaloColor, null, aSourceSFCT, aAppendArguments, aDepth + 1, aResultMode, true);
      aSourceSFCT.add(prefix + "}\n");
    }

    // Compute angle
    // We first need to know the actual length, in case it is a relative length
    if (lengthRelative == 0) {
      // With a purely fixed length, the angle per unit of rs is computed here. Example: fAngle 360
      // and lengthFixed 10 give about 0.628 radians per unit.
      aSourceSFCT.add(prefix + "t_fp angle = " + parseValue(Math.toRadians(startAngle)) + " + rs * " + parseValue(Math.toRadians(fAngle) / lengthFixed) + ";\n");
    } else {
      // A relative part makes the length depend on values known only in the shader, so the
      // division is emitted into the source instead.
      String length = parseLength(lengthFixed, lengthRelative);
      aSourceSFCT.add(prefix + "t_fp angle = " + parseValue(Math.toRadians(startAngle)) + " + rs * ( " + parseValue(Math.toRadians(fAngle)) + " / " + length + " );\n");
    }

    // This computes the actual value of the wave for that t,
    // using the sin function provided by the shader language.
    aSourceSFCT.add(prefix + "t_fp t_angle = t_fp( sin( float( angle ) ) ) * " + parseValue(amplitude) + ";\n");
    // m is positive only when t and the wave value have the same sign, and m <= t_angle² then
    // means |t| <= |t_angle|. Example: for a wave value of 3, t = 2 gives 6 (filled), t = -1 gives
    // -3 (not filled) and t = 4 gives 12 > 9 (not filled).
    aSourceSFCT.add(prefix + "t_fp m = t_angle * t;\n");
    aSourceSFCT.add(prefix + "if ( m > " + parseValue(0) + " && m <= t_angle * t_angle ) {\n");
    aSourceSFCT.addAll(assignColor(fillTexture, fillColor, aDepth + 1, aAppendArguments, aResultMode, false));
    if (haloThickness > 0) {
      // The halo colour is assigned with a null texture and the final flag set to true, in the
      // same branch as the fill.
      aSourceSFCT.addAll(assignColor(null, fHaloColor, aDepth + 1, aAppendArguments, aResultMode, true));
    }
    aSourceSFCT.add(prefix + "}\n");

    return true;
  }

  @Override
  protected ALspComplexStroke withHalo(double aSizeFactor, double aHaloThickness, Color aHaloColor) {
    // The halo is handled by a HaloTexturedStroke wrapper; only scaled sets this class's own halo
    // fields.
    return new HaloTexturedStroke(this, aSizeFactor, aHaloThickness, aHaloColor);
  }

  @Override
  ALspComplexStroke scaled(double aSizeFactor, double aHaloThickness, Color aHaloColor) {
    // Angles and the relative length are kept; the fixed length, amplitude and halo are multiplied
    // by the factor. Example: factor 2 maps lengthFixed 10, amplitude 3 and halo 1 to 20, 6 and 2.
    return new FilledWaveStroke(startAngle,
                                fAngle,
                                lengthFixed * aSizeFactor,
                                lengthRelative,
                                amplitude * aSizeFactor,
                                fillColor,
                                fillTexture == null ? null : fillTexture.getIcon(),
                                false,
                                aHaloThickness * aSizeFactor,
                                aHaloColor);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    FilledWaveStroke that = (FilledWaveStroke) o;

    if (Double.compare(that.amplitude, amplitude) != 0) {
      return false;
    }
    if (Double.compare(that.fAngle, fAngle) != 0) {
      return false;
    }
    if (Double.compare(that.haloThickness, haloThickness) != 0) {
      return false;
    }
    if (Double.compare(that.lengthFixed, lengthFixed) != 0) {
      return false;
    }
    if (Double.compare(that.lengthRelative, lengthRelative) != 0) {
      return false;
    }
    if (Double.compare(that.startAngle, startAngle) != 0) {
      return false;
    }
    if (fillColor != null ? !fillColor.equals(that.fillColor) : that.fillColor != null) {
      return false;
    }
    // Icons are compared by reference, which matches the identityHashCode used in hashCode.
    ILcdIcon fillIcon = fillTexture == null ? null : fillTexture.getIcon();
    ILcdIcon otherFillIcon = that.fillTexture == null ? null : that.fillTexture.getIcon();
    if (fillIcon != otherFillIcon) {
      return false;
    }
    //noinspection RedundantIfStatement
    if (fHaloColor != null ? !fHaloColor.equals(that.fHaloColor) : that.fHaloColor != null) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // Hashes the same fields that equals compares, folding each double's bits into 32 bits before
    // combining with 31.
    long temp;
    temp = Double.doubleToLongBits(startAngle);
    int result = (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(fAngle);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(lengthFixed);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(lengthRelative);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(amplitude);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    result = 31 * result + (fillColor != null ? fillColor.hashCode() : 0);
    ILcdIcon fillIcon = fillTexture == null ? null : fillTexture.getIcon();
    result = 31 * result + (fillIcon != null ? System.identityHashCode(fillIcon) : 0);
    temp = Double.doubleToLongBits(haloThickness);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    result = 31 * result + (fHaloColor != null ? fHaloColor.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // Reports the length, angles, amplitude and fill colour; the halo and the icon are not
    // included.
    return "FilledWave{"
           + TLinComplexStrokeUtil.formatLength(lengthFixed, lengthRelative)
           + ", StartAngle=" + startAngle
           + ", Angle=" + fAngle
           + ", Amplitude=" + amplitude
           + ", Color=" + TLinComplexStrokeUtil.formatColor(fillColor) + '}';
  }
}
