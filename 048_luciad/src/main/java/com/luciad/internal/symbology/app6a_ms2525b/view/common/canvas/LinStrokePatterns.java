/*
 * Builds decorative line strokes for tactical and weather line symbols by combining primitives
 * from a generic ILinPatternFactory, so the same recipes yield whatever stroke type T the factory
 * produces. createStroke maps each ELinStrokePatternType to a recipe whose lengths are multiples
 * of a scale obtained from the symbology style. Its cases call private helpers for teeth, zigzags,
 * chevrons, triangles, domes, arc series, dash runs and front decorations. createSimpleStroke
 * offers a reduced set of recipes whose scale is half the line width. It hands the plain dash
 * patterns back to createStroke and gives strokes for several patterns where createStroke returns
 * null. The class has no fields, every method is static, and each call builds a new stroke from
 * its arguments alone.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.common.canvas;

import com.luciad.internal.symbology.app6a_ms2525b.view.common.MilitarySymbolUtil;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.stroke.ELinStrokePatternType;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.util.TLinGraphicStyleSupport;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinMilitarySymbolStyle;
import com.luciad.internal.symbology.common.view.canvas.ILinPatternFactory;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * A collection of methods to create strokes.
 *
 */
public class LinStrokePatterns {

  /**
   * Chooses one recipe per pattern type and returns the built stroke. It returns null for EMPTY,
   * PLAIN, BOLT, BOLT_R, SINGLE_WAVE and DOUBLE_WAVE, so callers must handle a null result.
   * aCodedObject is read only by FENCED_DECOY_MINED_AREA, and aSymbologyStyle supplies the scale
   * plus the label font for the text patterns. aAlternateColor is used only by
   * STACKED_HEMI_CIRCLES, the four stationary-front cases and INTER_TROPICAL_DISCONTINUITY_LINE.
   * aDashed switches many recipes to a broken variant; LEFT_LINES and CROSS_LINE, for example,
   * keep the same repeat length as their solid form.
   */
  public static <T> T createStroke(ILinPatternFactory<T> fct, Object aCodedObject, ILinMilitarySymbolStyle aSymbologyStyle, ELinStrokePatternType aPattern, Color aColor, Color aAlternateColor, int aLineWidth, boolean aDashed, double aHaloThickness, Color aHaloColor) {
    // Nearly every length below is this scale times a constant, so all patterns grow with what
    // MilitarySymbolUtil.getHalfLineWidth gives for the style. A few values do not follow it: the
    // raw line width used as the chevron base in the CROSS_BOTTOM and CROSS_TOP_BOTTOM cases, the
    // 0.5 added to dot radii, and the fixed gaps inside createOpenEdge and createFilledEdge.
    double scale = MilitarySymbolUtil.getHalfLineWidth(aSymbologyStyle);
    T stroke;

    switch (aPattern) {
      // EMPTY falls through to PLAIN, and both yield null rather than a stroke.
      case EMPTY:
      case PLAIN: {
        stroke = null;
        break;
      }
      case ARROW: {
        // The appended pieces measure 12 + 8 + 12 = 32 scale units, the same length as the
        // parallel line they are composed with. With scale 1, the two-line head of length 8
        // therefore sits in the middle of each 32-unit baseline repeat. The head lines take
        // 4·scale and −4·scale as their third argument and 0 as their fourth, so they mirror each
        // other about the line.
        stroke = fct.compose(
            fct.append(
                fct.gap(12.0 * scale),
                fct.compose(
                    fct.line(8.0 * scale, 0.0, 4.0 * scale, 0.0, aLineWidth, aColor, false, aHaloThickness, aHaloColor),
                    fct.line(8.0 * scale, 0.0, -4.0 * scale, 0.0, aLineWidth, aColor, false, aHaloThickness, aHaloColor)
                ),
                fct.gap(12.0 * scale)
            ),
            fct.parallelLine(32.0 * scale, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor)
        );
        break;
      }
      case ZIGSAW: {
        // Teeth are 6·scale wide and 10·scale high. With scale 1 each tooth spans 6 units, and
        // createTeeth's up-and-down pair repeats every 12.
        stroke = createTeeth(fct, 6.0 * scale, 10.0 * scale, aColor, aLineWidth, aDashed, aHaloThickness, aHaloColor); // ray lines forming zigzag
        break;
      }
      case RIDGE: {
        // Uses the same helper as ZIGSAW, but with width and height both 14·scale, which gives a
        // 28·scale repeat.
        stroke = createTeeth(fct, 14.0 * scale, 14.0 * scale, aColor, aLineWidth, aDashed, aHaloThickness, aHaloColor);
        break;
      }
      case SAWTOOTH: {
        // Passes the raw scale, not a pre-multiplied width, because createBarbedLine multiplies
        // every one of its own constants by it.
        stroke = createBarbedLine(fct, aColor, aLineWidth, scale, aDashed, aHaloThickness, aHaloColor);
        break;
      }
      case TRIANGLE: {
        // Open triangles with side 14·scale and aUpward true. The front recipes further down call
        // the same helper with aUpward false and dashing forced off.
        stroke = createOpenEdge(fct, aColor, aLineWidth, true, aDashed, 14.0 * scale, aHaloThickness, aHaloColor);
        break;
      }
      case FILLED_TRIANGLE: {
        stroke = createFilledEdge(fct, aColor, aLineWidth, 14.0 * scale, true, aDashed, aHaloThickness, aHaloColor);
        break;
      }
      case BELT: {
        // Draws a zigzag based on the line itself with a positive height. INSIDE_BELT only flips
        // the height's sign. createZigzag takes the absolute height for its horizontal spacing, so
        // both cases have the same layout along the line.
        stroke = createZigzag(fct, 0.0, +10.0 * scale, aLineWidth, aColor, aDashed, aHaloThickness, aHaloColor); // ray lines forming zigzag
        break;
      }
      case INSIDE_BELT: {
        stroke = createZigzag(fct, 0.0, -10.0 * scale, aLineWidth, aColor, aDashed, aHaloThickness, aHaloColor); // ray lines forming zigzag
        break;
      }

      case DOUBLE_BELT: {
        // Overlays two zigzags. One has its base at 5·scale and its peak at 15·scale; the other is
        // mirrored at −5·scale and −15·scale, which leaves the band between ±5·scale empty. With
        // scale 2 they span 10 to 30 and −10 to −30.
        stroke = fct.compose(
            createZigzag(fct, 5.0 * scale, 10.0 * scale, aLineWidth, aColor, aDashed, aHaloThickness, aHaloColor), // ray lines forming zigzag
            createZigzag(fct, -5.0 * scale, -10.0 * scale, aLineWidth, aColor, aDashed, aHaloThickness, aHaloColor)  // ray lines forming zigzag
        );
        break;
      }
      case LEFT_LINES: {
        // A filledRect of the line width, spanning 0 to 10·scale, is overlaid on a 12·scale
        // baseline. The dashed variant, 3 + 6 + 3 = 12·scale, keeps the same repeat, so the rect
        // spacing does not change with aDashed.
        stroke = fct.compose(
            fct.filledRect(aLineWidth, 0, 0, 10.0 * scale, aColor, aHaloThickness, aHaloColor),
            aDashed ?
                fct.append(
                    fct.gap(3.0 * scale),
                    fct.parallelLine(6.0 * scale, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor),
                    fct.gap(3.0 * scale)
                )
                : fct.parallelLine(12.0 * scale, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor)
        );

        break;
      }
      case SQUARE_WAVE: {
        // The dashed square wave is built from short line pieces and two 5·scale gaps. The pieces
        // are wrapped in atomic so the factory treats the whole cycle as one unit.
        if (aDashed) {
          stroke = fct.atomic(fct.append(
              fct.line(0.0, 0.0, 3.0 * scale, 8.0 * scale, aLineWidth, aColor, false, aHaloThickness, aHaloColor),
              fct.line(5.0 * scale, 0.0, 8.0 * scale, 8.0 * scale, aLineWidth, aColor, false, aHaloThickness, aHaloColor),
              fct.gap(5.0 * scale),
              fct.line(5.0 * scale, 0.0, 8.0 * scale, 8.0 * scale, aLineWidth, aColor, false, aHaloThickness, aHaloColor),
              fct.compose(
                  fct.line(0.0, 0.0, 2.0 * scale, 8.0 * scale, aLineWidth, aColor, false, aHaloThickness, aHaloColor),
                  fct.line(0.0, 0.0, -3.0 * scale, -8.0 * scale, aLineWidth, aColor, false, aHaloThickness, aHaloColor)
              ),
              fct.line(5.0 * scale, 0.0, -8.0 * scale, -8.0 * scale, aLineWidth, aColor, false, aHaloThickness, aHaloColor),
              fct.gap(5.0 * scale),
              fct.line(5.0 * scale, 0.0, -8.0 * scale, -8.0 * scale, aLineWidth, aColor, false, aHaloThickness, aHaloColor),
              fct.line(0.0, 0.0, -2.0 * scale, -8.0 * scale, aLineWidth, aColor, false, aHaloThickness, aHaloColor)
          ));
        } else {
          // Point pairs (0,0), (0,8), (15,8), (15,−8), (30,−8), (30,0), each times scale, make one
          // square-wave period of 30·scale. The period starts and ends on the baseline, so
          // consecutive repeats join.
          stroke = fct.polyline(
              new double[]{0.0, 0.0, 15.0 * scale, 15.0 * scale, 30.0 * scale, 30.0 * scale},
              new double[]{0.0, 8.0 * scale, 8.0 * scale, -8.0 * scale, -8.0 * scale, 0.0},
              false, aLineWidth, aColor, aHaloThickness, aHaloColor
          );
        }
        break;
      }
      case ANTI_TANK: {
        // A 20·scale baseline is overlaid with a downward filled triangle of side 10·scale,
        // followed by a filled circle at offset −6·scale. The triangle gets aDashed, so its base
        // splits when dashing is on.
        stroke = fct.compose(
            fct.parallelLine(20.0 * scale, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor),
            fct.append(
                createFilledEdge(fct, aColor, aLineWidth, 10.0 * scale, false, aDashed, aHaloThickness, aHaloColor),
                fct.filledArc(0, 360, 8.0 * scale, 4.0 * scale, -6.0 * scale, aColor, aHaloThickness, aHaloColor)
            )
        );
        break;
      }
      case DASHED: {
        // One repeat is 10 on plus 5 off, so 15·scale. The next two cases follow the same form:
        // SHORT_DASH repeats every 6 + 4 = 10·scale and DOTTED every 2 + 5 = 7·scale.
        stroke = fct.append(
            fct.parallelLine(10.0 * scale, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor),
            fct.gap(5.0 * scale)
        );
        break;
      }
      case SHORT_DASH: {
        stroke = fct.append(fct.parallelLine(6.0 * scale, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor), fct.gap(4.0 * scale));
        break;
      }
      case DOTTED: {
        stroke = fct.append(fct.parallelLine(2.0 * scale, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor), fct.gap(5.0 * scale));
        break;
      }
      case DASH_DOUBLE_DOT: {
        // One dash and two dots, each followed by a 2·scale gap, give 5 + 2 + 2 + 2 + 2 + 2 =
        // 15·scale per repeat.
        stroke = fct.append(
            fct.parallelLine(5.0 * scale, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor),
            fct.gap(2.0 * scale),
            fct.parallelLine(2.0 * scale, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor),
            fct.gap(2.0 * scale),
            fct.parallelLine(2.0 * scale, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor),
            fct.gap(2.0 * scale)
        );
        break;
      }
      case LONG_SHORT_DASH: {
        // One repeat is 20 + 5 + 5 + 5 = 35·scale.
        stroke = fct.append(
            fct.parallelLine(20.0 * scale, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor),
            fct.gap(5.0 * scale),
            fct.parallelLine(5.0 * scale, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor),
            fct.gap(5.0 * scale)
        );
        break;
      }
      case LONG_TRIPLE_SHORT_DASH: {
        // One 30·scale dash, three 5·scale dashes and four 6·scale gaps give a 69·scale repeat.
        stroke = fct.append(
            fct.parallelLine(30.0 * scale, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor),
            fct.gap(6.0 * scale),
            fct.parallelLine(5.0 * scale, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor),
            fct.gap(6.0 * scale),
            fct.parallelLine(5.0 * scale, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor),
            fct.gap(6.0 * scale),
            fct.parallelLine(5.0 * scale, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor),
            fct.gap(6.0 * scale)
        );
        break;
      }
      case CROSS: {
        // The chevron is 8·scale wide with height 10·scale and base −5·scale, so its crossing
        // lines run between −5·scale and +5·scale, centred on the line. With the 6·scale gaps on
        // each side a repeat is 20·scale, and no baseline is drawn.
        stroke = fct.append(
            fct.gap(6.0 * scale),
            createChevron(fct, aColor, aLineWidth, 8.0 * scale, 10.0 * scale, -5.0 * scale, aHaloThickness, aHaloColor),
            fct.gap(6.0 * scale)
        );
        break;
      }
      case CROSS_LINE: {
        // The dashed baseline, 3 + 14 + 3 = 20·scale, matches the 20·scale solid one, so the
        // chevron spacing does not depend on aDashed.
        stroke = fct.compose(
            createChevron(fct, aColor, aLineWidth, 8.0 * scale, 10.0 * scale, -5.0 * scale, aHaloThickness, aHaloColor),
            aDashed ?
                fct.append(
                    fct.gap(3.0 * scale),
                    fct.parallelLine(14.0 * scale, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor),
                    fct.gap(3.0 * scale)
                )
                : fct.parallelLine(20.0 * scale, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor)
        );
        break;
      }
      case CROSS_LINE_LINE: {
        // The dashed baseline, 3 + 14 + 6 + 14 + 3, matches the 40·scale solid baseline, which
        // puts one chevron on every 40·scale stretch.
        stroke = fct.compose(
            createChevron(fct, aColor, aLineWidth, 8.0 * scale, 10.0 * scale, -5.0 * scale, aHaloThickness, aHaloColor),
            aDashed ?
                fct.append(
                    fct.gap(3.0 * scale),
                    fct.parallelLine(14.0 * scale, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor),
                    fct.gap(6.0 * scale),
                    fct.parallelLine(14.0 * scale, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor),
                    fct.gap(3.0 * scale)
                )
                : fct.parallelLine(40.0 * scale, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor)
        );
        break;
      }
      case CROSS_CROSS_LINE_LINE: {
        // The two appended chevrons together cover 16·scale. They lie over the same 40·scale
        // baseline as CROSS_LINE_LINE.
        stroke = fct.compose(
            // the 2 chevrons form one atomic stroke
            fct.atomic(fct.append(
                createChevron(fct, aColor, aLineWidth, 8.0 * scale, 10.0 * scale, -5.0 * scale, aHaloThickness, aHaloColor),
                createChevron(fct, aColor, aLineWidth, 8.0 * scale, 10.0 * scale, -5.0 * scale, aHaloThickness, aHaloColor)
            )),
            aDashed ?
                fct.append(
                    fct.gap(3.0 * scale),
                    fct.parallelLine(14.0 * scale, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor),
                    fct.gap(6.0 * scale),
                    fct.parallelLine(14.0 * scale, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor),
                    fct.gap(3.0 * scale)
                )
                : fct.parallelLine(40.0 * scale, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor)
        );
        break;
      }
      case CROSS_BOTTOM_LINE: {
        // The chevron base here is the unscaled line width, not −5·scale. The X therefore runs
        // from aLineWidth to aLineWidth + 10·scale on one side of the line; with width 2 and scale
        // 1 that is 2 to 12. The dashed baseline, 8 + 4 + 8, equals the solid 20·scale.
        stroke = fct.compose(
            createChevron(fct, aColor, aLineWidth, 8.0 * scale, 10.0 * scale, aLineWidth, aHaloThickness, aHaloColor),
            aDashed ?
                fct.append(
                    fct.parallelLine(8.0 * scale, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor),
                    fct.gap(4.0 * scale),
                    fct.parallelLine(8.0 * scale, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor)
                )
                : fct.parallelLine(20.0 * scale, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor)
        );
        break;
      }
      case CROSS_TOP_BOTTOM_LINES: {
        // A second baseline is added at offset 14·scale. With width 2 and scale 1, the chevron's 2
        // to 12 span lies between the lines at 0 and 14.
        stroke = fct.compose(
            createChevron(fct, aColor, aLineWidth, 8.0 * scale, 10.0 * scale, aLineWidth, aHaloThickness, aHaloColor),
            aDashed ?
                fct.append(
                    fct.parallelLine(8.0 * scale, 0, aLineWidth, 14.0 * scale, aColor, aHaloThickness, aHaloColor),
                    fct.gap(4.0 * scale),
                    fct.parallelLine(8.0 * scale, 0, aLineWidth, 14.0 * scale, aColor, aHaloThickness, aHaloColor)
                )
                : fct.parallelLine(20.0 * scale, 0, aLineWidth, 14.0 * scale, aColor, aHaloThickness, aHaloColor),
            aDashed ?
                fct.append(
                    fct.parallelLine(8.0 * scale, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor),
                    fct.gap(4.0 * scale),
                    fct.parallelLine(8.0 * scale, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor)
                )
                : fct.parallelLine(20.0 * scale, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor)

        );
        break;
      }
      case ZERO_BOTTOM_LINE: {
        // A full 360° arc is placed at offset 8·scale. The dashed baseline, 15 + 5, equals the
        // 20·scale solid one.
        stroke = fct.compose(
            fct.arc(0, 360, 8.0 * scale, 6.0 * scale, 8.0 * scale, aLineWidth, aColor, aHaloThickness, aHaloColor),
            aDashed ?
                fct.append(
                    fct.parallelLine(15.0 * scale, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor),
                    fct.gap(5.0 * scale)
                )
                : fct.parallelLine(20.0 * scale, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor)
        );
        break;
      }
      case ZERO_BOTTOM_CENTER_LINES: {
        // The extra line sits at 8·scale, the same offset as the arc, so it runs through the ring.
        stroke = fct.compose(
            fct.arc(0, 360, 8.0 * scale, 6.0 * scale, 8.0 * scale, aLineWidth, aColor, aHaloThickness, aHaloColor),
            aDashed ?
                fct.append(
                    fct.parallelLine(15.0 * scale, 0, aLineWidth, 8.0 * scale, aColor, aHaloThickness, aHaloColor),
                    fct.gap(5.0 * scale)
                )
                : fct.parallelLine(20.0 * scale, 0, aLineWidth, 8.0 * scale, aColor, aHaloThickness, aHaloColor),
            aDashed ?
                fct.append(
                    fct.parallelLine(15.0 * scale, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor),
                    fct.gap(5.0 * scale)
                )
                : fct.parallelLine(20.0 * scale, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor)
        );
        break;
      }
      case ZERO_TOP_BOTTOM_LINES: {
        // The extra line sits at 16·scale, twice the arc's 8·scale offset, so the ring lies midway
        // between the lines at 0 and 16·scale.
        stroke = fct.compose(
            fct.arc(0, 360, 8.0 * scale, 6.0 * scale, 8.0 * scale, aLineWidth, aColor, aHaloThickness, aHaloColor),
            aDashed ?
                fct.append(
                    fct.parallelLine(15.0 * scale, 0, aLineWidth, 16.0 * scale, aColor, aHaloThickness, aHaloColor),
                    fct.gap(5.0 * scale)
                )
                : fct.parallelLine(20.0 * scale, 0, aLineWidth, 16.0 * scale, aColor, aHaloThickness, aHaloColor),
            aDashed ?
                fct.append(
                    fct.parallelLine(15.0 * scale, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor),
                    fct.gap(5.0 * scale)
                )
                : fct.parallelLine(20.0 * scale, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor)
        );
        break;
      }
      case DASH_CIRCLE: {
        // One repeat is 6·scale of line, then a filled circle sized 8·scale, then a 2·scale gap:
        // 16·scale in all.
        stroke = fct.append(
            fct.parallelLine(6.0 * scale, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor),
            fct.filledArc(0, 360, 8.0 * scale, 4.0 * scale, 0.0, aColor, aHaloThickness, aHaloColor),
            fct.gap(2.0 * scale)
        );
        break;
      }
      case HEMI_CIRCLE: {
        // An unflipped arc series sits on the line at offset 0 and is followed by a 4·scale gap.
        T circle = createArcSeries(fct, false, 0.0, aLineWidth, aColor, aDashed, scale, aHaloThickness, aHaloColor);
        stroke = fct.append(circle, fct.gap(4.0 * scale));
        break;
      }
      case STACKED_HEMI_CIRCLES: {
        // Two series are overlaid at offsets −9·scale and +9·scale (8·scale plus one more scale).
        // The upper series is flipped and drawn in aAlternateColor.
        stroke = fct.append(
            fct.compose(
                createArcSeries(fct, false, -8.0 * scale - scale, aLineWidth, aColor, aDashed, scale, aHaloThickness, aHaloColor),
                createArcSeries(fct, true, 8.0 * scale + scale, aLineWidth, aAlternateColor, aDashed, scale, aHaloThickness, aHaloColor)
            ),
            fct.gap(4.0 * scale)
        );
        break;
      }
      case COLD_FRONT: {
        // 4.5 + 14 + 4.5 gives a 23·scale repeat. The triangle uses aUpward false and is never
        // dashed, whatever aDashed says.
        stroke = fct.append(
            fct.parallelLine(4.5 * scale, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor),
            createFilledEdge(fct, aColor, aLineWidth, 14.0 * scale, false, false, aHaloThickness, aHaloColor),
            fct.parallelLine(4.5 * scale, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor)
        );
        break;
      }
      case UPPER_COLD_FRONT: {
        // Uses the same 23·scale layout as COLD_FRONT, but with an open, outline-only triangle.
        stroke = fct.append(
            fct.parallelLine(4.5 * scale, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor),
            createOpenEdge(fct, aColor, aLineWidth, false, false, 14.0 * scale, aHaloThickness, aHaloColor),
            fct.parallelLine(4.5 * scale, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor)
        );
        break;
      }
      case COLD_FRONTOGENESIS: {
        // The triangle becomes the main symbol of createFrontWithSymbol, which adds a tail and a
        // small circle. One repeat is 14 + 27 = 41·scale.
        T mainSymbolStroke = createFilledEdge(fct, aColor, aLineWidth, 14.0 * scale, false, false, aHaloThickness, aHaloColor);
        stroke = createFrontWithSymbol(fct, mainSymbolStroke, aColor, aLineWidth, scale, aHaloThickness, aHaloColor);
        break;
      }
      case COLD_FRONTOLYSIS: {
        // Uses the same triangle as COLD_FRONTOGENESIS, but the extended helper puts an L-shaped
        // mark where the circle would be.
        T mainSymbol = createFilledEdge(fct, aColor, aLineWidth, 14.0 * scale, false, false, aHaloThickness, aHaloColor);
        stroke = createFrontWithSymbolExtended(fct, mainSymbol, aColor, aLineWidth, scale, aHaloThickness, aHaloColor);
        break;
      }
      case WARM_FRONT: {
        // The filled dome's 14·scale baseline makes this a 23·scale repeat, the same as
        // COLD_FRONT.
        stroke = fct.append(
            fct.parallelLine(4.5 * scale, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor),
            createFilledDome(fct, aColor, aLineWidth, scale, aHaloThickness, aHaloColor),
            fct.parallelLine(4.5 * scale, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor)
        );
        break;
      }
      case UPPER_WARM_FRONT: {
        // Uses the outline dome in place of the filled one and keeps the same 23·scale layout.
        stroke = fct.append(
            fct.parallelLine(4.5 * scale, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor),
            createDome(fct, aColor, aLineWidth, scale, aHaloThickness, aHaloColor),
            fct.parallelLine(4.5 * scale, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor)
        );
        break;
      }
      case WARM_FRONTOGENESIS: {
        // Same helper as COLD_FRONTOGENESIS, with the filled dome as the main symbol.
        T mainSymbol = createFilledDome(fct, aColor, aLineWidth, scale, aHaloThickness, aHaloColor);
        stroke = createFrontWithSymbol(fct, mainSymbol, aColor, aLineWidth, scale, aHaloThickness, aHaloColor);
        break;
      }
      case WARM_FRONTOLYSIS: {
        // Same helper as COLD_FRONTOLYSIS, with the filled dome as the main symbol.
        T mainSymbol = createFilledDome(fct, aColor, aLineWidth, scale, aHaloThickness, aHaloColor);
        stroke = createFrontWithSymbolExtended(fct, mainSymbol, aColor, aLineWidth, scale, aHaloThickness, aHaloColor);
        break;
      }
      case OCCLUDED_FRONT: {
        // One repeat is 3 + 14 + 6 + 14 + 3 = 40·scale: a filled dome followed by a downward
        // filled triangle, all in aColor.
        stroke = fct.append(
            fct.parallelLine(3.0 * scale, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor),
            createFilledDome(fct, aColor, aLineWidth, scale, aHaloThickness, aHaloColor),
            fct.parallelLine(6.0 * scale, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor),
            createFilledEdge(fct, aColor, aLineWidth, 14.0 * scale, false, false, aHaloThickness, aHaloColor),
            fct.parallelLine(3.0 * scale, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor)
        );
        break;
      }
      case UPPER_OCCLUDED_FRONT: {
        // Uses the same 40·scale layout as OCCLUDED_FRONT, built from the outline dome and the
        // open triangle.
        stroke = fct.append(
            fct.parallelLine(3.0 * scale, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor),
            createDome(fct, aColor, aLineWidth, scale, aHaloThickness, aHaloColor),
            fct.parallelLine(6.0 * scale, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor),
            createOpenEdge(fct, aColor, aLineWidth, false, false, 14.0 * scale, aHaloThickness, aHaloColor),
            fct.parallelLine(3.0 * scale, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor)
        );
        break;
      }
      case OCCLUDED_FRONTOLYSIS: {
        // The whole occluded sequence becomes the main symbol of the extended front. One repeat is
        // therefore 4.5 + 40 + 10 + 2 + 14 + 2 + 4.5 = 77·scale.
        T mainSymbolStroke = fct.append(
            fct.parallelLine(3.0 * scale, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor),
            createFilledDome(fct, aColor, aLineWidth, scale, aHaloThickness, aHaloColor),
            fct.parallelLine(6.0 * scale, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor),
            createFilledEdge(fct, aColor, aLineWidth, 14.0 * scale, false, false, aHaloThickness, aHaloColor),
            fct.parallelLine(3.0 * scale, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor)
        );
        stroke = createFrontWithSymbolExtended(fct, mainSymbolStroke, aColor, aLineWidth, scale, aHaloThickness, aHaloColor);
        break;
      }
      case STATIONARY_FRONT: {
        // The first 20·scale half (3 + 14 + 3) holds a filled lower dome in aColor. The second
        // half holds a downward filled triangle in aAlternateColor. The colour switch falls
        // exactly at 20·scale of the 40·scale repeat.
        stroke = fct.append(
            fct.parallelLine(3.0 * scale, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor),
            createFilledLowerDome(fct, aColor, aLineWidth, scale, aHaloThickness, aHaloColor),
            fct.parallelLine(3.0 * scale, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor),
            fct.parallelLine(3.0 * scale, 0, aLineWidth, 0, aAlternateColor, aHaloThickness, aHaloColor),
            createFilledEdge(fct, aAlternateColor, aLineWidth, 14.0 * scale, false, false, aHaloThickness, aHaloColor),
            fct.parallelLine(3.0 * scale, 0, aLineWidth, 0, aAlternateColor, aHaloThickness, aHaloColor)
        );
        break;
      }
      case UPPER_STATIONARY_FRONT: {
        // Uses the same two-colour 40·scale layout as STATIONARY_FRONT, with an outline lower dome
        // and an open triangle.
        stroke = fct.append(
            fct.parallelLine(3.0 * scale, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor),
            createLowerDome(fct, aColor, aLineWidth, scale, aHaloThickness, aHaloColor),
            fct.parallelLine(3.0 * scale, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor),
            fct.parallelLine(3.0 * scale, 0, aLineWidth, 0, aAlternateColor, aHaloThickness, aHaloColor),
            createOpenEdge(fct, aAlternateColor, aLineWidth, false, false, 14.0 * scale, aHaloThickness, aHaloColor),
            fct.parallelLine(3.0 * scale, 0, aLineWidth, 0, aAlternateColor, aHaloThickness, aHaloColor)
        );
        break;
      }
      case STATIONARY_FRONTOGENESIS: {
        // Each half of the stationary front is preceded by a gap, a small filled circle and
        // another gap, 1 + 2 + 1 = 4·scale. Each circle takes the colour of the half that follows
        // it.
        stroke = fct.append(
            fct.gap(1 * scale),
            fct.filledArc(0, 360, 2 * scale, 1 * scale, 0, aColor, aHaloThickness, aHaloColor),
            fct.gap(1 * scale),
            fct.parallelLine(3 * scale, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor),
            createFilledLowerDome(fct, aColor, aLineWidth, scale, aHaloThickness, aHaloColor),
            fct.parallelLine(3 * scale, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor),
            fct.gap(1 * scale),
            fct.filledArc(0, 360, 2 * scale, 1 * scale, 0, aAlternateColor, aHaloThickness, aHaloColor),
            fct.gap(1 * scale),
            fct.parallelLine(3 * scale, 0, aLineWidth, 0, aAlternateColor, aHaloThickness, aHaloColor),
            createFilledEdge(fct, aAlternateColor, aLineWidth, 14 * scale, false, false, aHaloThickness, aHaloColor),
            fct.parallelLine(3 * scale, 0, aLineWidth, 0, aAlternateColor, aHaloThickness, aHaloColor)
        );
        break;
      }
      case STATIONARY_FRONTOLYSIS: {
        // Each half is preceded by a 4·scale segment in that half's colour. A short line in the
        // other half's colour is overlaid in the middle of that segment, between 1·scale gaps.
        // Each prefix is then followed by a further 1·scale gap.
        stroke = fct.append(
            fct.gap(1 * scale),
            fct.compose(
                fct.parallelLine(4 * scale, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor),
                fct.append(
                    fct.gap(1 * scale),
                    fct.line(2 * scale, 0, 2 * scale, -2 * scale, aLineWidth, aAlternateColor, false, aHaloThickness, aHaloColor),
                    fct.gap(1 * scale)
                )
            ),
            fct.gap(1 * scale),
            fct.parallelLine(3 * scale, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor),
            createFilledLowerDome(fct, aColor, aLineWidth, scale, aHaloThickness, aHaloColor),
            fct.parallelLine(3 * scale, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor),
            fct.gap(1 * scale),
            fct.compose(
                fct.parallelLine(4 * scale, 0, aLineWidth, 0, aAlternateColor, aHaloThickness, aHaloColor),
                fct.append(
                    fct.gap(1 * scale),
                    fct.line(2 * scale, 0, 2 * scale, -2 * scale, aLineWidth, aColor, false, aHaloThickness, aHaloColor),
                    fct.gap(1 * scale)
                )
            ),
            fct.gap(1 * scale),
            fct.parallelLine(3 * scale, 0, aLineWidth, 0, aAlternateColor, aHaloThickness, aHaloColor),
            createFilledEdge(fct, aAlternateColor, aLineWidth, 14 * scale, false, false, aHaloThickness, aHaloColor),
            fct.parallelLine(3 * scale, 0, aLineWidth, 0, aAlternateColor, aHaloThickness, aHaloColor)
        );
        break;
      }
      case SEVERE_SQUALL_LINE: {
        // The letter V sits between two 8·scale lines. Its size comes from the style's label font
        // and not from scale, so only the lines grow with scale.
        stroke = fct.append(
            fct.parallelLine(8 * scale, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor),
            fct.text("V", true, true, 0, TLinGraphicStyleSupport.getLabelFont(aSymbologyStyle), aColor, aHaloThickness, aHaloColor),
            fct.parallelLine(8 * scale, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor)
        );
        break;
      }
      case INSTABILITY_LINE: {
        // The dot radius is scale plus a fixed 0.5. With scale 1, r is 1.5 and the dot's first
        // size argument is 3.
        double r = scale + 0.5;
        // The first wave spans −80° to 80° and the second 100° to 260°, which starts it exactly
        // 180° later. Each wave is followed by two dots, the first pair at offset +6·scale and the
        // second at −6·scale.
        stroke = fct.append(
            fct.wave(-80.0, 160.0, 13 * scale, 0.0, 6.0 * scale, aLineWidth, aColor, false, aHaloThickness, aHaloColor),
            fct.gap(3 * scale),
            fct.filledArc(  0, 360, 2.0 * r, r,  6.0 * scale, aColor, aHaloThickness, aHaloColor),
            fct.gap(2 * scale),
            fct.filledArc(  0, 360, 2.0 * r, r,  6.0 * scale, aColor, aHaloThickness, aHaloColor),
            fct.gap(3 * scale),
            fct.wave(100.0, 160.0, 13 * scale, 0.0, 6.0 * scale, aLineWidth, aColor, false, aHaloThickness, aHaloColor),
            fct.gap(3 * scale),
            fct.filledArc(  0, 360, 2.0 * r, r, -6.0 * scale, aColor, aHaloThickness, aHaloColor),
            fct.gap(2 * scale),
            fct.filledArc(  0, 360, 2.0 * r, r, -6.0 * scale, aColor, aHaloThickness, aHaloColor),
            fct.gap(3 * scale)
        );
        break;
      }
      case SHEAR_LINE: {
        double r2 = scale + 0.5;
        // Works like INSTABILITY_LINE with wider 170° waves, −85° to 85° and 95° to 265°, each
        // followed by a single dot on alternating sides.
        stroke = fct.append(
            fct.wave(-85.0, 170.0, 13 * scale, 0.0, 6.0 * scale, aLineWidth, aColor, false, aHaloThickness, aHaloColor),
            fct.gap(3 * scale),
            fct.filledArc(  0, 360, 2.0 * r2, r2,  6.0 * scale, aColor, aHaloThickness, aHaloColor),
            fct.gap(3 * scale),
            fct.wave( 95.0, 170.0, 13 * scale, 0.0, 6.0 * scale, aLineWidth, aColor, false, aHaloThickness, aHaloColor),
            fct.gap(3 * scale),
            fct.filledArc(  0, 360, 2.0 * r2, r2, -6.0 * scale, aColor, aHaloThickness, aHaloColor),
            fct.gap(3 * scale)
        );
        break;
      }
      case CONVERGENCE_LINE: {
        // The appended pieces, 7 + 7 + 7 + 7, match the 28·scale baseline. The two slanted lines
        // go from 0 to +6·scale and from 0 to −6·scale, so marks alternate sides.
        stroke = fct.compose(
            fct.append(
                fct.gap(7.0 * scale),
                fct.line(7.0 * scale, 0.0, 0.0,  6.0 * scale, aLineWidth, aColor, false, aHaloThickness, aHaloColor),
                fct.gap(7.0 * scale),
                fct.line(7.0 * scale, 0.0, 0.0, -6.0 * scale, aLineWidth, aColor, false, aHaloThickness, aHaloColor)
            ),
            fct.parallelLine(28.0 * scale, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor)
        );
        break;
      }
      case INTER_TROPICAL_DISCONTINUITY_LINE: {
        // A 12·scale dash in aColor and one in aAlternateColor, each followed by a 6·scale gap,
        // give a 36·scale two-colour repeat.
        stroke = fct.append(
            fct.parallelLine(12.0 * scale, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor),
            fct.gap(6.0 * scale),
            fct.parallelLine(12.0 * scale, 0, aLineWidth, 0, aAlternateColor, aHaloThickness, aHaloColor),
            fct.gap(6.0 * scale)
        );
        break;
      }
      case MVFR: {
        // A half arc from 0° to 180°, 10·scale long, followed by a 4·scale gap.
        stroke = fct.append(
            fct.arc(0, 180, 10.0 * scale, 5.0 * scale, 0.0, aLineWidth, aColor, aHaloThickness, aHaloColor),
            fct.gap(4.0 * scale)
        );
        break;
      }
      case TURBULENCE: {
        // A filled full circle 10·scale wide between two 2·scale gaps, giving a 14·scale repeat.
        stroke = fct.append(
            fct.gap(2.0 * scale),
            fct.filledArc(  0, 360, 2.0 * 5.0 * scale, 5.0 * scale, 0.0, aColor, aHaloThickness, aHaloColor),
            fct.gap(2.0 * scale)
        );
        break;
      }
      case VERTICAL_LINE: {
        // A 6·scale line overlaid with a filledRect of the line width spanning −6·scale to 0, then
        // a 3·scale gap.
        stroke = fct.append(
            fct.compose(
                fct.parallelLine(6.0 * scale, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor),
                fct.filledRect(aLineWidth, 0, -6.0 * scale, 0, aColor, aHaloThickness, aHaloColor)
            ),
            fct.gap(3.0 * scale)
        );
        break;
      }
      case LIMIT_OF_VISUAL_OBSERVATION: {
        // A closed 360° arc, 20·scale long with a second size argument of 4·scale, followed by a
        // 6·scale gap.
        stroke = fct.append(
            fct.arc(0, 360, 20.0 * scale, 4.0 * scale, 0.0, aLineWidth, aColor, aHaloThickness, aHaloColor),
            fct.gap(6 * scale)
        );
        break;
      }
      case LIMIT_OF_UNDERCAST: {
        // A single half arc starting at 180° with no gap appended, so consecutive arcs touch end
        // to end.
        stroke = fct.arc(180, 180, 9.0 * scale, 9.0 * scale, 0, aLineWidth, aColor, aHaloThickness, aHaloColor);
        break;
      }
      case LIMIT_OF_RADAR_OBSERVATION: {
        // Like LIMIT_OF_VISUAL_OBSERVATION, with an added X of two 8·scale lines running between
        // +4·scale and −4·scale in opposite directions, padded by 6·scale gaps.
        stroke = fct.append(
            fct.arc(0, 360, 20.0 * scale, 4.0 * scale, 0.0, aLineWidth, aColor, aHaloThickness, aHaloColor),
            fct.gap(6.0 * scale),
            fct.compose(
                fct.line(8.0 * scale, 0.0,  4.0 * scale, -4.0 * scale, aLineWidth, aColor, false, aHaloThickness, aHaloColor),
                fct.line(8.0 * scale, 0.0, -4.0 * scale,  4.0 * scale, aLineWidth, aColor, false, aHaloThickness, aHaloColor)
            ),
            fct.gap(6.0 * scale)
        );
        break;
      }
      case ICE_EDGE_OR_BOUNDARY_FROM_RADAR: {
        // One repeat is 6 + 8 + 6 = 20·scale. The middle 8·scale holds the same X as the radar
        // pattern, laid over an 8·scale line.
        stroke = fct.append(
            fct.parallelLine(6.0 * scale, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor),
            fct.compose(
                fct.line(8.0 * scale, 0.0,  4.0 * scale, -4.0 * scale, aLineWidth, aColor, false, aHaloThickness, aHaloColor),
                fct.line(8.0 * scale, 0.0, -4.0 * scale,  4.0 * scale, aLineWidth, aColor, false, aHaloThickness, aHaloColor),
                fct.parallelLine(8.0 * scale, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor)
            ),
            fct.parallelLine(6.0 * scale, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor)
        );
        break;
      }
      case CRACKS_AT_SPECIFIC_LOCATION: {
        // A filledRect of the line width spanning −5·scale to +5·scale sits between two 9·scale
        // lines.
        stroke = fct.append(
            fct.parallelLine(9.0 * scale, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor),
            fct.filledRect(aLineWidth, 0, -5.0 * scale, 5.0 * scale, aColor, aHaloThickness, aHaloColor),
            fct.parallelLine(9.0 * scale, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor)
        );
        break;
      }
      // The anchor group overlays a 24·scale line at offset +5·scale, a filledRect spanning
      // −20·scale to 12·scale and an 80° arc starting at 230°. This group is wrapped in
      // allowOverlap with 10·scale for both of its distance arguments. The 20·scale arc segments
      // from createArcLine are separated by gaps of 10·scale, or 5·scale next to the anchor.
      case ANCHORAGE: {
        // A sequence of anchorage area segments with an anchor symbol in between
        stroke = fct.append(
            createArcLine(fct, 20.0 * scale, 9.0 * scale, aLineWidth, aColor, aHaloThickness, aHaloColor),
            fct.gap(10.0 * scale),
            createArcLine(fct, 20.0 * scale, 9.0 * scale, aLineWidth, aColor, aHaloThickness, aHaloColor),
            fct.gap(5.0 * scale),
            fct.allowOverlap(
                10.0 * scale, 10.0 * scale,
                fct.compose(
                    fct.parallelLine(24.0 * scale, 0.0, aLineWidth, +5.0 * scale, aColor, aHaloThickness, aHaloColor),
                    fct.filledRect(aLineWidth, 0, -20.0 * scale, 12.0 * scale, aColor, aHaloThickness, aHaloColor),
                    fct.arc(230, 80, 60.0 * scale, 30.0 * scale, +10.0 * scale, aLineWidth, aColor, aHaloThickness, aHaloColor)
                )
            ),
            fct.gap(5.0 * scale),
            createArcLine(fct, 20.0 * scale, 9.0 * scale, aLineWidth, aColor, aHaloThickness, aHaloColor),
            fct.gap(10.0 * scale)
        );
        break;
      }
      case ANCHORAGE_AREA: {
        // A single 20·scale arc segment followed by a 10·scale gap, giving a 30·scale repeat.
        stroke = fct.append(
            createArcLine(fct, 20.0 * scale, 9.0 * scale, aLineWidth, aColor, aHaloThickness, aHaloColor),
            fct.gap(10.0 * scale)
        );
        break;
      }
      case REEF: {
        // The four lines have lengths 5 + 1 + 3 + 4 = 13·scale. Their third and fourth arguments
        // chain −7 to 5, 5 to 2, 2 to 8 and 8 to −7. Each line starts where the previous one ends,
        // and the last ends where the first begins, so repeats connect.
        stroke = fct.append(
            fct.line(5.0 * scale,  0.0, -7.0 * scale, 5.0 * scale, aLineWidth, aColor, false, aHaloThickness, aHaloColor),
            fct.line(1.0 * scale,  0.0,  5.0 * scale, 2.0 * scale, aLineWidth, aColor, false, aHaloThickness, aHaloColor),
            fct.line(3.0 * scale,  0.0,  2.0 * scale, 8.0 * scale, aLineWidth, aColor, false, aHaloThickness, aHaloColor),
            fct.line(4.0 * scale,  0.0,  8.0 * scale,-7.0 * scale, aLineWidth, aColor, false, aHaloThickness, aHaloColor)
        );
        break;
      }
      case BOLT: {
        // Returns null here; createSimpleStroke builds the bolt shape instead.
        stroke = null;
        break;
      }
      case BOLT_R: {
        stroke = null;
        break;
      }
      case FENCED_DECOY_MINED_AREA: {
        // Both branches build four groups. Each group is four dashes from addDashes (44·scale),
        // then a 4·scale gap, a label and another 4·scale gap. The labels run M, X, then ENY for
        // hostile objects or X otherwise, then X. Only the third label depends on isHostile.
        boolean hostile = TLinGraphicStyleSupport.isHostile(aCodedObject);
        if (hostile) {
          List<T> strokes = new ArrayList<>();
          // addDashes adds its pieces to the strokes list, which fct.append(List) joins at the end
          // in insertion order.
          addDashes(fct, aColor, aLineWidth, aDashed, 4, 8.0 * scale, 4.0 * scale, aHaloThickness, aHaloColor, strokes);
          strokes.add(fct.gap(4.0 * scale));
          strokes.add(fct.text("M", true, true, 0, TLinGraphicStyleSupport.getLabelFont(aSymbologyStyle), aColor, aHaloThickness, aHaloColor));
          strokes.add(fct.gap(4.0 * scale));
          addDashes(fct, aColor, aLineWidth, aDashed, 4, 8.0 * scale, 4.0 * scale, aHaloThickness, aHaloColor, strokes);
          strokes.add(fct.gap(4.0 * scale));
          strokes.add(fct.text("X", true, true, 0, TLinGraphicStyleSupport.getLabelFont(aSymbologyStyle), aColor, aHaloThickness, aHaloColor));
          strokes.add(fct.gap(4.0 * scale));
          addDashes(fct, aColor, aLineWidth, aDashed, 4, 8.0 * scale, 4.0 * scale, aHaloThickness, aHaloColor, strokes);
          strokes.add(fct.gap(4.0 * scale));
          strokes.add(fct.text("ENY", true, true, 0, TLinGraphicStyleSupport.getLabelFont(aSymbologyStyle), aColor, aHaloThickness, aHaloColor));
          strokes.add(fct.gap(4.0 * scale));
          addDashes(fct, aColor, aLineWidth, aDashed, 4, 8.0 * scale, 4.0 * scale, aHaloThickness, aHaloColor, strokes);
          strokes.add(fct.gap(4.0 * scale));
          strokes.add(fct.text("X", true, true, 0, TLinGraphicStyleSupport.getLabelFont(aSymbologyStyle), aColor, aHaloThickness, aHaloColor));
          strokes.add(fct.gap(4.0 * scale));
          stroke = fct.append(strokes);
        } else {
          List<T> strokes = new ArrayList<>();
          addDashes(fct, aColor, aLineWidth, aDashed, 4, 8.0 * scale, 4.0 * scale, aHaloThickness, aHaloColor, strokes);
          strokes.add(fct.gap(4.0 * scale));
          strokes.add(fct.text("M", true, true, 0, TLinGraphicStyleSupport.getLabelFont(aSymbologyStyle), aColor, aHaloThickness, aHaloColor));
          strokes.add(fct.gap(4.0 * scale));
          addDashes(fct, aColor, aLineWidth, aDashed, 4, 8.0 * scale, 4.0 * scale, aHaloThickness, aHaloColor, strokes);
          strokes.add(fct.gap(4.0 * scale));
          strokes.add(fct.text("X", true, true, 0, TLinGraphicStyleSupport.getLabelFont(aSymbologyStyle), aColor, aHaloThickness, aHaloColor));
          strokes.add(fct.gap(4.0 * scale));
          addDashes(fct, aColor, aLineWidth, aDashed, 4, 8.0 * scale, 4.0 * scale, aHaloThickness, aHaloColor, strokes);
          strokes.add(fct.gap(4.0 * scale));
          strokes.add(fct.text("X", true, true, 0, TLinGraphicStyleSupport.getLabelFont(aSymbologyStyle), aColor, aHaloThickness, aHaloColor));
          strokes.add(fct.gap(4.0 * scale));
          addDashes(fct, aColor, aLineWidth, aDashed, 4, 8.0 * scale, 4.0 * scale, aHaloThickness, aHaloColor, strokes);
          strokes.add(fct.gap(4.0 * scale));
          strokes.add(fct.text("X", true, true, 0, TLinGraphicStyleSupport.getLabelFont(aSymbologyStyle), aColor, aHaloThickness, aHaloColor));
          strokes.add(fct.gap(4.0 * scale));
          stroke = fct.append(strokes);
        }

        break;
      }
      case SINGLE_WAVE: {
        // Returns null for both wave types; createSimpleStroke builds the waves.
        stroke = null;
        break;
      }
      case DOUBLE_WAVE: {
        stroke = null;
        break;
      }
      default: {
        // Any other pattern gives a plain 10·scale line, or, when dashed, 15·scale on and 6·scale
        // off for a 21·scale repeat.
        stroke = aDashed ?
            fct.append(
                fct.parallelLine(15 * scale, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor),
                fct.gap(6 * scale)
            )
            : fct.parallelLine(10 * scale, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor);
        break;
      }
    }
    return stroke;
  }

