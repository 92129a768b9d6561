package com.luciad.view.lightspeed.style.complexstroke;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.view.lightspeed.style.complexstroke.StrokeParameter;
import com.luciad.internal.view.lightspeed.style.complexstroke.StrokeProperties;
import com.luciad.internal.view.lightspeed.style.complexstroke.TLinComplexStrokeUtil;
import com.luciad.view.lightspeed.style.TLspTextStyle;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Base of all complex strokes. The constructor is package-private, so only classes in this package
 * can subclass it. Strokes are built through the static factory methods and builders below.
 */
public abstract class ALspComplexStroke {

  static {
    // Gives the internal stroke code access to the package level methods of the strokes
    StrokeProperties.register(new StrokeProperties.Accessor() {

      @Override
      public double getMaxExtent(ALspComplexStroke aComplexStroke, double aScaleFactor) {
        return aComplexStroke.getMaxExtent(aScaleFactor);
      }

      @Override
      public double getMinExtent(ALspComplexStroke aComplexStroke, double aScaleFactor) {
        return aComplexStroke.getMinExtent(aScaleFactor);
      }

      @Override
      public double getLength(ALspComplexStroke aComplexStroke, double aScaleFactor) {
        return aComplexStroke.getLength(aScaleFactor);
      }

      @Override
      public double getRelativeLength(ALspComplexStroke aComplexStroke, double aScaleFactor) {
        return aComplexStroke.getRelativeLength(aScaleFactor);
      }

      @Override
      public double getLeftExtent(ALspComplexStroke aComplexStroke, double aScaleFactor) {
        return aComplexStroke.getLeftExtent(aScaleFactor);
      }

      @Override
      public double getRightExtent(ALspComplexStroke aComplexStroke, double aScaleFactor) {
        return aComplexStroke.getRightExtent(aScaleFactor);
      }

      @Override
      public boolean hasRegularAdjustment(ALspComplexStroke aComplexStroke, boolean aEntireStroke) {
        return aComplexStroke.hasRegularAdjustment(aEntireStroke);
      }

      @Override
      public boolean needsAdjustment(ALspComplexStroke aComplexStroke) {
        return aComplexStroke.needsAdjustment();
      }

      @Override
      public boolean hasFallbackAdjustment(ALspComplexStroke aComplexStroke, boolean aEntireStroke) {
        return aComplexStroke.hasFallbackAdjustment(aEntireStroke);
      }

      @Override
      public boolean hasNestedAdjustment(ALspComplexStroke aComplexStroke, boolean aIncludeChildren) {
        return aComplexStroke.hasNestedAdjustment(aIncludeChildren);
      }

      @Override
      public boolean appendCode(ALspComplexStroke aComplexStroke,
                                List<String> aSourceSFCT,
                                TLinComplexStrokeUtil.AppendArguments aAppendArguments,
                                int aDepth,
                                TLinComplexStrokeUtil.ResultMode aResultMode,
                                double aFixedOffsetLeft,
                                double aRelativeOffsetLeft,
                                double aFixedOffsetRight,
                                double aRelativeOffsetRight,
                                boolean aRegularSetToFalse,
                                boolean aFallbackSetToFalse,
                                boolean aFallbackSetToFalseRegular,
                                boolean aAvailableAdjusted,
                                boolean aAvailableRegularAdjusted,
                                boolean aOmitWasChecked) {
        // The accessor only forwards each call. Every argument keeps its position so that
        // overrides in subclasses receive them unchanged.
        return aComplexStroke.appendCode(
            aSourceSFCT,
            aAppendArguments,
            aDepth,
            aResultMode,
            aFixedOffsetLeft,
            aRelativeOffsetLeft,
            aFixedOffsetRight,
            aRelativeOffsetRight,
            aRegularSetToFalse,
            aFallbackSetToFalse,
            aFallbackSetToFalseRegular,
            aAvailableAdjusted,
            aAvailableRegularAdjusted,
            aOmitWasChecked);
      }

      @Override
      public ALspComplexStroke adjustedStroke(ALspComplexStroke aComplexStroke, boolean aLocalAntiAliasing, double aSizeFactor, int aHaloThickness, Color aHaloColor) {
        // This goes through the final adjustedStroke, so the halo and scaling rules there also
        // apply to internal callers.
        return aComplexStroke.adjustedStroke(aLocalAntiAliasing, aSizeFactor, aHaloThickness, aHaloColor);
      }

      @Override
      public ALspComplexStroke repeatAt(double aRelativeLocation, ALspComplexStroke aStroke) {
        return ALspComplexStroke.repeatAt(aRelativeLocation, aStroke);
      }

      @Override
      public ALspComplexStroke flatten(ALspComplexStroke... aStrokes) {
        return ALspComplexStroke.flatten(aStrokes);
      }

      @Override
      public void collectTextureTypes(ALspComplexStroke aComplexStroke, Set<StrokeParameter> aTextureTypes) {
        aComplexStroke.collectTextureTypes(aTextureTypes);
      }
    });
  }

  ALspComplexStroke() {
  }

  /**
   * Returns the fixed length of this stroke.
   *
   * @param aScaleFactor a scale factor applied to this stroke
   * @return the fixed length
   */
  abstract double getLength(double aScaleFactor);

  /**
   * Returns the relative length of this stroke.
   *
   * @param aScaleFactor a factor at which to scale this stroke
   * @return the relative length
   */
  abstract double getRelativeLength(double aScaleFactor);

  /**
   * Returns the extent of this stroke to the left of its starting point.
   *
   * @param aScaleFactor a factor at which to scale this stroke
   * @return the left extent, 0 by default
   */
  double getLeftExtent(double aScaleFactor) {
    return 0;
  }

  /**
   * Returns the extent of this stroke to the right of its starting point.
   *
   * @param aScaleFactor a factor at which to scale this stroke
   * @return the right extent, 0 by default
   */
  double getRightExtent(double aScaleFactor) {
    return 0;
  }

