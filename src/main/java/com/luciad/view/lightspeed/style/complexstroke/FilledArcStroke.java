/*
 * Fills a pie-shaped slice of an ellipse, with an optional halo, both as a Java2D icon and as
 * generated shader source. The constructor derives the vertical extents and the covered widths
 * once, and the length and extent getters read from them. appendCode emits an optional halo pass
 * and then the fill pass, both through appendFilledArcSource. That method maps the ellipse onto a
 * circle, optionally grows its radius and tests the angle. scaled rebuilds the stroke with its
 * sizes multiplied, and equality covers the parameters but not the derived values.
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

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Arc2D;
import java.util.List;

/**
 * A complex stroke that fills a pie-shaped elliptical arc of given start angle and angle,
 * optionally surrounded by a halo.
 */
class FilledArcStroke extends ALspComplexStroke {

  /**
   * Start of the arc in degrees as used by the generated code; paint adds 180 before handing it to
   * Arc2D.
   */
  private final double startAngle;
  /**
   * Sweep of the arc in degrees; 360 or more fills the whole ellipse without an angle test in the
   * generated code.
   */
  private final double fAngle;
  /**
   * Fixed and relative parts of the ellipse's full width; paint uses only the fixed part.
   */
  private final double lengthFixed;
  private final double lengthRelative;
  /**
   * Half height of the ellipse; when it equals half the fixed width and there is no relative
   * width, the generated code treats the arc as a circle.
   */
  private final double minorRadius;
  /**
   * Vertical position of the ellipse's center across the line.
   */
  private final double offset;
  private final Color fillColor;
  /**
   * Null when the arc is filled with the plain color.
   */
  private final IconStrokeTexture fillTexture;
  /**
   * Grows the ellipse in the halo pass; only positive values widen the extents.
   */
  private final double haloThickness;
  /**
   * Null means no halo pass is emitted.
   */
  private final Color fHaloColor;

  /**
   * Lowest and highest point of the arc, taken from ArcStroke.calculateArcHeights and used for the
   * vertical extents.
   */
  private final double minHeight;
  private final double maxHeight;

  /**
   * The part of the length the arc covers: {fixed min, fixed max, relative min, relative max}.
   */
  private final double[] widths;

  FilledArcStroke(double aStartAngle, double aAngle, double aLengthFixed, double aLengthRelative, double aMinorRadius, double aOffset,
                  Color aFillColor, ILcdIcon aFillIcon) {
    // The package constructor has no halo and no icon filtering.
    this(aStartAngle, aAngle, aLengthFixed, aLengthRelative, aMinorRadius, aOffset, aFillColor, aFillIcon, false, 0, null);
  }

  private FilledArcStroke(double aStartAngle, double aAngle, double aLengthFixed, double aLengthRelative, double aMinorRadius, double aOffset,
                          Color aFillColor, ILcdIcon aFillIcon, boolean aFiltering, double aHaloThickness, Color aHaloColor) {
    startAngle = aStartAngle;
    fAngle = aAngle;
    lengthFixed = aLengthFixed;
    lengthRelative = aLengthRelative;
    minorRadius = aMinorRadius;
    offset = aOffset;
    fillColor = aFillColor;
    // A new texture is made for each instance, so equals and hashCode compare the icons rather
    // than the textures.
    fillTexture = aFillIcon != null ? new IconStrokeTexture(aFillIcon, aFiltering, true) : null;
    haloThickness = aHaloThickness;
    fHaloColor = aHaloColor;

    double[] heights = ArcStroke.calculateArcHeights(startAngle, fAngle, minorRadius, offset);
    minHeight = heights[0];
    maxHeight = heights[1];
    widths = TLinComplexStrokeUtil.calculateActualArcWidths(startAngle, fAngle, lengthFixed, lengthRelative);
  }

  @Override
  double getLength(double aScaleFactor) {
    return widths[1] - widths[0];
  }

  @Override
  double getRelativeLength(double aScaleFactor) {
    return widths[3] - widths[2];
  }

  @Override
  double getLeftExtent(double aScaleFactor) {
    // A negative halo thickness is clamped to zero, so it never shrinks the sideways extents.
    return -Math.max(0, haloThickness);
  }

  @Override
  double getRightExtent(double aScaleFactor) {
    return Math.max(0, haloThickness);
  }

  @Override
  double getMaxExtent(double aScaleFactor) {
    // The top extent always includes the baseline: maxHeight -3 with halo 2 gives 0 + 2 = 2.
    return Math.max(0, maxHeight) + getRightExtent(aScaleFactor);
  }

