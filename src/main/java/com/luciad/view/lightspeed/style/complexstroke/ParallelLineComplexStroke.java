/*
 * Describes a band that runs parallel to the stroke at a fixed perpendicular offset, optionally
 * textured with a repeating icon and surrounded by a halo. paint draws it with Java2D over the
 * fixed length, while appendCode writes source text that tests the across-stroke coordinate t
 * against the band and assigns a color inside it. The along-stroke coordinate rs is only tested
 * when a halo color is set, and then only the line, not the halo, is limited to the pattern
 * length. scaled builds a resized copy that carries the halo.
 */
package com.luciad.view.lightspeed.style.complexstroke;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.view.lightspeed.style.complexstroke.StrokeTexture;
import com.luciad.internal.view.lightspeed.style.complexstroke.TLinComplexStrokeUtil;
import com.luciad.internal.view.lightspeed.style.complexstroke.TLinComplexStrokeUtil.AppendArguments;
import com.luciad.internal.view.lightspeed.style.complexstroke.TLinComplexStrokeUtil.ResultMode;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.util.List;

import static com.luciad.internal.view.lightspeed.style.complexstroke.TLinComplexStrokeUtil.assignColor;
import static com.luciad.internal.view.lightspeed.style.complexstroke.TLinComplexStrokeUtil.parseLength;
import static com.luciad.internal.view.lightspeed.style.complexstroke.TLinComplexStrokeUtil.parseValue;
import static com.luciad.internal.view.lightspeed.style.complexstroke.TLinComplexStrokeUtil.prefix;

/**
 * <p>
 * Contains a line for a complex line style pattern.
 * The line runs parallel to the stroke, at a fixed offset.
 * </p>
 */
class ParallelLineComplexStroke extends ALspComplexStroke {

  /**
   * Length split into fixed and relative parts; the generated code combines them with parseLength,
   * and only in the halo case.
   */
  private final double lengthFixed;
  private final double lengthRelative;

  private final double fLineWidth;
  /**
   * Perpendicular distance of the band's center from the stroke.
   */
  private final double offset;

  private final Color lineColor;
  /**
   * Null without an icon; otherwise a repeating texture, which IconStrokeTexture never pads.
   */
  private final IconStrokeTexture lineIcon;

  private final double haloThickness;
  private final Color fHaloColor;

  /**
   * Creates a line complex stroke.
   *
   * @param aLengthFixed    The fixed length of the line.
   * @param aLengthRelative The relative length of the line.
   * @param aLineWidth      The line width.
   * @param aOffset         The offset of the line.
   * @param aLineColor      The line color.
   * @param aLineIcon       The line icon, which will be transformed into a repeating texture.
   */
  ParallelLineComplexStroke(double aLengthFixed, double aLengthRelative, double aLineWidth, double aOffset, Color aLineColor, ILcdIcon aLineIcon) {
    // With a null halo color, appendCode emits neither the halo band nor the rs range check.
    this(aLengthFixed, aLengthRelative, aLineWidth, aOffset, aLineColor, aLineIcon, false, 0, null);
  }

