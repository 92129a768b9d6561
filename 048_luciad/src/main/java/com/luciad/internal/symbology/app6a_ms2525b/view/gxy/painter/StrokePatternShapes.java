/*
 * Builds the repeating pieces that patterned strokes are drawn from. For a pattern type,
 * addPatternShapes appends AWT shapes to a caller's list and appends, in the same order, how far
 * along the line each piece advances. A few dash-only patterns instead fill a float dash array and
 * add no shapes. The private builders share a small set of geometry helpers: an elliptical band
 * path, a four-piece dashed arc, an integer bar polygon and an Area union. Every builder appends
 * one width per shape it appends, and never clears either list, so the two lists stay the same
 * length. Geometry uses x along the line from 0 and y across it, with the side chosen by a flip
 * flag.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.stroke.ELinStrokePatternType;
import com.luciad.internal.view.lightspeed.style.complexstroke.TLinComplexStrokeUtil;
import com.luciad.util.collections.TLcdDoubleArrayList;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

/**
 * Helper class to provide direct access to the child parts of the stroke pattern shapes.
 */
public final class StrokePatternShapes {

  // Logger

  private static final ILcdLogger logger = TLcdLoggerFactory.getLogger(StrokePatternShapes.class.getName());

  /**
   * Create the shapes that compose the default line pattern.
   *
   * @param aDashed     The stroke is dashed.
   * @param aLineWidth  The stroke line width.
   * @param aShapes     The list to add the shapes.
   * @param aShapeWidths The list to add the model width of each shape.
   */
  public static void addLineShapes(boolean aDashed, double aLineWidth, List<Shape> aShapes, TLcdDoubleArrayList aShapeWidths) {
    // The dashed form repeats three pieces per period; the solid form repeats one 9-unit bar.
    if (aDashed) {
      int length = 5;
      int gapLength = 6;
      // gapLength / 2 is integer division and equals 3; it is passed as the third argument of the
      // first piece only.
      Shape shape1 = TLinSymbologyShapeUtility.getHorizontalLineShape(aLineWidth, length, gapLength / 2);
      Shape shape2 = TLinSymbologyShapeUtility.getHorizontalLineShape(aLineWidth, length, 0.0);
      // The same shape2 object is appended twice, so anything that mutates it affects both list
      // entries.
      aShapes.add(shape1);
      aShapes.add(shape2);
      aShapes.add(shape2);

      // Advances are 8, 5 and 8, so one dashed period spans 21 units along the line.
      aShapeWidths.addDouble(length + gapLength / 2);
      aShapeWidths.addDouble(length);
      aShapeWidths.addDouble(length + gapLength / 2);
    } else {
      int length = 9;
      // The advance equals the bar length, so consecutive 9-unit bars touch and read as one
      // continuous line.
      Shape shape = TLinSymbologyShapeUtility.getHorizontalLineShape(aLineWidth, length, 0.0);
      aShapes.add(shape);
      aShapeWidths.addDouble(length);
    }
  }

