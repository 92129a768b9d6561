/*
 * Turns a configured stroke pattern and an optional color into LuciadLightspeed complex strokes
 * for symbology lines. fromPropertyTree reads both values once. For each object, decorate resolves
 * the color, takes the line width from the symbology style and checks the anticipated flag. It
 * then builds a regular stroke and a fallback stroke and hands them to the style builder.
 * createRegularStroke and createFallbackStroke each switch on the pattern, and the static helpers
 * below them build recurring shapes (belts, zigzags, crosses, triangles, front symbols,
 * hemi-circles, dash runs) from ComplexStrokes primitives with append, compose, atomic, gap and
 * diff. The only instance state is the two final fields, so calls for different objects do not
 * affect each other.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.stroke;

import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.stroke.ELinStrokePatternType;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.util.TLinGraphicStyleSupport;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.canvas.SymbologyGeometry;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.geometry.ShapeGeometry;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.util.StyleSupport;
import com.luciad.view.lightspeed.style.TLspComplexStrokedLineStyle;
import com.luciad.view.lightspeed.style.complexstroke.ALspComplexStroke;

import java.awt.Color;
import java.util.ArrayList;

import static com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.stroke.ComplexStrokes.arc;
import static com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.stroke.ComplexStrokes.filledArc;
import static com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.stroke.ComplexStrokes.filledLine;
import static com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.stroke.ComplexStrokes.filledRect;
import static com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.stroke.ComplexStrokes.line;
import static com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.stroke.ComplexStrokes.parallelLine;
import static com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.stroke.ComplexStrokes.polyline;
import static com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.stroke.ComplexStrokes.text;
import static com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.stroke.ComplexStrokes.wave;
import static com.luciad.view.lightspeed.style.complexstroke.ALspComplexStroke.allowOverlap;
import static com.luciad.view.lightspeed.style.complexstroke.ALspComplexStroke.append;
import static com.luciad.view.lightspeed.style.complexstroke.ALspComplexStroke.atomic;
import static com.luciad.view.lightspeed.style.complexstroke.ALspComplexStroke.compose;
import static com.luciad.view.lightspeed.style.complexstroke.ALspComplexStroke.diff;
import static com.luciad.view.lightspeed.style.complexstroke.ALspComplexStroke.gap;
import static com.luciad.view.lightspeed.style.complexstroke.ALspComplexStroke.repeatOverLengthRelative;

/**
 * Implements StrokeDecorator by filling in a TLspComplexStrokedLineStyle.Builder. The constructor
 * is private, so instances come only from fromPropertyTree.
 */
public class PatternStrokeStyler implements StrokeDecorator {
  /**
   * Chooses the branch taken in both createRegularStroke and createFallbackStroke. It is PLAIN
   * when the property tree has no "pattern" entry.
   */
  private final ELinStrokePatternType pattern;
  /**
   * Never drawn directly; it only serves as the default handed to StyleSupport.resolveColor, and
   * it may be null.
   */
  private final Color color;

  /**
   * Reads "pattern" with PLAIN as default and "color" with null as default. A tree with neither
   * entry therefore gives no regular stroke and the default fallback, a 10-unit solid line, or 15
   * units of dash padded by 3-unit gaps when the object is anticipated.
   */
  static PatternStrokeStyler fromPropertyTree(TLinPropertyTree aStroke) {
    ELinStrokePatternType pattern = aStroke.getEnum(ELinStrokePatternType.class, "pattern", ELinStrokePatternType.PLAIN);
    Color color = aStroke.getColor("color", null);
    return new PatternStrokeStyler(pattern, color);
  }

  /**
   * Stores both values as given, with no checks; a null color is accepted here and resolved later
   * in decorate.
   */
  private PatternStrokeStyler(ELinStrokePatternType aPattern, Color aColor) {
    pattern = aPattern;
    color = aColor;
  }

  /**
   * The color, width and dashed flag are worked out once per call and shared by both stroke
   * builders, so regular and fallback always agree on them. The regular stroke is passed to the
   * builder before the fallback.
   */
  @Override
  public void decorate(TLspComplexStrokedLineStyle.Builder aBuilder, Object aObject, Object aOriginalGeometry, Object aStyleTarget, int aPart, ShapeGeometry aGeometry, Object aCodedObject, ILinSymbologyStyle aSymbologyStyle, StyleSupport aStyleSupport, SymbologyGeometry aGeometrySupport) {
    // Anticipated objects switch every pattern that honours the flag to its dashed variant.
    boolean dashed = TLinGraphicStyleSupport.isAnticipated(aCodedObject);
    // The configured color is passed as the default to resolve against; it may be null when the
    // property tree has no "color" entry.
    Color color = aStyleSupport.resolveColor(aCodedObject, aSymbologyStyle, this.color);
    // An int width is used throughout, and many helpers halve it with integer division: a width of
    // 3 becomes 1 and a width of 1 becomes 0 in those offsets.
    int lineWidth = aSymbologyStyle.getLineWidth();

    // May be null for the patterns that draw only a fallback, so the check below must run before
    // the builder is given anything.
    ALspComplexStroke regularStroke = createRegularStroke(aCodedObject, aStyleSupport, aSymbologyStyle, color, lineWidth, dashed);
    // Both strokes are built from the same resolved color, line width and dashed flag, so the
    // equality check below compares like with like.
    ALspComplexStroke fallbackStroke = createFallbackStroke(aCodedObject, aStyleSupport, aSymbologyStyle, color, lineWidth, dashed);

    // The regular stroke is left unset when it is null or equal to the fallback, so the builder
    // only gets the fallback in that case; patterns with no regular stroke (PLAIN, EMPTY, WAVE,
    // SINGLE_WAVE, BOLT, BOLT_R) are drawn by their fallback alone.
    if (regularStroke == null || regularStroke.equals(fallbackStroke)) {
      // don't use the 'regular' if it is the same as the fallback
    } else {
      aBuilder.regular(regularStroke);
    }
    // Every branch of createFallbackStroke builds a stroke, so this guard only matters if a branch
    // ever returns null.
    if (fallbackStroke != null) {
      aBuilder.fallback(fallbackStroke);
    }
  }

