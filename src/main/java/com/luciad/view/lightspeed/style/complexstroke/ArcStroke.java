/*
 * Describes one stroke segment as an arc of an ellipse. The ellipse is lengthFixed plus a relative
 * part wide and twice the minor radius tall, centered at the offset across the line, and only the
 * swept angles are drawn. The constructor computes the arc's height range and covered widths once,
 * and the extent and length queries answer from these cached values. paint draws the arc with
 * Java2D. appendCode emits per-point shader code instead: a halo block first, then the line
 * itself, both through appendArcSource, which tests the distance of each point to the arc and then
 * its angle. scaled and withHalo return new strokes rather than changing this one.
 */
package com.luciad.view.lightspeed.style.complexstroke;

import static com.luciad.internal.view.lightspeed.style.complexstroke.TLinComplexStrokeUtil.assignColor;
import static com.luciad.internal.view.lightspeed.style.complexstroke.TLinComplexStrokeUtil.configureGraphics;
import static com.luciad.internal.view.lightspeed.style.complexstroke.TLinComplexStrokeUtil.formatColor;
import static com.luciad.internal.view.lightspeed.style.complexstroke.TLinComplexStrokeUtil.formatLength;
import static com.luciad.internal.view.lightspeed.style.complexstroke.TLinComplexStrokeUtil.parseLength;
import static com.luciad.internal.view.lightspeed.style.complexstroke.TLinComplexStrokeUtil.parseValue;
import static com.luciad.internal.view.lightspeed.style.complexstroke.TLinComplexStrokeUtil.prefix;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.view.lightspeed.style.complexstroke.StrokeMethod;
import com.luciad.internal.view.lightspeed.style.complexstroke.StrokeTexture;
import com.luciad.internal.view.lightspeed.style.complexstroke.TLinComplexStrokeUtil;
import com.luciad.internal.view.lightspeed.style.complexstroke.TLinComplexStrokeUtil.AppendArguments;
import com.luciad.internal.view.lightspeed.style.complexstroke.TLinComplexStrokeUtil.ResultMode;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Arc2D;
import java.util.List;

/**
 * A complex stroke that draws an elliptical arc of given start angle and angle, optionally
 * surrounded by a halo.
 */
class ArcStroke extends ALspComplexStroke {

  private final double startAngle;
  private final double fAngle;
  /**
   * The length of the ellipse's major axis is split into a fixed part and a relative part, which
   * are handled separately throughout.
   */
  private final double lengthFixed;
  private final double lengthRelative;
  /**
   * Half the ellipse's height across the line, with the center shifted across the line by offset.
   */
  private final double minorRadius;
  private final double offset;
  private final double fLineWidth;
  private final Color lineColor;
  /**
   * Wraps the icon given to the constructor, or is null when the line is drawn with lineColor
   * alone.
   */
  private final IconStrokeTexture lineIcon;
  /**
   * May be negative: the extent methods count it only when it is positive.
   */
  private final double haloThickness;
  private final Color fHaloColor;

  /**
   * The lowest and highest point of the arc across the line.
   */
  private final double minHeight;
  private final double maxHeight;

  /**
   * The part of the length the arc covers: {fixed min, fixed max, relative min, relative max}.
   */
  private final double[] widths;

  ArcStroke(double aStartAngle, double aAngle, double aLengthFixed, double aLengthRelative, double aMinorRadius, double aOffset,
            double aLineWidth, Color aLineColor, ILcdIcon aLineIcon) {
    // Creates a stroke without a halo, with filtering turned off for the icon.
    this(aStartAngle, aAngle, aLengthFixed, aLengthRelative, aMinorRadius, aOffset, aLineWidth, aLineColor, aLineIcon, false, 0, null);
  }

  private ArcStroke(double aStartAngle, double aAngle, double aLengthFixed, double aLengthRelative, double aMinorRadius, double aOffset,
                    double aLineWidth, Color aLineColor, ILcdIcon aLineIcon,
                    boolean aFiltering, double aHaloThickness, Color aHaloColor) {
    startAngle = aStartAngle;
    fAngle = aAngle;
    lengthFixed = aLengthFixed;
    lengthRelative = aLengthRelative;
    minorRadius = aMinorRadius;
    offset = aOffset;
    fLineWidth = aLineWidth;
    lineColor = aLineColor;
    lineIcon = aLineIcon != null ? new IconStrokeTexture(aLineIcon, aFiltering, true) : null;
    haloThickness = aHaloThickness;
    fHaloColor = aHaloColor;

    // Heights and widths are computed once here, because the extent and length queries use them on
    // every call.
    double[] heights = calculateArcHeights(startAngle, fAngle, minorRadius, offset);
    minHeight = heights[0];
    maxHeight = heights[1];
    widths = TLinComplexStrokeUtil.calculateActualArcWidths(startAngle, fAngle, lengthFixed, lengthRelative);
  }

