/*
 * Turns a list of decoration property trees into a complex stroked line style, whose decorations
 * (gaps, arrows, polylines, polygons, symbols, text and modifiers) sit at relative locations along
 * the main line. Each decoration is first built once at zero vertical offset and measured into a
 * PatternInfo. That info keeps its height range, width, location, both alignments and a factory
 * that rebuilds the pattern at any vertical offset. Infos are then grouped by numeric location and
 * by horizontal alignment, and each group is laid out as a vertical stack: below rows under the
 * main stroke, the centered row on it and above rows over it, with every row padded to the widest
 * one. The finished pattern is tied to the regular stroke, returned as is, or allowed to overlap
 * the stroke, depending on whether a centered piece crosses the main stroke's height band.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.canvas;

import com.luciad.internal.symbology.app6a_ms2525b.view.common.MilitarySymbolUtil;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.canvas.LinPatternStrokes;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.canvas.LinPatternStrokes.LinSymbolType;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.canvas.TLinTextModifierParser;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.stroke.ELinDecorationType;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.util.TLinGraphicStyleSupport;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinMilitarySymbolStyle;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.common.view.canvas.ELinArrowType;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILinSymbologyShape;
import com.luciad.internal.view.style.complexstroke.TLinComplexStrokedStyle;
import com.luciad.internal.view.style.complexstroke.TLinGXYPatternFactory;
import com.luciad.internal.view.style.complexstroke.patterns.ALinPaintablePattern;
import com.luciad.util.ELcdHorizontalAlignment;
import com.luciad.util.ILcdInterval;
import com.luciad.util.TLcdInterval;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Creates decorations on the main lines.
 */
public class DecorationStyleFactory {
  /**
   * Single shared pattern factory; every gap, arrow, text, append, compose and combine call in the
   * class goes through it.
   */
  private static final TLinGXYPatternFactory factory = TLinGXYPatternFactory.instance();
  /**
   * Vertical distance kept between the main stroke's height band and the above and below rows in
   * buildAlignedPattern.
   */
  private static final float MIN_SPACING = 2;
  /**
   * Default gap and arrow size in unscaled units; it is multiplied by the half line width, so a
   * half width of 1.5 gives 7.5.
   */
  private static final double DEFAULT_SIZE = 5.0;

  /**
   * Builds pattern infos for every decoration in list order, then lays out each location group.
   * The regular and fallback patterns are passed into the returned style unchanged, together with
   * the built decorations.
   */
  public static TLinComplexStrokedStyle createStyle(ALinPaintablePattern aRegular,
                                                    ALinPaintablePattern aFallback,
                                                    List<TLinPropertyTree> aDecorationProperties,
                                                    ILinSymbologyShape<Object, Object> aSymbologyShape, Color aColor,
                                                    ILinMilitarySymbolStyle aSymbologyStyle) {
    if (aDecorationProperties == null) {
      // Without decoration properties the style holds only the main strokes and an empty
      // decoration list.
      return new TLinComplexStrokedStyle(aRegular, aFallback, aRegular, Collections.emptyList());
    }
    List<PatternInfo> decorationPatternInfos = new ArrayList<>();

    boolean isPreviousDecorationGap = false;
    // The empty string matches no location, so the first decoration is never treated as following
    // a gap.
    String previousLocation = "";

    for (TLinPropertyTree deco : aDecorationProperties) {
      // The location is read as raw text here only for the gap-follows check, so "0" and "0.0"
      // count as different locations; grouping later uses the numeric value.
      String decoLocation = deco.getString("location", "0.5");
      decorationPatternInfos.addAll(createPatternInfos(deco, aColor, aSymbologyStyle, aSymbologyShape, aRegular,
                                                       isPreviousDecorationGap && previousLocation.equals(decoLocation)));

      // Updated after the infos are built, so on the next pass the flag describes the decoration
      // just before it.
      isPreviousDecorationGap = isGapDecoration(deco);
      previousLocation = decoLocation;
    }

    List<TLinComplexStrokedStyle.Decoration> result = new ArrayList<>();
    // Groups sit in a HashMap, so they are visited in no guaranteed location order; within a group
    // the infos keep list order.
    Map<Double, List<PatternInfo>> patternInfosGroupedByLocation = groupByLocation(decorationPatternInfos);
    for (Map.Entry<Double, List<PatternInfo>> entry : patternInfosGroupedByLocation.entrySet()) {
      List<PatternInfo> patternInfoAtLocation = entry.getValue();
      addDecorations(entry.getKey(), patternInfoAtLocation, aRegular, aFallback, result);
    }
    return new TLinComplexStrokedStyle(aRegular, aFallback, aRegular, result);
  }