  /**
   * Horizontal spacing is scaleX = |aHeight| / 10, so spacing grows with the height and ignores
   * its sign: INSIDE_BELT's −10·scale still gives scaleX = scale. The solid form uses x positions
   * 0, 7, 14, 21, 28 and y values base, base, base + height, base, base. That gives a 7-unit flat
   * run, a peak at 14 and a flat run from 21 to 28. The dashed form keeps the peak at 14 but
   * shortens the flat runs to 3 and 25, with 3·scaleX gaps outside them.
   */
  private static <T> T createZigzag(ILinPatternFactory<T> fct, double aBase, double aHeight, double aLineWidth, Color aColor, boolean aDashed, double aHaloThickness, Color aHaloColor)
  {
    double scaleX = Math.abs(aHeight) / 10.0;
    return aDashed ?
        fct.append(
            fct.gap(3 * scaleX),
            fct.polyline(
                new double[]{3.0 * scaleX, 7.0 * scaleX, 14.0 * scaleX, 21.0 * scaleX, 25.0 * scaleX},
                new double[]{aBase, aBase, aBase + aHeight, aBase, aBase},
                false, aLineWidth, aColor, aHaloThickness, aHaloColor
            ),
            fct.gap(3 * scaleX)
        )
        : fct.polyline(
        new double[]{0.0 * scaleX, 7.0 * scaleX, 14.0 * scaleX, 21.0 * scaleX, 28.0 * scaleX},
        new double[]{aBase, aBase, aBase + aHeight, aBase, aBase},
        false, aLineWidth, aColor, aHaloThickness, aHaloColor
    );
  }

