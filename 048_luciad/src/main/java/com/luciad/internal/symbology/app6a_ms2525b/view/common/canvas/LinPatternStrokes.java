/*
 * Turns each LinSymbolType into a pattern stroke by calling the supplied ILinPatternFactory, so
 * the result type T is whatever that factory builds. buildStroke reads the line width and a scale
 * value from the symbol style and builds the shape from factory primitives such as filled
 * rectangles, lines, polylines, gaps and text. It nests them with the factory's append, compose,
 * atomic, allowOverlap and combine calls, and shifts nearly every y value by the caller's offset.
 * buildDashedLine and appendDashes split a slanted line and its mirror image into dash pieces and
 * compose them; no state is kept between calls.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.common.canvas;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.MilitarySymbolUtil;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.util.TLinGraphicStyleSupport;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinMilitarySymbolStyle;
import com.luciad.internal.symbology.common.view.canvas.ILinPatternFactory;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the pattern strokes used to render line graphics in APP-6A / MS2525B symbology.
 */
@SuppressWarnings("RedundantTypeArguments")
public class LinPatternStrokes {
  /**
   * Shapes that buildStroke can produce; every constant has its own case, so a new constant also
   * needs a case or buildStroke throws.
   */
  public enum LinSymbolType {
    CAPACITOR,
    BRIDGE,
    LEFT_LINE,
    RIGHT_LINE,
    SMALL_PERPENDICULAR_LINE,
    PERPENDICULAR_LINE,
    PARALLEL_LINE,
    CROSS,
    HOURGLASS,
    ARROW_ABOVE,
    DOUBLE_ARROW_ABOVE,
    DOUBLE_ALT_ARROW_ABOVE,
    PLAIN_DASHED_ARROW,
    BLOCK,
    EXTENDED_LINE
  }