  private static List<PatternInfo> createPatternInfos(TLinPropertyTree aDecorationProperties, Color aColor,
                                                      ILinMilitarySymbolStyle aSymbologyStyle,
                                                      ILinSymbologyShape<Object, Object> aSymbologyShape,
                                                      ALinPaintablePattern aRegularStroke,
                                                      boolean aIsPreviousDecorationGap) {
    // Modifier decorations may expand into several infos and are built by MilitaryModifierStrokes;
    // every other type yields at most one info.
    if (aDecorationProperties.getEnum(ELinDecorationType.class, "type") == ELinDecorationType.MODIFIER) {
      return MilitaryModifierStrokes.createModifierPatternInfos(aDecorationProperties, aColor, aSymbologyStyle, aSymbologyShape);
    }
    return createPatternInfo(aDecorationProperties, aColor, aSymbologyStyle, aSymbologyShape, aRegularStroke,
                             aIsPreviousDecorationGap);
  }

  /**
   * Wraps one non-modifier decoration in a single PatternInfo, or returns an empty list when no
   * pattern can be built for it.
   */
  private static List<PatternInfo> createPatternInfo(TLinPropertyTree aDecorationProperties, Color aColor,
                                                     ILinMilitarySymbolStyle aSymbologyStyle,
                                                     ILinSymbologyShape<Object, Object> aSymbologyShape,
                                                     ALinPaintablePattern aRegularStroke,
                                                     boolean aIsPreviousDecorationGap) {
    // Built at offset zero only to measure heights and width; the stored lambda rebuilds the same
    // decoration later at the offset chosen during stacking.
    ALinPaintablePattern pattern = createPattern(aDecorationProperties, aSymbologyShape, aSymbologyStyle, aColor, 0.0, aRegularStroke);
    if (pattern != null) {
      return Collections.singletonList(new PatternInfo(pattern.getMinHeight(), pattern.getMaxHeight(), pattern.getWidth(1.0),
                                                       aDecorationProperties.getDouble("location", .5d),
                                                       getHorizontalAlignment(aDecorationProperties, aIsPreviousDecorationGap),
                                                       getVerticalAlignment(aDecorationProperties),
                                                       y -> createPattern(aDecorationProperties, aSymbologyShape, aSymbologyStyle, aColor, y, aRegularStroke)));
    }
    // A null pattern, for example a text decoration whose labels parse to nothing, adds nothing to
    // the layout.
    return Collections.emptyList();
  }

  /**
   * Rebuilds a decoration at a given vertical offset; stackPatterns and appendAlignedPatterns call
   * it once a row's position is known.
   */
  interface OffsetPatternFactory {
    ALinPaintablePattern create(double offsetY);
  }

