/*
 * Builds an arrow head as one inner pattern chosen by ArrowStyle, then leaves all painting and
 * queries to it through PatternBaseSupport. Point-list styles pass coordinate arrays to
 * PatternFactory.createPoints. Half and blunt styles use one sloped segment, or a pair of them,
 * passed to createRange. A negative headLength selects a default head size derived from length,
 * and isInverted mirrors the shape. Equality and hashing depend only on the inner pattern.
 */
package com.luciad.internal.view.paint.pattern;

import com.luciad.internal.symbology.common.view.canvas.ArrowStyle;
import com.luciad.internal.view.paint.PatternFactory;
import java.awt.Color;
import java.util.Arrays;

/**
 * A set of common arrow styles.
 *
 */
public class ArrowPattern extends PatternBaseSupport {
  public ArrowPattern(boolean filled,
                      Color lineColor,
                      double width,
                      boolean dashed,
                      Color outlineColor,
                      ArrowStyle arrowStyle,
                      double length,
                      double headLength,
                      double lineOffset,
                      boolean isInverted,
                      double outlineOffset,
                      Color fillColor) {
    // The arrow is built in a static helper because the argument to super must be computed before
    // the instance exists.
    super(createArrow(filled, lineColor, width, dashed, outlineColor, arrowStyle, length, headLength, lineOffset, isInverted,
                      outlineOffset, fillColor));
  }

  private static Pattern2 createArrow(
      boolean filled,
      Color lineColor,
      double width,
      boolean dashed,
      Color outlineColor,
      ArrowStyle arrowStyle,
      double length,
      double headLength,
      double lineOffset,
      boolean isInverted,
      double outlineOffset,
      Color fillColor) {
    PatternFactory pf = PatternFactory.getInstance();
    switch (arrowStyle) {
      case REGULAR_FILLED: {
        // REGULAR_FILLED and REGULAR_OUTLINED share the same five points and differ only in the
        // fifth boolean passed to createPoints.
        double[][] points = createRegularPoints(length, headLength, lineOffset, isInverted);
        return pf.createPoints(true, lineColor, width, dashed, true, outlineColor,
                               points[0], points[1], outlineOffset, fillColor);
      }
      case REGULAR_OUTLINED: {
        double[][] points = createRegularPoints(length, headLength, lineOffset, isInverted);
        return pf.createPoints(true, lineColor, width, dashed, false, outlineColor,
                               points[0], points[1], outlineOffset, fillColor);
      }
      case PLAIN: {
        // PLAIN uses the open three-point head. PLAIN_OUTLINED and PLAIN_FILLED use the four-point
        // variant that returns to its first point, and differ only in the fifth createPoints
        // boolean.
        double[][] points = createPlainPoints(length, headLength, lineOffset, isInverted, false);
        return pf.createPoints(true, lineColor, width, dashed, false, outlineColor,
                               points[0], points[1], outlineOffset, fillColor);
      }
      case PLAIN_OUTLINED: {
        double[][] points = createPlainPoints(length, headLength, lineOffset, isInverted, true);
        return pf.createPoints(true, lineColor, width, dashed, false, outlineColor,
                               points[0], points[1], outlineOffset, fillColor);
      }
      case PLAIN_FILLED: {
        double[][] points = createPlainPoints(length, headLength, lineOffset, isInverted, true);
        return pf.createPoints(true, lineColor, width, dashed, true, outlineColor,
                               points[0], points[1], outlineOffset, fillColor);
      }
      case LEFT_HALF: {
        // Here the default head height is the full length. The segment's two offsets are
        // lineOffset and lineOffset + h, swapped when inverted. Length 10 with headLength -1, not
        // inverted, gives lineOffset then lineOffset + 10.
        double h = headLength < 0 ? length : headLength;
        double shift1 = isInverted ? h : 0.0;
        double shift2 = isInverted ? 0.0 : h;
        Pattern2 segment = pf.createSegment(length,
                                            LengthUnit.FIXED,
                                            true,
                                            lineColor,
                                            width,
                                            dashed,
                                            false,
                                            outlineColor,
                                            lineOffset + shift1,
                                            lineOffset + shift2,
                                            outlineOffset,
                                            fillColor);
        return pf.createRange(segment, 0, length - 1);
      }
      case RIGHT_HALF: {
        double h = headLength < 0 ? length : headLength;
        double shift1 = isInverted ? h : 0.0;
        double shift2 = isInverted ? 0.0 : h;
        Pattern2 segment = pf.createSegment(length,
                                            LengthUnit.FIXED,
                                            true,
                                            lineColor,
                                            width,
                                            dashed,
                                            false,
                                            outlineColor,
                                            lineOffset - shift1,
                                            lineOffset - shift2,
                                            outlineOffset,
                                            fillColor);
        // Unlike LEFT_HALF, the offsets are subtracted, putting the segment below lineOffset, and
        // the range bounds are passed as length - 1 then 0.
        return pf.createRange(segment, length - 1, 0);
      }
      case DOUBLE_LEFT_HALF: {
        double h = headLength < 0 ? length : headLength;
        double shift1 = isInverted ? h : 0.0;
        double shift2 = isInverted ? 0.0 : h;
        // Both segments are identical. They go through pf.composite and pf.wrap, then get range
        // bounds 0 to 2 * length - 1, twice the single-segment span.
        Pattern2 segment1 = pf.createSegment(length,
                                             LengthUnit.FIXED,
                                             true,
                                             lineColor,
                                             width,
                                             dashed,
                                             false,
                                             outlineColor,
                                             lineOffset + shift1,
                                             lineOffset + shift2,
                                             outlineOffset,
                                             fillColor);
        Pattern2 segment2 = pf.createSegment(length,
                                             LengthUnit.FIXED,
                                             true,
                                             lineColor,
                                             width,
                                             dashed,
                                             false,
                                             outlineColor,
                                             lineOffset + shift1,
                                             lineOffset + shift2,
                                             outlineOffset,
                                             fillColor);

        Pattern2 result = pf.createRange(pf.wrap(pf.composite(Arrays.asList(segment1, segment2))), 0, 2 * length - 1);
        return result;
      }
      case DOUBLE_RIGHT_HALF: {
        double h = headLength < 0 ? length : headLength;
        double shift1 = isInverted ? h : 0.0;
        double shift2 = isInverted ? 0.0 : h;
        // Mirrors DOUBLE_LEFT_HALF with subtracted offsets. These segments take the caller's
        // filled flag, where the left-hand half styles pass true.
        Pattern2 segment1 = pf.createSegment(length,
                                             LengthUnit.FIXED,
                                             filled,
                                             lineColor,
                                             width,
                                             dashed,
                                             false,
                                             outlineColor,
                                             lineOffset - shift1,
                                             lineOffset - shift2,
                                             outlineOffset,
                                             fillColor);
        Pattern2 segment2 = pf.createSegment(length,
                                             LengthUnit.FIXED,
                                             filled,
                                             lineColor,
                                             width,
                                             dashed,
                                             false,
                                             outlineColor,
                                             lineOffset - shift1,
                                             lineOffset - shift2,
                                             outlineOffset,
                                             fillColor);
        Pattern2 result = pf.createRange(pf.wrap(pf.composite(Arrays.asList(segment1, segment2))), 0, 2 * length - 1);
        return result;
      }
      case BLUNT: {
        // The default is half the length, and an explicit headLength is halved too. The segment
        // runs from lineOffset - h to lineOffset + h, reversed when inverted, so it straddles the
        // line. headLength 8 gives lineOffset - 4 and lineOffset + 4.
        double h = headLength < 0 ? length * 0.5 : headLength * 0.5;
        double shift1 = isInverted ? h : -h;
        double shift2 = isInverted ? -h : h;
        Pattern2 segment = pf.createSegment(length,
                                            LengthUnit.FIXED,
                                            filled,
                                            lineColor,
                                            width,
                                            dashed,
                                            false,
                                            outlineColor,
                                            lineOffset + shift1,
                                            lineOffset + shift2,
                                            outlineOffset,
                                            fillColor);
        return pf.createRange(segment, 0, length * 0.5);
      }
      default: {
        // Reached for any ArrowStyle constant that has no case above.
        throw new IllegalArgumentException("Unknown arrow type : " + arrowStyle);
      }
    }
  }