  /**
   * Each tooth is an atomic pair of lines. The first pair goes from 0 to aHeight and back; the
   * second uses −aHeight, so consecutive teeth alternate sides. Each tooth spans aWidth, so a
   * repeat covers 2·aWidth.
   */
  private static <T> T createTeeth(ILinPatternFactory<T> fct, double aWidth, double aHeight, Color aColor, int aLineWidth, boolean aDashed, double aHaloThickness, Color aHaloColor)
  {
    T stroke;
    // In the dashed form the first line is aWidth/2 long, from 0 to aHeight. The second is only
    // aWidth/4 long, from aHeight to aHeight/2, followed by an aWidth/4 gap. The tooth therefore
    // stops half-way down yet still spans aWidth. For ZIGSAW at scale 1 that is 3 + 1.5 + 1.5 = 6.
    if (aDashed) {
      double y0_WDH = -aHeight;
      double y1_WDH = -aHeight / 2.0;
      double y0_NDH = -aHeight;

      stroke = fct.append(
          fct.atomic(
              fct.append(
                  fct.line(aWidth / 2.0, 0.0, 0.0, aHeight, aLineWidth, aColor, false, aHaloThickness, aHaloColor),
                  fct.line(aWidth / 4.0, 0.0, aHeight, aHeight / 2.0, aLineWidth, aColor, false, aHaloThickness, aHaloColor),
                  fct.gap(aWidth / 4.0)
              )
          ),
          fct.atomic(
              fct.append(
                  fct.line(aWidth / 2.0, 0.0, 0.0, y0_NDH, aLineWidth, aColor, false, aHaloThickness, aHaloColor),
                  fct.line(aWidth / 4.0, 0.0, y0_WDH, y1_WDH, aLineWidth, aColor, false, aHaloThickness, aHaloColor),
                  fct.gap(aWidth / 4.0)
              )
          )
      );
    } else {
      // Both values are −aHeight, so the second tooth mirrors the first on the other side of the
      // line.
      double y0 = -aHeight;
      double y1 = -aHeight;

      stroke = fct.append(
          fct.atomic(
              fct.append(
                  fct.line(aWidth / 2.0, 0.0, 0.0, aHeight, aLineWidth, aColor, false, aHaloThickness, aHaloColor),
                  fct.line(aWidth / 2.0, 0.0, aHeight, 0.0, aLineWidth, aColor, false, aHaloThickness, aHaloColor)
              )
          ),
          fct.atomic(
              fct.append(
                  fct.line(aWidth / 2.0, 0.0, 0.0, y1, aLineWidth, aColor, false, aHaloThickness, aHaloColor),
                  fct.line(aWidth / 2.0, 0.0, y0, 0.0, aLineWidth, aColor, false, aHaloThickness, aHaloColor)
              )
          )
      );
    }
    return stroke;
  }