  /**
   * Builds the pattern for one non-modifier decoration. Sizes scale with the half line width of
   * the style, and offsetY moves arrows, symbols and text vertically, while gaps, polylines and
   * polygons ignore it.
   */
  private static ALinPaintablePattern createPattern(TLinPropertyTree properties,
                                                    ILinSymbologyShape<Object, Object> aSymbologyShape,
                                                    ILinMilitarySymbolStyle aSymbologyStyle, Color aColor, double offsetY,
                                                    ALinPaintablePattern aRegularStroke) {
    double scale = MilitarySymbolUtil.getHalfLineWidth(aSymbologyStyle);
    double location = properties.getDouble("location", .5d);
    double haloThickness = TLinGraphicStyleSupport.getHaloThickness(aSymbologyStyle);
    Color haloColor = aSymbologyStyle.getHaloColor();

    switch (properties.getEnum(ELinDecorationType.class, "type", null)) {
      case GAP: {
        // With symbolSizeFactor the gap follows the symbol size: a symbol size of 10, a half width
        // of 2 and a factor of 0.5 give 10. Otherwise the gap is size (default 5) times the half
        // width.
        if (properties.hasKey("symbolSizeFactor")) {
          double symbolSize = aSymbologyStyle.getSizeSymbol() * scale;
          double symbolSizeFactor = properties.getDouble("symbolSizeFactor", 1.0);
          return factory.gap(symbolSizeFactor * symbolSize);
        } else {
          double gapSize = scale * properties.getDouble("size", DEFAULT_SIZE);
          return factory.gap(gapSize);
        }
      }
      case ARROW: {
        boolean reverse = properties.getBoolean("reverse", false);
        // Forward is true when "location is the start" equals reverse. At 0 without reverse it is
        // false, at 0.5 without reverse it is true, and at 0 with reverse it is true; -1
        // normalizes to 0 and counts as the start.
        boolean forward = (normalizeLocation(location) == 0.0) == reverse;
        ELinArrowType arrowType = properties.getEnum(ELinArrowType.class, "arrow");
        // Blunt arrows default to 10 units and all other arrows to 5, before scaling by the half
        // line width.
        double arrowSize = properties.getDouble("size", arrowType == ELinArrowType.BLUNT ? 10.0 : DEFAULT_SIZE);
        arrowSize *= scale;
        ALinPaintablePattern arrow = factory.arrow(arrowType, arrowSize, forward, aSymbologyStyle.getLineWidth(),
                                                   aColor, offsetY, haloThickness, haloColor);
        // Combine with the fallback stroke when the fixed-length regular stroke is at least as high as the arrow.
        boolean shouldCombineWithFallback = aRegularStroke != null && !aRegularStroke.isRelativeLength()
                                            && aRegularStroke.getMaxHeight() - aRegularStroke.getMinHeight() >= arrowSize;
        return shouldCombineWithFallback ? factory.combineWithFallback(arrow) : factory.combineWithRegular(arrow);
      }
      case FILLED_POLYGON: {
        return PolylineStroke.createDecorationPattern(properties, aSymbologyStyle, aColor, true);
      }
      case POLYLINE: {
        return PolylineStroke.createDecorationPattern(properties, aSymbologyStyle, aColor, false);
      }
      case SYMBOL: {
        LinSymbolType pattern = properties.getEnum(LinSymbolType.class, "symbol");
        return LinPatternStrokes.buildStroke(factory, aSymbologyStyle, pattern, aColor, offsetY, haloThickness, haloColor);
      }
      case TEXT: {
        // Text the helper classifies as a text decoration yields no pattern here, so it is left
        // out of this style's layout.
        if (TLinGXYStyledSymbologyShapeHelper.isTextDecoration(properties)) {
          return null;
        }
        String[] textEntries = TLinTextModifierParser.parseLabels(aSymbologyShape, aSymbologyShape.getGeometry(),
                                                                  properties.getString("text"), aSymbologyShape.getCoded(),
                                                                  aSymbologyStyle);
        // Empty label results produce no pattern rather than an empty text pattern.
        if (textEntries.length != 0) {
          return padAroundPattern(createTextPattern(textEntries, offsetY, aColor, properties, aSymbologyStyle),
                                  scale, location, offsetY);
        }
        return null;
      }
      default: {
        // Unknown types still draw a visible magenta cross rather than being dropped silently.
        TLcdLoggerFactory.getLogger(DecorationStyleFactory.class).error("Unsupported decoration type: " + properties.getString("type", null));
        return LinPatternStrokes.buildStroke(factory, aSymbologyStyle, LinSymbolType.CROSS, Color.MAGENTA, offsetY, haloThickness, haloColor);
      }
    }
  }