  /**
   * Returns the maximum extent of this stroke relative to its starting point.
   *
   * @param aScaleFactor scale factor at which to evaluate the result
   * @return the maximum extent
   */
  abstract double getMaxExtent(double aScaleFactor);

  /**
   * Returns the minimum extent of this stroke relative to its starting point.
   *
   * @param aScaleFactor scale factor at which to evaluate the result
   * @return the minimum extent
   */
  abstract double getMinExtent(double aScaleFactor);

  /**
   * Indicates whether this stroke, or the entire stroke, has a regular adjustment.
   */
  boolean hasRegularAdjustment(boolean aEntireStroke) {
    return false;
  }

  boolean needsAdjustment() {
    // By default a stroke needs adjustment exactly when the entire stroke has no regular
    // adjustment. Subclasses that override hasRegularAdjustment change this result too.
    return !hasRegularAdjustment(true);
  }

  /**
   * Indicates whether this stroke, or the entire stroke, has a fallback adjustment.
   */
  boolean hasFallbackAdjustment(boolean aEntireStroke) {
    return false;
  }

  /**
   * Indicates whether there is a nested adjustment, optionally looking at the children.
   */
  boolean hasNestedAdjustment(boolean aIncludeChildren) {
    // The default is true, so strokes assume a nested adjustment unless they override this.
    return true;
  }

  /**
   * Returns false by default.
   */
  boolean supportsRegular() {
    return false;
  }

  /**
   * Returns false by default.
   */
  boolean supportsOverlap() {
    return false;
  }

  /**
   * Whether this stroke can draw a halo itself; false unless a stroke says so.
   */
  boolean supportsHalo() {
    return false;
  }

  /**
   * Whether this stroke fills an area; false unless a stroke says so.
   */
  boolean supportsFilling() {
    return false;
  }

  /**
   * Whether this stroke can draw its line with a texture; false unless a stroke says so.
   */
  boolean supportsTexture() {
    return false;
  }

  /**
   * Whether this stroke may be shifted along the line as one unit, as an atomic stroke is; false
   * unless a stroke says so.
   */
  boolean isShiftable() {
    return false;
  }

  /**
   * Whether this stroke can be drawn into an icon (a texture) through {@link #paint(Graphics2D)}.
   */
  boolean isIconable() {
    return true;
  }

  /**
   * Adds the texture types needed by this stroke to the given set.
   */
  void collectTextureTypes(Set<StrokeParameter> aTextureTypesToAdd) {
  }

  /**
   * Paints this stroke on a Java2D Graphics2D instance.
   *
   * @param aGraphics the target graphics instance
   */
  void paint(Graphics2D aGraphics) {
    // Only strokes that override this can be painted with Java2D; all others throw.
    throw new UnsupportedOperationException("Cannot paint " + this);
  }

  /**
   * Appends the code of this stroke to the given source list.
   */
  abstract boolean appendCode(List<String> aSourceSFCT,
                              TLinComplexStrokeUtil.AppendArguments aAppendArguments,
                              int aDepth,
                              TLinComplexStrokeUtil.ResultMode aResultMode,
                              double aFixedOffsetLeft,
                              double aRelativeOffsetLeft,
                              double aFixedOffsetRight,
                              double aRelativeOffsetRight,
                              boolean aRegularSetToFalse,
                              boolean aFallbackSetToFalse,
                              boolean aFallbackSetToFalseRegular,
                              boolean aAvailableAdjusted,
                              boolean aAvailableRegularAdjusted,
                              boolean aOmitWasChecked);

  /**
   * Constructs and returns an adjusted stroke, or this stroke if no adjustment is needed.
   *
   * @return the adjusted stroke
   */
  final ALspComplexStroke adjustedStroke(boolean aLocalAntiAliasing, double aSizeFactor, double aHaloThickness, Color aHaloColor) {
    // If a halo thickness of 0 is specified, make sure that we don't add halo to it
    if (aHaloThickness == 0) {
      // With a zero thickness the colour is dropped. Without this, withHalo or scaled would
      // receive a halo colour with nothing to draw it with.
      aHaloColor = null;
    }

    // With local anti-aliasing, withHalo is always called, even when the size factor is 1 and
    // there is no halo.
    if (aLocalAntiAliasing) {
      return withHalo(aSizeFactor, aHaloThickness, aHaloColor);
    } else {
      // The stroke is returned unchanged only when there is no positive halo and the factor is
      // exactly 1. A factor of 1.0001, or NaN, still goes through scaled.
      if (aHaloThickness > 0 || !(aSizeFactor == 1)) {
        return scaled(aSizeFactor, aHaloThickness, aHaloColor);
      } else {
        return this;
      }
    }
  }

  /**
   * Returns a stroke adjusted for local anti-aliasing with the given size factor and halo.
   *
   * @return this or a new adjusted instance
   */
  abstract ALspComplexStroke withHalo(double aSizeFactor, double aHaloThickness, Color aHaloColor);

  /**
   * Returns a stroke adjusted with the given size factor and halo.
   *
   * @return this or a new adjusted instance
   */
  abstract ALspComplexStroke scaled(double aSizeFactor, double aHaloThickness, Color aHaloColor);

  // Built-in strokes

  /**
   * @param aStrokes sequence of line strokes
   * @return stroked object consisting of all provided strokes, next to each other, and in the provided order.
   */
  public static ALspComplexStroke append(final ALspComplexStroke... aStrokes) {
    // Null and empty arrays are both rejected, so the result always has at least one stroke.
    if (aStrokes == null || aStrokes.length == 0) {
      throw new IllegalArgumentException("Can not append 0 strokes");
    }

    // Every element is checked before anything is built, so a null anywhere fails the whole call.
    for (ALspComplexStroke stroke : aStrokes) {
      if (stroke == null) {
        throw new IllegalArgumentException("Null strokes are not allowed, got " + Arrays.toString(aStrokes));
      }
    }

    // A single stroke is returned as is, without a wrapper. For example, append(s) == s.
    return aStrokes.length == 1 ? aStrokes[0] : new AppendedStrokes(aStrokes);
  }