  /**
   * An aW-long line is overlaid with a half arc starting at 180° whose first size argument is
   * 2·(aH − 2), where the 2 is not scaled. For ANCHORAGE, aH is 9·scale: at scale 1 the arc
   * argument is 14 under a 20-long line, and at scale 2 it is 32 under a 40-long line.
   */
  private static <T> T createArcLine(ILinPatternFactory<T> fct, double aW, double aH, int aLineWidth, Color aColor, double aHaloThickness, Color aHaloColor) {
    double r = aH - 2;
    return fct.compose(
        fct.parallelLine(aW, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor),
        fct.arc(180, 180, 2.0 * r, aH, 0, aLineWidth, aColor, aHaloThickness, aHaloColor)
    );
  }

  /**
   * The main symbol is preceded by 4.5·scale of line and followed by 10·scale of line, a 2·scale
   * gap, a filled circle sized 4·scale by 2·scale, another 2·scale gap and 4.5·scale of line. That
   * adds 27·scale to the main symbol's length.
   */
  private static <T> T createFrontWithSymbol(ILinPatternFactory<T> fct, T aMainSymbolStroke, Color aColor, int aLineWidth, double scale, double aHaloThickness, Color aHaloColor)
  {
    return fct.append(
        fct.parallelLine(4.5 * scale, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor),
        aMainSymbolStroke,
        fct.parallelLine(10.0 * scale, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor),
        fct.gap(2 * scale),
        fct.filledArc(0, 360, 4.0 * scale, 2.0 * scale, 0.0, aColor, aHaloThickness, aHaloColor), // circle
        fct.gap(2 * scale),
        fct.parallelLine(4.5 * scale, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor)
    );
  }