  /**
   * One switch on the pattern. Patterns without their own case fall to the default branch at the
   * end: a 10-unit line, or a 15-unit dash with a 6-unit gap when dashed. Colors are taken from
   * the resolved aColor except in the front and discontinuity cases that hard-code red, green and
   * blue.
   */
  private ALspComplexStroke createRegularStroke(Object aCodedObject, StyleSupport aStyleSupport, ILinSymbologyStyle aSymbologyStyle, Color aColor, int aLineWidth, boolean aDashed) {
    ALspComplexStroke stroke;
    switch (pattern) {
      case EMPTY:
        stroke = null;
        break;
      case ARROW:
        // The two short strokes form a chevron padded by 12 units on each side: 12 + 8 + 12 = 32,
        // which matches the 32-unit line composed underneath it, so each arrow sits centred on its
        // own stretch of line.
        stroke = compose(
            append(gap(12), compose(
                line(8, 0, 4, 0, aLineWidth, aColor),
                line(8, 0, -4, 0, aLineWidth, aColor)), gap(12)),
            parallelLine(32, 0, aLineWidth, 0, aColor));
        break;
      case BELT:
        // BELT and INSIDE_BELT differ only in the sign of the height, 10 against -10, so the peak
        // points to opposite sides of the line.
        stroke = belt(0, 10, aLineWidth, aColor, aDashed);
        break;
      case INSIDE_BELT:
        stroke = belt(0, -10, aLineWidth, aColor, aDashed);
        break;
      case DOUBLE_BELT:
        // Two belts on bases 5 and -5 with heights 10 and -10, so their peaks point away from each
        // other; the fallback draws the two bases as plain lines.
        stroke = compose(
            belt(5, 10, aLineWidth, aColor, aDashed),
            belt(-5, -10, aLineWidth, aColor, aDashed));
        break;
      case LEFT_LINES:
        // A 6-unit line with a tick as wide as the line width composed onto it, so one tick
        // repeats every 6 units.
        stroke = compose(
            parallelLine(6, 0, aLineWidth, 0, aColor),
            filledRect(aLineWidth, 0, 0, 10, aColor));
        break;
      case SQUARE_WAVE:
        // The dashed square wave is atomic so its broken segments are never split across a corner
        // of the line.
        if (aDashed) {
          stroke = atomic(append(
              line(0, 0, 3, 8, aLineWidth, aColor),
              line(5, 0, 8, 8, aLineWidth, aColor),
              gap(5),
              line(5, 0, 8, 8, aLineWidth, aColor),
              compose(
                  line(0, 0, 2, 8, aLineWidth, aColor),
                  line(0, 0, -3, -8, aLineWidth, aColor)
              ),
              line(5, 0, -8, -8, aLineWidth, aColor),
              gap(5),
              line(5, 0, -8, -8, aLineWidth, aColor),
              line(0, 0, -2, -8, aLineWidth, aColor)
          ));
        } else {
          // One period of 30: up to 8, across 15 at the top, down to -8, across 15 at the bottom,
          // and back to 0.
          stroke = polyline(new double[]{0, 0, 15, 15, 30, 30}, new double[]{0, 8, 8, -8, -8, 0}, false, aLineWidth, aColor);
        }
        break;
      case WAVE:
        stroke = null;
        break;
      case SINGLE_WAVE:
        stroke = null;
        break;
      case ANTI_TANK:
        // A triangle of side 10, passed false for its direction and the dashed flag, followed by a
        // filled circle, all laid over a 20-unit line.
        stroke = compose(
            parallelLine(20, 0, aLineWidth, 0, aColor),
            append(filledTriangle(aColor, aLineWidth, 10, false, aDashed),
                filledArc(0, 360, 8, 4, -6, aColor)));
        break;
      case RIDGE:
        // zigzag(14, 14): undashed teeth are 14 / 2 = 7 units per half, so one up-and-down period
        // covers 28 units.
        stroke = zigzag(14, 14, aColor, aLineWidth, aDashed);
        break;
      case ZIGSAW:
        // zigzag(6, 10): undashed halves are 3 units; dashed, each tooth is 6 / 2 = 3 plus 6 / 4 =
        // 1 plus a 1-unit gap, and the return stroke reaches half height, 10 / 2 = 5.
        stroke = zigzag(6, 10, aColor, aLineWidth, aDashed);
        break;
      case SAWTOOTH:
        // The tooth is padded by 5 units on each side: 5 + 10 + 5 = 20, the length of the line
        // under it. Being atomic, the two strokes of a tooth stay together.
        stroke = compose(
            parallelLine(20, 0, aLineWidth, 0, aColor),
            append(gap(5), atomic(
                append(
                    line(5, 0, 0, 10, aLineWidth, aColor),
                    line(5, 0, 10, 0, aLineWidth, aColor))), gap(5)));
        break;
      case CROSS:
        // No base line is drawn. Each cross spans from -5 to 5 across the line and is padded by 6
        // units on each side, one cross per 20 units.
        stroke = append(
            gap(6),
            cross(aColor, aLineWidth, 8, 10, -5),
            gap(6));
        break;
      case CROSS_LINE:
        // The dashed line is 6 + 8 + 6 = 20 units, the same length as the solid one, so the cross
        // repeats at the same spacing in both variants.
        stroke = compose(
            cross(aColor, aLineWidth, 8, 10, -5),
            aDashed
                ? append(
                parallelLine(6, 0, aLineWidth, 0, aColor),
                gap(8),
                parallelLine(6, 0, aLineWidth, 0, aColor))
                : parallelLine(20, 0, aLineWidth, 0, aColor));
        break;
      case CROSS_LINE_LINE:
        // The dashed run is 3 + 14 + 6 + 14 + 3 = 40 units, matching the 40-unit solid line, with
        // one cross per period.
        stroke = compose(
            cross(aColor, aLineWidth, 8, 10, -5),
            aDashed
                ? append(gap(3), parallelLine(14, 0, aLineWidth, 0, aColor), gap(6), parallelLine(14, 0, aLineWidth, 0, aColor), gap(3))
                : parallelLine(40, 0, aLineWidth, 0, aColor));
        break;
      case CROSS_CROSS_LINE_LINE:
        // Both crosses sit in one atomic block so they are always placed together.
        stroke = compose(
            atomic(append(cross(aColor, aLineWidth, 8, 10, -5), cross(aColor, aLineWidth, 8, 10, -5))),
            aDashed
                ? append(gap(3), parallelLine(14, 0, aLineWidth, 0, aColor), gap(6), parallelLine(14, 0, aLineWidth, 0, aColor), gap(3))
                : parallelLine(40, 0, aLineWidth, 0, aColor));
        break;
      case CROSS_BOTTOM_LINE:
        // With base set to the line width, the cross starts one line width off the line and no
        // longer straddles it. The dashed run is 8 + 4 + 8 = 20 units.
        stroke = compose(
            cross(aColor, aLineWidth, 8, 10, aLineWidth),
            aDashed
                ? append(parallelLine(8, 0, aLineWidth, 0, aColor), gap(4), parallelLine(8, 0, aLineWidth, 0, aColor))
                : parallelLine(20, 0, aLineWidth, 0, aColor));
        break;
      case CROSS_TOP_BOTTOM_LINES:
        // The top line sits one line width beyond the cross: with width 2 the cross runs from 2 to
        // 12 and the top line is at 10 + 2 * 2 = 14.
        stroke = compose(
            cross(aColor, aLineWidth, 8, 10, aLineWidth),
            aDashed
                ? append(parallelLine(8, 0, aLineWidth, 10 + 2 * aLineWidth, aColor), gap(4), parallelLine(8, 0, aLineWidth, 10 + 2 * aLineWidth, aColor))
                : parallelLine(20, 0, aLineWidth, 10 + 2 * aLineWidth, aColor),
            aDashed
                ? append(parallelLine(8, 0, aLineWidth, 0, aColor), gap(4), parallelLine(8, 0, aLineWidth, 0, aColor))
                : parallelLine(20, 0, aLineWidth, 0, aColor));
        break;
      case DASHED:
        // The six dash patterns below ignore the dashed flag. Their periods are DASHED 15,
        // SHORT_DASH 10, DOTTED 7, DASH_DOUBLE_DOT 15, LONG_SHORT_DASH 35 and
        // LONG_TRIPLE_SHORT_DASH 30 + 6 + 3 * (5 + 6) = 69.
        stroke = append(parallelLine(10, 0, aLineWidth, 0, aColor), gap(5));
        break;
      case SHORT_DASH:
        stroke = append(parallelLine(6, 0, aLineWidth, 0, aColor), gap(4));
        break;
      case DOTTED:
        stroke = append(parallelLine(2, 0, aLineWidth, 0, aColor), gap(5));
        break;
      case DASH_DOUBLE_DOT:
        stroke = append(parallelLine(5, 0, aLineWidth, 0, aColor), gap(2),
            parallelLine(2, 0, aLineWidth, 0, aColor), gap(2),
            parallelLine(2, 0, aLineWidth, 0, aColor), gap(2));
        break;
      case LONG_SHORT_DASH:
        stroke = append(parallelLine(20, 0, aLineWidth, 0, aColor), gap(5),
            parallelLine(5, 0, aLineWidth, 0, aColor), gap(5));
        break;
      case LONG_TRIPLE_SHORT_DASH:
        stroke = append(parallelLine(30, 0, aLineWidth, 0, aColor), gap(6),
            parallelLine(5, 0, aLineWidth, 0, aColor), gap(6),
            parallelLine(5, 0, aLineWidth, 0, aColor), gap(6),
            parallelLine(5, 0, aLineWidth, 0, aColor), gap(6));
        break;
      case SEVERE_SQUALL_LINE:
        // The letter's glyph comes from the symbology style's font, so the length of each repeat
        // depends on that font as well as the two 8-unit lines.
        stroke = append(
            parallelLine(8, 0, aLineWidth, 0, aColor),
            text("V", true, 0, TLinGraphicStyleSupport.getFont(aSymbologyStyle), aColor),
            parallelLine(8, 0, aLineWidth, 0, aColor));
        break;
      case INSTABILITY_LINE: {
        // Integer division: a line width of 3 gives 3 / 2 = 1, so the radius is 1.5 and the
        // circles are 3 wide.
        double instabilityCircleRadius = aLineWidth / 2 + 0.5;
        // The two wave calls differ only in their first argument, -80 then 100. The circle pairs
        // after them use 6 and then -6 as their last numeric argument, so the second half of the
        // period mirrors the first.
        stroke = append(
            wave(-80, 160, 13, 0, 6, aLineWidth, aColor), gap(3),
            filledArc(0, 360, 2 * instabilityCircleRadius, instabilityCircleRadius, 6, aColor), gap(2),
            filledArc(0, 360, 2 * instabilityCircleRadius, instabilityCircleRadius, 6, aColor), gap(3),
            wave(100, 160, 13, 0, 6, aLineWidth, aColor), gap(3),
            filledArc(0, 360, 2 * instabilityCircleRadius, instabilityCircleRadius, -6, aColor), gap(2),
            filledArc(0, 360, 2 * instabilityCircleRadius, instabilityCircleRadius, -6, aColor), gap(3)
        );
        break;
      }
      case SHEAR_LINE: {
        // Same integer-division radius as the instability line: width 2 gives 1.5, width 1 gives
        // 0.5.
        double shearCircleRadius = aLineWidth / 2 + 0.5;
        // Same layout as the instability line with one circle after each wave instead of two, and
        // waves of 170 rather than 160.
        stroke = append(
            wave(-85, 170, 13, 0, 6, aLineWidth, aColor), gap(3),
            filledArc(0, 360, 2 * shearCircleRadius, shearCircleRadius, 6, aColor), gap(3),
            wave(95, 170, 13, 0, 6, aLineWidth, aColor), gap(3),
            filledArc(0, 360, 2 * shearCircleRadius, shearCircleRadius, -6, aColor), gap(3)
        );
        break;
      }
      case CONVERGENCE_LINE:
        // The ticks alternate, 6 then -6, each after a 7-unit gap: 7 + 7 + 7 + 7 = 28, the length
        // of the base line.
        stroke = compose(
            append(gap(7), line(7, 0, 0, 6, aLineWidth, aColor),
                gap(7), line(7, 0, 0, -6, aLineWidth, aColor)),
            parallelLine(28, 0, aLineWidth, 0, aColor)
        );
        break;
      case INTER_TROPICAL_DISCONTINUITY_LINE:
        // Ignores the resolved color: fixed red and green dashes of 12 units with 6-unit gaps give
        // a 36-unit period.
        stroke = append(
            parallelLine(12, 0, aLineWidth, 0, Color.red),
            gap(6),
            parallelLine(12, 0, aLineWidth, 0, Color.green),
            gap(6));
        break;
      case MVFR:
        // A half arc 10 units wide followed by a 4-unit gap, so separate scallops run along the
        // line with no base line.
        stroke = append(
            arc(0, 180, 10, 5, 0, aLineWidth, aColor),
            gap(4));
        break;
      case TURBULENCE:
        // Only filled circles, 10 wide with 2-unit gaps on each side, one per 14 units; no base
        // line.
        stroke = append(
            gap(2),
            filledArc(0, 360, 10, 5, 0, aColor),
            gap(2)
        );
        break;
      case VERTICAL_LINE:
        // A 6-unit line with a tick composed onto it, then a 3-unit gap, so line pieces and ticks
        // repeat every 9 units.
        stroke = append(compose(
            parallelLine(6, 0, aLineWidth, 0, aColor),
            filledRect(aLineWidth, 0, -6, 0, aColor)
        ), gap(3));
        break;
      case LIMIT_OF_VISUAL_OBSERVATION:
        // Full 360 degree arcs 20 units wide, 6 units apart, with no line between them.
        stroke = append(
            arc(0, 360, 20, 4, 0, aLineWidth, aColor),
            gap(6));
        break;
      case LIMIT_OF_UNDERCAST:
        // A single half arc with no gap, so the arcs join end to end along the line.
        stroke = arc(180, 180, 9, 9, 0, aLineWidth, aColor);
        break;
      case LIMIT_OF_RADAR_OBSERVATION:
        // Ellipse, gap, cross made of two opposing diagonals, gap: 20 + 6 + 8 + 6 = 40 units per
        // period.
        stroke = append(
            arc(0, 360, 20, 4, 0, aLineWidth, aColor),
            gap(6),
            compose(
                line(8, 0, 4, -4, aLineWidth, aColor),
                line(8, 0, -4, 4, aLineWidth, aColor)
            ),
            gap(6)
        );
        break;
      case ICE_EDGE_OR_BOUNDARY_FROM_RADAR:
        // The cross is composed over an 8-unit line piece, so the base line is continuous: 6 + 8 +
        // 6 = 20 units plus no gaps.
        stroke = append(
            parallelLine(6, 0, aLineWidth, 0, aColor),
            compose(
                line(8, 0, 4, -4, aLineWidth, aColor),
                line(8, 0, -4, 4, aLineWidth, aColor),
                parallelLine(8, 0, aLineWidth, 0, aColor)
            ),
            parallelLine(6, 0, aLineWidth, 0, aColor)
        );
        break;
      case CRACKS_AT_SPECIFIC_LOCATION:
        // The tick is as wide as the line width and sits between two 9-unit lines, so the period
        // is 18 plus the line width.
        stroke = append(
            parallelLine(9, 0, aLineWidth, 0, aColor),
            filledRect(aLineWidth, 0, -5, 5, aColor),
            parallelLine(9, 0, aLineWidth, 0, aColor)
        );
        break;
      case TRIANGLE:
        // An outline triangle pointing up, with a dashed base when the object is anticipated.
        stroke = triangle(aColor, aLineWidth, true, aDashed);
        break;
      case FILLED_TRIANGLE:
        // The filled version of TRIANGLE with the same side of 14, also pointing up.
        stroke = filledTriangle(aColor, aLineWidth, 14, true, aDashed);
        break;
      case FENCED_DECOY_MINED_AREA: {
        // Hostile objects get "ENY" in the third label slot; otherwise it shows another "X".
        boolean hostile = TLinGraphicStyleSupport.isHostile(aCodedObject);
        if (hostile) {
          // Each block is a run of dashes, a 4-unit gap, a label, and another 4-unit gap; four
          // blocks make one period. The label order is M, X, ENY, X.
          ArrayList<ALspComplexStroke> strokes = new ArrayList<ALspComplexStroke>();
          // Four dashes of 8 with gaps of 4, 44 units in either variant as computed in addDashes.
          addDashes(aColor, aLineWidth, aDashed, 4, 8, 4, strokes);
          strokes.add(gap(4));
          strokes.add(text("M", true, 0, TLinGraphicStyleSupport.getFont(aSymbologyStyle), aColor));
          strokes.add(gap(4));
          addDashes(aColor, aLineWidth, aDashed, 4, 8, 4, strokes);
          strokes.add(gap(4));
          strokes.add(text("X", true, 0, TLinGraphicStyleSupport.getFont(aSymbologyStyle), aColor));
          strokes.add(gap(4));
          addDashes(aColor, aLineWidth, aDashed, 4, 8, 4, strokes);
          strokes.add(gap(4));
          strokes.add(text("ENY", true, 0, TLinGraphicStyleSupport.getFont(aSymbologyStyle), aColor));
          strokes.add(gap(4));
          addDashes(aColor, aLineWidth, aDashed, 4, 8, 4, strokes);
          strokes.add(gap(4));
          strokes.add(text("X", true, 0, TLinGraphicStyleSupport.getFont(aSymbologyStyle), aColor));
          strokes.add(gap(4));
          // The list is turned into an array because append takes a varargs array of strokes.
          stroke = append(strokes.toArray(new ALspComplexStroke[strokes.size()]));
        } else {
          // Same four blocks as the hostile branch, with labels M, X, X, X.
          ArrayList<ALspComplexStroke> strokes = new ArrayList<ALspComplexStroke>();
          addDashes(aColor, aLineWidth, aDashed, 4, 8, 4, strokes);
          strokes.add(gap(4));
          strokes.add(text("M", true, 0, TLinGraphicStyleSupport.getFont(aSymbologyStyle), aColor));
          strokes.add(gap(4));
          addDashes(aColor, aLineWidth, aDashed, 4, 8, 4, strokes);
          strokes.add(gap(4));
          strokes.add(text("X", true, 0, TLinGraphicStyleSupport.getFont(aSymbologyStyle), aColor));
          strokes.add(gap(4));
          addDashes(aColor, aLineWidth, aDashed, 4, 8, 4, strokes);
          strokes.add(gap(4));
          strokes.add(text("X", true, 0, TLinGraphicStyleSupport.getFont(aSymbologyStyle), aColor));
          strokes.add(gap(4));
          addDashes(aColor, aLineWidth, aDashed, 4, 8, 4, strokes);
          strokes.add(gap(4));
          strokes.add(text("X", true, 0, TLinGraphicStyleSupport.getFont(aSymbologyStyle), aColor));
          strokes.add(gap(4));
          stroke = append(strokes.toArray(new ALspComplexStroke[strokes.size()]));
        }
        break;
      }
      case BOLT:
        stroke = null;
        break;
      case BOLT_R:
        stroke = null;
        break;
      case ANCHORAGE:
        // Per period: anchor 20, gap 10, anchor 20, gap 5, central symbol, gap 5, anchor 20, gap
        // 10. The central group (an offset 24-unit line, a tick and a wide 60-unit arc) is the
        // only part wrapped in allowOverlap.
        stroke = append(
            anchor(20, 9, aLineWidth, aColor),
            gap(10),
            anchor(20, 9, aLineWidth, aColor),
            gap(5),
            allowOverlap(10, 10, compose(
                parallelLine(24, 0, aLineWidth, 5, aColor),
                filledRect(aLineWidth, 0, -20, 12, aColor),
                arc(230, 80, 60, 30, 10, aLineWidth, aColor)
            )),
            gap(5),
            anchor(20, 9, aLineWidth, aColor),
            gap(10)
        );
        break;
      case ANCHORAGE_AREA:
        // One anchor followed by a 10-unit gap, a period of 30 units.
        stroke = append(
            anchor(20, 9, aLineWidth, aColor),
            gap(10)
        );
        break;
      case REEF:
        // Four segments of lengths 5, 1, 3 and 4 with uneven end offsets give a jagged 13-unit
        // period. They are appended without atomic, so the segments may be placed independently.
        stroke = append(
            line(5, 0, -7, 5, aLineWidth, aColor),
            line(1, 0, 5, 2, aLineWidth, aColor),
            line(3, 0, 2, 8, aLineWidth, aColor),
            line(4, 0, 8, -7, aLineWidth, aColor)
        );
        break;
      case ZERO_BOTTOM_LINE:
        // The circle is offset 6 plus the line width, clear of the line. The dashed line is 15 + 5
        // = 20 units, the solid one 20.
        stroke = compose(
            arc(0, 360, 8, 6, 6 + aLineWidth, aLineWidth, aColor),
            aDashed
                ? append(parallelLine(15, 0, aLineWidth, 0, aColor), gap(5))
                : parallelLine(20, 0, aLineWidth, 0, aColor));
        break;
      case ZERO_BOTTOM_CENTER_LINES:
        // The centre line uses the circle's offset: width 2 puts both at 6 + 2 = 8, so that line
        // runs through the circles.
        stroke = compose(
            arc(0, 360, 8, 6, 6 + aLineWidth, aLineWidth, aColor),
            aDashed
                ? append(parallelLine(15, 0, aLineWidth, 6 + aLineWidth, aColor), gap(5))
                : parallelLine(20, 0, aLineWidth, 6 + aLineWidth, aColor),
            aDashed
                ? append(parallelLine(15, 0, aLineWidth, 0, aColor), gap(5))
                : parallelLine(20, 0, aLineWidth, 0, aColor)
        );
        break;
      case ZERO_TOP_BOTTOM_LINES:
        // The top line sits at 12 + 2 * width, on the far side of the circle: width 2 gives 16,
        // with the circle at 8.
        stroke = compose(
            arc(0, 360, 8, 6, 6 + aLineWidth, aLineWidth, aColor),
            aDashed
                ? append(parallelLine(15, 0, aLineWidth, 12 + 2 * aLineWidth, aColor), gap(5))
                : parallelLine(20, 0, aLineWidth, 12 + 2 * aLineWidth, aColor),
            aDashed
                ? append(parallelLine(15, 0, aLineWidth, 0, aColor), gap(5))
                : parallelLine(20, 0, aLineWidth, 0, aColor)
        );
        break;
      case DASH_CIRCLE:
        // A 6-unit line, an 8-unit filled circle and a 2-unit gap, one circle every 16 units.
        stroke = append(
            parallelLine(6, 0, aLineWidth, 0, aColor),
            filledArc(0, 360, 8, 4, 0, aColor),
            gap(2)
        );
        break;
      case HEMI_CIRCLE: {
        // The arc is 16 units wide, so width 2 gives 16 + 4 = 20 units per period.
        ALspComplexStroke circle = hemiCircle(false, 0, aLineWidth, aColor, aDashed);
        // The trailing gap grows with the line width so thicker arcs do not touch.
        stroke = append(circle, gap(2 * aLineWidth));
        break;
      }
      case STACKED_HEMI_CIRCLES:
        // The first hemi-circle is not flipped and sits below, the second is flipped and sits
        // above. Integer division: width 3 gives offsets -8 - 1 = -9 and 8 + 1 = 9.
        stroke = append(compose(
            hemiCircle(false, -8 - aLineWidth / 2, aLineWidth, aColor, aDashed),
            hemiCircle(true, 8 + aLineWidth / 2, aLineWidth, aColor, aDashed)),
            gap(2 * aLineWidth));
        break;
      case COLD_FRONT:
        // 4.5 + 14 + 4.5 = 23 units per period, with a filled, never-dashed triangle passed false
        // for direction.
        stroke = append(
            parallelLine(4.5, 0, aLineWidth, 0, aColor),
            filledTriangle(aColor, aLineWidth, 14, false, false),
            parallelLine(4.5, 0, aLineWidth, 0, aColor)
        );
        break;
      case UPPER_COLD_FRONT:
        // Same 23-unit layout with the outline triangle instead of the filled one.
        stroke = append(
            parallelLine(4.5, 0, aLineWidth, 0, aColor),
            triangle(aColor, aLineWidth, false, false),
            parallelLine(4.5, 0, aLineWidth, 0, aColor)
        );
        break;
      case COLD_FRONTOGENESIS: {
        // The filled cold-front triangle becomes the main symbol of frontogenesis, giving 4.5 + 14
        // + 10 + 2 + 4 + 2 + 4.5 = 41 units per period.
        ALspComplexStroke mainSymbol = filledTriangle(aColor, aLineWidth, 14, false, false);
        stroke = frontogenesis(mainSymbol, aColor, aLineWidth);
        break;
      }
      case COLD_FRONTOLYSIS: {
        // The same triangle inside frontolysis, 4.5 + 14 + 10 + 2 + 14 + 2 + 4.5 = 51 units per
        // period.
        ALspComplexStroke mainSymbol = filledTriangle(aColor, aLineWidth, 14, false, false);
        stroke = frontolysis(mainSymbol, aColor, aLineWidth);
        break;
      }
      case WARM_FRONT:
        // 4.5 + 14 + 4.5 = 23 units, the filled semicircle of warmFrontSymbol between two short
        // lines.
        stroke = append(
            parallelLine(4.5, 0, aLineWidth, 0, aColor),
            warmFrontSymbol(aColor, aLineWidth),
            parallelLine(4.5, 0, aLineWidth, 0, aColor)
        );
        break;
      case UPPER_WARM_FRONT:
        // Same layout with the outline arc of upperWarmFrontSymbol.
        stroke = append(
            parallelLine(4.5, 0, aLineWidth, 0, aColor),
            upperWarmFrontSymbol(aColor, aLineWidth),
            parallelLine(4.5, 0, aLineWidth, 0, aColor)
        );
        break;
      case WARM_FRONTOGENESIS: {
        // The filled warm symbol inside frontogenesis, 41 units per period like the cold variant.
        ALspComplexStroke mainSymbol = warmFrontSymbol(aColor, aLineWidth);
        stroke = frontogenesis(mainSymbol, aColor, aLineWidth);
        break;
      }
      case WARM_FRONTOLYSIS: {
        // The filled warm symbol inside frontolysis, 51 units per period.
        ALspComplexStroke mainSymbol = warmFrontSymbol(aColor, aLineWidth);
        stroke = frontolysis(mainSymbol, aColor, aLineWidth);
        break;
      }
      case OCCLUDED_FRONT:
        // Warm symbol then cold triangle: 3 + 14 + 6 + 14 + 3 = 40 units per period.
        stroke = append(
            parallelLine(3, 0, aLineWidth, 0, aColor),
            warmFrontSymbol(aColor, aLineWidth),
            parallelLine(6, 0, aLineWidth, 0, aColor),
            filledTriangle(aColor, aLineWidth, 14, false, false),
            parallelLine(3, 0, aLineWidth, 0, aColor)
        );
        break;
      case UPPER_OCCLUDED_FRONT:
        // The outline versions of both occluded-front symbols on the same 40-unit layout.
        stroke = append(
            parallelLine(3, 0, aLineWidth, 0, aColor),
            upperWarmFrontSymbol(aColor, aLineWidth),
            parallelLine(6, 0, aLineWidth, 0, aColor),
            triangle(aColor, aLineWidth, false, false),
            parallelLine(3, 0, aLineWidth, 0, aColor)
        );
        break;
      case OCCLUDED_FRONTOLYSIS: {
        // The 40-unit occluded sequence gives frontolysis a period of 4.5 + 40 + 10 + 2 + 14 + 2 +
        // 4.5 = 77 units.
        ALspComplexStroke strokes = append(
            parallelLine(3, 0, aLineWidth, 0, aColor),
            warmFrontSymbol(aColor, aLineWidth),
            parallelLine(6, 0, aLineWidth, 0, aColor),
            filledTriangle(aColor, aLineWidth, 14, false, false),
            parallelLine(3, 0, aLineWidth, 0, aColor)
        );
        // The full occluded front sequence is used as the main symbol, so the dissolving mark
        // follows the whole pair of warm and cold symbols.
        ALspComplexStroke mainSymbol = strokes;
        stroke = frontolysis(mainSymbol, aColor, aLineWidth);
        break;
      }
      case STATIONARY_FRONT:
        // Fixed colors: a red half, 3 + 14 + 3 = 20 units with the arc starting at 0 rather than
        // 180, then a 20-unit blue half with the triangle, so each period is 40 units.
        stroke = append(
            parallelLine(3, 0, aLineWidth, 0, Color.red),
            stationaryWarmSymbol(Color.RED, aLineWidth),
            parallelLine(3, 0, aLineWidth, 0, Color.red),
            parallelLine(3, 0, aLineWidth, 0, Color.blue),
            filledTriangle(Color.blue, aLineWidth, 14, false, false),
            parallelLine(3, 0, aLineWidth, 0, Color.blue)
        );
        break;
      case UPPER_STATIONARY_FRONT:
        // Same red and blue 40-unit layout with outline symbols.
        stroke = append(
            parallelLine(3, 0, aLineWidth, 0, Color.red),
            upperStationaryWarmSymbol(Color.RED, aLineWidth),
            parallelLine(3, 0, aLineWidth, 0, Color.red),
            parallelLine(3, 0, aLineWidth, 0, Color.blue),
            triangle(Color.blue, aLineWidth, false, false),
            parallelLine(3, 0, aLineWidth, 0, Color.blue)
        );
        break;
      case STATIONARY_FRONTOGENESIS:
        // Each colour half starts with a 1 + 2 + 1 dot before the 20-unit symbol run, so each half
        // is 24 units and matches the fallback's halves.
        stroke = append(
            gap(1),
            filledArc(0, 360, 2, 1, 0, Color.red),
            gap(1),
            parallelLine(3, 0, aLineWidth, 0, Color.red),
            stationaryWarmSymbol(Color.RED, aLineWidth),
            parallelLine(3, 0, aLineWidth, 0, Color.red),
            gap(1),
            filledArc(0, 360, 2, 1, 0, Color.blue),
            gap(1),
            parallelLine(3, 0, aLineWidth, 0, Color.blue),
            filledTriangle(Color.blue, aLineWidth, 14, false, false),
            parallelLine(3, 0, aLineWidth, 0, Color.blue)
        );
        break;
      case STATIONARY_FRONTOLYSIS:
        // Each half starts with a 4-unit piece crossed by a short diagonal in the other colour,
        // padded by 1 unit on each side, making halves of 1 + 4 + 1 + 20 = 26 units.
        stroke = append(
            gap(1),
            compose(
                parallelLine(4, 0, aLineWidth, 0, Color.red),
                append(gap(1), ComplexStrokes.line(2, 0, 2, -2, aLineWidth, Color.blue), gap(1))),
            gap(1),
            parallelLine(3, 0, aLineWidth, 0, Color.red),
            stationaryWarmSymbol(Color.RED, aLineWidth),
            parallelLine(3, 0, aLineWidth, 0, Color.red),
            gap(1),
            compose(
                parallelLine(4, 0, aLineWidth, 0, Color.blue),
                append(gap(1), ComplexStrokes.line(2, 0, 2, -2, aLineWidth, Color.red), gap(1))),
            gap(1),
            parallelLine(3, 0, aLineWidth, 0, Color.blue),
            filledTriangle(Color.blue, aLineWidth, 14, false, false),
            parallelLine(3, 0, aLineWidth, 0, Color.blue)
        );
        break;
      case PLAIN:
        stroke = null;
        break;
      default:
        // The dashed default is 15 + 6 = 21 units per period, the same length as the dashed
        // default fallback.
        if (aDashed) {
          stroke = append(
              ComplexStrokes.parallelLine(15, 0, aLineWidth, 0, aColor),
              gap(6)
          );
        } else {
          stroke = ComplexStrokes.parallelLine(10, 0, aLineWidth, 0, aColor);
        }
    }
    return stroke;
  }