  /**
   * Creates the shapes for the given stroke pattern.
   *
   * @param aPattern           The stroke pattern.
   * @param aDashed            The stroke itself is dashed.
   * @param aFlipStroke        The stroke should be flipped (direction in which the symbol shapes are pointing).
   * @param aLineWidth         The width of the lines in the pattern shapes.
   * @param aShapes            The shapes in normal orientation for each stroke pattern.
   * @param aShapeWidths       The width of each shape (in the same order), this contains the model width of each shape.
   * @param aOverrideDashPatternSFCT List<Float> containing the dashPattern that should be applied to override the stroke if the pattern contains one, otherwise empty.
   */
  public static void addPatternShapes(
      ELinStrokePatternType aPattern,
      boolean aDashed,
      final boolean aFlipStroke,
      double aLineWidth,
      List<Shape> aShapes,
      TLcdDoubleArrayList aShapeWidths, List<Float> aOverrideDashPatternSFCT) {

    // Base all shapes on a default orientation (pointers facing up) and a base width and then later apply the
    // rotations and translations.
    final boolean horizontalShapeFlip = !aFlipStroke;

    // Switching on a null enum throws NullPointerException before any case runs, so aPattern must
    // not be null.
    switch (aPattern) {

      case EMPTY:
        break;

      case DOTTED:
        // Adds no shapes; only a near-zero dash followed by a gap of 5 plus the line width. For a
        // width of 2 this gives [0.01, 7.0].
        Stream.of(0.01f, 5.0f + (float) aLineWidth).forEach(aOverrideDashPatternSFCT::add);
        break;
      case DASHED:
        addDashedLine(10, 5, aLineWidth, aShapes, aShapeWidths);
        break;
      case SHORT_DASH:
        // The dash shrinks and the gap grows by the line width, so each on-off pair always sums to
        // 10. For a width of 2 this gives [4.0, 6.0].
        Stream.of(6.0f - (float) aLineWidth, 4.0f + (float) aLineWidth).forEach(aOverrideDashPatternSFCT::add);
        break;
      case LONG_SHORT_DASH:
        // The four entries always total 35, whatever the line width. For a width of 2 this gives
        // [18, 7, 3, 7].
        Stream.of(20.0f - (float) aLineWidth, 5.0f + (float) aLineWidth, 5.0f - (float) aLineWidth, 5.0f + (float) aLineWidth).forEach(aOverrideDashPatternSFCT::add);
        break;
      case PLAIN:
        // A plain stroke reuses the default line pieces, so it honours aDashed the same way.
        addLineShapes(aDashed, aLineWidth, aShapes, aShapeWidths);
        break;
      case VERTICAL_LINE:
        //wide width
        double w = 6;
        // The bump is 6 units tall, on the side given by the flip. The gap w/2 = 3 makes each
        // piece advance 9.
        addBumpLineShapes(w, horizontalShapeFlip ? w : -w, aLineWidth, w/2, aShapes, aShapeWidths);
        break;
      case ZIGSAW:
        // With these numbers, the solid zigzag advances 12 per piece and the dashed form advances
        // 6 per half-tooth.
        addZigSawShapes(6, 10, aLineWidth, aShapes, aShapeWidths, aDashed);
        break;
      case RIDGE:
        //wide shape
        addZigSawShapes(14, 14, aLineWidth, aShapes, aShapeWidths, aDashed);
        break;
      case DASH_CIRCLE:
        addDashCircleShapes(aShapes, aShapeWidths);
        break;
      case WARM_FRONT:
        addWarmFrontShapes(aShapes, aShapeWidths);
        break;
      case UPPER_WARM_FRONT:
        addUpperWarmFrontShapes(aShapes, aShapeWidths);
        break;
      case WARM_FRONTOGENESIS:
        addWarmFrontogenesisShapes(aShapes, aShapeWidths);
        break;
      case WARM_FRONTOLYSIS:
        addWarmFrontolysisShapes(aShapes, aShapeWidths);
        break;
      case COLD_FRONT:
        addColdFrontShapes(aShapes, aShapeWidths);
        break;
      case COLD_FRONTOGENESIS:
        addColdFrontogenesisShapes(aShapes, aShapeWidths);
        break;
      case COLD_FRONTOLYSIS:
        addColdFrontolysisShapes(aShapes, aShapeWidths);
        break;
      case UPPER_COLD_FRONT:
        addUpperColdFrontShapes(aShapes, aShapeWidths);
        break;
      // This case, like EMPTY, BOLT, BOLT_R and DOUBLE_WAVE, appends nothing to any of the three
      // lists.
      case STATIONARY_FRONT:
        break;
      case OCCLUDED_FRONT:
        addOccludedFrontShapes(aShapes, aShapeWidths);
        break;
      case UPPER_OCCLUDED_FRONT:
        addUpperOccludedFrontShapes(aShapes, aShapeWidths);
        break;
      case OCCLUDED_FRONTOLYSIS:
        addOccludedFrontolysisShapes(aShapes, aShapeWidths);
        break;
      case HEMI_CIRCLE:
        addHemiCircleShapes(false, 0, aLineWidth, aDashed, aShapes, aShapeWidths);
        break;
      case STACKED_HEMI_CIRCLES:
        addStackedHemiCircleShapes(aLineWidth, aDashed, aShapes, aShapeWidths);
        break;
      case BOLT:
      case BOLT_R:
        break;
      case DOUBLE_WAVE:
        break;
      case MVFR:
        // Flip the start angles if necessary.
        addArcShapes(horizontalShapeFlip ? -180 : 0, 180, 5, 10, 4, aLineWidth, aShapes, aShapeWidths);
        break;
      case TURBULENCE:
        double diameter = 10;
        // A 360-degree open arc from (0,-5) with size 10 is a full circle centred on the baseline
        // at x=5. An advance of 14 leaves 4 units clear after each circle.
        aShapes.add(new Arc2D.Double(0, -diameter / 2.0, diameter, diameter, 0, 360, Arc2D.OPEN));
        aShapeWidths.addDouble(diameter + 4);
        break;
      case SAWTOOTH:
        // Period 20 with a tooth 10 units tall. Both the height sign and the flip flag follow
        // horizontalShapeFlip, so the tooth and its base stay on the same side.
        addSawtoothShapes(aLineWidth, 20, horizontalShapeFlip ? -10 : 10, horizontalShapeFlip, aShapes, aShapeWidths);
        break;
      case BELT:
        // BELT and INSIDE_BELT differ only in the sign of the height, so for the same flip their
        // bumps fall on opposite sides of the line.
        addBeltShapes(aLineWidth, 28, 0, horizontalShapeFlip ? -10 : 10, aDashed, aShapes, aShapeWidths);
        break;
      case INSIDE_BELT:
        addBeltShapes(aLineWidth, 28, 0, horizontalShapeFlip ? 10 : -10, aDashed, aShapes, aShapeWidths);
        break;
      case DOUBLE_BELT:
        // The double belt puts two belts at y=+5 and y=-5 with bumps of +10 and -10. It ignores
        // the flip flag because the result is symmetric.
        addDoubleBeltShapes(aLineWidth, 28, 5, 10, aDashed, aShapes, aShapeWidths);
        break;
      case SQUARE_WAVE:
        // Both square-wave variants use period 30 and height 8; the dashed one breaks each
        // half-wave into separate strokes.
        if (aDashed) {
          addDashedSquareWaveShapes(aLineWidth, 30, 8, aShapes, aShapeWidths);
        } else {
          addSquareWaveShapes(aLineWidth, 30, 8, aShapes, aShapeWidths);
        }
        break;
      case FENCED_DECOY_MINED_AREA:
        // Drawn exactly like PLAIN.
        addLineShapes(aDashed, aLineWidth, aShapes, aShapeWidths);
        break;
      case LEFT_LINES:
        // Ticks 10 units long every 6 units, on the flipped or normal side.
        addNotchShapes(aLineWidth, 6, horizontalShapeFlip ? -10 : 10, aShapes, aShapeWidths);
        break;
      case ANCHORAGE_AREA:
        // One anchor arc sits on a 20-unit bar, and each piece advances 30.
        addAnchorageShapes(20, 9, aLineWidth, 10, horizontalShapeFlip, aShapes, aShapeWidths);
        break;
      case ZERO_BOTTOM_LINE:
        addZeroBottomLine(aLineWidth, aDashed, horizontalShapeFlip, aShapes, aShapeWidths);
        break;
      case ZERO_TOP_BOTTOM_LINES:
        addZeroTopBottomLines(aLineWidth, aDashed, horizontalShapeFlip, aShapes, aShapeWidths);
        break;
      case ZERO_BOTTOM_CENTER_LINES:
        addZeroBottomCenterLines(aLineWidth, aDashed, horizontalShapeFlip, aShapes, aShapeWidths);
        break;
      default:
        // Unknown patterns are only logged, leaving the caller's lists as they were.
        logger.error("Unsupported stroke pattern: " + aPattern);
        break;
    }
  }

  private static void addZeroBottomLine(double aLineWidth, boolean aDashed, boolean aFlipStroke, List<Shape> aShapes, TLcdDoubleArrayList aShapeWidths) {
    // The dashed bar is 15 long, but the advance is always 20, so dashed repeats leave a 5-unit
    // stretch with no bar.
    int lineLength = aDashed ? 15 : 20;
    int arcXOffset = lineLength / 2;
    // The cast truncates the line width, so 2.7 becomes 2 and the ring is centred 8 units from the
    // baseline, negative when flipped.
    int arcYOffset = aFlipStroke ? -(6 + (int) aLineWidth) : 6 + (int) aLineWidth;

    // A full 360-degree band path gives a closed ring 8 wide and 5 high, each grown by the line
    // width, centred at the bar's midpoint (7 or 10).
    Shape arc = createArcPath(0, 360, 8, 5, arcXOffset, arcYOffset, aLineWidth);
    // The ring and the bar are unioned into one Area, so where they overlap they fill as a single
    // region.
    Shape pattern = combineShapes(arc, createLinePolygon(lineLength, aLineWidth, 0, 0));
    aShapes.add(pattern);
    aShapeWidths.add(20.0);
  }

  private static void addZeroBottomCenterLines(double aLineWidth, boolean aDashed, boolean aFlipStroke, List<Shape> aShapes, TLcdDoubleArrayList aShapeWidths) {
    int lineLength = aDashed ? 15 : 20;
    int arcXOffset = lineLength / 2;
    int arcYOffset = aFlipStroke ? -(6 + (int) aLineWidth) : 6 + (int) aLineWidth;

    Shape arc = createArcPath(0, 360, 8, 5, arcXOffset, arcYOffset, aLineWidth);
    // The second bar sits at minus half the ring's integer bounding height. That height does not
    // depend on arcYOffset, so the bar is on the negative side even when the ring is not.
    int centerLineYOffset = -(int) (arc.getBounds().getHeight() / 2);

    Shape pattern = combineShapes(
        arc,
        createLinePolygon(lineLength, aLineWidth, 0, 0),
        createLinePolygon(lineLength, aLineWidth, 0, centerLineYOffset)
    );
    aShapes.add(pattern);
    aShapeWidths.add(20.0);
  }

  private static void addZeroTopBottomLines(double aLineWidth, boolean aDashed, boolean aFlipStroke, List<Shape> aShapes, TLcdDoubleArrayList aShapeWidths) {
    int lineLength = aDashed ? 15 : 20;
    int arcXOffset = lineLength / 2;
    int arcYOffset = aFlipStroke ? -(6 + (int) aLineWidth) : 6 + (int) aLineWidth;

    Shape arc = createArcPath(0, 360, 8, 5, arcXOffset, arcYOffset, aLineWidth);
    // The second bar sits at minus the ring's full integer bounding height, always on the
    // negative-y side of the baseline.
    int topLineYOffset = -(int) arc.getBounds().getHeight();

    Shape pattern = combineShapes(
        arc,
        createLinePolygon(lineLength, aLineWidth, 0, 0),
        createLinePolygon(lineLength, aLineWidth, 0, topLineYOffset)
    );
    aShapes.add(pattern);
    aShapeWidths.add(20.0);
  }

