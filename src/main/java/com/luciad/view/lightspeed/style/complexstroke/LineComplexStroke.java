/*
 * Describes one straight segment of a complex stroke pattern, running from (0, start offset) to
 * (fixed length, end offset) in the pattern's local frame, where the first coordinate runs along
 * the stroke and the second across it. The same geometry is produced two ways: paint draws it with
 * Java2D, while appendCode writes source text that tests each pattern point (rs along the stroke,
 * t across it) against the segment and assigns a color when the point is inside. The extent
 * getters report the room the segment and its halo take up. scaled builds a resized copy that can
 * carry a halo band.
 */
package com.luciad.view.lightspeed.style.complexstroke;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.view.lightspeed.style.complexstroke.StrokeMethod;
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
 * </p>
 */
class LineComplexStroke extends ALspComplexStroke {

  /**
   * Length along the stroke, split into a fixed part and a relative part; paint and getLength use
   * only the fixed part, while the generated code combines both through parseLength.
   */
  private final double lengthFixed;
  private final double lengthRelative;

  /**
   * Perpendicular offsets of the start and end points; equal values make the segment parallel to
   * the stroke and select the simplest generated test.
   */
  private final double offsetStart;
  private final double offsetEnd;

  private final double fLineWidth;
  private final Color lineColor;
  /**
   * Null when no icon was given; otherwise the icon is wrapped as a repeating texture, which
   * IconStrokeTexture never pads.
   */
  private final IconStrokeTexture lineIcon;

  /**
   * Width of the halo band on each side of the line; it is only drawn when fHaloColor is non-null,
   * and the extent getters treat negative values as zero.
   */
  private final double haloThickness;
  private final Color fHaloColor;

  /**
   * Creates a new line complex stroke.
   *
   * @param aLengthFixed    The fixed length of the line; must not be negative.
   * @param aLengthRelative The relative length of the line; must not be negative.
   * @param aOffset0        The offset of the start point of the line.
   * @param aOffset1        The offset of the end point of the line.
   * @param aLineWidth      The line width.
   * @param aLineColor      The line color.
   * @param aLineIcon       The line icon, which will be transformed into a repeating texture.
   */
  LineComplexStroke(double aLengthFixed, double aLengthRelative, double aOffset0, double aOffset1, double aLineWidth, Color aLineColor, ILcdIcon aLineIcon) {
    // This form never adds a halo, because the null halo color skips the halo branch in
    // appendCode; texture filtering is also off.
    this(aLengthFixed, aLengthRelative, aOffset0, aOffset1, aLineWidth, aLineColor, aLineIcon, false, 0, null);
  }

  private LineComplexStroke(double aLengthFixed, double aLengthRelative, double aOffset0, double aOffset1, double aLineWidth, Color aLineColor, ILcdIcon aLineIcon,
                            boolean aFiltering, double aHaloThickness, Color aHaloColor) {
    // Zero is accepted for either length; when both are zero the segment runs purely across the
    // stroke, which is the vertical case in appendLineSegment.
    if (aLengthFixed < 0) {
      throw new IllegalArgumentException("Fixed length should be a positive value.");
    }
    if (aLengthRelative < 0) {
      throw new IllegalArgumentException("Relative length should be a positive value.");
    }

    lengthFixed = aLengthFixed;
    lengthRelative = aLengthRelative;
    offsetStart = aOffset0;
    offsetEnd = aOffset1;
    fLineWidth = aLineWidth;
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
    // Example: offsets -1 and 3, width 2 and halo 1 give 3 + 1 + 1 = 5 here, and getMinExtent
    // gives -1 - 1 - 1 = -3.
    return Math.max(offsetStart, offsetEnd) + fLineWidth / 2 + Math.max(0, haloThickness);
  }

  @Override
  double getMinExtent(double aScaleFactor) {
    return Math.min(offsetStart, offsetEnd) - fLineWidth / 2 - Math.max(0, haloThickness);
  }

  /**
   * Mirrors the right extent, so the reach is the same on both sides.
   */
  @Override
  public double getLeftExtent(double aScaleFactor) {
    return -getRightExtent(aScaleFactor);
  }