  /**
   * Patterns with no case here fall through the switch to the default line at the end. Every case
   * returns, so no case runs into the next one except the deliberately stacked labels.
   */
  private ALspComplexStroke createFallbackStroke(Object aCodedObject, StyleSupport aStyleSupport, ILinSymbologyStyle aSymbologyStyle, Color aColor, int aLineWidth, boolean aDashed) {
    // The halo thickness widens the white masking rectangles of the dashed BOLT, BOLT_R, WAVE and
    // SINGLE_WAVE strokes so the gaps also cut through the halo.
    double haloThickness = TLinGraphicStyleSupport.getHaloThickness(aCodedObject, aSymbologyStyle);
    switch (pattern) {
      case EMPTY:
        // EMPTY, CROSS and the hemi-circle patterns use a bare gap as fallback, so nothing but the
        // regular symbols is drawn along the line.
        return gap(5);
      // The two bases of the double belt drawn as plain lines at 5 and -5, without peaks.
      case DOUBLE_BELT:
        return compose(
            parallelLine(10, 0, aLineWidth, 5, aColor),
            parallelLine(10, 0, aLineWidth, -5, aColor)
        );
      case DASHED:
      case SHORT_DASH:
      case DOTTED:
      case DASH_DOUBLE_DOT:
      case LONG_SHORT_DASH:
      case LONG_TRIPLE_SHORT_DASH:
        // These dash patterns return the same stroke as the regular one, so configure finds them
        // equal and sets only the fallback.
        return createRegularStroke(aCodedObject, aStyleSupport, aSymbologyStyle, aColor, aLineWidth, aDashed);
      case CROSS:
        return gap(5);
      case HEMI_CIRCLE:
        return gap(5);
      case STACKED_HEMI_CIRCLES:
        return gap(5);
      case STATIONARY_FRONT:
      case UPPER_STATIONARY_FRONT:
        // The fallback keeps the red and blue alternation of the stationary fronts without their
        // symbols.
        return append(
            parallelLine(20, 0, aLineWidth, 0, Color.red),
            parallelLine(20, 0, aLineWidth, 0, Color.blue));
      case STATIONARY_FRONTOGENESIS:
        // Each colour half is 1 + 2 + 1 + 20 = 24 units, the length of a regular
        // stationary-frontogenesis half.
        return append(
            gap(1),
            parallelLine(2, 0, aLineWidth, 0, Color.red),
            gap(1),
            parallelLine(20, 0, aLineWidth, 0, Color.red),
            gap(1),
            parallelLine(2, 0, aLineWidth, 0, Color.blue),
            gap(1),
            parallelLine(20, 0, aLineWidth, 0, Color.blue)
        );
      case STATIONARY_FRONTOLYSIS:
        // Each colour half is 1 + 4 + 1 + 20 = 26 units, the length of a regular
        // stationary-frontolysis half.
        return append(
            gap(1),
            parallelLine(4, 0, aLineWidth, 0, Color.red),
            gap(1),
            parallelLine(20, 0, aLineWidth, 0, Color.red),
            gap(1),
            parallelLine(4, 0, aLineWidth, 0, Color.blue),
            gap(1),
            parallelLine(20, 0, aLineWidth, 0, Color.blue)
        );
      case BOLT:
        // Worked mask: width 2 and halo 1 give a white rectangle from -1 - 1 = -2 to 6 + 1 + 1 =
        // 8. Width 3 halves to 1 under integer division, the same as width 2.
        if (aDashed) {
          // The dashed bolt subtracts a repeating white rectangle from the two half-length legs;
          // the rectangle spans the leg's vertical extent plus half the line width and the halo on
          // each side, so the cut is clean at any width.
          return append(
              diff(
                  ComplexStrokes.line(0, 0.5, 0, 6, aLineWidth, aColor),
                  repeatOverLengthRelative(0.5, append(
                      gap(15),
                      filledRect(6, 0, -aLineWidth / 2 - haloThickness, 6 + aLineWidth / 2 + haloThickness, Color.WHITE)
                  ))
              ),
              ComplexStrokes.line(0, 0, 6, -6, aLineWidth, aColor),
              diff(
                  ComplexStrokes.line(0, 0.5, -6, 0, aLineWidth, aColor),
                  repeatOverLengthRelative(0.5, append(
                      gap(15),
                      filledRect(6, 0, -6 - aLineWidth / 2 - haloThickness, aLineWidth / 2 + haloThickness, Color.WHITE)
                  ))
              )
          );
        } else {
          // The middle call has 0 as its first two arguments, so it only joins the two legs,
          // switching from one side of the line to the other.
          return append(
              ComplexStrokes.line(0, 0.5, 0, 6, aLineWidth, aColor),
              ComplexStrokes.line(0, 0, 6, -6, aLineWidth, aColor),
              ComplexStrokes.line(0, 0.5, -6, 0, aLineWidth, aColor)
          );
        }
      case BOLT_R:
        if (aDashed) {
          // Mirror of BOLT with the signs flipped. Here both masks span from -6 - w/2 - halo to 6
          // + w/2 + halo, covering either side of the line.
          return append(
              diff(
                  ComplexStrokes.line(0, 0.5, 0, -6, aLineWidth, aColor),
                  repeatOverLengthRelative(0.5, append(
                      gap(15),
                      filledRect(6, 0, -6 - aLineWidth / 2 - haloThickness, 6 + aLineWidth / 2 + haloThickness, Color.WHITE)
                  ))
              ),
              ComplexStrokes.line(0, 0, -6, 6, aLineWidth, aColor),
              diff(
                  ComplexStrokes.line(0, 0.5, 6, 0, aLineWidth, aColor),
                  repeatOverLengthRelative(0.5, append(
                      gap(15),
                      filledRect(6, 0, -6 - aLineWidth / 2 - haloThickness, 6 + aLineWidth / 2 + haloThickness, Color.WHITE)
                  ))
              )
          );
        } else {
          // The undashed mirror of BOLT: legs on the opposite sides, with the joining stroke going
          // from -6 to 6.
          return append(
              ComplexStrokes.line(0, 0.5, 0, -6, aLineWidth, aColor),
              ComplexStrokes.line(0, 0, -6, 6, aLineWidth, aColor),
              ComplexStrokes.line(0, 0.5, 6, 0, aLineWidth, aColor)
          );
        }
      case SINGLE_WAVE:
        // The gap mask repeats once over the whole relative length, one 6 wide cut after every 15
        // units of wave.
        return aDashed
            ? diff(
            wave(180, 360, 0, 1, 5, aLineWidth, aColor),
            repeatOverLengthRelative(1, append(
                gap(15),
                filledRect(6, 0, -5 - aLineWidth / 2 - haloThickness, 5 + aLineWidth / 2 + haloThickness, Color.WHITE)
            ))
        )
            : wave(180, 360, 0, 1, 5, aLineWidth, aColor);
      case WAVE:
        // WAVE differs from SINGLE_WAVE only in the third and fourth wave arguments, 50 and 0
        // instead of 0 and 1. The dashed mask is the same: with width 2 and no halo it spans -6 to
        // 6.
        return aDashed
            ? diff(
            wave(180, 360, 50, 0, 5, aLineWidth, aColor),
            repeatOverLengthRelative(1, append(
                gap(15),
                filledRect(6, 0, -5 - aLineWidth / 2 - haloThickness, 5 + aLineWidth / 2 + haloThickness, Color.WHITE)
            ))
        )
            : wave(180, 360, 50, 0, 5, aLineWidth, aColor);
    }

    // Default
    if (aDashed) {
      // 3 + 15 + 3 = 21 units, the same period as the dashed default regular stroke, with the dash
      // centred instead of leading.
      return append(
          gap(3),
          ComplexStrokes.parallelLine(15, 0, aLineWidth, 0, aColor),
          gap(3)
      );
    } else {
      // A plain 10-unit line.
      return parallelLine(10, 0, aLineWidth, 0, aColor);
    }
  }