  /**
   * Derives the font from the style's label font scaled by sizeFactor; for example, a 12 point
   * font with sizeFactor 1.5 gives 18 points. Halo thickness and color come from the style.
   */
  private static ALinPaintablePattern createTextPattern(String[] textEntries, double offset, Color aColor, TLinPropertyTree aStroke, ILinMilitarySymbolStyle aSymbologyStyle) {
    double sizeFactor = aStroke.getDouble("sizeFactor", 1.0);
    boolean rotationAllowed = aStroke.getBoolean("rotationAllowed", true);
    double textSize = aSymbologyStyle.getLabelFont().getSize() * sizeFactor;
    Font font = aSymbologyStyle.getLabelFont().deriveFont((float) textSize);
    return factory.text(textEntries, true, rotationAllowed, offset, font, aColor,
                        TLinGraphicStyleSupport.getHaloThickness(aSymbologyStyle), aSymbologyStyle.getHaloColor());
  }

  /**
   * Appends some padding around the pattern depending on the location and vertical offset (since text labels can be vertically stacked).
   */
  static ALinPaintablePattern padAroundPattern(ALinPaintablePattern aPattern, double aDecorationScaleFactor,
                                               double aHorizontalLocation, double aVerticalOffset) {
    // Padding is 5 units times the scale factor. With scale 2, an interior label gets 10 before
    // and 10 after, and one at location 0 gets only 10 after. Locations are compared unnormalized,
    // so a negative location takes the interior branch.
    boolean padBefore = false, padAfter = false;
    if (aVerticalOffset == 0) { // only pad decorations without vertical offset
      if (aHorizontalLocation == 0) {
        // pad after for decoration around the first point
        padAfter = true;
      } else if (aHorizontalLocation == 1) {
        // pad before for decoration around last point of polyline
        padBefore = true;
      } else {
        // pad before and after for decoration around interior points
        padBefore = padAfter = true;
      }
    }
    // A side that is not padded still gets a gap of width zero.
    return factory.atomic(factory.append(factory.gap((padBefore ? 5 : 0) * aDecorationScaleFactor),
                                         aPattern,
                                         factory.gap((padAfter ? 5 : 0) * aDecorationScaleFactor)));
  }

  /**
   * Groups by exact double value, so locations that differ only by rounding form separate groups.
   */
  private static Map<Double, List<PatternInfo>> groupByLocation(List<PatternInfo> aPatterns) {
    Map<Double, List<PatternInfo>> result = new HashMap<>();
    for (PatternInfo pattern : aPatterns) {
      List<PatternInfo> patternsAtLocation = result.computeIfAbsent(pattern.location, k -> new ArrayList<>());
      patternsAtLocation.add(pattern);
    }
    return result;
  }

  /**
   * Measurements of one decoration taken at zero vertical offset, plus what the layout needs to
   * place it. Width comes from getWidth(1.0), and minHeight and maxHeight bound the pattern
   * vertically.
   */
  @SuppressWarnings("WeakerAccess")
  static class PatternInfo {
    final double minHeight;
    final double maxHeight;
    final double width;
    final double location;
    final ELcdHorizontalAlignment alignmentH;
    final VerticalAlignment alignmentV;
    /**
     * Called with the final vertical offset during layout to build the pattern actually drawn.
     */
    final OffsetPatternFactory patternFactory;