  @Override
  double getMinExtent(double aScaleFactor) {
    // Mirrors getMaxExtent with the same clamped halo from getRightExtent: minHeight 5 with halo 2
    // gives 0 - 2 = -2.
    return Math.min(0, minHeight) - getRightExtent(aScaleFactor);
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
    configureGraphics(aGraphics, fillTexture == null ? null : fillTexture.getIcon(), fillColor);
    // The bounding box is lengthFixed wide and centered on half the covered length, e.g. covered
    // length 6 and lengthFixed 10 give x -2 and center 3; it is 2 * minorRadius high around
    // offset.
    aGraphics.fill(new Arc2D.Double((getLength(1) - lengthFixed) / 2, offset - minorRadius,
                                    lengthFixed, 2 * minorRadius,
                                    startAngle + 180, fAngle,
                                    Arc2D.PIE));
  }

  @Override
  boolean appendCode(List<String> aSourceSFCT, AppendArguments aAppendArguments, int aDepth, ResultMode aResultMode,
                     double aFixedOffsetLeft, double aRelativeOffsetLeft, double aFixedOffsetRight, double aRelativeOffsetRight,
                     boolean aRegularSetToFalse, boolean aFallbackSetToFalse, boolean aFallbackSetToFalseRegular,
                     boolean aAvailableAdjusted, boolean aAvailableRegularAdjusted, boolean aOmitWasChecked) {
    String prefix = prefix(aDepth);
    aSourceSFCT.add(prefix + "// Filled arc\n");
    // The halo pass goes first and sits in its own braces, so its r, d and dr declarations do not
    // clash with the fill pass's r and d at the same depth.
    if (fHaloColor != null) {
      aSourceSFCT.add(prefix + "{\n");
      appendFilledArcSource(startAngle, fAngle, lengthFixed, lengthRelative, minorRadius, offset, widths[0], widths[2], fHaloColor, null,
                            aSourceSFCT, aAppendArguments, aDepth + 1, aResultMode, true, haloThickness);
      aSourceSFCT.add(prefix + "}\n");
    }
    // The fill pass has no radius growth; both passes start at the same widths minimums, so they
    // share one center.
    appendFilledArcSource(startAngle, fAngle, lengthFixed, lengthRelative, minorRadius, offset, widths[0], widths[2], fillColor, fillTexture,
                          aSourceSFCT, aAppendArguments, aDepth, aResultMode, false, 0.0);
    // Always reports that code was added.
    return true;
  }

  /**
   * Emits code that colors the points inside the arc's ellipse (grown by the halo thickness) and
   * within its angle range.
   */
  private static void appendFilledArcSource(double aStartAngle, double aAngle, double aLengthFixed, double aLengthRelative, double aMinorRadius,
                                            double aOffset, double aMinFixed, double aMinRelative, Color aColor, StrokeTexture aTexture,
                                            List<String> aSourceSFCT, AppendArguments aAppendArguments, int aDepth, ResultMode aResultMode,
                                            boolean aHalo, double aHaloThickness) {
    String prefix = prefix(aDepth);
    // r is half the full width, combining the fixed and relative parts.
    aSourceSFCT.add(prefix + "t_fp r = " + parseValue(0.5) + " * " + parseLength(aLengthFixed, aLengthRelative) + ";\n");
    // A circle only without relative width and when minorRadius matches half the fixed width
    // within a relative 1E-8, e.g. lengthFixed 10 with minorRadius 5; the vertical scaling is then
    // left out.
    boolean circle = aLengthRelative == 0.0 && Math.abs(1.0 - aMinorRadius / (aLengthFixed * 0.5)) < 1E-8;
    String y;
    if (circle) {
      y = "t - " + parseValue(aOffset);
    } else {
      // Otherwise the vertical distance is scaled by r / minorRadius so the ellipse maps onto a
      // circle of radius r: with r 5, minorRadius 2 and t one unit above offset, y becomes 2.5.
      y = "( t - " + parseValue(aOffset) + " ) * ( r * " + parseValue(1.0 / aMinorRadius) + " )";
    }
    // d is the point relative to the ellipse's center: horizontally rs plus the arc's start minus
    // r, vertically the value built above.
    aSourceSFCT.add(prefix + "t_vec2 d = t_vec2( rs + " + parseLength(aMinFixed, aMinRelative) + " - r, " + y + " );\n");

    // A zero thickness emits no growth; the fill pass always passes zero.
    if (aHaloThickness != 0) {
      if (circle) {
        // For a circle the radius grows by the halo, clamped at zero when a negative halo exceeds
        // r.
        aSourceSFCT.add(prefix + "r = max( " + parseValue(0) + ", r + " + parseValue(aHaloThickness) + " );\n");
      } else {
        aSourceSFCT.add(prefix + "t_fp abs_sin = t_fp( abs( float( d.y / r ) ) );\n");
        String scale = "( r * " + parseValue(1.0 / aMinorRadius) + " - " + parseValue(1) + " )";
        // In the scaled space a halo has to grow more at the top than at the side: with r 5,
        // minorRadius 2 and halo 1, dr is 1 at abs_sin 0 and 1 + 1.5 = 2.5 at abs_sin 1, which
        // maps back to 1 unit vertically.
        aSourceSFCT.add(prefix + "t_fp dr = " + parseValue(aHaloThickness) + " * ( " + parseValue(1) + " + " + scale + " * abs_sin );\n");
        aSourceSFCT.add(prefix + "r = max( " + parseValue(0) + ", r + dr );\n");
      }
    }
    // Inside test against the possibly grown radius, compared squared to avoid a square root.
    aSourceSFCT.add(prefix + "if ( dot( d, d ) <= r * r ) {\n");

    // A full or larger sweep needs no angle test.
    if (aAngle >= 360) {
      aSourceSFCT.addAll(assignColor(aTexture, aColor, aDepth + 1, aAppendArguments, aResultMode, aHalo));
    } else {
      // atan of y and x gives the point's direction in degrees, which withinAngleRangeDegrees
      // checks against the start and sweep.
      aSourceSFCT.add(prefix + "  t_fp angle = t_fp( degrees( atan( float( d.y ), float( d.x ) ) ) );\n");
      aSourceSFCT.add(prefix + "  if ( withinAngleRangeDegrees( angle, " + parseValue(aStartAngle) + ", " + parseValue(aAngle) + " ) ) {\n");
      aSourceSFCT.addAll(assignColor(aTexture, aColor, aDepth + 2, aAppendArguments, aResultMode, aHalo));
      aSourceSFCT.add(prefix + "  }\n");
      // The helper is requested here, next to the angle test that calls it.
      aAppendArguments.getMethodsToAdd().add(StrokeMethod.WITHIN_ANGLE_RANGE_DEGREES);
    }
    aSourceSFCT.add(prefix + "}\n");
  }