  public static void addOccludedFrontolysisShapes(List<Shape> aShapes, TLcdDoubleArrayList aShapeWidths) {
    // The filled triangle has its base on the baseline, spans 14 units and points 14 units to
    // positive y.
    int[] x = {0, 7, 14};
    int[] y = {0, 14, 0};
    Polygon triangle = new Polygon(x, y, x.length);
    // The points outline a filled half-disc 12 wide and 6 high, with its flat edge on the
    // baseline.
    x = new int[]{0, 12, 11, 9, 7, 5, 3, 1};
    y = new int[]{0, 0, 3, 5, 6, 6, 5, 3};
    Polygon arc = new Polygon(x, y, x.length);

    // A 3 by 1 bar lying on the positive side of the baseline, from y=0 to y=1.
    x = new int[]{0, 3, 3, 0};
    y = new int[]{0, 0, 1, 1};
    Polygon line = new Polygon(x, y, x.length);

    // The cross polygon spans x 0..14 and y 0..7. Translating it by -3 makes it straddle the
    // baseline from -3 to 4.
    x = new int[]{1, 7, 14, 14, 9, 13, 13, 7, 0, 0, 5, 1};
    y = new int[]{0, 3, 3, 4, 4, 6, 7, 4, 4, 3, 3, 1};
    Polygon cross = new Polygon(x, y, x.length);
    cross.translate(0, -3);

    // The same polygon objects are appended several times, so each list entry refers to a shared
    // instance.
    aShapes.addAll(Arrays.asList(line, arc, line, line, triangle, cross));
    // The triangle and the cross each advance 17, which is 3 more than the triangle's 14-unit
    // span. One repeat totals 55 units.
    aShapeWidths.addAll(Arrays.asList(3.0, 12.0, 3.0, 3.0, 17.0, 17.0));
  }

  public static void addUpperOccludedFrontShapes(List<Shape> aShapes, TLcdDoubleArrayList aShapeWidths) {
    // The points trace an outer triangle and an inner one 1 to 2 units inside it, joined through a
    // slit at x=7, so the triangle fills as a hollow outline.
    int[] x = {7, 7, 12, 2, 7, 7, 0, 14};
    int[] y = {14, 12, 1, 1, 12, 14, 0, 0};
    Polygon triangle = new Polygon(x, y, x.length);
    // The outer and inner edges of the half-disc are traced one after the other, so only a
    // 1-unit-thick rim fills.
    x = new int[]{0, 12, 12, 11, 9, 7, 5, 3, 1, 0, 1, 2, 3, 5, 7, 9, 10, 11, 0};
    y = new int[]{0, 0, 1, 3, 5, 6, 6, 5, 3, 1, 1, 3, 4, 5, 5, 4, 3, 1, 1};
    Polygon arc = new Polygon(x, y, x.length);

    x = new int[]{0, 3, 3, 0};
    y = new int[]{0, 0, 1, 1};
    Polygon line = new Polygon(x, y, x.length);

    // The widths match the filled occluded front, so one repeat spans 38 units and only the fill
    // of the symbols differs.
    aShapes.addAll(Arrays.asList(line, arc, line, line, triangle, line));
    aShapeWidths.addAll(Arrays.asList(3.0, 12.0, 3.0, 3.0, 14.0, 3.0));
  }

  public static void addOccludedFrontShapes(List<Shape> aShapes, TLcdDoubleArrayList aShapeWidths) {
    // Filled triangle and filled half-disc alternate, separated by 3-unit bars; one repeat is 38
    // units.
    int[] x = {0, 7, 14};
    int[] y = {0, 14, 0};
    Polygon triangle = new Polygon(x, y, x.length);
    x = new int[]{0, 12, 11, 9, 7, 5, 3, 1};
    y = new int[]{0, 0, 3, 5, 6, 6, 5, 3};
    Polygon arc = new Polygon(x, y, x.length);

    x = new int[]{0, 3, 3, 0};
    y = new int[]{0, 0, 1, 1};
    Polygon line = new Polygon(x, y, x.length);

    aShapes.addAll(Arrays.asList(line, arc, line, line, triangle, line));
    aShapeWidths.addAll(Arrays.asList(3.0, 12.0, 3.0, 3.0, 14.0, 3.0));
  }

  public static void addWarmFrontolysisShapes(List<Shape> aShapes, TLcdDoubleArrayList aShapeWidths) {
    //warm front
    int[] x = {0, 12, 11, 9, 7, 5, 3, 1};
    // The y values rise to 6 at mid-width, giving the same filled half-disc used by the other
    // warm-front variants.
    int[] y = {0, 0, 3, 5, 6, 6, 5, 3};
    Polygon arc = new Polygon(x, y, x.length);

    x = new int[]{0, 3, 3, 0};
    y = new int[]{0, 0, 1, 1};
    Polygon line = new Polygon(x, y, x.length);

    //cross
    x = new int[]{1, 7, 14, 14, 9, 13, 13, 7, 0, 0, 5, 1};
    // The x and y arrays are read as matching pairs, so they must keep the same length.
    y = new int[]{0, 3, 3, 4, 4, 6, 7, 4, 4, 3, 3, 1};
    Polygon cross = new Polygon(x, y, x.length);
    // Shifting up by 3 centres the 7-unit-tall cross roughly on the line.
    cross.translate(0, -3);

    aShapes.addAll(Arrays.asList(line, line, line, arc, line, line, cross));
    // The last bar advances 6 instead of 3, leaving a 3-unit gap before the cross. The cross's own
    // 17 leaves 3 more after its 14-unit span, for 47 in total.
    aShapeWidths.addAll(Arrays.asList(3.0, 3.0, 3.0, 12.0, 3.0, 6.0, 17.0));
  }

  public static void addWarmFrontogenesisShapes(List<Shape> aShapes, TLcdDoubleArrayList aShapeWidths) {
    //warm front
    int[] x = {0, 12, 11, 9, 7, 5, 3, 1};
    int[] y = {0, 0, 3, 5, 6, 6, 5, 3};
    Polygon arc = new Polygon(x, y, x.length);

    x = new int[]{0, 3, 3, 0};
    y = new int[]{0, 0, 1, 1};
    Polygon line = new Polygon(x, y, x.length);

    // A 4-unit circle centred on the baseline; its advance of 7 leaves a 3-unit gap.
    Ellipse2D.Double circle = new Ellipse2D.Double(0, -2, 4, 4);

    aShapes.addAll(Arrays.asList(line, line, line, arc, line, line, line, circle));
    // The bar before the circle advances 6, giving a 3-unit gap on each side of the circle. One
    // repeat is 40 units.
    aShapeWidths.addAll(Arrays.asList(3.0, 3.0, 3.0, 12.0, 3.0, 3.0, 6.0, 7.0));
  }