  /**
   * Draws a flat line with one peak of the given height at the middle of a 28 long period,
   * starting at aBase; a negative height points the peak the other way.
   */
  private static ALspComplexStroke belt(double aBase, double aHeight, double aLineWidth, Color aColor, boolean aDashed) {
    // The dashed form trims 3 units off each flat end (x from 3 to 25 instead of 0 to 28) and pads
    // with 3-unit gaps, so repeated belts show breaks between them.
    return aDashed
        ? append(
        gap(3),
        polyline(new double[]{3, 7, 14, 21, 25},
            new double[]{aBase, aBase, aBase + aHeight, aBase, aBase}, false, aLineWidth, aColor),
        gap(3)
    )
        : polyline(new double[]{0, 7, 14, 21, 28},
        new double[]{aBase, aBase, aBase + aHeight, aBase, aBase}, false, aLineWidth, aColor);
  }

  private static ALspComplexStroke anchor(int aW, int aH, int aLineWidth, Color aColor) {
    // The arc is 2 narrower than the symbol height; with aH 9 the radius is 7 and the arc 14 wide.
    int radius = aH - 2;
    // Composed rather than appended, so the arc and the aW-long line share one stretch of the line
    // instead of following each other.
    return compose(
        parallelLine(aW, 0, aLineWidth, 0, aColor),
        arc(180, 180, 2 * radius, aH, 0, aLineWidth, aColor)
    );
  }