  /**
   * Same layout as createFrontWithSymbol, except the circle is replaced by a 14·scale segment
   * overlaid with a slanted line from 3·scale to −3·scale. The pieces outside the main symbol add
   * 37·scale.
   */
  private static <T> T createFrontWithSymbolExtended(ILinPatternFactory<T> fct, T aMainSymbol, Color aColor, int aLineWidth, double scale, double aHaloThickness, Color aHaloColor)
  {
    return fct.append(
        fct.parallelLine(4.5 * scale, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor ),
        aMainSymbol,
        fct.parallelLine(10.0 * scale, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor ),
        fct.gap(2 * scale),
        fct.compose(  // L arrow line
            fct.parallelLine(14 * scale, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor ),
            fct.line(14 * scale, 0, 3 * scale, -3 * scale, aLineWidth, aColor, false, aHaloThickness, aHaloColor)
        ),
        fct.gap(2 * scale),
        fct.parallelLine(4.5 * scale, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor )
    );
  }

  // This is used by cross and cross lines
  private static <T> T createChevron(ILinPatternFactory<T> fct, Color aColor, int aLineWidth, double aWidth, double aHeight, double aBase, double aHaloThickness, Color aHaloColor)
  {
    // the 2 lines form one atomic stroke
    return fct.atomic(
        fct.compose(
            fct.line(aWidth, 0.0, aBase + aHeight, aBase, aLineWidth, aColor, false, aHaloThickness, aHaloColor),
            fct.line(aWidth, 0.0, aBase, aHeight + aBase, aLineWidth, aColor, false, aHaloThickness, aHaloColor)
        )
    );
  }