  /**
   * Returns the lowest and highest point of an arc across the line: the smallest and largest sine
   * over the swept angles, times the minor radius, shifted by the offset.
   */
  static double[] calculateArcHeights(double aStartAngle, double aAngle, double aMinorRadius, double aOffset) {
    // Brings the start angle into (-270, 90], the last copy of the start that is not past 90. One
    // comparison then tells whether the sweep reaches 90 degrees. The second loop does the same
    // for 270 degrees using the range (-90, 270].
    double angle = aStartAngle;
    while (angle > 90.0) {
      angle -= 360;
    }
    while (angle <= -270) {
      angle += 360;
    }
    boolean contains90Degrees = angle <= 90.0 && 90.0 <= angle + aAngle;

    angle = aStartAngle;
    while (angle > 270.0) {
      angle -= 360;
    }
    while (angle <= -90) {
      angle += 360;
    }
    boolean contains270Degrees = angle <= 270.0 && 270.0 <= angle + aAngle;

    // Example: start 0, sweep 180, minor radius 2, offset 1. The sweep contains 90 but not 270, so
    // maxSin is 1 and minSin is min(0, sin 180°), which is about 0. The result is about [1, 3].
    double startSin = Math.sin(Math.toRadians(aStartAngle));
    double endSin = Math.sin(Math.toRadians(aStartAngle + aAngle));
    double minSin = contains270Degrees ? -1 : Math.min(startSin, endSin);
    double maxSin = contains90Degrees ? 1 : Math.max(startSin, endSin);
    return new double[]{minSin * aMinorRadius + aOffset, maxSin * aMinorRadius + aOffset};
  }

  @Override
  double getLength(double aScaleFactor) {
    // Both lengths come from the cached widths and do not depend on the scale factor.
    return widths[1] - widths[0];
  }

  @Override
  double getRelativeLength(double aScaleFactor) {
    return widths[3] - widths[2];
  }

  @Override
  double getLeftExtent(double aScaleFactor) {
    return -getRightExtent(aScaleFactor);
  }

  @Override
  double getRightExtent(double aScaleFactor) {
    // Half the line width plus the halo thickness when it is positive. The left extent mirrors
    // this value, so the band is symmetric around the arc.
    return fLineWidth / 2.0 + Math.max(0, haloThickness);
  }

  @Override
  double getMaxExtent(double aScaleFactor) {
    // Taking max with 0 keeps the line axis inside the extent even when the whole arc lies below
    // it; getMinExtent does the same on the other side.
    return Math.max(0, maxHeight) + getRightExtent(aScaleFactor);
  }

  @Override
  double getMinExtent(double aScaleFactor) {
    return Math.min(0, minHeight) - getRightExtent(aScaleFactor);
  }

  @Override
  boolean supportsRegular() {
    return true;
  }

  @Override
  boolean supportsOverlap() {
    return true;
  }

  @Override
  void paint(Graphics2D aGraphics) {
    configureGraphics(aGraphics, lineIcon == null ? null : lineIcon.getIcon(), lineColor);
    aGraphics.setStroke(new BasicStroke((float) fLineWidth));
    // The ellipse's frame is lengthFixed wide and centered within the stroke's length at scale 1.
    // It is 2 * minorRadius tall and centered at offset across the line.
    aGraphics.draw(new Arc2D.Double((getLength(1) - lengthFixed) / 2, offset - minorRadius,
                                    lengthFixed, 2 * minorRadius,
                                    startAngle + 180, fAngle,
                                    Arc2D.OPEN));
  }