  /**
   * @param aRepeatCount repeat count (must be larger than 0)
   * @param aStroke      stroke to be repeated
   * @return stroked object consisting of a certain number of times another stroke, next to each other.
   */
  public static ALspComplexStroke repeat(final int aRepeatCount, final ALspComplexStroke aStroke) {
    if (aStroke == null) {
      throw new NullPointerException("Stroke should not be null, call stroke() first");
    }

    // Zero and negative counts are rejected.
    if (aRepeatCount < 1) {
      throw new IllegalArgumentException("Repeat count should be > 0");
    }

    // A count of 1 returns the given stroke itself rather than a repeat wrapper.
    return aRepeatCount == 1 ? aStroke : new RepeatStroke(aRepeatCount, aStroke);

  }

  /**
   * @param aLengthFixed length over which to repeat
   * @param aStroke      stroke to be repeated
   * @return stroked object of a stroke repeated over a certain length
   */
  public static ALspComplexStroke repeatOverLength(final double aLengthFixed, final ALspComplexStroke aStroke) {
    if (aStroke == null) {
      throw new NullPointerException("Stroke should not be null, call stroke() first");
    }

    // Only the fixed length is set; the relative length is 0. repeatOverLengthRelative does the
    // reverse.
    return new RepeatOverLengthStroke(aLengthFixed, 0, aStroke);
  }

  /**
   * @param aLengthRelative relative length over which to repeat
   * @param aStroke         stroke to be repeated
   * @return stroked object of a stroke repeated over a certain relative length
   */
  public static ALspComplexStroke repeatOverLengthRelative(final double aLengthRelative, final ALspComplexStroke aStroke) {
    if (aStroke == null) {
      throw new NullPointerException("Stroke should not be null, call stroke() first");
    }

    return new RepeatOverLengthStroke(0, aLengthRelative, aStroke);
  }

  /**
   * @param aStrokes sequence of strokes
   * @return stroked object that represents all the provided strokes at the same point
   */
  public static ALspComplexStroke compose(final ALspComplexStroke... aStrokes) {
    // Same rules as append: at least one stroke and no nulls. A single stroke is returned
    // unwrapped.
    if (aStrokes == null || aStrokes.length == 0) {
      throw new IllegalArgumentException("Can not compose 0 strokes");
    }

    for (ALspComplexStroke stroke : aStrokes) {
      if (stroke == null) {
        throw new IllegalArgumentException("Null strokes are not allowed, got " + Arrays.toString(aStrokes));
      }
    }

    return aStrokes.length == 1 ? aStrokes[0] : new ComposedStroke(aStrokes);
  }

  /**
   * Allows the given stroke to overlap by the given amounts.
   *
   * @param aOverlapLeft  Amount of overlap allowed on the left.
   * @param aOverlapRight Amount of overlap allowed on the right.
   * @param aStroke       stroke to which the overlap settings are applied
   *
   * @return the given stroke if both overlaps are 0, a stroke with the overlap settings otherwise
   */
  public static ALspComplexStroke allowOverlap(double aOverlapLeft, double aOverlapRight, ALspComplexStroke aStroke) {
    if (aStroke == null) {
      throw new NullPointerException("Stroke should not be null, call stroke() first.");
    }
    // Exact zeros on both sides skip the wrapper and return the given stroke itself.
    if (aOverlapLeft == 0 && aOverlapRight == 0) {
      return aStroke;
    }

    return new AllowOverlapStroke(aOverlapLeft, aOverlapRight, aStroke);
  }

  /**
   * Combines the given stroke with regular stroking.
   *
   * @param aStroke the stroke to combine
   *
   * @return the combined stroke
   */
  public static ALspComplexStroke combineWithRegularStroking(ALspComplexStroke aStroke) {
    if (aStroke == null) {
      throw new NullPointerException("Stroke should not be null, call stroke() first.");
    }

    return new CombineWithRegularStroke(aStroke);
  }

  /**
   * @see #combineWithRegularStroking(ALspComplexStroke)
   */
  public static ALspComplexStroke regularStroking(double aLength) {
    // This is a gap of the given fixed length, wrapped for regular stroking.
    return combineWithRegularStroking(gap(aLength));
  }

  /**
   * Combines the given stroke with fallback stroking.
   *
   * @param aStroke the stroke to combine
   * @return the combined stroke
   */
  public static ALspComplexStroke combineWithFallbackStroking(ALspComplexStroke aStroke) {
    if (aStroke == null) {
      throw new NullPointerException("Stroke should not be null, call stroke() first.");
    }
    return new CombineWithFallbackStroke(aStroke);
  }

  public static ALspComplexStroke fallbackStroking(double aLength) {
    // This is a gap of the given fixed length, wrapped for fallback stroking.
    return combineWithFallbackStroking(gap(aLength));
  }

  /**
   * Wraps a stroke in an atomic stroke.
   *
   * @param aStroke the stroke to wrap
   * @return the atomic stroke
   */
  public static ALspComplexStroke atomic(ALspComplexStroke aStroke) {
    if (aStroke == null) {
      throw new NullPointerException("Stroke should not be null, call stroke() first.");
    }

    return new AtomicStroke(aStroke);
  }

  /**
   * Clips the first stroke with the second.
   *
   * @param aStroke     The first stroke
   * @param aClipStroke The second stroke
   *
   * @return the difference stroke
   */
  public static ALspComplexStroke diff(final ALspComplexStroke aStroke, ALspComplexStroke aClipStroke) {
    return new DiffStroke(aStroke, aClipStroke);
  }