  public static void addUpperWarmFrontShapes(List<Shape> aShapes, TLcdDoubleArrayList aShapeWidths) {
    // Upper warm front.
    int[] x = {0, 12, 12, 11, 9, 7, 5, 3, 1, 0, 1, 2, 3, 5, 7, 9, 10, 11, 0};
    // The outer edge runs to x=12 and the inner edge returns just inside it, so the half-disc is
    // drawn as an outline.
    int[] y = {0, 0, 1, 3, 5, 6, 6, 5, 3, 1, 1, 3, 4, 5, 5, 4, 3, 1, 1};
    Polygon arc = new Polygon(x, y, x.length);

    x = new int[]{0, 3, 3, 0};
    y = new int[]{0, 0, 1, 1};
    Polygon line = new Polygon(x, y, x.length);

    aShapes.addAll(Arrays.asList(line, line, line, arc, line, line, line));
    // Same advances as the plain warm front, 30 units per repeat, so both variants line up with
    // each other.
    aShapeWidths.addAll(Arrays.asList(3.0, 3.0, 3.0, 12.0, 3.0, 3.0, 3.0));
  }

  public static void addWarmFrontShapes(List<Shape> aShapes, TLcdDoubleArrayList aShapeWidths) {
    //warm front
    int[] x = {0, 12, 11, 9, 7, 5, 3, 1};
    int[] y = {0, 0, 3, 5, 6, 6, 5, 3};
    Polygon arc = new Polygon(x, y, x.length);

    x = new int[]{0, 3, 3, 0};
    y = new int[]{0, 0, 1, 1};
    Polygon line = new Polygon(x, y, x.length);

    // Each 3-wide bar advances exactly 3, so the three bars on each side of the half-disc touch
    // and form a solid run. One repeat is 30 units.
    aShapes.addAll(Arrays.asList(line, line, line, arc, line, line, line));
    aShapeWidths.addAll(Arrays.asList(3.0, 3.0, 3.0, 12.0, 3.0, 3.0, 3.0));
  }

  public static void addColdFrontolysisShapes(List<Shape> aShapes, TLcdDoubleArrayList aShapeWidths) {
    //cold front
    int[] x = {0, 7, 14};
    // The triangle matches the one in the cold front, so both variants produce the same symbol.
    int[] y = {0, 14, 0};
    Polygon triangle = new Polygon(x, y, x.length);

    x = new int[]{0, 3, 3, 0};
    y = new int[]{0, 0, 1, 1};
    Polygon line = new Polygon(x, y, x.length);

    //cross
    x = new int[]{1, 7, 14, 14, 9, 13, 13, 7, 0, 0, 5, 1};
    y = new int[]{0, 3, 3, 4, 4, 6, 7, 4, 4, 3, 3, 1};
    Polygon cross = new Polygon(x, y, x.length);
    cross.translate(0, -3);

    aShapes.addAll(Arrays.asList(line, line, line, triangle, line, line, cross));
    // The bar before the cross advances 6, leaving a 3-unit gap; the cross spans 14 but advances
    // 17. One repeat totals 53.
    aShapeWidths.addAll(Arrays.asList(3.0, 3.0, 3.0, 14.0, 3.0, 6.0, 17.0));
  }

  public static void addColdFrontogenesisShapes(List<Shape> aShapes, TLcdDoubleArrayList aShapeWidths) {
    //cold front
    int[] x = {0, 7, 14};
    int[] y = {0, 14, 0};
    Polygon triangle = new Polygon(x, y, x.length);

    x = new int[]{0, 3, 3, 0};
    y = new int[]{0, 0, 1, 1};
    Polygon line = new Polygon(x, y, x.length);

    Ellipse2D.Double circle = new Ellipse2D.Double(0, -2, 4, 4);

    aShapes.addAll(Arrays.asList(line, line, line, triangle, line, line, line, circle));
    // As with the warm frontogenesis, the circle is set off by 3-unit gaps. One repeat is 42
    // units.
    aShapeWidths.addAll(Arrays.asList(3.0, 3.0, 3.0, 14.0, 3.0, 3.0, 6.0, 7.0));
  }

  public static void addUpperColdFrontShapes(List<Shape> aShapes, TLcdDoubleArrayList aShapeWidths) {
    // Upper cold front.
    int[] x = {7, 7, 12, 2, 7, 7, 0, 14};
    // Outer and inner triangles joined by a slit at x=7 make an outline triangle, not a filled
    // one.
    int[] y = {14, 12, 1, 1, 12, 14, 0, 0};
    Polygon triangle = new Polygon(x, y, x.length);

    x = new int[]{0, 3, 3, 0};
    y = new int[]{0, 0, 1, 1};
    Polygon line = new Polygon(x, y, x.length);

    aShapes.addAll(Arrays.asList(line, line, line, triangle, line, line, line));
    aShapeWidths.addAll(Arrays.asList(3.0, 3.0, 3.0, 14.0, 3.0, 3.0, 3.0));
  }

  public static void addColdFrontShapes(List<Shape> aShapes, TLcdDoubleArrayList aShapeWidths) {
    //cold front
    int[] x = {0, 7, 14};
    int[] y = {0, 14, 0};
    Polygon triangle = new Polygon(x, y, x.length);

    x = new int[]{0, 3, 3, 0};
    y = new int[]{0, 0, 1, 1};
    Polygon line = new Polygon(x, y, x.length);

    aShapes.addAll(Arrays.asList(line, line, line, triangle, line, line, line));
    // Three touching bars on each side of a 14-unit triangle give a 32-unit repeat.
    aShapeWidths.addAll(Arrays.asList(3.0, 3.0, 3.0, 14.0, 3.0, 3.0, 3.0));
  }

  public static void addDashCircleShapes(List<Shape> aShapes, TLcdDoubleArrayList aShapeWidths) {
    //small circle
    Ellipse2D.Float h_ellipse = new Ellipse2D.Float(0, -4, 8, 8);
    //short line
    int[] x2 = {0, 6, 6, 0};
    // The bar is 6 long and 2 thick, centred on the baseline.
    int[] y2 = {-1, -1, 1, 1};
    Polygon h_line = new Polygon(x2, y2, x2.length);

    aShapes.addAll(Arrays.asList(h_line, h_ellipse));
    // The bar advances 11, leaving 5 units before the circle; the circle itself advances 6.
    aShapeWidths.addAll(Arrays.asList(6.0 + 5.0, 6.0));
  }

  private static void addDashedLine(double aDashLength, double aGapLength, double aLineWidth,
                                    List<Shape> aShapes, TLcdDoubleArrayList aShapeWidths) {
    // A single dash of aDashLength. The gap is produced only by the larger advance; for DASHED
    // this is 10 + 5 = 15.
    aShapes.add(TLinSymbologyShapeUtility.getHorizontalLineShape(aLineWidth, aDashLength, 0.0));
    aShapeWidths.addDouble(aDashLength + aGapLength);
  }

  private static void addNotchShapes(double aLineWidth, int aLength, int aMaxH,
                                     List<Shape> aShapes, TLcdDoubleArrayList aShapeWidths) {
    // The half-width flips sign with aMaxH, so the side the tick grows from matches the side it
    // points to.
    double hw = aLineWidth / 2.0;
    if (aMaxH < 0) {
      hw = hw * -1.0;
    }

    // The following is to draw the pattern at the center of the line
    Path2D.Double shape = new Path2D.Double();
    // The path is left open; filling a Path2D closes each subpath implicitly. With width 2 and
    // height 10 the tick runs from y=-1 to 10 at x 0..2, on a 6-long bar from y=-1 to 1.
    shape.moveTo(0, -hw);
    shape.lineTo(0, aMaxH);
    shape.lineTo(aLineWidth, aMaxH);
    shape.lineTo(aLineWidth, hw);
    shape.lineTo(aLength, hw);
    shape.lineTo(aLength, -hw);

    aShapes.add(shape);
    aShapeWidths.addDouble(aLength);
  }