    PatternInfo(double aMinHeight, double aMaxHeight, double aWidth, double aLocation,
                ELcdHorizontalAlignment aAlignmentH, VerticalAlignment aAlignmentV, OffsetPatternFactory aCreateOffsettedPattern) {
      minHeight = aMinHeight;
      maxHeight = aMaxHeight;
      width = aWidth;
      location = aLocation;
      alignmentH = aAlignmentH;
      alignmentV = aAlignmentV;
      patternFactory = aCreateOffsettedPattern;
    }
  }

  /**
   * During layout, LEFT is stacked with ABOVE and RIGHT with BELOW.
   */
  enum VerticalAlignment {
    CENTER, LEFT, RIGHT, ABOVE, BELOW
  }

  private static VerticalAlignment getVerticalAlignment(TLinPropertyTree deco) {
    // A missing alignmentV means CENTER, which places the decoration in the row drawn at offset
    // zero on the main line.
    return deco.getEnum(VerticalAlignment.class, "alignmentV", VerticalAlignment.CENTER);
  }

  /**
   * An explicit alignmentH is returned before the location is checked. Otherwise the result
   * depends on the location, the type and whether a gap precedes this decoration at the same
   * location.
   */
  private static ELcdHorizontalAlignment getHorizontalAlignment(TLinPropertyTree decoration, boolean aIsPreviousDecorationGap) {
    ELcdHorizontalAlignment alignmentH = decoration.getEnum(ELcdHorizontalAlignment.class, "alignmentH", null);
    if (alignmentH != null) {
      // Use specified alignment
      return alignmentH;
    }

    double location = decoration.getDouble("location", .5d);
    if (location < 0) {
      // Negative locations are rejected only on this default path; with an explicit alignmentH
      // they pass through.
      throw new IllegalArgumentException("Negative decoration locations are not supported. Use the partitioned shape property instead.");
    }

    // Align at the start of the line to the right by default, at the end to the left, elsewhere centered
    alignmentH = location == 0 ? ELcdHorizontalAlignment.RIGHT : location == 1 ? ELcdHorizontalAlignment.LEFT : ELcdHorizontalAlignment.CENTER;

    // These decoration types are aligned on the inside by default except for an arrow aligned on reversed.
    ELinDecorationType type = decoration.getEnum(ELinDecorationType.class, "type", null);

    // && binds tighter than ||, so the last clause needs both type SYMBOL and a plain dashed arrow
    // symbol. A reversed or non-plain arrow keeps the outside alignment; at location 0 it stays
    // RIGHT.
    boolean isAlignedOnInside = (type == ELinDecorationType.ARROW &&
                                 decoration.getEnum(ELinArrowType.class, "arrow") == ELinArrowType.PLAIN &&
                                 !decoration.getBoolean("reverse", false)) ||
                                type == ELinDecorationType.POLYLINE ||
                                type == ELinDecorationType.FILLED_POLYGON ||
                                type == ELinDecorationType.GAP ||
                                type == ELinDecorationType.SYMBOL && decoration.getEnum(LinSymbolType.class, "symbol") == LinSymbolType.PLAIN_DASHED_ARROW;

    if (isAlignedOnInside) {
      // Inside alignment mirrors the defaults: LEFT at the start, RIGHT at the end and CENTER in
      // between.
      alignmentH = location == 0 ? ELcdHorizontalAlignment.LEFT : location == 1 ? ELcdHorizontalAlignment.RIGHT : ELcdHorizontalAlignment.CENTER;
    }

    if (location == 0 && type == ELinDecorationType.TEXT && aIsPreviousDecorationGap) {
      // If this text decoration at the start is preceded by a gap decoration at the same location, align it
      // to the left so that it lines up with the gap.
      alignmentH = ELcdHorizontalAlignment.LEFT;
    }
    return alignmentH;
  }

  /**
   * Sum of each pattern's own height span; it sizes the below stack so that the stack ends exactly
   * at belowMax.
   */
  private static double totalPatternHeight(List<PatternInfo> aPatternInfos) {
    double result = 0.0;
    for (PatternInfo info : aPatternInfos) {
      result += info.maxHeight - info.minHeight;
    }
    return result;
  }

