/*
 * Turns a configured symbol pattern, an optional colour and a relative location into a
 * complex-stroke decoration on a line. The static create reads those settings from a property
 * tree; decorate builds the stroke through the per-pattern switch in the instance create, passes
 * it through applyOverlap, and places it on the builder. A location of zero or more is used once,
 * as a fraction of the whole line. A negative location places one copy on each segment of the
 * original point list. createDashedLine and addDashes build the dashed chevron that only
 * PLAIN_DASHED_ARROW uses.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.stroke;

import static com.luciad.view.lightspeed.style.complexstroke.ALspComplexStroke.append;
import static com.luciad.view.lightspeed.style.complexstroke.ALspComplexStroke.compose;
import static com.luciad.view.lightspeed.style.complexstroke.ALspComplexStroke.fallbackStroking;
import static com.luciad.view.lightspeed.style.complexstroke.ALspComplexStroke.gap;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.util.TLinGraphicStyleSupport;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.canvas.SymbologyGeometry;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.geometry.ShapeGeometry;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.util.StyleSupport;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.view.lightspeed.style.TLspComplexStrokedLineStyle;
import com.luciad.view.lightspeed.style.complexstroke.ALspComplexStroke;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;

class SymbolStroke implements StrokeDecorator, StrokeFactory {

  /**
   * Each constant below must have its own case in the switch of create(Object, ...), or that
   * method throws.
   */
  private static enum Pattern {
    CAPACITOR, BRIDGE, LEFT_LINE, RIGHT_LINE, SMALL_PERPENDICULAR_LINE, PERPENDICULAR_LINE, PARALLEL_LINE, CROSS, HOURGLASS, ARROW_ABOVE, DOUBLE_ARROW_ABOVE, DOUBLE_ALT_ARROW_ABOVE, PLAIN_DASHED_ARROW, BLOCK
  }

  private final Pattern pattern;
  private final Color color;
  /**
   * A negative value is not a position: decorate uses its absolute value as a fraction inside
   * every segment of the original line.
   */
  private final float relativeLocation;

  static SymbolStroke create(TLinPropertyTree aStroke, float aRelativeLocation) {
    Pattern pattern = aStroke.getEnum(Pattern.class, "symbol");
    String colorStr = aStroke.getString("color", null);
    // The colour key is optional, and null here lets resolveColor fall back to its own choice. A
    // non-null string goes through Color.decode, so it must be a decimal, octal or hex integer
    // string, or a NumberFormatException is thrown.
    Color color = colorStr != null ? Color.decode(colorStr) : null;

    return new SymbolStroke(pattern, color, aRelativeLocation);
  }

  private SymbolStroke(Pattern aPattern, Color aColor, float aRelativeLocation) {
    pattern = aPattern;
    color = aColor;
    relativeLocation = aRelativeLocation;
  }

  /**
   * The stroke is built once and reused for every decoration added here, so all copies share
   * colour and width.
   */
  @Override
  public void decorate(TLspComplexStrokedLineStyle.Builder aBuilder, Object aTarget, Object aOriginalGeometry, Object aSelection, int aPart, ShapeGeometry aGeometry, Object aCodedObject, ILinSymbologyStyle aSymbologyStyle, StyleSupport aStyleSupport, SymbologyGeometry aGeometrySupport) {
    ALspComplexStroke symbolStroke = create(aCodedObject, aSymbologyStyle, aStyleSupport);
    if (relativeLocation < 0) {
      //we have to create a line symbol for each segment of the original line
      float location = -relativeLocation;
      // Per-segment placement needs a point list with at least two points. Other geometries, and
      // shorter lists, get a single decoration at the absolute location.
      if (aOriginalGeometry instanceof ILcdPointList && ((ILcdPointList) aOriginalGeometry).getPointCount() >= 2) {
        ILcdPointList pointList = (ILcdPointList) aOriginalGeometry;
        // lengths holds cumulative distances: lengths[i] is the distance from the first point to
        // point i, so the last entry is the total length.
        double[] lengths = new double[pointList.getPointCount()];
        lengths[0] = 0;
        for (int i = 1; i < pointList.getPointCount(); i++) {
          lengths[i] = lengths[i - 1] + distanceBetween(pointList.getPoint(i - 1), pointList.getPoint(i));
        }
        for (int i = 0; i < lengths.length - 1; i++) {
          // Segment bounds become fractions of the total length. Example: segments of 100 and 300
          // give a total of 400; with a location of 0.5 the positions are 0 + 0.25 * 0.5 = 0.125
          // and 0.25 + 0.75 * 0.5 = 0.625.
          float start = (float) (lengths[i] / lengths[lengths.length - 1]);
          float end = (float) (lengths[i + 1] / lengths[lengths.length - 1]);
          float position = start + ((end - start) * location);
          aBuilder.decoration(position, applyOverlap(symbolStroke));
        }
      } else {
        aBuilder.decoration(location, applyOverlap(symbolStroke));
      }
    } else {
      aBuilder.decoration(relativeLocation, applyOverlap(symbolStroke));
    }
  }

  /**
   * Only ratios of these distances are used in decorate, so their unit cancels out.
   */
  private double distanceBetween(ILcdPoint aPoint1, ILcdPoint aPoint2) {
    return TLcdEllipsoid.DEFAULT.geodesicDistance(aPoint1, aPoint2);
  }

  /**
   * Creates the symbol stroke for the configured pattern.
   * @return a symbol stroke.
   */
  @Override
  public ALspComplexStroke create(Object aCodedObject, ILinSymbologyStyle aSymbologyStyle, StyleSupport aStyleSupport) {
    // The configured colour is passed as the fallback argument, so it is null when the property
    // tree gave no colour.
    Color color = aStyleSupport.resolveColor(aCodedObject, aSymbologyStyle, this.color);
    int lineWidth = aSymbologyStyle.getLineWidth();


    ALspComplexStroke stroke;
    switch (pattern) {
      // Two identical bars with a 5-unit gap between them.
      case CAPACITOR:
        stroke = ALspComplexStroke.append(
                ComplexStrokes.filledRect(lineWidth, 0.0, -5.0, 5.0, color),
                ALspComplexStroke.gap(5),
                ComplexStrokes.filledRect(lineWidth, 0.0, -5.0, 5.0, color)
        );
        break;
      // The two polylines mirror each other across the gap: the first bends out to x 4 between y 7
      // and -7, and the second bends back to x 0.
      case BRIDGE:
        stroke = ALspComplexStroke.append(
                ComplexStrokes.polyline(new double[]{0, 4, 4, 0}, new double[]{11, 7, -7, -11}, false, lineWidth, color),
                ALspComplexStroke.gap(5),
                ComplexStrokes.polyline(new double[]{4, 0, 0, 4}, new double[]{11, 7, -7, -11}, false, lineWidth, color)
        );
        break;
      case LEFT_LINE:
        stroke = ComplexStrokes.filledRect(lineWidth, 0.0, 0.0, 20.0, color);
        break;
      case RIGHT_LINE:
        stroke = ComplexStrokes.filledRect(lineWidth, 0.0, -20.0, 0.0, color);
        break;
      case PERPENDICULAR_LINE:
        stroke = ComplexStrokes.filledRect(lineWidth, 0.0, -10.0, 10.0, color);
        break;
      case SMALL_PERPENDICULAR_LINE:
        stroke = ComplexStrokes.filledRect(lineWidth, 0.0, -5.0, 5.0, color);
        break;
      case PARALLEL_LINE:
        stroke = ComplexStrokes.parallelLine(10.0, 0d, lineWidth, 0, color);
        break;
      // The two diagonals are composed, so they overlay each other on the same 20-unit stretch.
      // Fallback stroking fills in whatever the cross itself does not cover.
      case CROSS:
        stroke = ALspComplexStroke.combineWithFallbackStroking(
                ALspComplexStroke.compose(
                        ComplexStrokes.line(20.0, 0.0, -10.0, 10.0, lineWidth, color),
                        ComplexStrokes.line(20.0, 0.0, 10.0, -10.0, lineWidth, color)
                )
        );
        break;
      // Atomic keeps the bar, the overlaid diagonals and the closing bar together as one unit.
      case HOURGLASS:
        stroke = ALspComplexStroke.atomic(ALspComplexStroke.append(
                ComplexStrokes.filledRect(lineWidth, 0.0, -10.0, 10.0, color),
                ALspComplexStroke.compose(
                        ComplexStrokes.line(20.0, 0.0, -10.0, 10.0, lineWidth, color),
                        ComplexStrokes.line(20.0, 0.0, 10.0, -10.0, lineWidth, color)
                ),
                ComplexStrokes.filledRect(lineWidth, 0.0, -10.0, 10.0, color)
        ));
        break;
      // vOffset lifts the arrow clear of the line's width. Example: with lineWidth 2, vOffset is
      // 4, the shaft sits at 9 and the head spans 4 to 14. Regular stroking still draws the line
      // itself beneath the arrow.
      case ARROW_ABOVE:
        int vOffset = 2 + lineWidth;
        int halfSize = 5;
        stroke = ALspComplexStroke.combineWithRegularStroking(
                ALspComplexStroke.atomic(
                        ALspComplexStroke.append(
                                ComplexStrokes.line(20, 0, vOffset + halfSize, vOffset + halfSize, lineWidth, color),
                                ALspComplexStroke.compose(
                                        ComplexStrokes.line(6, 0, vOffset + 2 * halfSize, vOffset + halfSize, lineWidth, color),
                                        ComplexStrokes.line(6, 0, vOffset, vOffset + halfSize, lineWidth, color),
                                        ComplexStrokes.line(6, 0, vOffset + halfSize, vOffset + halfSize, lineWidth, color))
                        )));
        break;
      // The upper arrow is raised by a further vOffset + halfSize. With lineWidth 2 its shaft sits
      // at 18, while the lower shaft sits at 9.
      case DOUBLE_ARROW_ABOVE:
        vOffset = 2 + lineWidth;
        halfSize = 5;
        // upper arrow pointing backwards, lower arrow pointing forwards
        stroke = ALspComplexStroke.combineWithRegularStroking(
                ALspComplexStroke.atomic(
                        ALspComplexStroke.compose(
                                ALspComplexStroke.append(
                                        ALspComplexStroke.compose(
                                                ComplexStrokes.line(6, 0, vOffset + halfSize + vOffset + halfSize, vOffset + halfSize + vOffset + 2 * halfSize, lineWidth, color),
                                                ComplexStrokes.line(6, 0, vOffset + halfSize + vOffset + halfSize, vOffset + halfSize + vOffset, lineWidth, color),
                                                ComplexStrokes.line(6, 0, vOffset + halfSize + vOffset + halfSize, vOffset + halfSize + vOffset + halfSize, lineWidth, color)
                                        ),
                                        ComplexStrokes.line(20, 0, vOffset + halfSize + vOffset + halfSize, vOffset + halfSize + vOffset + halfSize, lineWidth, color)
                                ),
                                ALspComplexStroke.append(
                                        ComplexStrokes.line(20, 0, vOffset + halfSize, vOffset + halfSize, lineWidth, color),
                                        ALspComplexStroke.compose(
                                                ComplexStrokes.line(6, 0, vOffset + 2 * halfSize, vOffset + halfSize, lineWidth, color),
                                                ComplexStrokes.line(6, 0, vOffset, vOffset + halfSize, lineWidth, color),
                                                ComplexStrokes.line(6, 0, vOffset + halfSize, vOffset + halfSize, lineWidth, color))
                                )
                        )));
        break;

      // The font comes from the symbology style, so the ALT label follows the style's text
      // settings. The label sits between two 12-unit shafts, with a 2-unit gap in front of it.
      case DOUBLE_ALT_ARROW_ABOVE:
        Font font = TLinGraphicStyleSupport.getFont(aSymbologyStyle);

        vOffset = 2 + lineWidth;
        //Alt arrow above line
        halfSize = 5;
        stroke = ALspComplexStroke.combineWithRegularStroking(
                ALspComplexStroke.atomic(
                        ALspComplexStroke.append(
                                ALspComplexStroke.compose(
                                        ComplexStrokes.line(6, 0, vOffset + halfSize, vOffset + 2 * halfSize, lineWidth, color),
                                        ComplexStrokes.line(6, 0, vOffset + halfSize, vOffset, lineWidth, color),
                                        ComplexStrokes.line(6, 0, vOffset + halfSize, vOffset + halfSize, lineWidth, color)
                                ),
                                ComplexStrokes.line(12, 0, vOffset + halfSize, vOffset + halfSize, lineWidth, color),
                                ALspComplexStroke.gap(2),
                                ComplexStrokes.text("ALT", true, vOffset + halfSize, font, color),
                                ComplexStrokes.line(12, 0, vOffset + halfSize, vOffset + halfSize, lineWidth, color),
                                ALspComplexStroke.compose(
                                        ComplexStrokes.line(6, 0, vOffset + 2 * halfSize, vOffset + halfSize, lineWidth, color),
                                        ComplexStrokes.line(6, 0, vOffset, vOffset + halfSize, lineWidth, color),
                                        ComplexStrokes.line(6, 0, vOffset + halfSize, vOffset + halfSize, lineWidth, color)
                                )
                        )));
        break;
      // Three branches are overlaid. The dashed chevron runs 30 units and is followed by a 6-unit
      // gap. The solid chevron and 30 units of fallback stroking each start after a 6-unit gap.
      case PLAIN_DASHED_ARROW:
        stroke = compose(
                compose(
                        ALspComplexStroke.append(
                                createDashedLine(color, lineWidth, 30, 25, 8, 5),
                                gap(6)
                        ),
                        append(
                                gap(6),
                                compose(
                                        ComplexStrokes.line(30.0, 0.0, 0.0, 25.0, lineWidth, color),
                                        ComplexStrokes.line(30.0, 0.0, 0.0, -25.0, lineWidth, color)
                                )
                        )
                ),
                append(
                        gap(6),
                        fallbackStroking(30)
                )
        );
        break;
      // lineWidth / 2 is integer division. Example: a width of 3 gives 1 and 4 as the last two
      // numeric arguments.
      case BLOCK:
        stroke = ALspComplexStroke.combineWithRegularStroking(
                ComplexStrokes.filledRect(0.0, 0.8, lineWidth / 2, lineWidth / 2 + 3, color)
        );
        break;
      // Every current constant has a case, so this is reached only by a constant that has no case
      // above.
      default:
        throw new RuntimeException("Unsupported symbol: " + pattern);
    }
    return stroke;
  }

  /*Dashed lines in local space from (0,0) to (totDx,totDy) and from (0,0) to (totDx,-totDy)*/
  private static ALspComplexStroke createDashedLine(Color aColor, int aLineWidth, float aTotDx, float aTotDy, int aDashLength, int aGapLength) {
    // Each dash is its own stroke spanning the full x extent, so composing them overlays the
    // dashes rather than chaining them.
    ArrayList<ALspComplexStroke> dashes = new ArrayList<ALspComplexStroke>();
    // This is the length of one chevron leg. For 30 and 25 it is sqrt(1525), about 39.05.
    float lineLen = (float) TLcdCartesian.distance2D(0.0, 0.0, aTotDx, aTotDy);

    // The returned offset carries the dash phase into the mirrored leg, so the pattern runs on
    // without a break at the tip. Example: with dash 8 and gap 5, dashes start at 0, 13, 26 and
    // 39. The last dash is only 0.05 long, the return value is 44.05, and the lower leg starts 5
    // units in.
    float offset = addDashes(aColor, aLineWidth, aTotDx, aTotDy, aDashLength, aGapLength, 0, lineLen, dashes);
    addDashes(aColor, aLineWidth, aTotDx, -aTotDy, aDashLength, aGapLength, offset - lineLen, lineLen, dashes);

    return compose(dashes.toArray(new ALspComplexStroke[dashes.size()]));
  }

  //all parameters in local/stroke space
  private static float addDashes(Color aColor, int aLineWidth, float aTotDx, float aTotDy, int aDashLength, int aGapLength, float aOffset, float aLineLength, ArrayList<ALspComplexStroke> aDashesSFCT) {
    // s0 and s1 are distances along the sloped leg, not x values. The loop ends once s0 reaches
    // the leg length, so the value returned is never below aLineLength.
    float s0 = aOffset;
    // aTotDx must be non-zero, and x values are computed as non-negative below, so a positive
    // aTotDx is assumed. A negative aTotDy mirrors the leg below the axis.
    float slope = aTotDy / aTotDx;

    while (s0 < aLineLength) {
      // The final dash is cut short so that it ends exactly at the leg's end.
      float currLen = Math.min(aLineLength - s0, aDashLength);

      float s1 = s0 + currLen;

      // Projects a distance along the leg onto x using x = s / sqrt(1 + slope²). Example: with
      // slope 25/30 the divisor is about 1.30, so s = 8 gives x ≈ 6.15 and y ≈ 5.12.
      float x0 = (float) Math.sqrt(s0 * s0 / (1 + slope * slope));
      float x1 = (float) Math.sqrt(s1 * s1 / (1 + slope * slope));
      float y0 = x0 * slope;
      float y1 = x1 * slope;

      ArrayList<ALspComplexStroke> strokes = new ArrayList<>(3);
      // The leading gap and the trailing gap pad each dash to the full span from 0 to aTotDx. This
      // keeps every dash composed against the same origin.
      if (x0 > 0) {
        strokes.add(gap(x0));
      }
      strokes.add(ComplexStrokes.line(x1 - x0, 0, y0, y1, aLineWidth, aColor));
      if (x1 < aTotDx) {
        strokes.add(gap(aTotDx - x1));
      }
      aDashesSFCT.add(ALspComplexStroke.append(strokes.toArray(new ALspComplexStroke[strokes.size()])));

      // Advances by the dash just drawn plus one gap. Because the shortened last dash is also
      // counted, the returned phase stays exact.
      s0 += (currLen + aGapLength);
    }
    return s0;
  }

  /**
   * Only CROSS gets an overlap allowance; every other pattern is returned unchanged.
   */
  private ALspComplexStroke applyOverlap(ALspComplexStroke aStroke) {
    switch (pattern) {
      case CROSS:
        // The 10-unit allowance goes to the first argument when the location is exactly 0 and to
        // the second otherwise. Per-segment negative locations therefore also use the second
        // argument.
        return ALspComplexStroke.allowOverlap(relativeLocation == 0 ? 10 : 0, relativeLocation == 0 ? 0 : 10, aStroke);
      default:
        return aStroke;
    }
  }

}