  private static void addSquareWaveShapes(double aLineWidth, double aLength, double aMaxH,
                                          List<Shape> aShapes, TLcdDoubleArrayList aShapeWidths) {
    // With length 30 each half-wave is 15 wide; hw pads every edge so the strokes are aLineWidth
    // thick.
    double hw = aLineWidth / 2.0;
    double hl = aLength / 2.0;

    Path2D.Double shape1 = new Path2D.Double();
    // This is a closed outline of an upward arch: outer edges at +hw and inner edges at -hw, so
    // the legs and the top are each one line width thick.
    shape1.moveTo(-hw, -hw);
    shape1.lineTo(-hw, aMaxH + hw);
    shape1.lineTo(hl + hw, aMaxH + hw);
    shape1.lineTo(hl + hw, -hw);
    shape1.lineTo(hl - hw, -hw);
    shape1.lineTo(hl - hw, aMaxH - hw);
    shape1.lineTo(hw, aMaxH - hw);
    shape1.lineTo(hw, -hw);
    shape1.closePath();

    Path2D.Double shape2 = new Path2D.Double();
    // This is the mirror arch that opens downward to -aMaxH. Placed after shape1, it completes one
    // full square-wave period.
    shape2.moveTo(-hw, hw);
    shape2.lineTo(hw, hw);
    shape2.lineTo(hw, -aMaxH + hw);
    shape2.lineTo(hl - hw, -aMaxH + hw);
    shape2.lineTo(hl - hw, hw);
    shape2.lineTo(hl + hw, hw);
    shape2.lineTo(hl + hw, -aMaxH - hw);
    shape2.lineTo(-hw, -aMaxH - hw);
    shape2.closePath();

    aShapes.add(shape1);
    aShapes.add(shape2);
    // Each arch advances half the period, 15 units, so up and down arches alternate without
    // overlap.
    aShapeWidths.addDouble(hl);
    aShapeWidths.addDouble(hl);
  }

  private static void addDashedSquareWaveShapes(double aLineWidth, double aLength, double aMaxH,
                                                List<Shape> aShapes, TLcdDoubleArrayList aShapeWidths) {
    double hw = aLineWidth / 2.0;
    double hl = aLength / 2.0;
    // Points at one third and two thirds of the half-wave split the top into dashes. For length 30
    // and height 8 these are x=5 and x=10.
    double hl13 = hl / 3.0;
    double hl23 = 2.0 * hl / 3.0;
    // For height 8, w13 = -8/3 and w23 = +8/3. The legs therefore stop about 2.7 units from the
    // baseline, leaving breaks at the corners.
    double w13 = 2.0 * aMaxH / 3.0 - 8.0;
    double w23 = 4.0 * aMaxH / 3.0 - 8.0;

    Path2D.Double shape1 = new Path2D.Double();
    // First subpath: the left leg from about y=2.7 up to the top, plus the top dash from 0 to 5.
    shape1.moveTo(-hw, -w13 - hw);
    shape1.lineTo(-hw, aMaxH + hw);
    shape1.lineTo(hl13 + hw, aMaxH + hw);
    shape1.lineTo(hl13 + hw, aMaxH - hw);
    shape1.lineTo(hw, aMaxH - hw);
    shape1.lineTo(hw, -w13 - hw);
    shape1.closePath();
    // Second subpath: the top dash from 10 to 15 and the right leg down to about y=2.7. The top
    // gap runs from 5 to 10.
    shape1.moveTo(hl23 - hw, aMaxH - hw);
    shape1.lineTo(hl23 - hw, aMaxH + hw);
    shape1.lineTo(hl + hw, aMaxH + hw);
    shape1.lineTo(hl + hw, w23 - hw);
    shape1.lineTo(hl - hw, w23 - hw);
    shape1.lineTo(hl - hw, aMaxH - hw);
    shape1.closePath();

    Path2D.Double shape2 = new Path2D.Double();
    // Mirror of shape1 below the baseline. The leg ends are at ∓w13 and -w23, so the dashes match
    // in position.
    shape2.moveTo(-hw, -w13 + hw);
    shape2.lineTo(hw, -w13 + hw);
    shape2.lineTo(hw, -aMaxH + hw);
    shape2.lineTo(hl13 + hw, -aMaxH + hw);
    shape2.lineTo(hl13 + hw, -aMaxH - hw);
    shape2.lineTo(-hw, -aMaxH - hw);
    shape2.closePath();
    shape2.moveTo(hl23 - hw, -aMaxH - hw);
    shape2.lineTo(hl23 - hw, -aMaxH + hw);
    shape2.lineTo(hl - hw, -aMaxH + hw);
    shape2.lineTo(hl - hw, -w23 + hw);
    shape2.lineTo(hl + hw, -w23 + hw);
    shape2.lineTo(hl + hw, -aMaxH - hw);
    shape2.closePath();

    aShapes.add(shape1);
    aShapes.add(shape2);
    aShapeWidths.addDouble(hl);
    aShapeWidths.addDouble(hl);
  }

  private static void addSawtoothShapes(double aLineWidth, double aLength, double aMaxH, boolean aFlipStroke,
                                        List<Shape> aShapes, TLcdDoubleArrayList aShapeWidths) {
    double hw = aLineWidth / 2.0;

    // ll is a quarter period. cos, sin and tan describe the tooth's rising edge; for length 20 and
    // height 10, tan = 10/5 = 2.
    double ll = aLength / 4.0;
    double inv_l = 1.0 / Math.sqrt(ll * ll + aMaxH * aMaxH);
    double cos = ll * inv_l;
    double sin = aMaxH * inv_l;
    double tan = sin / cos;

    Path2D.Double shape = new Path2D.Double();
    // Add a plain line to make the stroke a full line.
    shape.moveTo(0, -hw);
    shape.lineTo(0, hw);
    shape.lineTo(aLength, hw);
    shape.lineTo(aLength, -hw);
    shape.closePath();

    // (xa, ya) is the foot of the edge shifted perpendicular by half the line width. b is the
    // y-intercept of that shifted edge.
    double xa = -hw * sin;
    double ya = hw * cos;
    double b = ya - tan * xa;

    // These are where the outer and inner shifted edges meet y = ±hw. For length 20, height 10 and
    // width 2: x0 ≈ 4.38 and x1 ≈ 6.62.
    double x0 = ll + 0.5 * (hw - b);
    double x1 = ll + 0.5 * (hw + b);
    double x2 = aLength / 2.0;
    double y1 = ya - tan * (xa + ll) + tan * x2;
    // y1 is the outer apex and y2 the inner apex; their sum is always twice the height. In the
    // example y1 ≈ 12.24 and y2 ≈ 7.76, around a tooth height of 10.
    double y2 = 2 * aMaxH - y1;
    double y0 = aFlipStroke ? -hw : hw;

    // A second subpath traces a hollow tooth: outer left edge, outer apex, outer right edge, then
    // back along the inner edges. Together with the base bar it forms the stroke.
    shape.moveTo(x1, y0);
    shape.lineTo(x0, y0);
    shape.lineTo(x2, aFlipStroke ? y2 : y1);
    shape.lineTo(aLength - x0, y0);
    shape.lineTo(aLength - x1, y0);
    shape.lineTo(x2, aFlipStroke ? y1 : y2);
    shape.closePath();
    aShapes.add(shape);
    // One tooth per 20-unit piece, so consecutive pieces join at their base bars.
    aShapeWidths.addDouble(aLength);
  }