  @Override
  ALspComplexStroke withHalo(double aSizeFactor, double aHaloThickness, Color aHaloColor) {
    // A halo requested this way goes through HaloTexturedStroke, unlike the halo that scaled
    // builds into the arc.
    return new HaloTexturedStroke(this, aSizeFactor, aHaloThickness, aHaloColor);
  }

  @Override
  ALspComplexStroke scaled(double aSizeFactor, double aHaloThickness, Color aHaloColor) {
    // Fixed length, minor radius, offset and halo scale with the size factor while angles and
    // relative length do not: factor 2 turns 10, 3, 1 and halo 0.5 into 20, 6, 2 and 1. The icon
    // is rewrapped with filtering off.
    return new FilledArcStroke(startAngle, fAngle, lengthFixed * aSizeFactor, lengthRelative, minorRadius * aSizeFactor, offset * aSizeFactor,
                               fillColor, fillTexture == null ? null : fillTexture.getIcon(), false, aHaloThickness * aSizeFactor, aHaloColor);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    FilledArcStroke that = (FilledArcStroke) o;

    if (Double.compare(that.startAngle, startAngle) != 0) return false;
    if (Double.compare(that.fAngle, fAngle) != 0) return false;
    if (Double.compare(that.lengthFixed, lengthFixed) != 0) return false;
    if (Double.compare(that.lengthRelative, lengthRelative) != 0) return false;
    if (Double.compare(that.minorRadius, minorRadius) != 0) return false;
    if (Double.compare(that.offset, offset) != 0) return false;
    if (Double.compare(that.haloThickness, haloThickness) != 0) return false;
    if (fillColor != null ? !fillColor.equals(that.fillColor) : that.fillColor != null) return false;
    ILcdIcon icon = fillTexture == null ? null : fillTexture.getIcon();
    ILcdIcon otherIcon = that.fillTexture == null ? null : that.fillTexture.getIcon();
    // Icons compare by identity, matching System.identityHashCode in hashCode.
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
    result = 31 * result + (fillColor != null ? fillColor.hashCode() : 0);
    ILcdIcon icon = fillTexture == null ? null : fillTexture.getIcon();
    result = 31 * result + (icon != null ? System.identityHashCode(icon) : 0);
    temp = Double.doubleToLongBits(haloThickness);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    result = 31 * result + (fHaloColor != null ? fHaloColor.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // Halo settings and the icon are left out.
    return "FilledArc{" + formatLength(lengthFixed, lengthRelative) +
           ", StartAngle=" + startAngle +
           ", Angle=" + fAngle +
           ", Offset=" + offset +
           ", MinorRadius=" + minorRadius +
           ", Color=" + formatColor(fillColor) +
           '}';
  }
}