  @Override
  boolean appendCode(List<String> aSourceSFCT, AppendArguments aAppendArguments, int aDepth, ResultMode aResultMode,
                     double aFixedOffsetLeft, double aRelativeOffsetLeft, double aFixedOffsetRight, double aRelativeOffsetRight,
                     boolean aRegularSetToFalse, boolean aFallbackSetToFalse, boolean aFallbackSetToFalseRegular,
                     boolean aAvailableAdjusted, boolean aAvailableRegularAdjusted, boolean aOmitWasChecked) {
    String prefix = prefix(aDepth);
    aSourceSFCT.add(prefix + "// Arc\n");
    // The halo is emitted before the line, so the line's code comes later than the halo's. A halo
    // whose total width is 0 or less is skipped; for example, line width 2 and halo thickness 1
    // give a halo 4 wide.
    if (fHaloColor != null) {
      double haloLineWidth = fLineWidth + 2 * haloThickness;
      if (haloLineWidth > 0) {
        // The braces give the halo its own scope, so the r, d and dsq it declares do not clash
        // with the line's declarations of the same names at this depth.
        aSourceSFCT.add(prefix + "{\n");
        appendArcSource(startAngle, fAngle, lengthFixed, lengthRelative, minorRadius, offset, haloLineWidth, fHaloColor, null, widths[0], widths[2],
                        aSourceSFCT, aAppendArguments, aDepth + 1, aResultMode, true);
        aSourceSFCT.add(prefix + "}\n");
      }
    }
    appendArcSource(startAngle, fAngle, lengthFixed, lengthRelative, minorRadius, offset, fLineWidth, lineColor, lineIcon, widths[0], widths[2],
                    aSourceSFCT, aAppendArguments, aDepth, aResultMode, false);
    // An arc always contributes code, so AppendedStrokes always counts it as code-adding.
    return true;
  }

  /**
   * Emits code that colors the points within half the line width of the arc: a circle when the
   * arc is round, else an ellipse whose distance is scaled along the minor axis.
   */
  static void appendArcSource(double aStartAngle, double aAngle, double aLengthFixed, double aLengthRelative, double aMinorRadius, double aOffset,
                              double aLineWidth, Color aLineColor, StrokeTexture aLineTexture, double aMinFixed, double aMinRelative,
                              List<String> aSourceSFCT, AppendArguments aAppendArguments, int aDepth, ResultMode aResultMode, boolean aHalo) {
    String prefix = prefix(aDepth);
    double hw = aLineWidth / 2;
    double inverseMinorRadius = 1.0 / aMinorRadius;
    // r is the ellipse's major radius, made of half the fixed and half the relative length.
    aSourceSFCT.add(prefix + "t_fp r = " + parseValue(0.5) + " * " + parseLength(aLengthFixed, aLengthRelative) + ";\n");
    // The circle case requires no relative length and a minor radius equal to half the fixed
    // length, within a relative 1e-8; fixed length 10 with minor radius 5 qualifies.
    boolean circle = aLengthRelative == 0 && Math.abs(1 - (aMinorRadius / (aLengthFixed * 0.5))) < 1e-8;
    if (circle) {
      aSourceSFCT.add(prefix + "t_vec2 d = t_vec2( rs + " + parseLength(aMinFixed, aMinRelative) + " - r, t - " + parseValue(aOffset) + " );\n");
    } else {
      // For an ellipse, the offset from the center across the line is stretched by r /
      // minorRadius, which turns the ellipse into a circle of radius r.
      aSourceSFCT.add(prefix + "t_vec2 d = t_vec2( rs + " + parseLength(aMinFixed, aMinRelative) + " - r, ( t - " + parseValue(aOffset) + " ) * ( r * " + parseValue(inverseMinorRadius) + " ) );\n");
    }
    aSourceSFCT.add(prefix + "t_fp dsq = dot( d, d );\n");
    if (!circle) {
      // This ring half-width makes up for that stretch. It is hw at the ends of the major axis and
      // hw * r / minorRadius at the top and bottom. For example, r 4, minor radius 2 and hw 0.5
      // give 0.5 and 1.0, which is 0.5 again after undoing the stretch.
      aSourceSFCT.add(prefix + "t_fp abs_sin = t_fp( abs( float( d.y / r ) ) );\n");
      aSourceSFCT.add(prefix + "t_fp dr = " + parseValue(hw) + " * ( " + parseValue(1.0) + " + ( r * " + parseValue(inverseMinorRadius) + " - " + parseValue(1.0) + " ) * abs_sin );\n");
      aSourceSFCT.add(prefix + "t_fp dMax = r + dr;\n");
      aSourceSFCT.add(prefix + "t_fp dMin = r - dr;\n");
      aSourceSFCT.add(prefix + "if ( dsq < dMax * dMax && dsq >= dMin * dMin ) {\n");
    } else {
      double radius = aLengthFixed * 0.5;
      // With a round arc, the ring bounds are constants: radius 5 and half-width 0.5 accept dsq in
      // [20.25, 30.25).
      aSourceSFCT.add(prefix + "if ( dsq < " + parseValue((radius + hw) * (radius + hw)) + " && dsq >= " + parseValue((radius - hw) * (radius - hw)) + " ) {\n");
    }
    // A sweep of 360 degrees or more colors the whole ring without an angle test.
    if (aAngle >= 360) {
      aSourceSFCT.addAll(assignColor(aLineTexture, aLineColor, aDepth + 1, aAppendArguments, aResultMode, aHalo));
    } else {
      // atan(y, x) gives the point's angle around the center, in degrees within (-180, 180].
      aSourceSFCT.add(prefix + "  t_fp angle = t_fp( degrees( atan( float( d.y ), float( d.x ) ) ) );\n");
      aSourceSFCT.add(prefix + "  if ( withinAngleRangeDegrees( angle, " + parseValue(aStartAngle) + ", " + parseValue(aAngle) + " ) ) {\n");
      aSourceSFCT.addAll(assignColor(aLineTexture, aLineColor, aDepth + 2, aAppendArguments, aResultMode, aHalo));
      aSourceSFCT.add(prefix + "  }\n");
      // The generated code calls withinAngleRangeDegrees, so that helper is added to the methods
      // the arguments collect.
      aAppendArguments.getMethodsToAdd().add(StrokeMethod.WITHIN_ANGLE_RANGE_DEGREES);
    }
    aSourceSFCT.add(prefix + "}\n");
  }