  /**
   * Adds a straight belt shape of the given line-width, length, offset-x and offset-y.
   */
  private static void addBeltShapes(double aLineWidth, double aLength, double aBase, double aHeight,
                                    boolean aDashed, List<Shape> aShapes, TLcdDoubleArrayList aShapeWidths) {
    Path2D.Double shape = new Path2D.Double();
    // The belt geometry is written into a fresh path so that the double-belt builder can append
    // two belts into one path.
    appendBeltPath(aLineWidth, aLength, aBase, aHeight, aDashed, shape);
    aShapes.add(shape);
    aShapeWidths.addDouble(aLength);
  }

  private static void appendBeltPath(double aLineWidth, double aLength, double aBase, double aHeight,
                                     boolean aDashed, Path2D.Double aPath) {
    double hw = aLineWidth / 2.0;
    // Make a belt look more detailed when dashed
    double l0 = aDashed ? 3 : 0;
    // Quarter points of the period. For 28 units these are 7, 14 and 21, with the bump's apex at
    // the half point.
    double l1 = aLength / 4.0;
    double l2 = aLength / 2.0;
    double l3 = 3.0 * aLength / 4.0;
    double l4 = aLength - l0;

    // The slope of the bump's edges. For a quarter of 7 and a height of 10, tan ≈ 1.43.
    double inv_l = 1.0 / Math.sqrt(l1 * l1 + aHeight * aHeight);
    double cos = l1 * inv_l;
    double sin = aHeight * inv_l;
    double tan = sin / cos;

    // Upper segment of the top edge.
    double xa = -hw * sin;
    double ya = +hw * cos;
    double b = ya - tan * xa;

    // y1 is the outer apex and y2 the inner one, mirrored about aHeight. For width 2 and height
    // 10, y1 ≈ 11.74 and y2 ≈ 8.26.
    double y1 = ya - tan * (xa + l1) + tan * l2;
    double y2 = 2 * aHeight - y1;

    // Extra arc length for taking the top value at the midpoint of the stroke line.
    double d = (hw - b) / tan;

    // With the example numbers d ≈ -0.52, so the top edge leaves the band at x ≈ 6.48 and the
    // bottom edge at ≈ 7.52.
    aPath.moveTo(l0, aBase - hw); // Start position.
    aPath.lineTo(l0, aBase + hw); // Lower segment of the top edge.
    aPath.lineTo(l1 + d, aBase + hw); // Start of the upper segment.
    aPath.lineTo(l2, aBase + y1); // Fist top value.
    aPath.lineTo(l3 - d, aBase + hw); // End of the upper segment.
    aPath.lineTo(l4, aBase + hw); // Lower segment of the bottom edge.
    aPath.lineTo(l4, aBase - hw); // End position.
    aPath.lineTo(l3 + d, aBase - hw); // Start of the lower segment of the bottom edge.
    aPath.lineTo(l2, aBase + y2); // Second top value.
    aPath.lineTo(l1 - d, aBase - hw); // End of the lower segment of the bottom edge.
    aPath.closePath();
  }

  private static void addDoubleBeltShapes(double aLineWidth, double aLength, double aBeltOffset, double aHeight,
                                          boolean aDashed, List<Shape> aShapes, TLcdDoubleArrayList aShapeWidths) {
    Path2D.Double shape = new Path2D.Double();
    appendBeltPath(aLineWidth, aLength, aBeltOffset, aHeight, aDashed, shape);
    // The second belt mirrors both base and height, so the pair is symmetric about the baseline
    // within one shape.
    appendBeltPath(aLineWidth, aLength, -aBeltOffset, -aHeight, aDashed, shape);
    aShapes.add(shape);
    aShapeWidths.addDouble(aLength);
  }

  /**
   * Returns a hemi circle shape of the given length, height, offset and line-width, split up into four separate
   * segments so it looks dashed.
   *
   * @param aStartAngle the angle (in degrees) that is subtracted from the angles of all segments
   */
  private static Path2D.Double createSegmentedArc(double aLength, double aHeight,
                                                  double aOffsetX, double aOffsetY,
                                                  double aLineWidth,
                                                  int aStartAngle) {

    Path2D.Double arc = new Path2D.Double();

    // Outer and inner radii differ by one line width. The x radius comes from half the length and
    // the y radius from aHeight.
    double outerWidthX = aLength * 0.5 + aLineWidth * 0.5;
    double innerWidthX = aLength * 0.5 - aLineWidth * 0.5;

    double outerWidthY = aHeight + aLineWidth * 0.5;
    double innerWidthY = aHeight - aLineWidth * 0.5;

    // The arc's centre is at half the length plus aOffsetX, and at aOffsetY vertically.
    double offsetX = aLength * 0.5 + aOffsetX;

    // first part
    double angle0 = 0 - aStartAngle;
    // The four dashes cover 0–33, 49–82, 98–131 and 147–180 degrees, each 33 degrees long with
    // 16-degree gaps, all shifted back by aStartAngle.
    double angle1 = 33 - aStartAngle;

    double cosAngle0 = Math.cos(Math.toRadians(angle0));
    double sinAngle0 = Math.sin(Math.toRadians(angle0));

    double cosAngle1 = Math.cos(Math.toRadians(angle1));
    double sinAngle1 = Math.sin(Math.toRadians(angle1));

    // Only the corner points are used, so each dash is a straight-sided quadrilateral. A start
    // angle of 180 moves the dashes to negative y.
    arc.moveTo(cosAngle0 * outerWidthX + offsetX, sinAngle0 * outerWidthY + aOffsetY);
    arc.lineTo(cosAngle1 * outerWidthX + offsetX, sinAngle1 * outerWidthY + aOffsetY);
    arc.lineTo(cosAngle1 * innerWidthX + offsetX, sinAngle1 * innerWidthY + aOffsetY);
    arc.lineTo(cosAngle0 * innerWidthX + offsetX, sinAngle0 * innerWidthY + aOffsetY);
    arc.closePath();

    // second part
    double angle2 = 49 - aStartAngle;
    double angle3 = 82 - aStartAngle;

    double cosAngle2 = Math.cos(Math.toRadians(angle2));
    double sinAngle2 = Math.sin(Math.toRadians(angle2));

    double cosAngle3 = Math.cos(Math.toRadians(angle3));
    double sinAngle3 = Math.sin(Math.toRadians(angle3));

    arc.moveTo(cosAngle2 * outerWidthX + offsetX, sinAngle2 * outerWidthY + aOffsetY);
    arc.lineTo(cosAngle3 * outerWidthX + offsetX, sinAngle3 * outerWidthY + aOffsetY);
    arc.lineTo(cosAngle3 * innerWidthX + offsetX, sinAngle3 * innerWidthY + aOffsetY);
    arc.lineTo(cosAngle2 * innerWidthX + offsetX, sinAngle2 * innerWidthY + aOffsetY);
    arc.closePath();

    // third part
    double angle4 = 98 - aStartAngle;
    double angle5 = 131 - aStartAngle;

    double cosAngle4 = Math.cos(Math.toRadians(angle4));
    double sinAngle4 = Math.sin(Math.toRadians(angle4));

    double cosAngle5 = Math.cos(Math.toRadians(angle5));
    double sinAngle5 = Math.sin(Math.toRadians(angle5));

    arc.moveTo(cosAngle4 * outerWidthX + offsetX, sinAngle4 * outerWidthY + aOffsetY);
    arc.lineTo(cosAngle5 * outerWidthX + offsetX, sinAngle5 * outerWidthY + aOffsetY);
    arc.lineTo(cosAngle5 * innerWidthX + offsetX, sinAngle5 * innerWidthY + aOffsetY);
    arc.lineTo(cosAngle4 * innerWidthX + offsetX, sinAngle4 * innerWidthY + aOffsetY);
    arc.closePath();

    // fourth part
    double angle6 = 147 - aStartAngle;
    double angle7 = 180 - aStartAngle;

    double cosAngle6 = Math.cos(Math.toRadians(angle6));
    double sinAngle6 = Math.sin(Math.toRadians(angle6));

    double cosAngle7 = Math.cos(Math.toRadians(angle7));
    double sinAngle7 = Math.sin(Math.toRadians(angle7));

    arc.moveTo(cosAngle6 * outerWidthX + offsetX, sinAngle6 * outerWidthY + aOffsetY);
    arc.lineTo(cosAngle7 * outerWidthX + offsetX, sinAngle7 * outerWidthY + aOffsetY);
    arc.lineTo(cosAngle7 * innerWidthX + offsetX, sinAngle7 * innerWidthY + aOffsetY);
    arc.lineTo(cosAngle6 * innerWidthX + offsetX, sinAngle6 * innerWidthY + aOffsetY);
    arc.closePath();

    return arc;
  }