  /**
   * A gap, without any painting at all.
   *
   * @param aLengthFixed length of the gap
   * @return a stroke representing a gap of a certain length
   */
  public static ALspComplexStroke gap(double aLengthFixed) {
    // A gap has a fixed length only; its relative length is 0.
    return new GapStroke(aLengthFixed, 0);
  }

  /**
   * @param aLengthRelative relative length of the gap
   * @return a stroke representing a gap of a certain relative length
   * @see #gap(double)
   */
  public static ALspComplexStroke gapRelative(double aLengthRelative) {
    return new GapStroke(0, aLengthRelative);
  }

  public static RectangleBuilder rect() {
    // rect() starts with a black outline and no fill. filledRect() starts with a white fill and no
    // outline. build() may still add defaults.
    return new RectangleBuilder().lineColor(Color.black);
  }

  public static RectangleBuilder filledRect() {
    return new RectangleBuilder().fillColor(Color.white);
  }

  public static final class RectangleBuilder {

    /**
     * The defaults are a length of 10 and a height from -5 to 5, which is 10 units across the base
     * line.
     */
    private double lengthFixed = 10;
    private double lengthRelative = 0;
    private double minHeight = -5;
    private double maxHeight = 5;
    private double lineWidth = 1;
    private Color lineColor = null;
    private ILcdIcon lineIcon = null;
    private Color fillColor = null;
    private ILcdIcon fillIcon = null;

    private RectangleBuilder() {
    }

    /**
     * Fixed and relative length exclude each other: setting one resets the other to 0. The same
     * holds in every builder here.
     */
    public RectangleBuilder length(double aLengthFixed) {
      lengthFixed = aLengthFixed;
      lengthRelative = 0;
      return this;
    }

    public RectangleBuilder lengthRelative(double aLengthRelative) {
      lengthFixed = 0;
      lengthRelative = aLengthRelative;
      return this;
    }

    public RectangleBuilder minHeight(double aMinHeight) {
      minHeight = aMinHeight;
      return this;
    }

    public RectangleBuilder maxHeight(double aMaxHeight) {
      maxHeight = aMaxHeight;
      return this;
    }

    public RectangleBuilder height(double aMinHeight, double aMaxHeight) {
      minHeight = aMinHeight;
      maxHeight = aMaxHeight;
      return this;
    }

    public RectangleBuilder fillColor(Color aColor) {
      fillColor = aColor;
      return this;
    }

    public RectangleBuilder fillTexture(ILcdIcon aTextureIcon) {
      fillIcon = aTextureIcon;
      return this;
    }

    public RectangleBuilder lineColor(Color aColor) {
      lineColor = aColor;
      return this;
    }

    public RectangleBuilder lineTexture(ILcdIcon aTextureIcon) {
      lineIcon = aTextureIcon;
      return this;
    }

    public RectangleBuilder lineWidth(double aLineWidth) {
      lineWidth = aLineWidth;
      return this;
    }

    public ALspComplexStroke build() {
      Color lineColor = this.lineColor;
      Color fillColor = this.fillColor;
      // A texture without a colour gets white, so the texture is still drawn by that part.
      if (lineIcon != null && lineColor == null) {
        lineColor = Color.white;
      }
      if (fillIcon != null && fillColor == null) {
        fillColor = Color.white;
      }
      // If neither outline nor fill is requested, a black outline is used, so build never returns
      // null.
      if (lineColor == null && fillColor == null) {
        lineColor = Color.black;
      }

      ALspComplexStroke lineStroke = null;
      ALspComplexStroke fillStroke = null;

      if (lineColor != null) {
        lineStroke = new RectangleLineStroke(lengthFixed, lengthRelative, minHeight, maxHeight, lineWidth, lineColor, lineIcon);
      }
      if (fillColor != null) {
        fillStroke = new RectangleStroke(lengthFixed, lengthRelative, minHeight, maxHeight, fillColor, fillIcon);
      }

      // When both parts exist they are composed; otherwise only the existing part is returned.
      return combineLineAndFill(lineStroke, fillStroke);
    }
  }

  public static LineBuilder line() {
    return new LineBuilder().lineColor(Color.black);
  }

  public static LineBuilder filledLine() {
    // The line colour is cleared explicitly so that only the fill is drawn, unless build adds
    // defaults.
    return new LineBuilder().lineColor(null).fillColor(Color.white);
  }

  public static final class LineBuilder {

    private double lengthFixed = 10;
    private double lengthRelative = 0;
    private double offset0 = 0;
    private double offset1 = 0;
    private double lineWidth = 1;
    private Color lineColor = null;
    private ILcdIcon lineIcon = null;
    private Color fillColor = null;
    private ILcdIcon fillIcon = null;

    private LineBuilder() {
    }

    public LineBuilder length(double aLengthFixed) {
      lengthFixed = aLengthFixed;
      lengthRelative = 0;
      return this;
    }

    public LineBuilder lengthRelative(double aLengthRelative) {
      lengthFixed = 0;
      lengthRelative = aLengthRelative;
      return this;
    }

    public LineBuilder offset0(double aOffset0) {
      offset0 = aOffset0;
      return this;
    }

    public LineBuilder offset1(double aOffset1) {
      offset1 = aOffset1;
      return this;
    }

    public LineBuilder offset(double aOffset0, double aOffset1) {
      offset0(aOffset0);
      offset1(aOffset1);
      return this;
    }

    public LineBuilder lineWidth(double aLineWidth) {
      lineWidth = aLineWidth;
      return this;
    }

    public LineBuilder lineColor(Color aLineColor) {
      lineColor = aLineColor;
      return this;
    }

    public LineBuilder lineTexture(ILcdIcon aTextureIcon) {
      lineIcon = aTextureIcon;
      return this;
    }

    public LineBuilder fillColor(Color aFillColor) {
      fillColor = aFillColor;
      return this;
    }

