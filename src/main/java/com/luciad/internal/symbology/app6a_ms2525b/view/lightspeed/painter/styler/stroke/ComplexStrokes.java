/*
 * Static factory methods that turn numeric shape parameters and a color into ALspComplexStroke
 * instances by driving the builders that ALspComplexStroke exposes. The decorators in this package
 * call them and hand the results to a line style builder as decorations. The methods keep no
 * state, so they can be called in any order and from any caller. arrow feeds its result through
 * withFallbackStroking, and alignment supplies the matching anchor for an arrow, so an arrow
 * decoration uses both.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.stroke;

import com.luciad.util.ELcdHorizontalAlignment;
import com.luciad.view.lightspeed.style.TLspTextStyle;
import com.luciad.view.lightspeed.style.complexstroke.ALspComplexStroke;

import java.awt.Color;
import java.awt.Font;

/**
 * Factory methods to create complex strokes
 */
final class ComplexStrokes {

  /**
   * The private constructor stops instantiation, since every member is static.
   */
  private ComplexStrokes() {
  }

  /**
   * A non-zero relative length takes precedence, and the fixed length is ignored. Only an exact
   * 0.0 selects the fixed length. The same rule holds for every shape factory below that takes
   * both lengths.
   */
  static ALspComplexStroke line(double aFixedLength, double aRelativeLength, double aY0, double aY1, double aLineWidth, Color aColor) {
    // Example: line(10, 0.25, ...) takes this branch and calls lengthRelative(0.25), dropping the
    // 10. A negative relative length also counts as non-zero.
    if (aRelativeLength != 0.0) {
      return ALspComplexStroke.line()
                              .lengthRelative(aRelativeLength)
                              .offset(aY0, aY1)
                              .lineWidth(aLineWidth)
                              .lineColor(aColor)
                              .build();

    } else {
      // The offset, width and color calls match the other branch, so the two results differ only
      // in how their length is set.
      return ALspComplexStroke.line()
                              .length(aFixedLength)
                              .offset(aY0, aY1)
                              .lineWidth(aLineWidth)
                              .lineColor(aColor)
                              .build();
    }
  }

  /**
   * Unlike line, this takes a single offset, and the width comes before it in the argument list.
   * EndDecorator calls parallelLine(size, 0, lineWidth, 0, color): the relative length of 0
   * selects this method's fixed-length branch, and the offset is 0.
   */
  static ALspComplexStroke parallelLine(double aFixedLength, double aRelativeLength, double aLineWidth, double aOffset, Color aColor) {
    if (aRelativeLength != 0.0) {
      return ALspComplexStroke.parallelLine()
                              .lengthRelative(aRelativeLength)
                              .lineWidth(aLineWidth)
                              .offset(aOffset)
                              .lineColor(aColor)
                              .build();

    } else {
      return ALspComplexStroke.parallelLine()
                              .length(aFixedLength)
                              .lineWidth(aLineWidth)
                              .offset(aOffset)
                              .lineColor(aColor)
                              .build();
    }
  }

  /**
   * The minimum and maximum heights are passed through unchecked, so the builder sees whatever
   * order the caller gives.
   */
  static ALspComplexStroke filledRect(double aLength, double aRelativeLength, double aMinHeight, double aMaxHeight, Color aColor) {
    if (aRelativeLength != 0.0) {
      return ALspComplexStroke.filledRect()
                              .lengthRelative(aRelativeLength)
                              .minHeight(aMinHeight)
                              .maxHeight(aMaxHeight)
                              .fillColor(aColor)
                              .build();

    } else {
      return ALspComplexStroke.filledRect()
                              .length(aLength)
                              .minHeight(aMinHeight)
                              .maxHeight(aMaxHeight)
                              .fillColor(aColor)
                              .build();
    }
  }

  /**
   * Start angle, sweep angle, amplitude, width and color are identical in both branches; only the
   * length call changes.
   */
  static ALspComplexStroke wave(double aStartAngle, double aAngle, double aLength, double aRelativeLength, double aAmplitude, double aLineWidth, Color aColor) {
    if (aRelativeLength != 0.0) {
      return ALspComplexStroke.wave()
                              .startAngle(aStartAngle)
                              .angle(aAngle)
                              .lengthRelative(aRelativeLength)
                              .amplitude(aAmplitude)
                              .lineWidth(aLineWidth)
                              .lineColor(aColor)
                              .build();

    } else {
      return ALspComplexStroke.wave()
                              .startAngle(aStartAngle)
                              .angle(aAngle)
                              .length(aLength)
                              .amplitude(aAmplitude)
                              .lineWidth(aLineWidth)
                              .lineColor(aColor)
                              .build();
    }
  }

  /**
   * Sets a fill color but no line width. TriangleDecorator passes a relative length of 0, so its
   * corner x difference becomes the fixed length. For a corner at x 8 and a start at x 0, that
   * gives a length of 8, with the offset running from 0 to the corner's y.
   */
  static ALspComplexStroke filledLine(double aLength, double aRelativeLength, double aY0, double aY1, Color aFillColor) {
    if (aRelativeLength != 0.0) {
      return ALspComplexStroke.filledLine()
                              .lengthRelative(aRelativeLength)
                              .offset(aY0, aY1)
                              .fillColor(aFillColor)
                              .build();

    } else {
      return ALspComplexStroke.filledLine()
                              .length(aLength)
                              .offset(aY0, aY1)
                              .fillColor(aFillColor)
                              .build();
    }
  }