  /**
   * The solid form is one tooth of two 5·aScale lines, rising from 0 to 10·aScale and back,
   * overlaid on a 20·aScale baseline.
   */
  private static <T> T createBarbedLine(ILinPatternFactory<T> fct, Color aColor, int aLineWidth, double aScale, boolean aDashed, double aHaloThickness, Color aHaloColor)
  {
    T stroke;
    // The dashed tooth is six pieces, 1.5 + 2 + 1.5 + 1.5 + 2 + 1.5 = 10·aScale, the same as the
    // solid tooth's 5 + 5. Its baseline, 2 + 16 + 2 = 20·aScale, matches the solid baseline.
    if (aDashed) {
      stroke = fct.compose(
          fct.atomic(
              fct.append(
                  fct.line( 1.5 * aScale,  0.0,  0.0,  3.5 * aScale, aLineWidth, aColor, false, aHaloThickness, aHaloColor),
                  fct.gap(  2.0 * aScale),
                  fct.line( 1.5 * aScale,  0.0,  6.5 * aScale, 10.0 * aScale, aLineWidth, aColor, false, aHaloThickness, aHaloColor),
                  fct.line( 1.5 * aScale,  0.0, 10.0 * aScale,  6.5 * aScale, aLineWidth, aColor, false, aHaloThickness, aHaloColor),
                  fct.gap(  2.0 * aScale),
                  fct.line( 1.5 * aScale,  0.0,  3.5 * aScale,  0.0, aLineWidth, aColor, false, aHaloThickness, aHaloColor)
              )
          ),
          fct.append(
              fct.gap(2.0 * aScale),
              fct.parallelLine(16.0 * aScale, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor),
              fct.gap(2.0 * aScale)
          )
      );
    } else {
      // Only the two sloped lines are wrapped in atomic; the 20·aScale baseline is overlaid beside
      // them.
      stroke = fct.compose(
          fct.atomic(
              fct.append(
                  fct.line( 5.0 * aScale,  0.0,  0.0, 10.0 * aScale, aLineWidth, aColor, false, aHaloThickness, aHaloColor),
                  fct.line( 5.0 * aScale,  0.0, 10.0 * aScale,  0.0, aLineWidth, aColor, false, aHaloThickness, aHaloColor)
              )
          ),
          fct.parallelLine(20.0 * aScale, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor)
      );
    }
    return stroke;
  }