    public LineBuilder fillTexture(ILcdIcon aTextureIcon) {
      fillIcon = aTextureIcon;
      return this;
    }

    public ALspComplexStroke build() {
      Color lineColor = this.lineColor;
      Color fillColor = this.fillColor;
      if (lineIcon != null && lineColor == null) {
        lineColor = Color.white;
      }
      if (fillIcon != null && fillColor == null) {
        fillColor = Color.white;
      }
      if (lineColor == null && fillColor == null) {
        lineColor = Color.black;
      }

      ALspComplexStroke lineStroke = null;
      ALspComplexStroke fillStroke = null;
      if (lineColor != null) {
        lineStroke = new LineComplexStroke(lengthFixed, lengthRelative, offset0, offset1, lineWidth, lineColor, lineIcon);
      }
      if (fillColor != null) {
        fillStroke = new FilledLineStroke(lengthFixed, lengthRelative, offset0, offset1, fillColor, fillIcon);
      }

      return combineLineAndFill(lineStroke, fillStroke);
    }
  }

  public static ParallelLineBuilder parallelLine() {
    return new ParallelLineBuilder();
  }

  public static final class ParallelLineBuilder {

    private double lengthFixed = 10;
    private double lengthRelative = 0;
    private double lineWidth = 1;
    private double offset = 0;
    /**
     * This builder has only an outline. Its colour defaults to black and is not forced to a
     * default if set to null without a texture.
     */
    private Color lineColor = Color.black;
    private ILcdIcon lineIcon = null;

    private ParallelLineBuilder() {
    }

    public ParallelLineBuilder length(double aLengthFixed) {
      lengthFixed = aLengthFixed;
      lengthRelative = 0;
      return this;
    }

    public ParallelLineBuilder lengthRelative(double aLengthRelative) {
      lengthFixed = 0;
      lengthRelative = aLengthRelative;
      return this;
    }

    public ParallelLineBuilder offset(double aOffset) {
      offset = aOffset;
      return this;
    }

    public ParallelLineBuilder lineWidth(double aLineWidth) {
      lineWidth = aLineWidth;
      return this;
    }

    public ParallelLineBuilder lineColor(Color aColor) {
      lineColor = aColor;
      return this;
    }

    public ParallelLineBuilder lineTexture(ILcdIcon aTextureIcon) {
      lineIcon = aTextureIcon;
      return this;
    }

    public ALspComplexStroke build() {
      Color lineColor = this.lineColor;
      if (lineIcon != null && lineColor == null) {
        lineColor = Color.white;
      }

      return new ParallelLineComplexStroke(lengthFixed, lengthRelative, lineWidth, offset, lineColor, lineIcon);
    }
  }

  public static TriangleBuilder triangle(double aX0, double aY0, double aX1, double aY1, double aX2, double aY2) {
    return new TriangleBuilder(aX0, aY0, aX1, aY1, aX2, aY2)
        .lineColor(Color.black);
  }

  public static TriangleBuilder filledTriangle(double aX0, double aY0, double aX1, double aY1, double aX2, double aY2) {
    return new TriangleBuilder(aX0, aY0, aX1, aY1, aX2, aY2)
        .fillColor(Color.white);
  }

  public static class TriangleBuilder {

    private double x0;
    private double y0;
    private double x1;
    private double y1;
    private double x2;
    private double y2;
    private boolean relativeCoordinates = false;
    private double lineWidth = 1;
    private Color lineColor = null;
    private ILcdIcon lineIcon = null;
    private Color fillColor = null;
    private ILcdIcon fillIcon = null;

    private TriangleBuilder(double aX0, double aY0, double aX1, double aY1, double aX2, double aY2) {
      x0 = aX0;
      y0 = aY0;
      x1 = aX1;
      y1 = aY1;
      x2 = aX2;
      y2 = aY2;
    }

    public TriangleBuilder p0(double aX, double aY) {
      x0 = aX;
      y0 = aY;
      return this;
    }

    public TriangleBuilder p1(double aX, double aY) {
      x1 = aX;
      y1 = aY;
      return this;
    }

    public TriangleBuilder p2(double aX, double aY) {
      x2 = aX;
      y2 = aY;
      return this;
    }

    public TriangleBuilder relativeCoordinates(boolean aRelative) {
      relativeCoordinates = aRelative;
      return this;
    }

    public TriangleBuilder fillColor(Color aFillColor) {
      fillColor = aFillColor;
      return this;
    }

    public TriangleBuilder fillTexture(ILcdIcon aTextureIcon) {
      fillIcon = aTextureIcon;
      return this;
    }

    public TriangleBuilder lineColor(Color aColor) {
      lineColor = aColor;
      return this;
    }

    public TriangleBuilder lineTexture(ILcdIcon aTextureIcon) {
      lineIcon = aTextureIcon;
      return this;
    }

    public TriangleBuilder lineWidth(double aLineWidth) {
      lineWidth = aLineWidth;
      return this;
    }

    public ALspComplexStroke build() {
      Color lineColor = this.lineColor;
      Color fillColor = this.fillColor;
      if (lineIcon != null && lineColor == null) {
        lineColor = Color.white;
      }
      if (fillIcon != null && fillColor == null) {
        fillColor = Color.white;
      }
      if (lineColor == null && fillColor == null) {
        lineColor = Color.black;
      }

      ALspComplexStroke lineStroke = null;
      ALspComplexStroke fillStroke = null;
      if (lineColor != null) {
        lineStroke = new FilledTriangleComplexStroke(x0, y0,
                                                     x1, y1,
                                                     x2, y2,
                                                     relativeCoordinates,
                                                     lineWidth,
                                                     lineColor, lineIcon);
      }
      if (fillColor != null) {
        fillStroke = new FilledTriangleStroke(x0, y0,
                                              x1, y1,
                                              x2, y2,
                                              relativeCoordinates,
                                              fillColor, fillIcon);
      }

      return combineLineAndFill(lineStroke, fillStroke);
    }
  }