  /**
   * Main symbol followed by a line and a small filled circle, the frontogenesis marking.
   */
  private static ALspComplexStroke frontogenesis(ALspComplexStroke aMainSymbolStroke, Color aColor, int aLineWidth) {
    // For a 14-unit main symbol the period is 4.5 + 14 + 10 + 2 + 4 + 2 + 4.5 = 41 units; any main
    // symbol length adds directly to the 27 fixed units.
    return append(
        parallelLine(4.5, 0, aLineWidth, 0, aColor), // left-hand line
        aMainSymbolStroke, // `main symbol`
        parallelLine(10, 0, aLineWidth, 0, aColor), // right-hand line
        gap(2),
        filledArc(0, 360, 4, 2, 0, aColor), // circle
        gap(2),
        parallelLine(4.5, 0, aLineWidth, 0, aColor)
    );
  }

  /**
   * Main symbol followed by a line and a crossed segment, the frontolysis marking.
   */
  private static ALspComplexStroke frontolysis(ALspComplexStroke aMainSymbol, Color aColor, int aLineWidth) {
    // The crossed segment is a 14-unit line with a diagonal composed over it, giving 37 fixed
    // units around the main symbol.
    return append(
        parallelLine(4.5, 0, aLineWidth, 0, aColor), // left-hand line
        aMainSymbol, // `main symbol`
        parallelLine(10, 0, aLineWidth, 0, aColor), // right-hand line
        gap(2),
        compose(
            parallelLine(14, 0, aLineWidth, 0, aColor), // upper line
            line(14, 0, 3, -3, aLineWidth, aColor) // diagonal line
        ),
        gap(2),
        parallelLine(4.5, 0, aLineWidth, 0, aColor)
    );
  }