  /**
   * Returns the minimum / maximum height the given pattern infos take in total.
   *
   * @param aPatternInfos the pattern infos
   *
   * @return the minimum / maximum height the given pattern infos take in total.
   */
  private static TLcdInterval patternHeightRange(List<PatternInfo> aPatternInfos) {
    // An empty list yields (0,0), so without centered patterns the above and below rows are
    // bounded by 0 as well as by the main stroke.
    if (aPatternInfos.isEmpty()) {
      return new TLcdInterval(0, 0);
    }
    double min = Double.POSITIVE_INFINITY;
    double max = Double.NEGATIVE_INFINITY;
    for (PatternInfo info : aPatternInfos) {
      min = Math.min(min, info.minHeight);
      max = Math.max(max, info.maxHeight);
    }
    return new TLcdInterval(min, max);
  }

  /**
   * Width of the widest of the three rows; every row is padded to this width so the rows line up.
   */
  private static double maxStackWidth(List<PatternInfo> aAbovePatternInfos, List<PatternInfo> aCenterPatternInfos, List<PatternInfo> aBelowPatternInfos) {
    return Math.max(sumPatternWidths(aAbovePatternInfos),
                    Math.max(sumPatternWidths(aCenterPatternInfos),
                             sumPatternWidths(aBelowPatternInfos)));
  }

  private static double sumPatternWidths(List<PatternInfo> aPatternInfos) {
    double result = 0.0;
    for (PatternInfo info : aPatternInfos) {
      result += info.width;
    }
    return result;
  }

  /**
   * Places infos one above another starting at aMin. The offset first rises by |minHeight| so the
   * pattern's bottom sits on the running edge, then by |maxHeight|. For two infos spanning -2..2
   * from aMin 3, the offsets are 5 and 9, and each info is padded separately to aTotalWidth.
   */
  private static void stackPatterns(List<PatternInfo> aPatternInfos, ELcdHorizontalAlignment aHorizontalAlignment,
                                    double aMin, double aTotalWidth, List<ALinPaintablePattern> aPatternsSFCT) {
    double offsetY = aMin;
    ELcdHorizontalAlignment alignment = null;
    for (PatternInfo info : aPatternInfos) {
      offsetY += Math.abs(info.minHeight);
      appendAlignedPatterns(Collections.singletonList(info), aHorizontalAlignment, aTotalWidth, offsetY, aPatternsSFCT);
      offsetY += Math.abs(info.maxHeight);
    }
  }

  /**
   * Appends the given pattern infos, resolving their horizontal alignment in the process.
   *
   * @param aPatternInfos The pattern infos to append.
   * @param aHorizontalAlignment The horizontal alignment to use.
   * @param aTotalWidth The total width that is available for the generated pattern.
   * @param aOffsetY The vertical offset for the generated pattern.
   * @param aPatternsSFCT The patterns to which the generated pattern is added.
   * @return The amount of padding that was applied to the left and the right of the pattern.
   */
  private static ILcdInterval appendAlignedPatterns(List<PatternInfo> aPatternInfos, ELcdHorizontalAlignment aHorizontalAlignment,
                                                    double aTotalWidth, double aOffsetY, List<ALinPaintablePattern> aPatternsSFCT) {
    if (aPatternInfos.isEmpty()) {
      return new TLcdInterval(0, 0);
    }
    List<ALinPaintablePattern> patternsToAppend = new ArrayList<>();

    for (PatternInfo aPatternInfo : aPatternInfos) {
      PatternInfo info = aPatternInfo;
      ALinPaintablePattern pattern = info.patternFactory.create(aOffsetY);
      patternsToAppend.add(pattern);
    }
    // Padding fills the row to aTotalWidth. A total of 20 and widths of 12 leave 8, split 4/4 for
    // CENTER, 8/0 for RIGHT and 0/8 for any other alignment; a row as wide as the total or wider
    // gets no gaps.
    double padding = aTotalWidth - sumPatternWidths(aPatternInfos);
    double paddingBefore = 0;
    double paddingAfter = 0;
    if (padding > 0) {
      if (aHorizontalAlignment == ELcdHorizontalAlignment.CENTER) {
        paddingBefore = padding / 2;
      } else if (aHorizontalAlignment == ELcdHorizontalAlignment.RIGHT) {
        paddingBefore = padding;
      }
      if (paddingBefore > 0) {
        patternsToAppend.add(0, factory.gap(paddingBefore));
      }
      paddingAfter = padding - paddingBefore;
      if (paddingAfter > 0) {
        patternsToAppend.add(factory.gap(paddingAfter));
      }
    }
    // A lone pattern is added as is instead of being wrapped in an append.
    if (patternsToAppend.size() >= 2) {
      aPatternsSFCT.add(factory.append(patternsToAppend));
    } else if (patternsToAppend.size() == 1) {
      aPatternsSFCT.add(patternsToAppend.get(0));
    }
    return new TLcdInterval(paddingBefore, paddingAfter);
  }