  public static ArcBuilder arc() {
    return new ArcBuilder()
        .lineColor(Color.black);
  }

  public static ArcBuilder filledArc() {
    return new ArcBuilder()
        .fillColor(Color.white);
  }

  public static class ArcBuilder {

    private double lengthFixed = 10;
    private double lengthRelative = 0;
    private double startAngle = 0;
    private double angle = 360;
    private double minorRadius = 10;
    private double offset = 0;
    private double lineWidth = 1;
    private Color lineColor = null;
    private ILcdIcon lineIcon = null;
    private Color fillColor = null;
    private ILcdIcon fillIcon = null;

    private ArcBuilder() {
    }

    public ArcBuilder startAngle(double aStartAngle) {
      startAngle = aStartAngle;
      return this;
    }

    public ArcBuilder angle(double aAngle) {
      angle = aAngle;
      return this;
    }

    public ArcBuilder length(double aLength) {
      lengthFixed = aLength;
      lengthRelative = 0;
      return this;
    }

    public ArcBuilder lengthRelative(double aLengthRelative) {
      lengthFixed = 0;
      lengthRelative = aLengthRelative;
      return this;
    }

    public ArcBuilder minorRadius(double aMinorRadius) {
      minorRadius = aMinorRadius;
      return this;
    }

    public ArcBuilder offset(double aOffset) {
      offset = aOffset;
      return this;
    }

    public ArcBuilder lineWidth(double aLineWidth) {
      lineWidth = aLineWidth;
      return this;
    }

    public ArcBuilder lineColor(Color aLineColor) {
      lineColor = aLineColor;
      return this;
    }

    public ArcBuilder lineTexture(ILcdIcon aTextureIcon) {
      lineIcon = aTextureIcon;
      return this;
    }

    public ArcBuilder fillColor(Color aFillColor) {
      fillColor = aFillColor;
      return this;
    }

    public ArcBuilder fillTexture(ILcdIcon aTextureIcon) {
      fillIcon = aTextureIcon;
      return this;
    }

    public ALspComplexStroke build() {
      Color lineColor = this.lineColor;
      Color fillColor = this.fillColor;
      if (lineIcon != null && lineColor == null) {
        lineColor = Color.white;
      }
      if (fillIcon != null && fillColor == null) {
        fillColor = Color.white;
      }
      if (lineColor == null && fillColor == null) {
        lineColor = Color.black;
      }

      ALspComplexStroke lineStroke = null;
      ALspComplexStroke fillStroke = null;
      if (lineColor != null) {
        lineStroke = new ArcStroke(
            startAngle,
            angle,
            lengthFixed,
            lengthRelative,
            minorRadius,
            offset,
            lineWidth,
            lineColor, lineIcon);
      }
      if (fillColor != null) {
        fillStroke = new FilledArcStroke(
            startAngle,
            angle,
            lengthFixed,
            lengthRelative,
            minorRadius,
            offset,
            fillColor, fillIcon);
      }
      return combineLineAndFill(lineStroke, fillStroke);
    }
  }

  public static PolylineBuilder polyline() {
    return new PolylineBuilder();
  }

  public static class PolylineBuilder {

    private double lineWidth = 1;
    private Color lineColor = Color.black;
    private ILcdIcon lineIcon = null;
    private boolean relative = false;
    private double[] xs;
    private double[] ys;

    private PolylineBuilder() {
    }

    public PolylineBuilder points(double[] aXs, double[] aYs) {
      // The arrays are copied, so later changes to the caller's arrays do not affect the stroke.
      // Null is kept as null.
      xs = aXs == null ? null : aXs.clone();
      ys = aYs == null ? null : aYs.clone();
      return this;
    }

    public PolylineBuilder relative(boolean aRelative) {
      relative = aRelative;
      return this;
    }

    public PolylineBuilder lineWidth(double aLineWidth) {
      lineWidth = aLineWidth;
      return this;
    }

    public PolylineBuilder lineColor(Color aLineColor) {
      lineColor = aLineColor;
      return this;
    }

    public PolylineBuilder lineTexture(ILcdIcon aTextureIcon) {
      lineIcon = aTextureIcon;
      return this;
    }

    public ALspComplexStroke build() {
      // The points are passed as given. No check is done here on null arrays or on arrays of
      // different lengths.
      return new PolylineStroke(xs, ys, relative, lineWidth, lineColor, lineIcon);
    }
  }

  public static WaveBuilder wave() {
    return new WaveBuilder()
        .lineColor(Color.black);
  }

  public static WaveBuilder filledWave() {
    return new WaveBuilder()
        .lineColor(null).fillColor(Color.white);
  }

  public static class WaveBuilder {

    private double lengthFixed = 10;
    private double lengthRelative = 0;
    private double lineWidth = 1;
    private Color lineColor = null;
    private ILcdIcon lineIcon = null;
    private Color fillColor = null;
    private ILcdIcon fillIcon = null;
    private double amplitude = 10;
    private double startAngle = 0;
    private double angle = 360;

    private WaveBuilder() {
    }

    public WaveBuilder length(double aLength) {
      lengthRelative = 0;
      lengthFixed = aLength;
      return this;
    }

    public WaveBuilder lengthRelative(double aLengthRelative) {
      lengthFixed = 0;
      lengthRelative = aLengthRelative;
      return this;
    }

    public WaveBuilder amplitude(double aAmplitude) {
      amplitude = aAmplitude;
      return this;
    }

    public WaveBuilder lineWidth(double aLineWidth) {
      lineWidth = aLineWidth;
      return this;
    }

    public WaveBuilder lineColor(Color aLineColor) {
      lineColor = aLineColor;
      return this;
    }

    public WaveBuilder lineTexture(ILcdIcon aTextureIcon) {
      lineIcon = aTextureIcon;
      return this;
    }