  private static Shape combineShapes(Shape... aShapes) {
    // The shapes are unioned in order into one Area; with no arguments the result is an empty
    // Area.
    Area composed = new Area();
    Stream.of(aShapes).map(Area::new).forEach(composed::add);
    return composed;
  }

  private static Polygon createLinePolygon(int aLength, double aLineWidth, int aXOffset, int aYOffset) {
    // The bar is shifted up by the truncated half width and is the truncated width tall. A width
    // of 3 gives y from -1 to 2, one unit off centre.
    aYOffset -= (int) (aLineWidth / 2);
    int[] x = new int[]{
        aXOffset, aXOffset + aLength, aXOffset + aLength, aXOffset
    };
    int[] y = new int[]{
        aYOffset, aYOffset, aYOffset + (int) aLineWidth, aYOffset + (int) aLineWidth
    };
    return new Polygon(x, y, x.length);
  }

  private static void addArcShapes(double aStartAngle, double aArcAngle, double aLength, double aHeight, double aGap,
                                   double aLineWidth, List<Shape> aShapes, TLcdDoubleArrayList aShapeWidths) {
    Path2D.Double shape = createArcPath(aStartAngle, aArcAngle, aLength, aHeight, 0, 0, aLineWidth);

    aShapes.add(shape);
    // The advance is the path's real bounding width plus aGap; for MVFR the gap is 4.
    aShapeWidths.addDouble(shape.getBounds2D().getWidth() + aGap);
  }

  private static Path2D.Double createArcPath(double aStartAngle, double aArcAngle, double aLength, double aHeight, double aOffsetX, double aOffsetY, double aLineWidth) {
    Path2D.Double path = new Path2D.Double();

    // Segments are 22.5 degrees each, so 180 degrees gives 8 and 360 gives 16.
    int segments = (int) (aArcAngle / 22.5);
    // Length and height are grown by the line width before the radii are taken.
    aLength += aLineWidth;
    aHeight += aLineWidth;
    // Only element 0 of the returned widths is used here. It is subtracted from both the x and y
    // of every point.
    double[] actualWidths = TLinComplexStrokeUtil.calculateActualArcWidths(aStartAngle, aArcAngle, aLength, 0);
    double ox = actualWidths[0];

    double halfLength = aLength * 0.5;
    double halfLineWidth = aLineWidth * 0.5;

    // This buffer holds one (x, y) pair per step for the outer edge, so that edge can be replayed
    // in reverse.
    double[] coordinates = new double[(segments + 1) * 2];

    for (int i = 0; i <= segments; i++) {
      // Steps run from aStartAngle to aStartAngle + aArcAngle inclusive.
      double angle = aStartAngle + aArcAngle * ((double) i / segments);            //angle in degrees
      double distanceAtAngle = TLcdCartesian.ellipticalDistance2D(halfLength, aHeight, angle);

      double cosAngle = Math.cos(Math.toRadians(angle));
      double sinAngle = Math.sin(Math.toRadians(angle));

      // The inner edge lies half a line width inside the radius for this angle and is drawn
      // forward as it goes.
      double x = cosAngle * (distanceAtAngle - halfLineWidth) - ox + halfLength;
      double y = sinAngle * (distanceAtAngle - halfLineWidth) - ox - halfLineWidth;

      if (i == 0) {
        path.moveTo(aOffsetX + x, aOffsetY + y);
      } else {
        path.lineTo(aOffsetX + x, aOffsetY + y);
      }

      // The outer edge lies half a line width outside; it is stored rather than drawn so it can be
      // appended afterwards.
      coordinates[2 * i] = cosAngle * (distanceAtAngle + halfLineWidth) - ox + halfLength;
      coordinates[2 * i + 1] = sinAngle * (distanceAtAngle + halfLineWidth) - ox - halfLineWidth;
    }

    // Walking the outer edge backwards closes the inner and outer edges into one band without
    // self-crossing.
    for (int i = segments; i >= 0; i--) {
      path.lineTo(aOffsetX + coordinates[2 * i], aOffsetY + coordinates[2 * i + 1]);
    }
    path.closePath();
    return path;
  }

  /**
   * Adds a 'bump' line of the given line-width and length and height and spacing.
   */
  private static void addBumpLineShapes(double aLength, double aMaxH, double aLineWidth, double aGap,
                                        List<Shape> aShapes, TLcdDoubleArrayList aShapeWidths) {
    double hw = aLineWidth / 2.0;
    Path2D.Double shape = new Path2D.Double();

    shape.moveTo(0, hw);
    // The upward bump is added only when the height clears the half width. Otherwise the piece is
    // a plain bar.
    if (aMaxH > hw) {
      shape.lineTo(aLength / 2.0 - hw, hw);
      shape.lineTo(aLength / 2.0 - hw, aMaxH);
      shape.lineTo(aLength / 2.0 + hw, aMaxH);
      shape.lineTo(aLength / 2.0 + hw, hw);
    }

    shape.lineTo(aLength, hw);
    shape.lineTo(aLength, -hw);


    // The bump goes on the bottom edge only when the height is below -hw; values between ±hw add
    // no bump.
    if (aMaxH < -hw) {
      shape.lineTo(aLength / 2.0 + hw, -hw);
      shape.lineTo(aLength / 2.0 + hw, aMaxH);
      shape.lineTo(aLength / 2.0 - hw, aMaxH);
      shape.lineTo(aLength / 2.0 - hw, -hw);
    }

    shape.lineTo(0, -hw);
    shape.closePath();
    aShapes.add(shape);
    // The advance is the bar length plus the gap; for VERTICAL_LINE this is 6 + 3 = 9.
    aShapeWidths.addDouble(aLength + aGap);
  }