  @Override
  public double getRightExtent(double aScaleFactor) {
    return fLineWidth / 2 + Math.max(0, haloThickness);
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

    // Round caps and joins match the round ends that the generated code builds with
    // withinDistanceOfPoint.
    aGraphics.setStroke(new BasicStroke((float) fLineWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
    // Only the fixed length is drawn; the relative length plays no part here.
    aGraphics.draw(new Line2D.Double(0, offsetStart, lengthFixed, offsetEnd));
  }

  @Override
  public boolean appendCode(List<String> aSourceSFCT, AppendArguments aAppendArguments, int aDepth,
                                    ResultMode aResultMode, double aFixedOffsetLeft, double aRelativeOffsetLeft,
                                    double aFixedOffsetRight, double aRelativeOffsetRight, boolean aRegularSetToFalse,
                                    boolean aFallbackSetToFalse, boolean aFallbackSetToFalseRegular,
                                    boolean aAvailableAdjusted, boolean aAvailableRegularAdjusted,
                                    boolean aOmitWasChecked) {
    aSourceSFCT.add(prefix(aDepth) + "// Line\n");

    // The halo is a second, wider copy of the segment in the halo color with no texture, emitted
    // before the line's own block. Example: width 2 and halo 1 give a halo width of 4, while a
    // halo of -1 or less leaves no positive width and the halo block is skipped.
    if (fHaloColor != null) {
      double haloLineWidth = fLineWidth + 2 * haloThickness;
      if (haloLineWidth > 0) {
        appendLineSegment(aSourceSFCT, lengthFixed, lengthRelative, offsetStart, offsetEnd, haloLineWidth,
                          fHaloColor, null, aAppendArguments, aDepth, aResultMode, true);
      }
    }
    appendLineSegment(aSourceSFCT, lengthFixed, lengthRelative, offsetStart, offsetEnd, fLineWidth,
                      lineColor, lineIcon, aAppendArguments, aDepth, aResultMode, false);

    return true;
  }

  /**
   * Emits one if-block that tests the current pattern point (rs, t) against a segment of the given
   * width, with the assignColor output nested one level deeper. The shape of the test depends on
   * the geometry, and each branch registers the helper function its test calls so that the
   * helper's definition is added to the generated source.
   */
  static void appendLineSegment(List<String> aSourceSFCT, double aLengthFixed, double aLengthRelative,
                                double aOffset0, double aOffset1, double aLineWidth,
                                Color aLineColor,
                                StrokeTexture aLineTexture,
                                AppendArguments aAppendArguments, int aDepth, ResultMode aResultMode,
                                boolean aHalo) {
    double y_min = Math.min(aOffset0, aOffset1);
    double y_max = Math.max(aOffset0, aOffset1);
    double hw = aLineWidth / 2.0;

    String prefix = prefix(aDepth);
    // Source expression for the combined fixed and relative length, used as the segment's end
    // coordinate in every branch.
    String length = parseLength(aLengthFixed, aLengthRelative);
    // Equal offsets give a band of hw on each side of the offset, strictly inside, for rs from 0
    // to the length, plus round caps of radius hw centered on both end points. Example: offset 2
    // and width 4 accept t strictly between 0 and 4.
    if (aOffset0 == aOffset1) {
      //Horizontal line
      aSourceSFCT.add(prefix + "if ( t > " + parseValue(y_min - hw) + " && " + "t < " + parseValue(y_min + hw) +
                      " && ( " +
                      "( rs >= " + parseValue(0) + " && " + "rs <= " + length + " ) || " +
                      "( rs < " + parseValue(0) + " && withinDistanceOfPoint( t_vec2( rs, t ), t_vec2( " + parseValue(0) + ", " + parseValue(y_min) + " ), " + parseValue(hw) + " ) ) || " +
                      "( rs > " + length + " && withinDistanceOfPoint( t_vec2( rs, t ), t_vec2( " + length + ", " + parseValue(y_min) + " ), " + parseValue(hw) + " ) ) ) ) {\n");
      aAppendArguments.getMethodsToAdd().add(StrokeMethod.WITHIN_DISTANCE_OF_POINT);
    } else if (aLengthFixed == 0 && aLengthRelative == 0) {
      //Vertical line
      aSourceSFCT.add(prefix + "if ( rs >= " + parseValue(-hw) + " && " +
                      "rs <= " + parseValue(hw) + " && ( " +
                      "( t > " + parseValue(y_min) + " && t < " + parseValue(y_max) + " ) || " +
                      "( t < " + parseValue(y_min) + " && withinDistanceOfPoint( t_vec2( rs, t ), t_vec2( " + parseValue(0) + ", " + parseValue(y_min) + " ), " + parseValue(hw) + " ) ) || " +
                      "( t > " + parseValue(y_max) + " && withinDistanceOfPoint( t_vec2( rs, t ), t_vec2( " + parseValue(0) + ", " + parseValue(y_max) + " ), " + parseValue(hw) + " ) ) ) ) {\n");
      // The vertical branch is taken when the offsets differ and both lengths are zero. It tests
      // rs within hw of zero and t strictly between the two offsets, plus round caps of radius hw
      // at both offsets, so it also needs withinDistanceOfPoint.
      aAppendArguments.getMethodsToAdd().add(StrokeMethod.WITHIN_DISTANCE_OF_POINT);
    } else {
      //Diagonal line
      aSourceSFCT.add(prefix + "if ( withinDistanceOfLineSegment( " +
                      "t_vec2( " + parseValue(0) + ", " + parseValue(aOffset0) + " ), " +
                      "t_vec2( " + length + ", " + parseValue(aOffset1) + " ), " +
                      "t_vec2( rs, t ), " +
                      parseValue(hw) + " ) ) {\n");
      // Any other case is a sloped segment from (0, offset0) to (length, offset1), tested with a
      // single withinDistanceOfLineSegment call, so this branch registers that helper instead.
      aAppendArguments.getMethodsToAdd().add(StrokeMethod.WITHIN_DISTANCE_OF_LINE_SEGMENT);
    }
    // For a halo, the texture is null and the halo flag is passed through to assignColor.
    aSourceSFCT.addAll(assignColor(aLineTexture, aLineColor, aDepth + 1, aAppendArguments, aResultMode, aHalo));
    aSourceSFCT.add(prefix + "}\n");
  }

  @Override
  protected ALspComplexStroke withHalo(double aSizeFactor, double aHaloThickness, Color aHaloColor) {
    return new HaloTexturedStroke(this, aSizeFactor, aHaloThickness, aHaloColor);
  }

  @Override
  ALspComplexStroke scaled(double aSizeFactor, double aHaloThickness, Color aHaloColor) {
    // Fixed length, offsets, width and halo thickness are multiplied by the size factor, but the
    // relative length is not; filtering is reset to false. Example: factor 2 on fixed length 10,
    // width 1 and halo 0.5 gives 20, 2 and 1.
    return new LineComplexStroke(lengthFixed * aSizeFactor, lengthRelative, offsetStart * aSizeFactor, offsetEnd * aSizeFactor, fLineWidth * aSizeFactor, lineColor, lineIcon == null ? null : lineIcon.getIcon(), false, aHaloThickness * aSizeFactor, aHaloColor);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    LineComplexStroke that = (LineComplexStroke) o;

    if (Double.compare(that.haloThickness, haloThickness) != 0) return false;
    if (Double.compare(that.lengthFixed, lengthFixed) != 0) return false;
    if (Double.compare(that.lengthRelative, lengthRelative) != 0) return false;
    if (Double.compare(that.fLineWidth, fLineWidth) != 0) return false;
    if (Double.compare(that.offsetStart, offsetStart) != 0) return false;
    if (Double.compare(that.offsetEnd, offsetEnd) != 0) return false;
    if (lineColor != null ? !lineColor.equals(that.lineColor) : that.lineColor != null) return false;
    // Icons are compared by reference rather than with equals, which matches identityHashCode in
    // hashCode; the wrapper's filtering flag is not compared.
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
    temp = Double.doubleToLongBits(offsetStart);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(offsetEnd);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(fLineWidth);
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
    // The text leaves out the halo and the icon, so strokes that differ only there print alike.
    return "Line{" +
           TLinComplexStrokeUtil.formatLength(lengthFixed, lengthRelative) +
           ", Y0=" + offsetStart +
           ", Y1=" + offsetEnd +
           ", LineWidth=" + fLineWidth +
           ", Color=" + TLinComplexStrokeUtil.formatColor(lineColor) +
           '}';
  }
}