  @Override
  ALspComplexStroke withHalo(double aSizeFactor, double aHaloThickness, Color aHaloColor) {
    // The whole arc is wrapped in a single halo stroke.
    return new HaloTexturedStroke(this, aSizeFactor, aHaloThickness, aHaloColor);
  }

  @Override
  ALspComplexStroke scaled(double aSizeFactor, double aHaloThickness, Color aHaloColor) {
    // Only the fixed dimensions, the line width and the halo thickness are multiplied; the angles
    // and the relative length stay unchanged. The icon is wrapped again with filtering off.
    return new ArcStroke(startAngle, fAngle, lengthFixed * aSizeFactor, lengthRelative, minorRadius * aSizeFactor, offset * aSizeFactor,
                         fLineWidth * aSizeFactor, lineColor, lineIcon == null ? null : lineIcon.getIcon(),
                         false, aHaloThickness * aSizeFactor, aHaloColor);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    ArcStroke that = (ArcStroke) o;

    if (Double.compare(that.startAngle, startAngle) != 0) return false;
    if (Double.compare(that.fAngle, fAngle) != 0) return false;
    if (Double.compare(that.lengthFixed, lengthFixed) != 0) return false;
    if (Double.compare(that.lengthRelative, lengthRelative) != 0) return false;
    if (Double.compare(that.minorRadius, minorRadius) != 0) return false;
    if (Double.compare(that.offset, offset) != 0) return false;
    if (Double.compare(that.fLineWidth, fLineWidth) != 0) return false;
    if (Double.compare(that.haloThickness, haloThickness) != 0) return false;
    if (lineColor != null ? !lineColor.equals(that.lineColor) : that.lineColor != null) return false;
    // The icons are compared by identity after unwrapping. Two strokes holding the same icon
    // instance are therefore equal even though each holds its own IconStrokeTexture.
    ILcdIcon icon = lineIcon == null ? null : lineIcon.getIcon();
    ILcdIcon otherIcon = that.lineIcon == null ? null : that.lineIcon.getIcon();
    if (icon != otherIcon) return false;
    return fHaloColor != null ? fHaloColor.equals(that.fHaloColor) : that.fHaloColor == null;
  }

  @Override
  public int hashCode() {
    int result;
    long temp;
    temp = Double.doubleToLongBits(startAngle);
    result = (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(fAngle);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(lengthFixed);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(lengthRelative);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(minorRadius);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(offset);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(fLineWidth);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    result = 31 * result + (lineColor != null ? lineColor.hashCode() : 0);
    ILcdIcon icon = lineIcon == null ? null : lineIcon.getIcon();
    // identityHashCode matches the identity comparison of icons in equals.
    result = 31 * result + (icon != null ? System.identityHashCode(icon) : 0);
    temp = Double.doubleToLongBits(haloThickness);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    result = 31 * result + (fHaloColor != null ? fHaloColor.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "Arc{" + formatLength(lengthFixed, lengthRelative) +
           ", StartAngle=" + startAngle +
           ", Angle=" + fAngle +
           ", Offset=" + offset +
           ", MinorRadius=" + minorRadius +
           ", LineWidth=" + fLineWidth +
           ", Color=" + formatColor(lineColor) +
           '}';
  }
}