  /**
   * Adds an anchor area shape of the given line-width, length and width and gap.
   */
  private static void addAnchorageShapes(double aLength, double aHeight, double aLineWidth, double aGap, boolean aFlipStroke,
                                         List<Shape> aShapes, TLcdDoubleArrayList aShapeWidths) {
    Path2D.Double horizontalLine = TLinSymbologyShapeUtility.getHorizontalLineShape(aLineWidth, aLength, 0.0);
    // Non-zero winding makes overlapping parts fill solidly when converted to an Area in
    // combineShapes.
    horizontalLine.setWindingRule(Path2D.WIND_NON_ZERO);
    horizontalLine.closePath();

    // For height 9: h1 = 7, so the arc is 14 long and starts at x=3, centring it on the 20-unit
    // bar.
    double h1 = aHeight - 2.0;
    double x = aLength / 2.0 - h1;
    // The start angle 0 or 180 puts the arc on the flipped or normal side.
    Path2D.Double arc = createArcPath(aFlipStroke ? 0 : 180, 180, 2.0 * h1, aHeight, x, 0, aLineWidth);

    arc.setWindingRule(Path2D.WIND_NON_ZERO);

    Shape shape = combineShapes(horizontalLine, arc);

    aShapes.add(shape);
    aShapeWidths.addDouble(aLength + aGap);
  }

  /**
   * Adds an half-circle shape
   */

  private static void addHemiCircleShapes(boolean aFlip, double aOffset, double aLineWidth, boolean aDashed,
                                          List<Shape> aShapes,
                                          TLcdDoubleArrayList aShapeWidths) {

    // The line width is passed as the x offset and aOffset as the y offset of the half-circle.
    Path2D.Double shape = createHemiCirclePath(aFlip, aLineWidth, aOffset, aLineWidth, aDashed);

    int startAngle = aFlip ? 0 : 180;

    // Element 1 of the arc widths for a 16-long half-circle, plus two line widths, gives the
    // advance.
    double[] actualWidths = TLinComplexStrokeUtil.calculateActualArcWidths(startAngle, 180.0, 16.0, 0.0);

    aShapes.add(shape);
    aShapeWidths.addDouble(actualWidths[1] + 2 * aLineWidth);

  }

  /**
   * Stacked half-circle shape
   */

  private static void addStackedHemiCircleShapes(double aLineWidth, boolean aDashed, List<Shape> aShapes,
                                                 TLcdDoubleArrayList aShapeWidths) {
    // Two half-circles are unioned into one shape: one shifted by +(8 + lw/2) and the other by -(8
    // + lw/2) in y, with opposite flip.
    Shape shape = combineShapes(createHemiCirclePath(false, aLineWidth, 8 + aLineWidth / 2, aLineWidth, aDashed),
                                createHemiCirclePath(true, aLineWidth, -8 - aLineWidth / 2, aLineWidth, aDashed));

    // A start angle of 0 is used for the width because both halves share the same span.
    double[] actualWidths = TLinComplexStrokeUtil.calculateActualArcWidths(0.0, 180.0, 16.0, 0.0);

    aShapes.add(shape);
    aShapeWidths.addDouble(actualWidths[1] + 2 * aLineWidth);

  }

  private static Path2D.Double createHemiCirclePath(boolean aFlip, double aOffsetX, double aOffsetY, double aLineWidth,
                                                    boolean aDashed) {
    Path2D.Double shape;

    // A start of 180 sweeps 180–360 degrees and a start of 0 sweeps 0–180, putting the half-circle
    // on opposite sides.
    int startAngle = aFlip ? 0 : 180;

    // The dashed style uses four straight-sided dashes; the solid style uses a smooth 8-segment
    // band.
    if (aDashed) {
      shape = createSegmentedArc(16.0, 8.0, aOffsetX, aOffsetY, aLineWidth, startAngle);
    } else {
      shape = createArcPath(startAngle, 180, 16.0, 8.0, aOffsetX, aOffsetY, aLineWidth);
    }
    return shape;
  }

  /**
   * Adds a zig-saw shape of the given line-width, width, height.
   */
  private static void addZigSawShapes(double aWidth, double aHeight, double aLineWidth,
                                      List<Shape> aShapes, TLcdDoubleArrayList aShapeWidths, boolean aDashed) {
    if (aDashed) {
      Path2D.Double zigSaw = new Path2D.Double();
      // δ equals the line width divided by √2 (≈1.41 for width 2). Each edge is shifted by ±δ
      // vertically, giving a band of thickness 2δ.
      double lineWidthDelta = Math.sqrt(aLineWidth * aLineWidth + aLineWidth * aLineWidth) / 2.0;
      zigSaw.moveTo(0, lineWidthDelta);
      // The dashed piece rises to the peak at aWidth/2 and comes back only to 3/4 width and half
      // height. That leaves a gap before the next piece, which advances aWidth.
      zigSaw.lineTo(aWidth / 2.0, aHeight + lineWidthDelta);
      zigSaw.lineTo(3 * aWidth / 4.0, aHeight / 2.0 + lineWidthDelta);
      zigSaw.lineTo(3 * aWidth / 4.0, aHeight / 2.0 - lineWidthDelta);
      zigSaw.lineTo(aWidth / 2.0, aHeight - lineWidthDelta);
      zigSaw.lineTo(0, -1 * lineWidthDelta);
      zigSaw.closePath();
      aShapes.add(zigSaw);
      aShapeWidths.addDouble(aWidth);

      zigSaw = new Path2D.Double();
      zigSaw.moveTo(0, lineWidthDelta);
      // The second dashed piece mirrors the first below the baseline, so pieces alternate up and
      // down.
      zigSaw.lineTo(aWidth / 2.0, -aHeight + lineWidthDelta);
      zigSaw.lineTo(3 * aWidth / 4.0, -aHeight / 2.0 + lineWidthDelta);
      zigSaw.lineTo(3 * aWidth / 4.0, -aHeight / 2.0 - lineWidthDelta);
      zigSaw.lineTo(aWidth / 2.0, -aHeight - lineWidthDelta);
      zigSaw.lineTo(0, -lineWidthDelta);
      zigSaw.closePath();
      aShapes.add(zigSaw);
      aShapeWidths.addDouble(aWidth);
    } else {
      Path2D.Double zigSaw = new Path2D.Double();
      double lineWidthDelta = Math.sqrt(aLineWidth * aLineWidth + aLineWidth * aLineWidth) / 2.0;
      zigSaw.moveTo(0, lineWidthDelta);
      // The solid zigzag goes up at w/2, down to -h at 3w/2 and back to 0 at 2w. For ZIGSAW this
      // makes a 12-unit repeat.
      zigSaw.lineTo(aWidth / 2.0, aHeight + lineWidthDelta);
      zigSaw.lineTo(3 * aWidth / 2.0, -aHeight + lineWidthDelta);
      zigSaw.lineTo(2.0 * aWidth, lineWidthDelta);
      zigSaw.lineTo(2.0 * aWidth, -lineWidthDelta);
      zigSaw.lineTo(3 * aWidth / 2.0, -aHeight - lineWidthDelta);
      zigSaw.lineTo(aWidth / 2.0, aHeight - lineWidthDelta);
      zigSaw.lineTo(0, -1 * lineWidthDelta);
      zigSaw.closePath();
      aShapes.add(zigSaw);
      aShapeWidths.addDouble(2.0 * aWidth);
    }
  }
}
