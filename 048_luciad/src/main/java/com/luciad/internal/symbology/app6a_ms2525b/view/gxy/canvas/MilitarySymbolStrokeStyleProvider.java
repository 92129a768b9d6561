/*
 * Builds stroke styles and along-line text labels for military line symbols drawn in a GXY view.
 * The constructor scans the "decoration" subtrees of the stroke property tree and keeps each text
 * decoration that has a vertical alignment as a StrokeLabel template. configurePainterSFCT builds
 * the complex stroked style from the "default" subtree and the decorations, and caches it on the
 * shape, with one entry for the regular style and one for the selection style. getStrokeLabels
 * filters the templates down to those that yield text for a shape, and configureLabelPainterSFCT
 * indexes into that filtered list, anchors the label on the curve and shifts it clear of the
 * stroke. The rounded flag is shared state, read both for painter roundness and for the curve used
 * to place labels.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.canvas;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.samples.gxy.common.AnchorHelper;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.MilitarySymbolUtil;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.canvas.LinStrokePatterns;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.canvas.TLinTextModifierParser;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.geometry.TLinMilsymGeometryUtil;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.stroke.ELinDecorationType;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.stroke.ELinStrokePatternType;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.stroke.ELinStrokeType;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.util.TLinGraphicStyleSupport;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinMilitarySymbolStyle;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.common.geometry.TLinSymbologyGeometryUtil;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILinSymbologyShape;
import com.luciad.internal.symbology.gxy.canvas.ILinGXYSymbologyStrokeStyleProvider;
import com.luciad.internal.symbology.gxy.canvas.TLinGXYStyledSymbologyShape;
import com.luciad.internal.symbology.gxy.canvas.label.TLinGXYSymbologyStrokeStyleProviderUtil;
import com.luciad.internal.symbology.gxy.canvas.painter.ALinGXYCustomizableLabelPainter;
import com.luciad.internal.symbology.gxy.canvas.painter.TLinGXYHaloPassShapePainter;
import com.luciad.internal.view.style.complexstroke.TLinComplexStrokeCanvasUtil;
import com.luciad.internal.view.style.complexstroke.TLinComplexStrokedStyle;
import com.luciad.internal.view.style.complexstroke.TLinGXYPatternFactory;
import com.luciad.internal.view.style.complexstroke.TLinPathIterator;
import com.luciad.internal.view.style.complexstroke.patterns.ALinPaintablePattern;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPolyline;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.TLcdLabelLocation;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;
import com.luciad.view.gxy.TLcdAWTPath;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class MilitarySymbolStrokeStyleProvider implements ILinGXYSymbologyStrokeStyleProvider<Object, Object, ILinMilitarySymbolStyle> {
  /**
   * One shared factory, used for every stroke pattern this class builds.
   */
  private static final TLinGXYPatternFactory patternFactory = TLinGXYPatternFactory.instance();
  /**
   * Pixel offset used when a text decoration has no "offset" entry.
   */
  private static final int DEFAULT_OFFSET = 3;

  /**
   * Reused by every calculateAnchorPoint call this provider makes.
   */
  private final AnchorHelper anchorHelper = new AnchorHelper();
  private final TLinSymbologyGeometryUtil geometryUtil;
  private final TLinPropertyTree strokeProperties;
  /**
   * Label templates in the order of the "decoration" subtrees. Label indices passed to
   * configureLabelPainterSFCT refer to the per-shape filtered copy from getStrokeLabels, not to
   * this list.
   */
  private final List<StrokeLabel> strokeLabels = new ArrayList<>();
  /**
   * False until setRounded is called. When false, the painter gets roundness 0.0 and labels are
   * placed on the unsmoothed curve.
   */
  private boolean rounded;

  public MilitarySymbolStrokeStyleProvider(TLinPropertyTree aStroke, TLinMilsymGeometryUtil aGeometryUtil) {
    this.strokeProperties = aStroke;
    this.geometryUtil = aGeometryUtil;
    // Only decorations that pass isTextDecoration become labels. The full decoration list is still
    // handed to the style factories in createStrokedStyle.
    aStroke.getTrees("decoration").forEach(t -> {
      if (isTextDecoration(t)) {
        addTextDecorationLabel(t, strokeLabels);
      }
    });
  }

  /**
   * Both conditions must hold. A TEXT decoration without "alignmentV" is not treated as a label
   * here.
   */
  public static boolean isTextDecoration(TLinPropertyTree aDecorationTree) {
    ELinDecorationType type = aDecorationTree.getEnum(ELinDecorationType.class, "type", null);
    LabelVerticalAlignment alignmentV = aDecorationTree.getEnum(LabelVerticalAlignment.class, "alignmentV", null);
    return type == ELinDecorationType.TEXT && alignmentV != null;
  }

  /**
   * Returns the style cached on the shape under a key that separates the selection variant from
   * the regular one. Each variant is built once per shape, so a later call with different stroke
   * properties gets the cached style back. A shape without a symbology style throws before the
   * cache is consulted.
   */
  private static TLinComplexStrokedStyle createLineStyle(
      TLinPropertyTree aStrokeProperties,
      TLinGXYStyledSymbologyShape<Object, Object, ILinMilitarySymbolStyle> aSymbologyShape,
      boolean aSelectionStyle
  ) {
    ILinMilitarySymbolStyle symbologyStyle = aSymbologyShape
            .getSymbologyStyle()
            .orElseThrow(() -> new IllegalArgumentException("The symbology shape needs to have a style"));
    return (TLinComplexStrokedStyle) aSymbologyShape
            .getCache()
            .computeIfAbsent(
                    "lineStyle" + (aSelectionStyle ? "_selected" : "_regular"),
                    __ -> createStrokedStyle(
                            aStrokeProperties,
                            aSymbologyShape.getSymbologyShape(),
                            symbologyStyle,
                            aSelectionStyle
                    )
            );
  }

  private static TLinComplexStrokedStyle createStrokedStyle(
      TLinPropertyTree aStrokeProperties,
      ILinSymbologyShape<Object, Object> aSymbologyShape,
      ILinMilitarySymbolStyle aSymbologyStyle,
      boolean aSelectionStyle
  ) {
    // The "default" subtree is optional. Without it the pattern is PLAIN and there are no override
    // colors.
    TLinPropertyTree defaultTree = aStrokeProperties.getTree("default", null);
    ELinStrokePatternType patternType = getPatternType(defaultTree);

    Color overrideColor = defaultTree != null ? defaultTree.getColor("color", null) : null;
    // The alternate color falls back to the override color. For example, a tree with only "color"
    // set to red yields red for both overrides.
    Color overrideAlternateColor = defaultTree != null ? defaultTree.getColor("alternateColor", overrideColor) : null;

    Color color = MilitarySymbolUtil.resolveColor(aSymbologyShape.getCoded(), aSymbologyStyle, overrideColor, aSelectionStyle);
    Color alternateColor = MilitarySymbolUtil.resolveAlternateColor(aSymbologyShape.getCoded(), aSymbologyStyle, overrideAlternateColor, aSelectionStyle);

    // Anticipated symbols get a dashed stroke.
    boolean dashed = TLinGraphicStyleSupport.isAnticipated(aSymbologyShape.getCoded());
    float haloThickness = TLinGraphicStyleSupport.getHaloThickness(aSymbologyStyle);
    Color haloColor = aSymbologyStyle.getHaloColor();

    // The full stroke may come back null, in which case the simple stroke below stands in for it
    // as the base.
    ALinPaintablePattern regularStroke = LinStrokePatterns.createStroke(
            patternFactory,
            aSymbologyShape.getCoded(),
            aSymbologyStyle,
            patternType,
            color,
            alternateColor,
            aSymbologyStyle.getLineWidth(),
            dashed,
            haloThickness,
            haloColor
    );
    // This simple stroke serves as the base when the full stroke is null, and it is also handed to
    // DecorationStyleFactory.
    ALinPaintablePattern fallback = LinStrokePatterns.createSimpleStroke(
            patternFactory,
            aSymbologyShape.getCoded(),
            aSymbologyStyle,
            patternType,
            color,
            alternateColor,
            aSymbologyStyle.getLineWidth(),
            dashed,
            haloThickness,
            haloColor
    );

    List<TLinPropertyTree> decorationProps = aStrokeProperties.getTrees("decoration");
    // Along-line modifiers are applied to the chosen base stroke before the decorations are
    // combined with it.
    regularStroke = MilitaryModifierStrokes.applyAlongLineModifiers(
            regularStroke != null ? regularStroke : fallback,
            decorationProps,
            aSymbologyShape,
            color,
            aSymbologyStyle
    );

    return DecorationStyleFactory.createStyle(
            regularStroke,
            fallback,
            decorationProps,
            aSymbologyShape,
            color,
            aSymbologyStyle
    );
  }

  /**
   * Maps the stroke "type" to a pattern type. PATTERN reads "pattern" with PLAIN as the default,
   * and NONE yields EMPTY so nothing is drawn. A type constant not covered by the switch throws.
   */
  private static ELinStrokePatternType getPatternType(TLinPropertyTree aDefaultTree) {
    if (aDefaultTree == null) {
      return ELinStrokePatternType.PLAIN;
    }

    ELinStrokeType strokeType = aDefaultTree.getEnum(ELinStrokeType.class, "type", ELinStrokeType.PLAIN);
    switch (strokeType) {
      case PATTERN:
        return aDefaultTree.getEnum(ELinStrokePatternType.class, "pattern", ELinStrokePatternType.PLAIN);
      case PLAIN:
        return ELinStrokePatternType.PLAIN;
      case NONE:
        return ELinStrokePatternType.EMPTY;
      default:
        throw new IllegalArgumentException("Unsupported stroke type " + strokeType);
    }
  }

  /**
   * Repeats the isTextDecoration checks, so this method is a no-op for non-label decorations.
   * "location" defaults to 0.5, the middle of the curve, and "alignmentH" defaults to CENTER. The
   * text may be null, in which case parsing decides whether the label survives the filter in
   * getStrokeLabels.
   */
  private static void addTextDecorationLabel(TLinPropertyTree aDecorationTree, List<StrokeLabel> aLabelsSFCT) {
    double location = aDecorationTree.getDouble("location", 0.5);
    ELinDecorationType type = aDecorationTree.getEnum(ELinDecorationType.class, "type", null);

    if (type == ELinDecorationType.TEXT) {
      String text = aDecorationTree.getString("text", null);
      LabelVerticalAlignment alignmentV = aDecorationTree.getEnum(LabelVerticalAlignment.class, "alignmentV", null);

      if (alignmentV != null) {
        boolean alwaysInView = aDecorationTree.getBoolean("alwaysInView", false);
        LabelHorizontalAlignment alignmentH = aDecorationTree.getEnum(LabelHorizontalAlignment.class, "alignmentH", LabelHorizontalAlignment.CENTER);
        int offset = aDecorationTree.getInt("offset", DEFAULT_OFFSET);
        StrokeLabel strokeLabel = new StrokeLabel(text, location, alignmentH, alignmentV, alwaysInView, offset);
        aLabelsSFCT.add(strokeLabel);
      }
    }
  }

  public void setRounded(boolean aRounded) {
    this.rounded = aRounded;
  }

  @Override
  public void configurePainterSFCT(
      TLinGXYStyledSymbologyShape<Object, Object, ILinMilitarySymbolStyle> aSymbologyShape,
      TLinGXYHaloPassShapePainter aPainterSFCT,
      int aMode,
      ILcdGXYContext aContext
  ) {
    // Roundness is applied only when rounded is set and the shape has a style; otherwise it is
    // 0.0.
    aPainterSFCT.setRoundness(rounded && aSymbologyShape.getSymbologyStyle().isPresent() ? aSymbologyShape.getSymbologyStyle().get().getCornerSmoothness() : 0.0);
    // Mode bit 0x20 selects the selection style.
    TLinComplexStrokedStyle lineStyle = createLineStyle(
            strokeProperties,
            aSymbologyShape,
            (aMode & 0x20) != 0
    );
    // The painter gets the shape's cached style for the chosen variant.
    aPainterSFCT.setLineStyle(lineStyle);
  }

  @Override
  public Font getLabelFont(TLinGXYStyledSymbologyShape<Object, Object, ILinMilitarySymbolStyle> aSymbologyShape) {
    ILinMilitarySymbolStyle symbologyStyle = aSymbologyShape
            .getSymbologyStyle()
            .orElseThrow(() -> new IllegalArgumentException("The symbology shape needs to have a style"));
    return symbologyStyle.getLabelFont();
  }

  /**
   * Returns the number of labels needed for this symbology shape.
   * @param aSymbologyShape the symbology shape.
   * @return the number of labels.
   */
  public int getLabelCount(
      TLinGXYStyledSymbologyShape<Object, Object, ILinMilitarySymbolStyle> aSymbologyShape
  ) {
    // The count comes from the filtered list, so valid label indices run from 0 to count minus 1.
    return this.getStrokeLabels(aSymbologyShape)
                     .size();
  }

  /**
   * Returns a list of stroke labels that should be painted for a symbology shape.
   *
   * @param aSymbologyShape the symbology shape
   * @return the stroke labels for the symbology shape
   */
  public List<StrokeLabel> getStrokeLabels(
      TLinGXYStyledSymbologyShape<Object, Object, ILinMilitarySymbolStyle> aSymbologyShape
  ) {
    ILinMilitarySymbolStyle symbologyStyle = aSymbologyShape
            .getSymbologyStyle()
            .orElseThrow(() -> new IllegalArgumentException("The symbology shape needs to have a style"));

    // Templates whose parsed text is empty are dropped. The list is computed once and then kept in
    // the shape's cache, so the filter is not re-run while the entry stays there. The StrokeLabel
    // objects in it are the same instances as in strokeLabels.
    List<StrokeLabel> labels = (List<StrokeLabel>) aSymbologyShape
            .getCache()
            .computeIfAbsent(
                    "strokeLabels",
                    key -> strokeLabels
                            .stream()
                            .filter(
                                    l -> l
                                            .parseLabelTexts(aSymbologyShape.getSymbologyShape(), symbologyStyle).length > 0
                            )
                            .collect(Collectors.toList())
            );

    return labels;
  }

  @Override
  public boolean configureLabelPainterSFCT(
      TLinGXYStyledSymbologyShape<Object, Object, ILinMilitarySymbolStyle> aSymbologyShape,
      int aLabel,
      Graphics aGraphics,
      ILcdGXYContext aContext,
      ALinGXYCustomizableLabelPainter<ILinMilitarySymbolStyle> aLabelPainterSFCT
  ) {
    ILinMilitarySymbolStyle symbologyStyle = aSymbologyShape
            .getSymbologyStyle()
            .orElseThrow(() -> new IllegalArgumentException("The symbology shape needs to have a style"));

    // An index outside the filtered list throws IndexOutOfBoundsException.
    StrokeLabel label = getStrokeLabels(aSymbologyShape).get(aLabel);

    // computeLabelLocation fills this path, and the CENTER branch below reuses it to measure the
    // curve length.
    TLcdAWTPath path = new TLcdAWTPath(25, 1.0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
    TLcdLabelLocation anchorPoint = computeLabelLocation(aSymbologyShape, aGraphics, aContext, label, path);
    // Null means the text is empty, the polyline is shorter than the widest text line, or the
    // anchor fell out of bounds. Returning false tells the caller not to paint this label.
    if (anchorPoint == null) {
      return false;
    }
    double locationOnCurve = label.getLocation();

    // The angle is normalized first. If revertAngleIfNeeded then changes it, revertAngle records
    // that, and getLocationIndex mirrors the left and right alignments to match.
    anchorPoint.setRotation(TLinGXYSymbologyStrokeStyleProviderUtil.normalizeAngle(anchorPoint.getRotation()));
    double newAngleRadCW = TLinGXYSymbologyStrokeStyleProviderUtil.revertAngleIfNeeded(anchorPoint.getRotation());
    boolean revertAngle = newAngleRadCW != anchorPoint.getRotation();
    anchorPoint.setRotation(newAngleRadCW);

    // Raw-typed reference, used only for setObject.
    ALinGXYCustomizableLabelPainter painter = aLabelPainterSFCT;
    painter.setObject(aSymbologyShape.getSymbologyShape().getCoded());
    aLabelPainterSFCT.configureFromStyle(symbologyStyle);
    // The text is parsed again here rather than taken from the filter step.
    aLabelPainterSFCT.setText(label.parseLabelTexts(aSymbologyShape.getSymbologyShape(), symbologyStyle));

    aLabelPainterSFCT.setAnchorPoint(new Point((int) anchorPoint.getLocationX(), (int) anchorPoint.getLocationY()));

    // Shifts are always measured against the regular style, even when the selected style is being
    // painted.
    TLinComplexStrokedStyle lineStyle = createLineStyle(strokeProperties, aSymbologyShape, false);

    // Centered labels are shifted only at the curve ends, to clear decorations that extend beyond
    // the line. Example at the start: location 0, RIGHT alignment, offset 3 and a decoration
    // starting at -10 gives a shift of 3 - (-10) = 13. The two cases need location 0 and 1
    // respectively, so at most one shift applies. Without decorations both extremes default to 0
    // and no shift is made.
    if (label.getVerticalAlignment() == LabelVerticalAlignment.CENTER) {
      // Length of the first sub-path iterator only, or 0 when there is none.
      double totalLength = TLinComplexStrokeCanvasUtil
              .pathIteratorStream(path)
              .findFirst()
              .map(TLinPathIterator::totalLength)
              .orElse(0d);

      double minOffset = lineStyle
              .getDecorations()
              .stream()
              .map((d) -> d.getStartDistance(totalLength))
              .reduce(Math::min)
              .orElse(0d);
      if (minOffset < 0 && locationOnCurve == 0 && label.getHorizontalAlignment() == LabelHorizontalAlignment.RIGHT) {
        aLabelPainterSFCT.setShiftLabelPosition((int) (label.getOffset() - minOffset));
      }
      double maxOffset = lineStyle
              .getDecorations()
              .stream()
              .map((d) -> d.getStartDistance(totalLength) + d.getWidth(totalLength))
              .reduce(Math::max)
              .orElse(0d);
      // Example at the end: totalLength 100, decorations reaching 112, LEFT alignment at location
      // 1 and offset 3 give a shift of 3 + 12 = 15.
      if (maxOffset > totalLength && locationOnCurve == 1 && label.getHorizontalAlignment() == LabelHorizontalAlignment.LEFT) {
        aLabelPainterSFCT.setShiftLabelPosition((int) (label.getOffset() + (maxOffset - totalLength)));
      }
    } else {
      // Off-line labels are pushed past the stroke's full height, taken over the decorations and
      // the regular pattern together.
      double minOffset = lineStyle
              .getDecorations()
              .stream()
              .map((d) -> d.getPattern().getMinHeight())
              .reduce(Math::min)
              .orElse(0d);
      double maxOffset = lineStyle
              .getDecorations()
              .stream()
              .map((d) -> d.getPattern().getMaxHeight())
              .reduce(Math::max)
              .orElse(0d);

      // With no decorations, the 0d defaults still keep bottomOffset at or below 0 and topOffset
      // at or above 0.
      double bottomOffset = Math.min(minOffset, lineStyle.getRegular().getMinHeight());
      double topOffset = Math.max(maxOffset, lineStyle.getRegular().getMaxHeight());

      // Example: topOffset 4 and offset 3 give a shift of 7 above the line.
      if (label.getVerticalAlignment() == LabelVerticalAlignment.ABOVE || label.getVerticalAlignment() == LabelVerticalAlignment.LEFT) {
        aLabelPainterSFCT.setShiftLabelPosition((int) (label.getOffset() + topOffset));
      }
      // Example: bottomOffset -4 and offset 3 give a shift of 3 - (-4) = 7 on the other side.
      if (label.getVerticalAlignment() == LabelVerticalAlignment.BELOW || label.getVerticalAlignment() == LabelVerticalAlignment.RIGHT) {
        aLabelPainterSFCT.setShiftLabelPosition((int) (label.getOffset() - bottomOffset));
      }
    }

    aLabelPainterSFCT.setLocationIndex(getLocationIndex(label, revertAngle));
    // The painter constant is 1, 2 or 3 for LEFT, CENTER or RIGHT.
    aLabelPainterSFCT.setLabelTextAlignmentMode(label.getHorizontalAlignment().getPainterConstant());
    aLabelPainterSFCT.setRotation(anchorPoint.getRotation());
    return true;
  }

  /**
   * Retrieves the curve, honoring rounded and the style's corner smoothness, and throws if the
   * geometry is not an ILcdCurve. It appends the curve's path into aPathSFCT, which the caller
   * measures afterwards. For polylines it rejects labels wider than the path. It then tries a
   * clipped anchor for always-in-view labels and falls back to the plain anchor, turning
   * TLcdOutOfBoundsException into null.
   */
  private TLcdLabelLocation computeLabelLocation(
      TLinGXYStyledSymbologyShape<Object, Object, ILinMilitarySymbolStyle> aSymbologyShape,
      Graphics aGraphics,
      ILcdGXYContext aContext,
      StrokeLabel aLabel,
      TLcdAWTPath aPathSFCT
  ) {
    ILinMilitarySymbolStyle symbologyStyle = aSymbologyShape
            .getSymbologyStyle()
            .orElseThrow(() -> new IllegalArgumentException("The symbology shape needs to have a style"));
    ILcdCurve curve = (ILcdCurve) TLinGXYSymbologyStrokeStyleProviderUtil.retrieveCurve(
                    aSymbologyShape.getSymbologyShape(),
                    rounded,
                    symbologyStyle.getCornerSmoothness(),
                    geometryUtil
            )
            .orElseThrow(() -> new IllegalArgumentException(
                    aSymbologyShape.getSymbologyShape().getDomainObject() + ": can only compute label location for geometry of type ILcdCurve, but got: " + aSymbologyShape
                            .getSymbologyShape().getGeometry().getClass().getSimpleName()));

    TLcdLabelLocation anchorPoint = null;
    ILcdModelXYWorldTransformation mwt = aContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vwt = aContext.getGXYViewXYWorldTransformation();
    double locationOnCurve = aLabel.getLocation();

    final ILcdGXYPainter painter = TLinGXYSymbologyStrokeStyleProviderUtil.getGXYPainter(aSymbologyShape, aContext);
    TLinGXYSymbologyStrokeStyleProviderUtil.appendPath(aContext, curve, mwt, vwt, aPathSFCT, painter);

    if (curve instanceof ILcdPolyline) {
      String[] text = aLabel.parseLabelTexts(aSymbologyShape.getSymbologyShape(), symbologyStyle);
      if (text == null || text.length == 0) {
        return null;
      }

      // The segment lengths are summed to get the total path length. This sum is compared
      // against the text width below.
      double length = 0;
      // Sums the segment lengths over all sub-paths. For example, points (0,0), (3,4), (3,10) give
      // 5 + 6 = 11.
      for (int i = 0; i < aPathSFCT.subPathCount(); i++) {
        for (int j = 0; j < aPathSFCT.subPathLength(i) - 1; j++) {
          length += Math.sqrt(TLcdCartesian.squaredDistance2D(aPathSFCT.getX(i, j), aPathSFCT.getY(i, j), aPathSFCT.getX(i, j + 1), aPathSFCT.getY(i, j + 1)));
        }
      }

      double maxWidth = Arrays
              .stream(text)
              .filter(Objects::nonNull)
              .map((s) -> aGraphics.getFontMetrics(symbologyStyle.getLabelFont()).getStringBounds(s, aGraphics).getWidth())
              .max(Double::compareTo)
              .orElse(0d);

      if (length < maxWidth) {
        return null;
      }
    }

    // For always-in-view labels a clipped anchor is tried first. If it returns null, the normal
    // anchor computation below runs.
    if (aLabel.isAlwaysInView()) {
      anchorPoint = TLinGXYSymbologyStrokeStyleProviderUtil.calculateClippedAnchorPoint(aContext, locationOnCurve, aPathSFCT);
    }

    if (anchorPoint == null) {
      try {
        anchorPoint = TLinGXYSymbologyStrokeStyleProviderUtil.calculateAnchorPoint(curve, mwt, vwt, locationOnCurve, anchorHelper);
      } catch (TLcdOutOfBoundsException aE) {
        return null;
      }
    }
    return anchorPoint;
  }

  /**
   * LEFT and RIGHT are relative to the line direction and are mirrored when the angle is reverted.
   * ABOVE and BELOW are never mirrored.
   */
  enum LabelVerticalAlignment {
    CENTER,
    LEFT,
    RIGHT,
    ABOVE,
    BELOW
  }

  /**
   * Each constant carries the value passed to setLabelTextAlignmentMode.
   */
  enum LabelHorizontalAlignment {
    RIGHT(3),
    CENTER(2),
    LEFT(1);

    private final int painterConstant;

    LabelHorizontalAlignment(int aGXYLabelPainterConstant) {
      painterConstant = aGXYLabelPainterConstant;
    }

    int getPainterConstant() {
      return painterConstant;
    }
  }

  /**
   * Reduces each alignment to a sign of -1, 0 or 1, inverting RIGHT/LEFT and the vertical
   * LEFT/RIGHT when the angle was reverted, and maps the sign pair to an index from 0 to 8.
   * Example: RIGHT with ABOVE gives h=-1, v=1, which is index 1; with a reverted angle h becomes 1
   * and the index is 2. CENTER with CENTER reaches the final return and gives 8.
   */
  private static int getLocationIndex(StrokeLabel aLabel, boolean aAngleIsReverted) {
    int absoluteHorizontalAlignment;
    switch (aLabel.getHorizontalAlignment()) {
      case RIGHT:
        absoluteHorizontalAlignment = aAngleIsReverted ? 1 : -1;
        break;
      case CENTER:
        absoluteHorizontalAlignment = 0;
        break;
      case LEFT:
        absoluteHorizontalAlignment = aAngleIsReverted ? -1 : 1;
        break;
      default:
        throw new IllegalArgumentException("Unsupported horizontal alignment: " + aLabel.getHorizontalAlignment());
    }

    int absoluteVerticalAlignment;
    switch (aLabel.getVerticalAlignment()) {
      case CENTER:
        absoluteVerticalAlignment = 0;
        break;
      case LEFT:
        absoluteVerticalAlignment = aAngleIsReverted ? -1 : 1;
        break;
      case RIGHT:
        absoluteVerticalAlignment = aAngleIsReverted ? 1 : -1;
        break;
      case ABOVE:
        absoluteVerticalAlignment = 1;
        break;
      case BELOW:
        absoluteVerticalAlignment = -1;
        break;
      default:
        throw new IllegalArgumentException("Unsupported vertical alignment: " + aLabel.getVerticalAlignment());
    }

    if (absoluteHorizontalAlignment < 0) {
      if (absoluteVerticalAlignment < 0) {
        return 3;
      } else if (absoluteVerticalAlignment > 0) {
        return 1;
      } else {
        return 5;
      }
    } else if (absoluteHorizontalAlignment > 0) {
      if (absoluteVerticalAlignment < 0) {
        return 0;
      } else if (absoluteVerticalAlignment > 0) {
        return 2;
      } else {
        return 4;
      }
    } else {
      if (absoluteVerticalAlignment < 0) {
        return 7;
      } else if (absoluteVerticalAlignment > 0) {
        return 6;
      }
    }

    return 8;
  }

  /**
   * A label template built from one text decoration. The same instances sit in every shape's
   * cached list, so setApplyHostileOffset on one label affects every shape painted through this
   * provider.
   */
  public static class StrokeLabel {
    private final String unparsedText;
    private final double location;
    private final LabelHorizontalAlignment horizontalAlignment;
    private final LabelVerticalAlignment verticalAlignment;
    private final boolean alwaysInView;
    private final int offset;
    /**
     * Starts false and is changed only through setApplyHostileOffset.
     */
    private boolean applyHostileOffset;

    private StrokeLabel(
        String aUnparsedText,
        double aLocation,
        LabelHorizontalAlignment aHorizontalAlignment,
        LabelVerticalAlignment aVerticalAlignment,
        boolean aAlwaysInView,
        int aOffset
    ) {
      this.unparsedText = aUnparsedText;
      // Negative locations are made positive, so -0.25 becomes 0.25. The end-of-curve shifts in
      // configureLabelPainterSFCT compare against exactly 0 and 1.
      this.location = Math.abs(aLocation);
      this.horizontalAlignment = aHorizontalAlignment;
      this.verticalAlignment = aVerticalAlignment;
      this.alwaysInView = aAlwaysInView;
      this.offset = aOffset;
      this.applyHostileOffset = false;
    }

    /**
     * Parses the template text against the shape's domain object, geometry, coded object and
     * style. An empty result excludes the label in getStrokeLabels.
     */
    String[] parseLabelTexts(ILinSymbologyShape aSymbologyShape, ILinMilitarySymbolStyle aSymbologyStyle) {
      return TLinTextModifierParser.parseLabels(
              aSymbologyShape.getDomainObject(),
              aSymbologyShape.getGeometry(),
              unparsedText,
              aSymbologyShape.getCoded(),
              aSymbologyStyle
      );
    }

    double getLocation() {
      return location;
    }

    LabelHorizontalAlignment getHorizontalAlignment() {
      return horizontalAlignment;
    }

    public LabelVerticalAlignment getVerticalAlignment() {
      return verticalAlignment;
    }

    public boolean isAlwaysInView() {
      return alwaysInView;
    }

    public int getOffset() {
      return offset;
    }

    public void setApplyHostileOffset(
        boolean aApplyHostileOffset
    ) {
      this.applyHostileOffset = aApplyHostileOffset;
    }

    public boolean isApplyHostileOffset() {
      return applyHostileOffset;
    }
  }
}