  /**
   * Builds the stroke for one symbol type. Every size is a multiple of scale, and the start and
   * end y values passed to the factory get aOffset added. The same color and halo settings go to
   * every primitive.
   */
  public static <T> T buildStroke(ILinPatternFactory<T> aPatternFactory, ILinMilitarySymbolStyle aSymbologyStyle, LinSymbolType aSymbolType,
                                  Color aColor, double aOffset, double aHaloThickness, Color aHaloColor) {
    int lineWidth = aSymbologyStyle.getLineWidth();
    // All geometry below is written in units of this value; with scale 1 and aOffset 0, for
    // example, a CAPACITOR bar spans y from -5 to 5.
    final double scale = MilitarySymbolUtil.getHalfLineWidth(aSymbologyStyle);

    T stroke;
    switch (aSymbolType) {
    case CAPACITOR:
      // Two equal bars 5*scale apart; each bar spans y from -5*scale to 5*scale around the offset.
      stroke = aPatternFactory.append(
          aPatternFactory.filledRect(lineWidth, 0.0, -5 * scale + aOffset, 5 * scale + aOffset, aColor, aHaloThickness, aHaloColor),
          aPatternFactory.gap(5 * scale),
          aPatternFactory.filledRect(lineWidth, 0.0, -5 * scale + aOffset, 5 * scale + aOffset, aColor, aHaloThickness, aHaloColor)
      );
      break;
    case BRIDGE:
      // With scale 1 and aOffset 0 the first polyline runs (0,11), (4,7), (4,-7), (0,-11) and the
      // second runs (4,11), (0,7), (0,-7), (4,-11), with a 5-unit gap between them, so the two
      // brackets mirror each other.
      stroke = aPatternFactory.append(aPatternFactory.polyline(
              new double[]{0, 4 * scale, 4 * scale, 0},
              new double[]{11 * scale + aOffset, 7 * scale + aOffset, -7 * scale + aOffset, -11 * scale + aOffset},
              false, lineWidth, aColor, aHaloThickness, aHaloColor),
          aPatternFactory.gap(5 * scale),
          aPatternFactory.polyline(
              new double[]{4 * scale, 0, 0, 4 * scale},
              new double[]{11 * scale + aOffset, 7 * scale + aOffset, -7 * scale + aOffset, -11 * scale + aOffset},
              false, lineWidth, aColor, aHaloThickness, aHaloColor)
      );
      break;
    case LEFT_LINE:
      // One-sided bar: it covers y from 0 to 20*scale, while RIGHT_LINE below covers -20*scale to
      // 0.
      stroke = aPatternFactory.filledRect(lineWidth, 0.0, 0 + aOffset, 20 * scale + aOffset, aColor, aHaloThickness, aHaloColor);
      break;
    case RIGHT_LINE:
      stroke = aPatternFactory.filledRect(lineWidth, 0.0, -20 * scale + aOffset, 0 + aOffset, aColor, aHaloThickness, aHaloColor);
      break;
    case SMALL_PERPENDICULAR_LINE:
      stroke = aPatternFactory.filledRect(lineWidth, 0.0, -5 * scale + aOffset, 5 * scale + aOffset, aColor, aHaloThickness, aHaloColor);
      break;
    case PERPENDICULAR_LINE:
      stroke = aPatternFactory.filledRect(lineWidth, 0.0, -10 * scale + aOffset, 10 * scale + aOffset, aColor, aHaloThickness, aHaloColor);
      break;
    case PARALLEL_LINE:
      // The parallel line is 10*scale long and sits at the offset itself, not beside it.
      stroke = aPatternFactory.parallelLine(10 * scale, 0.0, lineWidth, 0 + aOffset, aColor, aHaloThickness, aHaloColor);
      break;
    case CROSS:
      // Two 20*scale lines, one going from y -10*scale to 10*scale and one from 10*scale to
      // -10*scale, are composed into an X; the two 10*scale arguments are the overlap allowance
      // passed to allowOverlap.
      stroke = aPatternFactory.allowOverlap(10 * scale, 10 * scale,
          aPatternFactory.compose(
              aPatternFactory.line(
                  20 * scale, 0,
                  -10 * scale + aOffset, 10 * scale + aOffset,
                  lineWidth, aColor, false,
                  aHaloThickness, aHaloColor),
              aPatternFactory.line(
                  20 * scale, 0,
                  10 * scale + aOffset, -10 * scale + aOffset,
                  lineWidth, aColor, false,
                  aHaloThickness, aHaloColor)));
      break;
    case HOURGLASS:
      // Bar, X, bar, all 20*scale tall, wrapped in atomic so the three pieces are handed on as a
      // single unit.
      stroke = aPatternFactory.atomic(
          aPatternFactory.append(
              aPatternFactory.filledRect(lineWidth, 0.0, -10 * scale + aOffset, 10 * scale + aOffset, aColor, aHaloThickness, aHaloColor),
              aPatternFactory.compose(
                  aPatternFactory.line(
                      20 * scale, 0,
                      -10 * scale + aOffset, 10 * scale + aOffset,
                      lineWidth, aColor, false,
                      aHaloThickness, aHaloColor),
                  aPatternFactory.line(
                      20 * scale, 0,
                      10 * scale + aOffset, -10 * scale + aOffset,
                      lineWidth, aColor, false,
                      aHaloThickness, aHaloColor)),
              aPatternFactory.filledRect(lineWidth, 0.0, -10 * scale + aOffset, 10 * scale + aOffset, aColor, aHaloThickness, aHaloColor)
          ));
      break;
    case ARROW_ABOVE: {
      // With scale 1 and aOffset 0, x is 5 and y is 3, so the shaft lies at 8 and the three 6-unit
      // segments go from 13 to 8, 3 to 8 and 8 to 8, meeting at 8 after the 20-unit shaft.
      final double x = 5 * scale;
      final double y = 3 * scale + aOffset;
      stroke = aPatternFactory.combineWithRegular(
          aPatternFactory.atomic(
              aPatternFactory.append(
                  aPatternFactory.line(20 * scale, 0.0, y + x, y + x,
                      lineWidth, aColor, false,
                      aHaloThickness, aHaloColor),
                  aPatternFactory.compose(
                      aPatternFactory.line(6 * scale, 0.0, y + x + x, y + x,
                          lineWidth, aColor, false,
                          aHaloThickness, aHaloColor),
                      aPatternFactory.line(6 * scale, 0.0, y, y + x,
                          lineWidth, aColor, false,
                          aHaloThickness, aHaloColor),
                      aPatternFactory.line(6 * scale, 0.0, y + x, y + x,
                          lineWidth, aColor, false,
                          aHaloThickness, aHaloColor)
                  )
              )
          )
      );
    }
    break;
    case DOUBLE_ARROW_ABOVE: {
      // Two arrows at different heights: with scale 1 and aOffset 0 the upper one has its three
      // 6-unit segments before its 20-unit shaft, spreading from 16 to 21, 11 and 16. The lower
      // one matches ARROW_ABOVE, with segments after its shaft at 8 that converge from 13, 3 and
      // 8.
      final double x = 5 * scale;
      final double y = 3 * scale + aOffset;
      stroke = aPatternFactory.combineWithRegular(
          aPatternFactory.atomic(
              aPatternFactory.compose(
                  aPatternFactory.append(
                      aPatternFactory.compose(
                          aPatternFactory.line(6 * scale, 0, y + x + y + x, y + x + y + x + x,
                              lineWidth, aColor, false, aHaloThickness, aHaloColor),
                          aPatternFactory.line(6 * scale, 0, y + x + y + x, y + x + y, lineWidth,
                              aColor, false, aHaloThickness, aHaloColor),
                          aPatternFactory.line(6 * scale, 0, y + x + y + x, y + x + y + x,
                              lineWidth, aColor, false, aHaloThickness, aHaloColor)
                      ),
                      aPatternFactory.line(20 * scale, 0, y + x + y + x, y + x + y + x, lineWidth,
                          aColor, false, aHaloThickness, aHaloColor)
                  ),
                  aPatternFactory.append(
                      aPatternFactory.line(20 * scale, 0, y + x, y + x,
                          lineWidth, aColor, false,
                          aHaloThickness, aHaloColor),
                      aPatternFactory.compose(
                          aPatternFactory.line(6 * scale, 0, y + x + x, y + x,
                              lineWidth, aColor, false,
                              aHaloThickness, aHaloColor),
                          aPatternFactory.line(6 * scale, 0, y, y + x,
                              lineWidth, aColor, false,
                              aHaloThickness, aHaloColor),
                          aPatternFactory.line(6 * scale, 0, y + x, y + x,
                              lineWidth, aColor, false,
                              aHaloThickness, aHaloColor)
                      )
                  )
              )
          )
      );
    }
    break;
    case DOUBLE_ALT_ARROW_ABOVE: {
      // The ALT label uses the style's label font, so its size does not follow scale.
      Font font = TLinGraphicStyleSupport.getLabelFont(aSymbologyStyle);
      final double x = 5 * scale;
      final double y = 3 * scale + aOffset;
      // Sequence along the line: segments spreading from y+x to y+x+x, y and y+x, then a 12*scale
      // shaft, a 2*scale gap, the text, another 12*scale shaft, and segments converging back to
      // y+x. All of it is wrapped in atomic and combined with the regular line.
      stroke = aPatternFactory.combineWithRegular(
          aPatternFactory.atomic(
              aPatternFactory.append(
                  aPatternFactory.compose(
                      aPatternFactory.line(6 * scale, 0, y + x, y + x + x,
                          lineWidth, aColor, false, aHaloThickness, aHaloColor),
                      aPatternFactory.line(6 * scale, 0, y + x, y, lineWidth,
                          aColor, false, aHaloThickness, aHaloColor),
                      aPatternFactory.line(6 * scale, 0, y + x, y + x,
                          lineWidth, aColor, false, aHaloThickness, aHaloColor)
                  ),
                  aPatternFactory.line(12 * scale, 0, y + x, y + x,
                      lineWidth, aColor, false,
                      aHaloThickness, aHaloColor),
                  aPatternFactory.gap(2 * scale),
                  aPatternFactory.text("ALT", true, true, y + x, font, aColor,
                      aHaloThickness, aHaloColor),
                  aPatternFactory.line(12 * scale, 0, y + x, y + x,
                      lineWidth, aColor, false,
                      aHaloThickness, aHaloColor),
                  aPatternFactory.compose(
                      aPatternFactory.line(6 * scale, 0, y + x + x, y + x,
                          lineWidth, aColor, false,
                          aHaloThickness, aHaloColor),
                      aPatternFactory.line(6 * scale, 0, y, y + x,
                          lineWidth, aColor, false,
                          aHaloThickness, aHaloColor),
                      aPatternFactory.line(6 * scale, 0, y + x, y + x,
                          lineWidth, aColor, false,
                          aHaloThickness, aHaloColor)
                  )
              )
          )
      );
    }
    break;
    case PLAIN_DASHED_ARROW: {
      //dashed part
      T dashedPart = aPatternFactory.append(
          aPatternFactory.compose(
              aPatternFactory.append(
                  aPatternFactory.line(4.5 * scale, 0.0, 0.0 + aOffset, 4.5 * scale + aOffset,
                      lineWidth, aColor, false, aHaloThickness, aHaloColor),
                  aPatternFactory.gap(3.75 * scale),
                  aPatternFactory.line(9.0 * scale, 0.0, 8.25 * scale + aOffset, 17.25 * scale + aOffset,
                      lineWidth, aColor, false, aHaloThickness, aHaloColor),
                  aPatternFactory.gap(3.75 * scale),
                  aPatternFactory.line(9.0 * scale, 0.0, 21.0 * scale + aOffset, 30.0 * scale + aOffset,
                      lineWidth, aColor, false, aHaloThickness, aHaloColor)
              ),
              aPatternFactory.append(
                  aPatternFactory.line(4.5 * scale, 0.0, 0.0 + aOffset, -4.5 * scale + aOffset,
                      lineWidth, aColor, false, aHaloThickness, aHaloColor),
                  aPatternFactory.gap(3.75 * scale),
                  aPatternFactory.line(9.0 * scale, 0.0, -8.25 * scale + aOffset, -17.25 * scale + aOffset,
                      lineWidth, aColor, false, aHaloThickness, aHaloColor),
                  aPatternFactory.gap(3.75 * scale),
                  aPatternFactory.line(9.0 * scale, 0.0, -21.0 * scale + aOffset, -30.0 * scale + aOffset,
                      lineWidth, aColor, false, aHaloThickness, aHaloColor)
              )
          ),
          aPatternFactory.gap(11 * scale)
      );

      //non dashed part
      T plainPart = aPatternFactory.append(
          aPatternFactory.gap(11 * scale),
          aPatternFactory.polyline(
              new double[]{30 * scale, 0, 30 * scale},
              new double[]{25 * scale + aOffset, 0 + aOffset, -25 * scale + aOffset},
              false, lineWidth, aColor,
              aHaloThickness, aHaloColor
          )
      )
      ;
      // Regular line only over the last 30*scale, after the same 11*scale lead-in.
      T combinedPart = aPatternFactory.append(
          aPatternFactory.gap(11 * scale),
          aPatternFactory.combineWithRegular(
              aPatternFactory.gap(30 * scale)
          )
      );
      // dashedPart, plainPart and combinedPart are each 41*scale long (30+11, 11+30, 11+30), so
      // the three composed layers line up over one repeat.
      stroke = (T) aPatternFactory.compose(
          dashedPart,
          plainPart,
          combinedPart
      );
    }
    break;
    case BLOCK: {
      // With scale 1 and aOffset 0 the block spans y from 1 to 4, since range is 3*scale and the
      // start is scale.
      final double range = 3 * scale;
      final double size = 0.8f;
      stroke = aPatternFactory.combineWithFallback(aPatternFactory.filledRect(0.0, size,  scale + aOffset, scale + range + aOffset, aColor, aHaloThickness, aHaloColor));
    }
    break;
    case EXTENDED_LINE: {
      // A parallel line of length 5*scale at y 0, with 5*scale passed as both overlap allowances.
      final double space = 5 * scale;
      stroke = aPatternFactory.allowOverlap(space, space, aPatternFactory.append(
          aPatternFactory.parallelLine(space, 0.0, lineWidth, 0, aColor, aHaloThickness, aHaloColor)));
    }
    break;
    default:
      // Only reached by a constant that has no case; a null aSymbolType throws
      // NullPointerException at the switch instead.
      throw new RuntimeException("Unsupported symbol: " + aSymbolType);
    }
    return stroke;
  }