  private static double[][] createRegularPoints(double length, double headLength,
                                                double lineOffset, boolean isInverted) {
    // The head half-height is a quarter of length by default, otherwise half of headLength. Not
    // inverted, the first and last points coincide at x = 0 on the line, the barbs sit at x =
    // length h above and below, and a notch lies on the line at 0.75 * length. Inverted mirrors x,
    // putting the point at x = length and the notch at 0.25 * length. Length 20 with headLength -1
    // gives h = 5.
    double h = headLength < 0 ? length * 0.25 : headLength * 0.5;
    double[][] points = new double[2][];
    if (isInverted) {
      points[0] = new double[]{length, 0, 0.25 * length, 0.0, length};
      points[1] = new double[]{lineOffset, lineOffset + h, lineOffset, lineOffset - h, lineOffset};
    } else {
      points[0] = new double[]{0, length, 0.75 * length, length, 0};
      points[1] = new double[]{lineOffset, lineOffset + h, lineOffset, lineOffset - h, lineOffset};
    }
    return points;
  }

  private static double[][] createPlainPoints(double length, double headLength,
                                              double lineOffset, boolean isInverted, boolean isOutlined) {
    // The half-height defaults to the full length, otherwise half of headLength. Points run from
    // one barb, through the point on the line, to the other barb, and the outlined variant repeats
    // the first barb to close the triangle. Not inverted, the barbs sit at x = length and the
    // point at x = 0; inverted swaps them. Length 10 with headLength 6 gives barbs at lineOffset
    // plus and minus 3.
    double h = headLength < 0 ? length : headLength * 0.5;
    double[][] points = new double[2][];
    if (isOutlined) {
      if (isInverted) {
        points[0] = new double[]{0, length, 0, 0};
        points[1] = new double[]{lineOffset + h, lineOffset, lineOffset - h, lineOffset + h};
      } else {
        points[0] = new double[]{length, 0, length, length};
        points[1] = new double[]{lineOffset + h, lineOffset, lineOffset - h, lineOffset + h};
      }
    } else {
      if (isInverted) {
        points[0] = new double[]{0, length, 0};
        points[1] = new double[]{lineOffset + h, lineOffset, lineOffset - h};
      } else {
        points[0] = new double[]{length, 0, length};
        points[1] = new double[]{lineOffset + h, lineOffset, lineOffset - h};
      }
    }
    return points;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    // Class identity is checked here, then PatternBaseSupport compares the inner patterns.
    return super.equals(o);
  }

  @Override
  public int hashCode() {
    return super.hashCode();
  }

  @Override
  public String toString() {
    return "Arrow[" + getInner() + "]";
  }
}