  /**
   * The same color is used for both line and fill, so filled and outlined arrow types look alike.
   */
  static ALspComplexStroke arrow(ALspComplexStroke.ArrowBuilder.ArrowType aArrowType, double aSize, boolean aForward, double aLineWidth, Color aColor) {
    // The forward flag is passed to the builder unchanged. ArrowDecorator already inverts it when
    // the stroke is reversed, so no reversal logic lives here.
    ALspComplexStroke arrowStroke = ALspComplexStroke.arrow()
                                                     .type(aArrowType)
                                                     .size(aSize)
                                                     .forward(aForward)
                                                     .lineWidth(aLineWidth)
                                                     .lineColor(aColor)
                                                     .fillColor(aColor)
                                                     .build();
    // Depending on the type, the result is either a fallback-stroking wrapper around arrowStroke
    // or arrowStroke itself.
    return withFallbackStroking(arrowStroke, aArrowType);
  }

  /**
   * The listed arrow types are wrapped with fallback stroking; every other type is returned
   * unchanged.
   */
  static ALspComplexStroke withFallbackStroking(ALspComplexStroke aArrowStroke, ALspComplexStroke.ArrowBuilder.ArrowType aArrowType) {
    // Switching on a null enum throws a NullPointerException, so aArrowType must be non-null here.
    switch (aArrowType) {
      case PLAIN:
      case BLUNT:
      case LEFT_HALF:
      case RIGHT_HALF:
      case DOUBLE_LEFT_HALF:
      case DOUBLE_RIGHT_HALF:
        return ALspComplexStroke.combineWithFallbackStroking(aArrowStroke);
      default:
        return aArrowStroke;
    }
  }

  /**
   * Returns null for types other than PLAIN and BLUNT, so callers must accept a null alignment.
   * For PLAIN, reverse mirrors the side: a forward arrow aligns RIGHT, or LEFT when reversed.
   */
  static ELcdHorizontalAlignment alignment(ALspComplexStroke.ArrowBuilder.ArrowType aArrowType, boolean aForward, boolean aReverse) {
    // Example for a backward arrow: PLAIN with forward false gives LEFT, or RIGHT when reversed. A
    // null type throws a NullPointerException at this switch.
    switch (aArrowType) {
      case PLAIN:
        return aForward ?
               (aReverse ? ELcdHorizontalAlignment.LEFT : ELcdHorizontalAlignment.RIGHT) :
               (aReverse ? ELcdHorizontalAlignment.RIGHT : ELcdHorizontalAlignment.LEFT);
      // A blunt arrow is centered whatever its direction or reverse flag.
      case BLUNT:
        return ELcdHorizontalAlignment.CENTER;
      default:
        return null;
    }
  }

  /**
   * Arcs have no relative-length variant, so the length is always fixed.
   */
  static ALspComplexStroke arc(double aStartAngle, double aAngle, double aLength, double aMinorRadius, double aOffset, double aLineWidth, Color aLineColor) {
    return ALspComplexStroke.arc()
                            .startAngle(aStartAngle)
                            .angle(aAngle)
                            .length(aLength)
                            .minorRadius(aMinorRadius)
                            .offset(aOffset)
                            .lineWidth(aLineWidth)
                            .lineColor(aLineColor)
                            .build();
  }

  /**
   * Matches arc except that the shape is filled rather than outlined, so it takes no line width.
   */
  static ALspComplexStroke filledArc(double aStartAngle, double aAngle, double aLength, double aMinorRadius, double aOffset, Color aFillColor) {
    return ALspComplexStroke.filledArc()
                            .startAngle(aStartAngle)
                            .angle(aAngle)
                            .length(aLength)
                            .minorRadius(aMinorRadius)
                            .offset(aOffset)
                            .fillColor(aFillColor)
                            .build();
  }

  /**
   * The coordinate arrays go to the builder as given. The relative flag decides how the builder
   * interprets them.
   */
  static ALspComplexStroke polyline(double[] aXs, double[] aYs, boolean aRelative, double aLineWidth, Color aLineColor) {
    return ALspComplexStroke.polyline()
                            .points(aXs, aYs)
                            .relative(aRelative)
                            .lineWidth(aLineWidth)
                            .lineColor(aLineColor)
                            .build();
  }

  /**
   * The text style uses a halo thickness of 0, so the text is drawn without a halo.
   */
  static ALspComplexStroke text(String aText, boolean aRotateUp, double aOffset, Font aFont, Color aTextColor) {
    // A new text style is built on each call, with the font and color the caller passes.
    final TLspTextStyle textStyle = TLspTextStyle.newBuilder().font(aFont).textColor(aTextColor).haloThickness(0).build();
    return ALspComplexStroke.text(aText).rotateUp(aRotateUp).offset(aOffset).textStyle(textStyle).build();
  }

  static ALspComplexStroke text(String[] aText, boolean aRotateUp, double aOffset, Font aFont, Color aTextColor) {
    // The style matches the single-string variant, including the halo thickness of 0.
    final TLspTextStyle textStyle = TLspTextStyle.newBuilder().font(aFont).textColor(aTextColor).haloThickness(0).build();
    // The builder is started with null and the lines are then set through text(String[]).
    return ALspComplexStroke.text(null).text(aText).rotateUp(aRotateUp).offset(aOffset).textStyle(textStyle).build();
  }

}