  /**
   * The sign of aSide chosen by aUpward decides which side the triangle points to. The two sloped
   * lines are each aSide/2 long, one going from 0 to y and the other from y back to 0, with the
   * base overlaid on them. In dashed mode the base pieces are (aSide − 3)/2 each, around a fixed
   * gap of 6 that scale does not change. With aSide 14, each piece is 5.5.
   */
  private static <T> T createOpenEdge(ILinPatternFactory<T> fct, Color aColor, int aLineWidth, boolean aUpward, boolean aDashed, double aSide, double aHaloThickness, Color aHaloColor) {
    double y = aUpward ? aSide: -aSide;
    return fct.atomic(
        fct.compose(
            fct.append(
                fct.line(aSide / 2.0, 0.0, 0.0, y, aLineWidth, aColor, false, aHaloThickness, aHaloColor),
                fct.line(aSide / 2.0, 0.0, y, 0.0, aLineWidth, aColor, false, aHaloThickness, aHaloColor)
            ),
            aDashed ?
                fct.append(
                    fct.parallelLine((aSide - 3.0) / 2.0, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor),
                    fct.gap(6.0),
                    fct.parallelLine((aSide - 3.0) / 2.0, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor)
                )
                : fct.parallelLine(aSide, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor)
        )
    );
  }

  /**
   * The same triangle as createOpenEdge, but its sloped sides use filledLine, which takes no line
   * width. In dashed mode the base is (aSide − 4)/2 + 4 + (aSide − 4)/2 = aSide; with aSide 14
   * that is 5 + 4 + 5. The gap of 4 is not scaled.
   */
  private static <T> T createFilledEdge(ILinPatternFactory<T> fct, Color aColor, int aLineWidth, double aSide, boolean aUpward, boolean aDashed, double aHaloThickness, Color aHaloColor) {
    double y = aUpward ? aSide: -aSide;
    return fct.atomic(
        fct.compose(
            fct.append(
                fct.filledLine(aSide / 2.0, 0.0, 0.0, y, aColor, aHaloThickness, aHaloColor),
                fct.filledLine(aSide / 2.0, 0.0, y, 0.0, aColor, aHaloThickness, aHaloColor)
            ),
            aDashed ?
                fct.append(
                    fct.parallelLine((aSide - 4.0) / 2.0, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor),
                    fct.gap(4.0),
                    fct.parallelLine((aSide - 4.0) / 2.0, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor)
                )
                : fct.parallelLine(aSide, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor)
        )
    );
  }

  /**
   * A half arc starting at 180° with extent 180°, sized 12·scale by 6·scale, is overlaid on a
   * 14·scale baseline. The arc's 12·scale is less than the 14·scale baseline, which leaves
   * baseline on both sides of the dome.
   */
  private static <T> T createDome(ILinPatternFactory<T> fct, Color aColor, int aLineWidth, double scale, double aHaloThickness, Color aHaloColor)
  {
    return fct.compose(  // DOME
        fct.arc(180, 180, 12.0 * scale, +6.0 * scale, 0.0, aLineWidth, aColor, aHaloThickness, aHaloColor),
        fct.parallelLine(14.0 * scale, 0.0, aLineWidth, 0.0, aColor, aHaloThickness, aHaloColor)
    );
  }

  /**
   * Same geometry as createDome, but the arc starts at 0° and covers the other half. The result is
   * wrapped in atomic.
   */
  private static <T> T createLowerDome(ILinPatternFactory<T> fct, Color aColor, int aLineWidth, double scale, double aHaloThickness, Color aHaloColor)
  {
    return fct.atomic(
        fct.compose(
            fct.arc(0, 180, 12.0 * scale, 6.0 * scale, 0.0, aLineWidth, aColor, aHaloThickness, aHaloColor),
            fct.parallelLine(14 * scale, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor)
        )
    );
  }

  /**
   * Same half arc as createDome, drawn with filledArc and wrapped in atomic.
   */
  private static <T> T createFilledDome(ILinPatternFactory<T> fct, Color aColor, int aLineWidth, double scale, double aHaloThickness, Color aHaloColor)
  {
    return fct.atomic(
        fct.compose(
            fct.filledArc(180, 180, 12 * scale, +6 * scale, 0, aColor, aHaloThickness, aHaloColor),
            fct.parallelLine(14 * scale, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor)
        )
    );
  }

  /**
   * Filled version of createLowerDome: a filledArc from 0° over 180°, with a 14·scale baseline.
   */
  private static <T> T createFilledLowerDome(ILinPatternFactory<T> fct, Color aColor, int aLineWidth, double scale, double aHaloThickness, Color aHaloColor)
  {
    return fct.atomic(
        fct.compose(
            fct.filledArc(0, 180, 12 * scale, 6 * scale, 0, aColor, aHaloThickness, aHaloColor),
            fct.parallelLine(14 * scale, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor)
        )
    );
  }


  /**
   * Builds a half circle 16·aScale long out of four 33° arcs. Unflipped, they start at 0°, 49°,
   * 98° and 147°, leaving 16° gaps: 4·33 + 3·16 = 180. Flipped, the start is 180° and the list
   * becomes 327°, 278°, 229°, 180°, covering the other half in reverse order.
   */
  private static <T> T createArcSeries(ILinPatternFactory<T> fct, boolean aFlip, double aOffset, int aLineWidth, Color aColor, boolean aDashed, double aScale, double aHaloThickness, Color aHaloColor)
  {
    double length = 16.0 * aScale;
    double halfLength = length / 2.0;
    // With aScale 1 and halfLength 8, these products are about 6.71, 5.25 and 1.11. They set the
    // gap lengths below.
    double cos33 = Math.cos(Math.toRadians(33.0)) * halfLength;
    double cos49 = Math.cos(Math.toRadians(49.0)) * halfLength;
    double cos82 = Math.cos(Math.toRadians(82.0)) * halfLength;
    final double aStart = aFlip ? 180.0 : 0.0;
    final double[] angles = {
        aFlip ? aStart + 147.0 : aStart,
        aFlip ? aStart + 98.0 : aStart + 49.0,
        aFlip ? aStart + 49.0 : aStart + 98.0,
        aFlip ? aStart : aStart + 147.0
    };

    // Dashed mode overlays four pieces, each an arc with its own leading and trailing gaps. With
    // aScale 1 the leading gaps are about 14.71, 9.11, 2.75 and 0, and the trailing gaps 0, 2.75,
    // 9.11 and 14.71. The first and fourth pieces mirror each other, as do the second and third.
    // Solid mode is a single 180° arc starting at aStart.
    return aDashed ?
        fct.compose(
            fct.append(
                fct.gap(halfLength + cos33),
                fct.arc(angles[0], 33.0, length, halfLength, aOffset, aLineWidth, aColor, aHaloThickness, aHaloColor)
            ),
            fct.append(
                fct.gap(halfLength + cos82),
                fct.arc(angles[1], 33.0, length, halfLength, aOffset, aLineWidth, aColor, aHaloThickness, aHaloColor),
                fct.gap(halfLength - cos49)
            ),
            fct.append(
                fct.gap(halfLength - cos49),
                fct.arc(angles[2], 33.0, length, halfLength, aOffset, aLineWidth, aColor, aHaloThickness, aHaloColor),
                fct.gap(halfLength + cos82)
            ),
            fct.append(
                fct.arc(angles[3], 33.0, length, halfLength, aOffset, aLineWidth, aColor, aHaloThickness, aHaloColor),
                fct.gap(halfLength + cos33)
            )
        )
        : fct.arc(aStart, 180, length, halfLength, aOffset, aLineWidth, aColor, aHaloThickness, aHaloColor);
  }