  /**
   * One period is two atomic teeth, up then down, each aWidth wide and aHeight high; integer
   * division truncates odd widths, e.g. a width of 14 gives 7-unit halves.
   */
  private static ALspComplexStroke zigzag(int aWidth, int aHeight, Color aColor, int aLineWidth, boolean aDashed) {
    // Worked dashed tooth for width 14, height 14: 7 up, 3 back to 7, then a 3-unit gap, 13 units
    // per tooth in place of the undashed 14.
    if (aDashed) {
      // The dashed teeth stop at half height and end with a quarter-width gap, leaving breaks
      // between teeth.
      return append(
          atomic(append(
              line(aWidth / 2, 0, 0, aHeight, aLineWidth, aColor),
              line(aWidth / 4, 0, aHeight, aHeight / 2, aLineWidth, aColor),
              gap(aWidth / 4))),
          atomic(append(
              line(aWidth / 2, 0, 0, -aHeight, aLineWidth, aColor),
              line(aWidth / 4, 0, -aHeight, -aHeight / 2, aLineWidth, aColor),
              gap(aWidth / 4)))
      );
    } else {
      // Each tooth is atomic, so both of its strokes are placed together; with width 14 each tooth
      // takes 7 + 7 = 14 units.
      return append(
          atomic(append(
              line(aWidth / 2, 0, 0, aHeight, aLineWidth, aColor),
              line(aWidth / 2, 0, aHeight, 0, aLineWidth, aColor)
          )),
          atomic(append(
              line(aWidth / 2, 0, 0, -aHeight, aLineWidth, aColor),
              line(aWidth / 2, 0, -aHeight, 0, aLineWidth, aColor)
          )));
    }
  }