  /**
   * Builds a V of dashes: one run along (dx, dy) and one along (dx, -dy), and every dash piece is
   * composed into a single result.
   */
  private static <T> T buildDashedLine(ILinPatternFactory<T> aPatternFactory, Color aColor, int aLineWidth, double dx, double dy, double aDashLength, double aGapLength, double aHaloThickness, Color aHaloColor) {
    List<T> dashes = new ArrayList<T>();

    // Both halves have this length, because mirroring dy does not change it.
    double lineLen = TLcdCartesian.distance2D(0.0, 0.0, dx, dy);
    // Add dashes along (dx, dy), then along the mirrored (dx, -dy),
    // continuing the dash pattern where the first half ended.
    double offset = appendDashes(aPatternFactory, aColor, aLineWidth, dx, dy, aDashLength, aGapLength, 0.0, lineLen, aHaloThickness, aHaloColor, dashes);
    // The first call returns the arc position of the next dash, which is at least lineLen. The
    // excess becomes the start of the second half, so the dash rhythm carries across the vertex.
    // Example: dx 3, dy 4, dash 2, gap 1 gives lineLen 5, a return of 6, and a second half that
    // starts 1 along.
    appendDashes(aPatternFactory, aColor, aLineWidth, dx, -dy, aDashLength, aGapLength, offset - lineLen, lineLen, aHaloThickness, aHaloColor, dashes);
    return aPatternFactory.compose(dashes);
  }