  /**
   * Returns the minimum height of the pattern, or -1 if both patterns are null.
   */
  private static double minPatternHeight(ALinPaintablePattern aRegular, ALinPaintablePattern aFallback) {
    if (aRegular != null && aFallback != null) {
      return Math.min(aRegular.getMinHeight(), aFallback.getMinHeight());
    } else if (aRegular != null) {
      return aRegular.getMinHeight();
    } else if (aFallback != null) {
      return aFallback.getMinHeight();
    }
    // Together with the 1 from maxPatternHeight, this gives a nominal main band of -1..1 when
    // there is no main stroke.
    return -1;
  }

  /**
   * Returns the maximum height of the pattern, or 1 if both patterns are null.
   */
  private static double maxPatternHeight(ALinPaintablePattern aRegular, ALinPaintablePattern aFallback) {
    if (aRegular != null && aFallback != null) {
      return Math.max(aRegular.getMaxHeight(), aFallback.getMaxHeight());
    } else if (aRegular != null) {
      return aRegular.getMaxHeight();
    } else if (aFallback != null) {
      return aFallback.getMaxHeight();
    }
    return 1;
  }

  /**
   * Splits one location's infos by horizontal alignment and emits one decoration per alignment
   * present, in the fixed order RIGHT, CENTER, LEFT. Infos with any other alignment produce no
   * decoration.
   */
  private static void addDecorations(double location, List<PatternInfo> aPatternInfos, ALinPaintablePattern aRegularStroke, ALinPaintablePattern aFallbackStroke, List<TLinComplexStrokedStyle.Decoration> aDecorationsSFCT) {
    Map<ELcdHorizontalAlignment, List<PatternInfo>> alignedPatterns = new HashMap<>();
    for (PatternInfo info : aPatternInfos) {
      alignedPatterns.computeIfAbsent(info.alignmentH, key -> new ArrayList<>()).add(info);
    }

    for (ELcdHorizontalAlignment alignment : new ELcdHorizontalAlignment[]{
        ELcdHorizontalAlignment.RIGHT,
        ELcdHorizontalAlignment.CENTER,
        ELcdHorizontalAlignment.LEFT}) {
      List<PatternInfo> patternInfos = alignedPatterns.get(alignment);
      if (patternInfos != null) {
        ALinPaintablePattern decoration = buildAlignedPattern(patternInfos, alignment, aRegularStroke, aFallbackStroke);
        aDecorationsSFCT.add(new TLinComplexStrokedStyle.Decoration(decoration, location, alignment));
      }
    }
  }