  /**
   * Adds the dash run to the caller's aStrokesSFCT list instead of returning a stroke. Dashed mode
   * adds aDashCount dashes with aDashCount − 1 gaps between them. Solid mode adds one line of
   * aDashCount·(aDashLength + aGapLength) − aGapLength. For 4 dashes of 8·scale and gaps of
   * 4·scale, both modes span 4·8 + 3·4 = 44·scale.
   */
  private static <T> void addDashes(ILinPatternFactory<T> fct, Color aColor, int aLineWidth, boolean aDashed, int aDashCount, double aDashLength, double aGapLength, double aHaloThickness, Color aHaloColor, List<T> aStrokesSFCT) {
    if (aDashed) {
      // The loop stops one dash short, so the run ends on a dash rather than a gap, and the caller
      // then adds its own gap. A count of 1 or less gives a single dash.
      for (int i = 0; i < aDashCount - 1; i++) {
        aStrokesSFCT.add(
            fct.line(aDashLength, 0.0, 0.0, 0.0, aLineWidth, aColor, false, aHaloThickness, aHaloColor)
        );
        aStrokesSFCT.add(fct.gap(aGapLength));
      }
      aStrokesSFCT.add(
          fct.line(aDashLength, 0.0, 0.0, 0.0, aLineWidth, aColor, false, aHaloThickness, aHaloColor)
      );
    } else {
      aStrokesSFCT.add(
          fct.line(
              aDashCount * (aDashLength + aGapLength) - aGapLength,
              0.0, 0.0, 0.0, aLineWidth, aColor, false, aHaloThickness, aHaloColor
          )
      );
    }
  }


  /**
   * Gives a simpler stroke for each pattern, with scale taken from the line width instead of the
   * style. aSymbologyStyle and aCodedObject are only passed on to createStroke for the dash
   * patterns. Unlike createStroke, it builds strokes for EMPTY, BOLT, BOLT_R and both wave types.
   */
  public static <T> T createSimpleStroke(ILinPatternFactory<T> fct, Object aCodedObject, ILinMilitarySymbolStyle aSymbologyStyle, ELinStrokePatternType aPattern, Color aColor, Color aAlternateColor, int aLineWidth, boolean aDashed, double aHaloThickness, Color aHaloColor) {
    // Dividing by 2.0 keeps the fraction: width 3 gives scale 1.5, where integer division would
    // give 1. Width 4 gives scale 2.
    double scale = aLineWidth / 2.0;  // size is roughly linear with line width
    switch (aPattern) {
      // These patterns reduce to a bare 5·scale gap, so nothing is drawn for them.
      case EMPTY:
      case CROSS:
      case HEMI_CIRCLE:
      case STACKED_HEMI_CIRCLES: {
        return fct.gap(5.0 * scale);
      }
      case DOUBLE_BELT: {
        // Two 10·scale lines at ±5·scale, the same offsets as the inner bases of DOUBLE_BELT's
        // zigzags.
        return fct.compose(
            fct.parallelLine(10.0 * scale, 0.0, aLineWidth,  5.0 * scale, aColor, aHaloThickness, aHaloColor),
            fct.parallelLine(10.0 * scale, 0.0, aLineWidth, -5.0 * scale, aColor, aHaloThickness, aHaloColor)
        );
      }
      case DASHED:
      case SHORT_DASH:
      case DOTTED:
      case DASH_DOUBLE_DOT:
      case LONG_SHORT_DASH:
      case LONG_TRIPLE_SHORT_DASH: {
        // Delegates to createStroke, which works out its own scale from the style and ignores
        // scale = aLineWidth / 2.
        return createStroke(fct, aCodedObject, aSymbologyStyle, aPattern, aColor, aAlternateColor, aLineWidth, aDashed, aHaloThickness, aHaloColor);
      }
      case STATIONARY_FRONT:
      case UPPER_STATIONARY_FRONT: {
        // 20·scale in aColor followed by 20·scale in aAlternateColor, the same two-colour split as
        // the full stationary front.
        return fct.append(
            fct.parallelLine(20.0 * scale, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor),
            fct.parallelLine(20.0 * scale, 0, aLineWidth, 0, aAlternateColor, aHaloThickness, aHaloColor)
        );
      }
      case STATIONARY_FRONTOGENESIS: {
        // Short 2·scale segments, each between 1·scale gaps, take the place of the full pattern's
        // small circles. Each is followed by a 20·scale line.
        return fct.append(
            fct.gap(1 * scale),
            fct.parallelLine(2 * scale, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor),
            fct.gap(1 * scale),
            fct.parallelLine(20 * scale, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor),
            fct.gap(1 * scale),
            fct.parallelLine(2 * scale, 0, aLineWidth, 0, aAlternateColor, aHaloThickness, aHaloColor),
            fct.gap(1 * scale),
            fct.parallelLine(20 * scale, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor)
        );
      }
      case STATIONARY_FRONTOLYSIS: {
        // Same layout as STATIONARY_FRONTOGENESIS above, with 4·scale marker segments instead of
        // 2·scale ones.
        return fct.append(
            fct.gap(1 * scale),
            fct.parallelLine(4 * scale, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor),
            fct.gap(1 * scale),
            fct.parallelLine(20 * scale, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor),
            fct.gap(1 * scale),
            fct.parallelLine(4 * scale, 0, aLineWidth, 0, aAlternateColor, aHaloThickness, aHaloColor),
            fct.gap(1 * scale),
            fct.parallelLine(20 * scale, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor)
        );
      }
      case BOLT: {
        // Three lines whose third and fourth arguments chain 0 to 6·scale, 6·scale to −6·scale,
        // and −6·scale to 0, so the shape starts and ends on the line. The outer two take aDashed
        // as their dashed argument; the middle one always passes false.
        return fct.append(
            fct.line(  0.0, 0.5,  0.0,  6.0 * scale, aLineWidth, aColor, aDashed, aHaloThickness, aHaloColor),
            fct.line(  0.0, 0.0,  6.0 * scale, -6.0 * scale, aLineWidth, aColor, false, aHaloThickness, aHaloColor),
            fct.line(  0.0, 0.5, -6.0 * scale,  0.0, aLineWidth, aColor, aDashed, aHaloThickness, aHaloColor)
        );
      }
      case BOLT_R: {
        // Mirror of BOLT: every sign in the third and fourth arguments is negated.
        return fct.append(
            fct.line(  0.0, 0.5,  0.0, -6.0 * scale, aLineWidth, aColor, aDashed, aHaloThickness, aHaloColor),
            fct.line(  0.0, 0.0, -6.0 * scale,  6.0 * scale, aLineWidth, aColor, false, aHaloThickness, aHaloColor),
            fct.line(  0.0, 0.5,  6.0 * scale,  0.0, aLineWidth, aColor, aDashed, aHaloThickness, aHaloColor)
        );
      }
      case SINGLE_WAVE: {
        // Both waves start at 180° with a 360° extent. SINGLE_WAVE passes 1·scale as its fourth
        // argument, while DOUBLE_WAVE passes a fixed 0.5.
        return fct.wave(180, 360, 0.0,         1 * scale, 5.0 * scale, aLineWidth, aColor, aDashed, aHaloThickness, aHaloColor);
      }
      case DOUBLE_WAVE: {
        return fct.wave(180, 360, 0.0, 0.5, 5.0 * scale, aLineWidth, aColor, aDashed, aHaloThickness, aHaloColor);
      }
      default: {
        // The solid form is a 10·scale line. The dashed form uses the line width directly,
        // 11·aLineWidth on and 4·aLineWidth off; with width 2 that is 22 + 8 = 30.
        return aDashed ?
            fct.append(
                fct.parallelLine(11 * aLineWidth, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor),
                fct.gap(4 * aLineWidth)
            )
            : fct.parallelLine(10 * scale, 0, aLineWidth, 0, aColor, aHaloThickness, aHaloColor);
      }
    }
  }
}