    public WaveBuilder fillColor(Color aFillColor) {
      fillColor = aFillColor;
      return this;
    }

    public WaveBuilder fillTexture(ILcdIcon aTextureIcon) {
      fillIcon = aTextureIcon;
      return this;
    }

    public WaveBuilder startAngle(double aStartAngle) {
      startAngle = aStartAngle;
      return this;
    }

    public WaveBuilder angle(double aAngle) {
      angle = aAngle;
      return this;
    }

    public ALspComplexStroke build() {
      Color lineColor = this.lineColor;
      Color fillColor = this.fillColor;
      if (lineIcon != null && lineColor == null) {
        lineColor = Color.white;
      }
      if (fillIcon != null && fillColor == null) {
        fillColor = Color.white;
      }
      if (lineColor == null && fillColor == null) {
        lineColor = Color.black;
      }

      ALspComplexStroke lineStroke = null;
      ALspComplexStroke fillStroke = null;
      if (lineColor != null) {
        lineStroke = new WaveStroke(startAngle, angle, lengthFixed, lengthRelative, amplitude,
                                    lineWidth,
                                    lineColor, lineIcon);
      }
      if (fillColor != null) {
        fillStroke = new FilledWaveStroke(startAngle, angle, lengthFixed, lengthRelative, amplitude,
                                          fillColor, fillIcon);
      }
      return combineLineAndFill(lineStroke, fillStroke);
    }
  }

  public static TextBuilder text(String aText) {
    return new TextBuilder(aText);
  }

  public static class TextBuilder {

    /**
     * Text strokes default to a style with no halo.
     */
    private TLspTextStyle textStyle = TLspTextStyle.newBuilder()
        .haloThickness(0f)
        .build();
    private List<String> texts;
    private boolean rotateUp = true;
    private double offset = 0;

    private TextBuilder(String aText) {
      text(aText);
    }

    public TextBuilder text(String aText) {
      // A single text is stored as an immutable one-element list.
      this.texts = Collections.singletonList(aText);
      return this;
    }

    public TextBuilder text(String[] aText) {
      // Arrays.asList gives a view backed by the caller's array. Later writes to that array are
      // visible through this list.
      texts = Arrays.asList(aText);
      return this;
    }

    public TextBuilder rotateUp(boolean aRotateUp) {
      rotateUp = aRotateUp;
      return this;
    }

    public TextBuilder offset(double aOffset) {
      offset = aOffset;
      return this;
    }

    public TextBuilder textStyle(TLspTextStyle aTextStyle) {
      textStyle = aTextStyle;
      return this;
    }

    public ALspComplexStroke build() {
      if (texts == null) {
        throw new NullPointerException("Text should not be null, call text(String) first.");
      }
      // The list must not be empty, and no entry may be null.
      if (texts.size() == 0) {
        throw new IllegalArgumentException("Text should not be empty.");
      }

      int maxLen = 0;
      for (String s : texts) {
        if (s == null) {
          throw new NullPointerException("Text should not be null");
        }
        maxLen = Math.max(maxLen, s.length());
      }
      // Individual empty strings are allowed, but at least one text must have characters. For
      // example, {"", "A"} passes and {"", ""} is rejected.
      if (maxLen == 0) {
        throw new NullPointerException("Text should not be empty: " + Arrays.toString(texts.toArray()));
      }

      return new TextStroke(texts, rotateUp, offset, textStyle);
    }
  }

  public static IconBuilder icon(ILcdIcon aIcon) {
    return new IconBuilder(aIcon);
  }

  public static class IconBuilder {

    private ILcdIcon icon;
    private double offset = 0;

    private IconBuilder(ILcdIcon aIcon) {
      icon(aIcon);
    }

    public IconBuilder icon(ILcdIcon aIcon) {
      icon = aIcon;
      return this;
    }

    public IconBuilder offset(double aOffset) {
      offset = aOffset;
      return this;
    }

    public ALspComplexStroke build() {
      if (icon == null) {
        throw new NullPointerException("Icon should not be null, call icon() first.");
      }
      return new IconStroke(icon, offset);
    }
  }

  public static ArrowBuilder arrow() {
    return new ArrowBuilder();
  }

  public static class ArrowBuilder {

    public enum ArrowType {
      REGULAR_OUTLINED,
      REGULAR_FILLED,

      PLAIN,
      PLAIN_OUTLINED,
      PLAIN_FILLED,

      BLUNT,
      LEFT_HALF,
      RIGHT_HALF,

      DOUBLE_LEFT_HALF,
      DOUBLE_RIGHT_HALF
    }

    private ArrowType arrowType = ArrowType.REGULAR_FILLED;
    private double size = 5;
    /**
     * -1 marks that no height was set. height() only accepts positive values, so a negative height
     * can only be this default.
     */
    private double height = -1;
    private double offset = 0;
    private boolean forward = true;
    private double lineWidth = 1;
    private Color lineColor = Color.black;
    private ILcdIcon lineIcon = null;
    private Color fillColor = Color.white;
    private ILcdIcon fillIcon = null;

    private ArrowBuilder() {
    }

    public ArrowBuilder type(ArrowType aType) {
      arrowType = aType;
      return this;
    }

    public ArrowBuilder size(double aSize) {
      size = aSize;
      return this;
    }

    /**
     * Sets the height of the arrow.
     *
     * @param aHeight the height, larger than 0
     * @return this builder
     */
    public ArrowBuilder height(double aHeight) {
      // Zero and negative heights are rejected immediately, not when build is called.
      if (aHeight <= 0) {
        throw new IllegalArgumentException("Height should be larger than 0");
      }
      height = aHeight;
      return this;
    }

    public ArrowBuilder offset(double aOffset) {
      offset = aOffset;
      return this;
    }

    /**
     * Sets whether the arrow points forward.
     *
     * @param aForward true for a forward arrow
     */
    public ArrowBuilder forward(boolean aForward) {
      forward = aForward;
      return this;
    }