  /**
   * Lays out one horizontal-alignment group vertically around the main stroke and returns a single
   * pattern, or null for an empty list.
   */
  private static ALinPaintablePattern buildAlignedPattern(List<PatternInfo> aPatternInfos, ELcdHorizontalAlignment aHorizontalAlignment,
                                                          ALinPaintablePattern aRegularStroke, ALinPaintablePattern aFallbackStroke) {
    if (aPatternInfos.isEmpty()) {
      return null;
    }

    List<PatternInfo> centerInfos = new ArrayList<>();
    List<PatternInfo> aboveInfos = new ArrayList<>();
    List<PatternInfo> belowInfos = new ArrayList<>();
    for (PatternInfo info : aPatternInfos) {
      switch (info.alignmentV) {
        case CENTER:
          centerInfos.add(info);
          break;
        case LEFT:
        case ABOVE:
          aboveInfos.add(info);
          break;
        case RIGHT:
        case BELOW:
          belowInfos.add(info);
          break;
      }
    }

    double totalBelowHeight = totalPatternHeight(belowInfos);
    double mainPatternMaxHeight = maxPatternHeight(aRegularStroke, aFallbackStroke);
    double mainPatternMinHeight = minPatternHeight(aRegularStroke, aFallbackStroke);
    TLcdInterval centerMinMaxHeight = patternHeightRange(centerInfos);
    // The above rows start at the higher of the centered top and the main top plus MIN_SPACING;
    // the below rows end at the lower of the centered bottom and the main bottom minus
    // MIN_SPACING. With a main band of -1..1, no centered patterns and one below pattern spanning
    // -2..2, belowMax is -3 and belowMin is -7.
    double aboveMin = Math.max(centerMinMaxHeight.getMax(), mainPatternMaxHeight + MIN_SPACING);
    double belowMax = Math.min(centerMinMaxHeight.getMin(), mainPatternMinHeight - MIN_SPACING);
    double belowMin = belowMax - totalBelowHeight;
    double totalWidth = maxStackWidth(aboveInfos, centerInfos, belowInfos);

    List<ALinPaintablePattern> patternsToCompose = new ArrayList<>();

    // Below rows are added first, then the centered row at offset 0, then the above rows; only the
    // centered row's padding is kept for the overlap step.
    stackPatterns(belowInfos, aHorizontalAlignment, belowMin, totalWidth, patternsToCompose);
    ILcdInterval centerPadding = appendAlignedPatterns(centerInfos, aHorizontalAlignment, totalWidth, 0.0, patternsToCompose);
    stackPatterns(aboveInfos, aHorizontalAlignment, aboveMin, totalWidth, patternsToCompose);

    // Each of the five vertical alignments maps to a row, so a non-empty group always puts at
    // least one pattern in the list.
    assert !patternsToCompose.isEmpty();

    ALinPaintablePattern result = (patternsToCompose.size() == 1) ? patternsToCompose.get(0) : factory.compose(patternsToCompose);

    // only if we actually have patterns inside the vertical bounds of the main pattern, we need extra complexity
    if (centerInfos.stream().noneMatch(info -> mainPatternMinHeight < info.maxHeight && info.minHeight < mainPatternMaxHeight)) {
      // Open-interval test: a centered info spanning 2..5 misses a main band of -1..1, while one
      // spanning -6..6 crosses it.
      return factory.combineWithRegular(result);
    }
    // Without padding on either side the composed pattern is returned as is; otherwise the before
    // and after padding widths are passed to allowOverlap.
    if (!(centerPadding.getMin() > 0) && !(centerPadding.getMax() > 0)) {
      return result;
    }
    return factory.allowOverlap(result, centerPadding.getMin(), centerPadding.getMax());
  }

  private static boolean isGapDecoration(TLinPropertyTree properties) {
    // Compares the raw type string with "gap" instead of reading the enum, so only that exact text
    // counts as a gap.
    return "gap".equals(properties.getString("type", null));
  }

  private static double normalizeLocation(double loc) {
    // Negative locations count from the end: -0.25 becomes 0.75 and -1 becomes 0.
    return loc < 0 ? 1 + loc : loc;
  }
}