  private ParallelLineComplexStroke(double aLengthFixed, double aLengthRelative, double aLineWidth, double aOffset, Color aLineColor,
                                    ILcdIcon aLineIcon, boolean aFiltering, double aHaloThickness, Color aHaloColor) {
   lengthFixed = aLengthFixed;
   lengthRelative = aLengthRelative;
    fLineWidth = aLineWidth;
    offset = aOffset;
    lineColor = aLineColor;
    lineIcon = aLineIcon != null ? new IconStrokeTexture(aLineIcon, aFiltering, true) : null;
    haloThickness = aHaloThickness;
    fHaloColor = aHaloColor;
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
  public double getMaxExtent(double aScaleFactor) {
    // Half the width is raised to at least 1 before the halo is added. Example: offset 3, width 1
    // and halo 0 give 3 + 1 = 4 rather than 3.5, and getMinExtent gives 3 - 1 = 2.
    return offset + Math.max(1, fLineWidth / 2) + Math.max(0, haloThickness);
  }

  @Override
  double getMinExtent(double aScaleFactor) {
    return offset - Math.max(1, fLineWidth / 2) - Math.max(0, haloThickness);
  }

  @Override
  public boolean hasNestedAdjustment(boolean aIncludeChildren) {
    return true;
  }

  @Override
  double getLeftExtent(double aScaleFactor) {
    // Only the halo counts here, not the line width.
    return -Math.max(0, haloThickness);
  }

  @Override
  double getRightExtent(double aScaleFactor) {
    return Math.max(0, haloThickness);
  }

  @Override
  boolean supportsHalo() {
    return true;
  }

  @Override
  boolean supportsTexture() {
    return true;
  }

  @Override
  void paint(Graphics2D aGraphics) {
    TLinComplexStrokeUtil.configureGraphics(aGraphics, lineIcon == null ? null : lineIcon.getIcon(), lineColor);

    // A BasicStroke built from a width alone uses square caps and miter joins, unlike the round
    // ones in LineComplexStroke.
    aGraphics.setStroke(new BasicStroke((float) fLineWidth));
    // Only the fixed length is drawn.
    aGraphics.draw(new Line2D.Double(0, offset, lengthFixed, offset));
  }

  @Override
  public boolean appendCode(List<String> aSourceSFCT, AppendArguments aAppendArguments, int aDepth,
                                    ResultMode aResultMode, double aFixedOffsetLeft, double aRelativeOffsetLeft,
                                    double aFixedOffsetRight, double aRelativeOffsetRight, boolean aRegularSetToFalse,
                                    boolean aFallbackSetToFalse, boolean aFallbackSetToFalseRegular,
                                    boolean aAvailableAdjusted, boolean aAvailableRegularAdjusted,
                                    boolean aOmitWasChecked) {
    String prefix = prefix(aDepth);
    aSourceSFCT.add(prefix + "// Parallel line\n");

    // In the halo case the wider halo band comes first, with no rs test. The line band follows,
    // nested one level deeper inside a check that rs runs from 0 inclusive to the length
    // exclusive.
    if (fHaloColor != null) {
      double haloLineWidth = fLineWidth + 2 * haloThickness;
      // A halo thickness of minus half the width or less leaves no positive width, so the halo
      // band is skipped but the rs-limited line is still emitted.
      if (haloLineWidth > 0) {
        appendParallelLine(haloLineWidth, offset, fHaloColor, null, aSourceSFCT, aDepth, aAppendArguments, aResultMode, true);
      }
      aSourceSFCT.add(prefix + "if ( ( rs >= " + parseValue(0) + " ) && ( rs  < " + parseLength(lengthFixed, lengthRelative) + " ) ) {\n");
      appendParallelLine(fLineWidth, offset, lineColor, lineIcon, aSourceSFCT, aDepth + 1, aAppendArguments, aResultMode, false);
      aSourceSFCT.add(prefix + "}\n");
    } else {
      // Without a halo, the band test on t alone decides, so the line is not limited along rs.
      appendParallelLine(fLineWidth, offset, lineColor, lineIcon, aSourceSFCT, aDepth, aAppendArguments, aResultMode, false);
    }

    return true;
  }

  /**
   * Emits one if-block that accepts t in the half-open range [offset - hw, offset + hw), with the
   * color assignment nested one level deeper. Example: offset 2 and width 4 accept t from 0
   * inclusive up to 4 exclusive.
   */
  private static void appendParallelLine(double aLineWidth, double aOffset, Color aLineColor,
                                         StrokeTexture aLineTexture, List<String> aSourceSFCT, int aDepth,
                                         AppendArguments aAppendArguments, ResultMode aResultMode, boolean aHalo) {
    String prefix = prefix(aDepth);
    double hw = aLineWidth / 2.0;
    // A zero offset emits the shorter test on t alone; both forms accept the same range.
    if (Math.abs(aOffset) > 0) {
      aSourceSFCT.add(prefix + "if ( ( t - " + parseValue(aOffset) + " >= -" + parseValue(hw) + " ) && ( t - " + parseValue(aOffset) + " < " + parseValue(hw) + " ) ) {\n");
    } else {
      aSourceSFCT.add(prefix + "if ( ( t >= -" + parseValue(hw) + " ) && ( t < " + parseValue(hw) + " ) ) {\n");
    }
    aSourceSFCT.addAll(assignColor(aLineTexture, aLineColor, aDepth + 1, aAppendArguments, aResultMode, aHalo));
    aSourceSFCT.add(prefix + "}\n");
  }

  @Override
  protected ALspComplexStroke withHalo(double aSizeFactor, double aHaloThickness, Color aHaloColor) {
    return new HaloTexturedStroke(this, aSizeFactor, aHaloThickness, aHaloColor);
  }

  @Override
  ALspComplexStroke scaled(double aSizeFactor, double aHaloThickness, Color aHaloColor) {
    // Fixed length, width, offset and halo thickness scale with the size factor; the relative
    // length does not, and filtering is reset to false.
    return new ParallelLineComplexStroke(lengthFixed * aSizeFactor, lengthRelative, fLineWidth * aSizeFactor, offset * aSizeFactor, lineColor, lineIcon == null ? null : lineIcon.getIcon(), false, aHaloThickness * aSizeFactor, aHaloColor);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    ParallelLineComplexStroke that = (ParallelLineComplexStroke) o;

    if (Double.compare(that.haloThickness, haloThickness) != 0) return false;
    if (Double.compare(that.lengthFixed, lengthFixed) != 0) return false;
    if (Double.compare(that.lengthRelative, lengthRelative) != 0) return false;
    if (Double.compare(that.fLineWidth, fLineWidth) != 0) return false;
    if (Double.compare(that.offset, offset) != 0) return false;
    if (lineColor != null ? !lineColor.equals(that.lineColor) : that.lineColor != null) return false;
    // Icons are compared by reference, which matches identityHashCode in hashCode.
    ILcdIcon lineIconImage = lineIcon == null ? null : lineIcon.getIcon();
    ILcdIcon thatLineIconImage = that.lineIcon == null ? null : that.lineIcon.getIcon();
    if (lineIconImage != thatLineIconImage) return false;
    if (fHaloColor != null ? !fHaloColor.equals(that.fHaloColor) : that.fHaloColor != null) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result;
    long temp;
    temp = Double.doubleToLongBits(lengthFixed);
    result = (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(lengthRelative);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(fLineWidth);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(offset);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    result = 31 * result + (lineColor != null ? lineColor.hashCode() : 0);
    ILcdIcon lineIconImage = lineIcon == null ? null : lineIcon.getIcon();
    result = 31 * result + (lineIconImage != null ? System.identityHashCode(lineIconImage) : 0);
    temp = Double.doubleToLongBits(haloThickness);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    result = 31 * result + (fHaloColor != null ? fHaloColor.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // The halo and the icon are not printed.
    return "ParallelLine{" +
           TLinComplexStrokeUtil.formatLength(lengthFixed, lengthRelative) +
           ", Offset=" + offset +
           ", LineWidth=" + fLineWidth +
           ", Color=" + TLinComplexStrokeUtil.formatColor(lineColor) +
           '}';
  }
}