  /**
   * Adds one appended piece to aDashesSFCT for each dash along the line from (0,0) toward (dx,
   * dy). Each piece spans the full width dx as gap, dash and gap, so composing the pieces places
   * each dash at its own position. Returns the arc position after the last dash and its following
   * gap.
   */
  private static <T> double appendDashes(ILinPatternFactory<T> aPatternFactory, Color aColor, int aLineWidth, double dx, double dy, double aDashLength, double aGapLength, double aOffset, double aLineLength, double aHaloThickness, Color aHaloColor, List<T> aDashesSFCT) {
    double s0 = aOffset;
    // The dash positions are measured along the slanted line and converted to x with this slope;
    // dx must be positive for the x values below to fall inside 0..dx.
    double slope = dy/dx;
    // aDashLength plus aGapLength must be positive, or s0 never reaches aLineLength.
    while (s0 < aLineLength) {
      // l = s0 + dl
      // and
      // x^2 * (1 + slope^2) = l^2
      // so
      double dl = Math.min(aLineLength - s0, aDashLength);
      double s1 = s0 + dl;
      // Projects arc length onto x: x = s / sqrt(1 + slope^2). For dx 3, dy 4 that divisor is 5/3,
      // so s 0 to 2 maps to x 0 to 1.2 and y 0 to 1.6.
      double x0 = Math.sqrt(s0*s0 / (1 + slope*slope));
      double x1 = Math.sqrt(s1*s1 / (1 + slope*slope));
      double y0 = x0*slope;
      double y1 = x1*slope;
      List<T> strokes = new ArrayList<T>(3);
      // No leading gap for a dash that starts at the origin.
      if (x0 > 0) {
        // Gap before the dash
        strokes.add(aPatternFactory.gap(x0));
      }
      // The dash length passed is the x extent, and y0 and y1 give the rise across it.
      strokes.add(aPatternFactory.line(x1 - x0, 0, y0, y1, aLineWidth, aColor, false, aHaloThickness, aHaloColor));
      // The trailing gap pads the piece to width dx; a dash ending at the line's end needs none.
      if (x1 < dx) {
        // Gap after the dash
        strokes.add(aPatternFactory.gap(dx - x1));
      }
      aDashesSFCT.add(aPatternFactory.append(strokes));
      // Moving past the dash and its gap can push s0 beyond aLineLength; that overshoot is what
      // the caller carries into the mirrored half.
      s0 += dl + aGapLength;
    }
    return s0;
  }
}