  /**
   * Both diagonals span aWidth and run between aBase and aBase + aHeight, forming an X; atomic
   * keeps the two strokes together.
   */
  private static ALspComplexStroke cross(Color aColor, int aLineWidth, double aWidth, double aHeight, double aBase) {
    // two crossing diagonal lines
    return atomic(compose(
        line(aWidth, 0, aBase + aHeight, aBase, aLineWidth, aColor),
        line(aWidth, 0, aBase, aHeight + aBase, aLineWidth, aColor)
    ));
  }

  /**
   * A triangle with base "as long as the border"
   */
  private static ALspComplexStroke triangle(Color aColor, int aLineWidth, boolean aUp, boolean aDashed) {
    // The base is as long as the side, so the triangle always occupies 14 units of the line.
    double side = 14;
    // aUp chooses the side of the apex: true gives +14, false gives -14, as the cold fronts use.
    double y = (aUp ? side : -side);
    // The dashed base is 6 + 2 + 6 = 14 units, the same as the solid side, so the outline and base
    // stay aligned. Atomic keeps the triangle in one piece.
    return atomic(compose(
        append(
            line(side / 2, 0, 0, y, aLineWidth, aColor),
            line(side / 2, 0, y, 0, aLineWidth, aColor)
        ),
        aDashed
            ? append(
            parallelLine((side - 2) / 2, 0, aLineWidth, 0, aColor),
            gap(2),
            parallelLine((side - 2) / 2, 0, aLineWidth, 0, aColor)
        )
            : parallelLine(side, 0, aLineWidth, 0, aColor)
    ));
  }