    public ArrowBuilder lineWidth(double aLineWidth) {
      lineWidth = aLineWidth;
      return this;
    }

    public ArrowBuilder lineColor(Color aLineColor) {
      lineColor = aLineColor;
      return this;
    }

    public ArrowBuilder lineTexture(ILcdIcon aTextureIcon) {
      lineIcon = aTextureIcon;
      return this;
    }

    public ArrowBuilder fillColor(Color aFillColor) {
      fillColor = aFillColor;
      return this;
    }

    public ArrowBuilder fillTexture(ILcdIcon aTextureIcon) {
      fillIcon = aTextureIcon;
      return this;
    }

    public ALspComplexStroke build() {
      // Unlike the other builders, the colours are passed unchanged. Null colours are not replaced
      // by defaults here.
      return new ArrowComplexStroke(arrowType, size, height, offset, forward, lineWidth, lineColor, lineIcon, fillColor, fillIcon);
    }
  }

  /**
   * Wraps the given stroke in a pattern that is repeated from the given relative location.
   *
   * @param aRelativeLocation the location
   * @param aStroke           the given stroke
   * @return the repeat pattern
   */
  private static ALspComplexStroke repeatAt(final double aRelativeLocation, ALspComplexStroke aStroke) {
    // Only internal code reaches this, through the registered accessor.
    return new InfiniteRepeatPattern(aRelativeLocation, aStroke);
  }

  /**
   * @param aStrokes a number of strokes, null strokes are skipped
   * @return the single remaining stroke, or all strokes in a single {@link AppendGroup} instance,
   *         with the children of nested {@link AppendGroup} instances taken over.
   */
  private static ALspComplexStroke flatten(ALspComplexStroke... aStrokes) {
    List<ALspComplexStroke> strokes = new ArrayList<ALspComplexStroke>();
    for (ALspComplexStroke stroke : aStrokes) {
      // Children of an AppendGroup are spliced in one level deep. Plain AppendedStrokes stay
      // nested as single entries.
      if (stroke instanceof AppendGroup) {
        AppendGroup appendStroke = (AppendGroup) stroke;
        Collections.addAll(strokes, appendStroke.getStrokes());
      } else if (stroke != null) {
        strokes.add(stroke);
      }
    }
    // Exactly one stroke remaining is returned unwrapped. Zero or several strokes give an
    // AppendGroup, which can be empty when all inputs were null.
    return strokes.size() == 1 ? strokes.get(0) : new AppendGroup(strokes.toArray(new ALspComplexStroke[strokes.size()]));
  }

  private static ALspComplexStroke combineLineAndFill(ALspComplexStroke aLineStroke, ALspComplexStroke aFillStroke) {
    if (aLineStroke != null && aFillStroke != null) {
      // The fill is passed to compose first and the outline second.
      return compose(aFillStroke, aLineStroke);
    } else if (aLineStroke != null) {
      return aLineStroke;
    } else {
      // This returns null when both parts are null. The builders prevent this by always defaulting
      // to a line colour.
      return aFillStroke;
    }
  }

  /**
   * A pattern that repeats the wrapped stroke from a relative location on.
   */
  private static class InfiniteRepeatPattern extends DelegatingComplexStroke {

    private final double relativeLocation;

    public InfiniteRepeatPattern(double aRelativeLocation, ALspComplexStroke aStroke) {
      super(aStroke);
      this.relativeLocation = aRelativeLocation;
    }

    @Override
    public double getLength(double aScaleFactor) {
      // No fixed length and a relative length of 1: the pattern takes the whole relative length
      // available.
      return 0;
    }

    @Override
    double getRelativeLength(double aScaleFactor) {
      return 1;
    }

    @Override
    public boolean hasRegularAdjustment(boolean aEntireStroke) {
      // This never reports a regular adjustment, whatever the wrapped stroke does.
      return false;
    }

    @Override
    public boolean hasNestedAdjustment(boolean aIncludeChildren) {
      // Only the children can report a nested adjustment. Without aIncludeChildren this is always
      // false.
      return aIncludeChildren && super.hasNestedAdjustment(true);
    }

    @Override
    public boolean appendCode(List<String> aSourceSFCT,
                              TLinComplexStrokeUtil.AppendArguments aAppendArguments,
                              int aDepth,
                              TLinComplexStrokeUtil.ResultMode aResultMode,
                              double aFixedOffsetLeft,
                              double aRelativeOffsetLeft,
                              double aFixedOffsetRight,
                              double aRelativeOffsetRight,
                              boolean aRegularSetToFalse,
                              boolean aFallbackSetToFalse,
                              boolean aFallbackSetToFalseRegular,
                              boolean aAvailableAdjusted,
                              boolean aAvailableRegularAdjusted,
                              boolean aOmitWasChecked) {
      // The last argument is false, which differs from the other arguments passed through here.
      return TLinComplexStrokeUtil.appendRepeatCodeImpl(
          this,
          relativeLocation,
          getWrapped(),
          aSourceSFCT,
          aAppendArguments,
          aDepth,
          aResultMode,
          aFixedOffsetLeft,
          aRelativeOffsetLeft,
          aFixedOffsetRight,
          aRelativeOffsetRight,
          aRegularSetToFalse,
          aFallbackSetToFalse,
          aFallbackSetToFalseRegular,
          aAvailableAdjusted,
          aAvailableRegularAdjusted,
          aOmitWasChecked, false);
    }

    @Override
    public String toString() {
      return "InfiniteRepeatStrokePattern{" + getWrapped() + '}';
    }
  }

  /**
   * Marks appended strokes created by {@link #flatten(ALspComplexStroke...)}, so they can be flattened again.
   */
  private static class AppendGroup extends AppendedStrokes {

    public AppendGroup(ALspComplexStroke[] aStrokes) {
      super(aStrokes);
    }
  }
}