  /**
   * Same shape as triangle but filled; when dashed the base has a 4 unit gap, so aSide must exceed
   * 4 for the halves to have a positive length.
   */
  private static ALspComplexStroke filledTriangle(Color aColor, int aLineWidth, double aSide, boolean aUp, boolean aDashed) {
    // As in triangle, aUp chooses the side: ANTI_TANK and the fronts pass false, FILLED_TRIANGLE
    // passes true.
    double y = (aUp ? aSide : -aSide);
    // Side 14 dashed gives 5 + 4 + 5 = 14; side 10 dashed, as in anti-tank, gives 3 + 4 + 3 = 10.
    return atomic(compose(
        append(
            filledLine(aSide / 2, 0, 0, y, aColor),
            filledLine(aSide / 2, 0, y, 0, aColor)
        ),
        aDashed
            ? append(
            parallelLine((aSide - 4) / 2, 0, aLineWidth, 0, aColor),
            gap(4),
            parallelLine((aSide - 4) / 2, 0, aLineWidth, 0, aColor)
        )
            : parallelLine(aSide, 0, aLineWidth, 0, aColor)
    ));
  }

  /**
   * Not atomic, unlike the other front symbols, so the outline arc and base line may be placed
   * apart.
   */
  private ALspComplexStroke upperWarmFrontSymbol(Color aColor, int aLineWidth) {
    // An outline half arc 12 wide, starting at 180, over a 14-unit line.
    return compose(
        arc(180, 180, 12, 6, 0, aLineWidth, aColor), // arc
        parallelLine(14, 0, aLineWidth, 0, aColor) // line
    );
  }

  /**
   * Starts the arc at 0 instead of 180, so it sits on the opposite side from the upper warm front
   * symbol; atomic keeps arc and line together.
   */
  private static ALspComplexStroke upperStationaryWarmSymbol(Color aColor, int aLineWidth) {
    // Outline arc, 12 wide over a 14-unit line, as in the upper warm symbol.
    return atomic(compose(
        arc(0, 180, 12, 6, 0, aLineWidth, aColor), // arc
        parallelLine(14, 0, aLineWidth, 0, aColor) // line
    ));
  }

  /**
   * The filled half arc starting at 180; atomic keeps it on its 14-unit base line.
   */
  private static ALspComplexStroke warmFrontSymbol(Color aColor, int aLineWidth) {
    return atomic(compose(
        filledArc(180, 180, 12, 6, 0, aColor), // arc
        parallelLine(14, 0, aLineWidth, 0, aColor) // line
    ));
  }

  /**
   * The filled counterpart of upperStationaryWarmSymbol, with its arc starting at 0.
   */
  private static ALspComplexStroke stationaryWarmSymbol(Color aColor, int aLineWidth) {
    return atomic(compose(
        filledArc(0, 180, 12, 6, 0, aColor), // arc
        parallelLine(14, 0, aLineWidth, 0, aColor) // line
    ));
  }

  /**
   * aOffset moves the whole symbol across the line; the arc is always 16 units wide with radius 8.
   */
  private static ALspComplexStroke hemiCircle(boolean aFlip, double aOffset, int aLineWidth, Color aColor, boolean aDashed) {
    // Chord offsets for a radius of 8: the arc from an angle a starts at a horizontal distance 8 *
    // cos(a) from the centre, and the gaps below place each 33 degree piece at its matching spot.
    double cos33 = 8 * Math.cos(Math.toRadians(33));
    // Worked values: 8 * cos 33 is about 6.71, 8 * cos 49 about 5.25 and 8 * cos 82 about 1.11, so
    // the padding gaps are about 14.71, 9.11 and 2.75.
    double cos49 = 8 * Math.cos(Math.toRadians(49));
    double cos82 = 8 * Math.cos(Math.toRadians(82));

    // Flipping starts the arc at 180 instead of 0, placing it on the other side of the line.
    double aStart = aFlip ? 180 : 0;

    // The four 33 degree pieces start 49 degrees apart, leaving 16 degree breaks; when flipped the
    // order is reversed so the pieces are still laid out left to right.
    double[] angles = new double[]{
        aFlip ? aStart + 147 : aStart,
        aFlip ? aStart + 98 : aStart + 49,
        aFlip ? aStart + 49 : aStart + 98,
        aFlip ? aStart : aStart + 147,
    };

    // Each dashed piece sits in its own appended sequence padded so all four share the same 16
    // wide footprint when composed.
    return aDashed
        ? compose(
        append(gap(8 + cos33), arc(angles[0], 33, 16, 8, aOffset, aLineWidth, aColor)),
        append(gap(8 + cos82), arc(angles[1], 33, 16, 8, aOffset, aLineWidth, aColor), gap(8 - cos49)),
        append(gap(8 - cos49), arc(angles[2], 33, 16, 8, aOffset, aLineWidth, aColor), gap(8 + cos82)),
        append(arc(angles[3], 33, 16, 8, aOffset, aLineWidth, aColor), gap(8 + cos33))
    )
        : arc(aStart, 180, 16, 8, aOffset, aLineWidth, aColor);
  }

  // noinspection SameParameterValue
  private static void addDashes(Color aColor, int aLineWidth, boolean aDashed, int aDashCount, int aDashLength, int aGapLength, ArrayList<ALspComplexStroke> aStrokes) {
    // Dashed with 4 dashes of 8 and gaps of 4: 8 + 4 + 8 + 4 + 8 + 4 + 8 = 44, the same length as
    // the undashed line, so the labels keep their places in both variants.
    if (aDashed) {
      // Dashed: aDashCount dashes separated by aDashCount - 1 gaps, with no trailing gap.
      for (int i = 0; i < aDashCount - 1; i++) {
        // Each dash is a straight line with 0 as both of its last offsets; the matching gap
        // follows it.
        aStrokes.add(line(aDashLength, 0, 0, 0, aLineWidth, aColor));
        aStrokes.add(gap(aGapLength));
      }
      // The last dash has no gap after it; callers add their own 4-unit gap before the label.
      aStrokes.add(line(aDashLength, 0, 0, 0, aLineWidth, aColor));
    } else {
      // Undashed: one line as long as the dashed run; with 4 dashes of 8 and gaps of 4 that is 4 *
      // 12 - 4 = 44.
      aStrokes.add(line(aDashCount * (aDashLength + aGapLength) - aGapLength, 0, 0, 0, aLineWidth, aColor));
    }
  }
}
