/*
 * Holds a CGRS grid style as an internal generic grid style keyed by style targets, together with
 * the target provider that created those targets. The nested Builder forwards each fluent call to
 * one internal grid style builder. Its body, label and overlay calls hand over a function that
 * turns a CGRS level, or all four levels when none is given, into style targets through the
 * builder's provider. The public enums map one-to-one onto internal enums. build() pairs the built
 * internal style with that provider, and asBuilder() feeds a style's info and customizable styles
 * back into a fresh builder through all().
 */
package com.luciad.view.lightspeed.painter.grid.cgrs;

import com.luciad.internal.samples.lightspeed.grid.cgrs.CGRSGridStyles;
import com.luciad.internal.view.lightspeed.painter.grid.TLinGridStyle;
import com.luciad.internal.view.lightspeed.painter.grid.common.TLinGridStyleInfo;
import com.luciad.internal.view.map.cgrs.ELinCGRSLevel;
import com.luciad.internal.view.map.cgrs.TLinCGRSFormatUtil;
import com.luciad.internal.view.map.cgrs.TLinCGRSGridStyleTargetProvider;
import com.luciad.internal.view.map.cgrs.TLinCGRSGridStyleTargetProvider.GridStyleTarget;
import com.luciad.internal.view.map.grid.ELinGridAxis;
import com.luciad.internal.view.map.grid.ELinGridLabelLinePosition;
import com.luciad.internal.view.map.grid.ELinGridLabelOrientation;
import com.luciad.internal.view.map.grid.ELinGridLabelPosition;
import com.luciad.internal.view.map.grid.ELinGridPaintRepresentation;
import com.luciad.util.ILcdInterval;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle;

import java.awt.Color;
import java.awt.Font;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Style class for the CGRS grid. Use the fluent {@link Builder builder} that is exposed by this class to create a
 * specific style.
 * <p>
 * CGRS grids support up to four different {@link CGRSLevel levels}, which can all be styled separately, both for the
 * labels and the body of the grid.
 * <p>
 * Default styling can be created using the default CGRS grid style:
 * <pre>{@code
 * TLspCGRSGridStyle.newBuilder().defaultCGRSGridStyle().build();
 * }</pre>
 *
 * @see CGRSLevel
 */
public class TLspCGRSGridStyle {

  /**
   * CGRS uses four levels.
   */
  public enum CGRSLevel {

    /**
     * Each constant wraps the internal level of the same name; values() yields them in this order,
     * which is the order getStyleTargets passes on when no level is chosen.
     */
    OUTLINE(ELinCGRSLevel.OUTLINE),
    CELLS_30_MINUTES(ELinCGRSLevel.CELLS_30_MINUTES),
    KEYPADS_10_MINUTES(ELinCGRSLevel.KEYPADS_10_MINUTES),
    QUADRANTS_5_MINUTES(ELinCGRSLevel.QUADRANTS_5_MINUTES);

    private final ELinCGRSLevel level;

    CGRSLevel(ELinCGRSLevel aLevel) {
      this.level = aLevel;
    }

    /**
     * Package-private so the builder can translate a public level into the internal level expected
     * by the target provider.
     */
    ELinCGRSLevel getLevel() {
      return level;
    }
  }

  /**
   * Axis enum. This style class supports styling on a per-axis basis.
   */
  public enum Axis {
    X(ELinGridAxis.X),
    Y(ELinGridAxis.Y);

    private final ELinGridAxis axis;

    Axis(ELinGridAxis aAxis) {
      axis = aAxis;
    }

    private ELinGridAxis getAxis() {
      return axis;
    }

    /**
     * Collects into a HashSet, so the order of the result is not kept. An empty set gives an empty
     * collection.
     */
    private static Collection<ELinGridAxis> toGridAxes(EnumSet<Axis> aAxes) {
      Collection<ELinGridAxis> axes = new HashSet<>();
      for (Axis axis : aAxes) {
        axes.add(axis.getAxis());
      }
      return axes;
    }
  }

  /**
   * Orientations of the label with respect to the direction of the line that it's rendered on.
   */
  private enum LabelOrientation {
    ALONG_LINE(ELinGridLabelOrientation.ALONG_LINE),
    HORIZONTAL(ELinGridLabelOrientation.HORIZONTAL);

    private final ELinGridLabelOrientation orientation;

    LabelOrientation(ELinGridLabelOrientation aOrientation) {
      this.orientation = aOrientation;
    }

    private ELinGridLabelOrientation getOrientation() {
      return orientation;
    }
  }

  /**
   * Positions of the labels with respect to the line that it's rendered on, and the corresponding coordinate on that line.
   */
  private enum LabelPosition {
    EAST_AND_SOUTH(ELinGridLabelPosition.EAST_AND_SOUTH),
    EAST_AND_NORTH(ELinGridLabelPosition.EAST_AND_NORTH),
    WEST_AND_SOUTH(ELinGridLabelPosition.WEST_AND_SOUTH),
    WEST_AND_NORTH(ELinGridLabelPosition.WEST_AND_NORTH);

    private final ELinGridLabelPosition position;

    LabelPosition(ELinGridLabelPosition aInternalPosition) {
      this.position = aInternalPosition;
    }

    ELinGridLabelPosition getPosition() {
      return position;
    }
  }

  /**
   * Positioning of the label on the {@link LabelPosition}.
   */
  private enum LabelLinePosition {
    ABOVE_OR_LEFT(ELinGridLabelLinePosition.ABOVE_OR_LEFT),
    CENTER(ELinGridLabelLinePosition.CENTER),
    BELOW_OR_RIGHT(ELinGridLabelLinePosition.BELOW_OR_RIGHT),
    ABOVE_OR_RIGHT(ELinGridLabelLinePosition.ABOVE_OR_RIGHT),
    BELOW_OR_LEFT(ELinGridLabelLinePosition.BELOW_OR_LEFT);

    private final ELinGridLabelLinePosition linePosition;

    LabelLinePosition(ELinGridLabelLinePosition aInternalPosition) {
      this.linePosition = aInternalPosition;
    }

    ELinGridLabelLinePosition getLinePosition() {
      return linePosition;
    }
  }

  /**
   * Delegate holding, per style target, a map from interval to style info; getInfo and
   * getCustomizableStyles read straight from it.
   */
  private final TLinGridStyle<TLinCGRSGridStyleTargetProvider.GridStyleTarget> gridStyle;
  /**
   * The same provider instance the builder used to resolve targets, so that code reading this
   * style can resolve targets the same way.
   */
  private final TLinCGRSGridStyleTargetProvider styleTargetProvider;

  private TLspCGRSGridStyle(TLinGridStyle<TLinCGRSGridStyleTargetProvider.GridStyleTarget> aDelegateGridStyle, TLinCGRSGridStyleTargetProvider aStyleTargetProvider) {
    this.gridStyle = aDelegateGridStyle;
    this.styleTargetProvider = aStyleTargetProvider;
  }

  public static Builder<?> newBuilder() {
    return new Builder<>();
  }

  /**
   * Starts from newBuilder(), so the copy gets its own new target provider; only the info map and
   * customizable styles of this style are carried over by all().
   */
  public Builder<?> asBuilder() {
    return newBuilder().all(this);
  }

  Map<TLinCGRSGridStyleTargetProvider.GridStyleTarget, Map<ILcdInterval, TLinGridStyleInfo>> getInfo() {
    return gridStyle.getInfo();
  }

  Collection<TLspCustomizableStyle> getCustomizableStyles(ELinGridPaintRepresentation aPaintRepresentation) {
    return gridStyle.getCustomizableStyles(aPaintRepresentation);
  }

  TLinCGRSGridStyleTargetProvider getStyleTargetProvider() {
    return styleTargetProvider;
  }

  public static class Builder<B extends Builder<B>> {

    private final static double DEFAULT_LABEL_OFFSET = 3;
    private final static double DEFAULT_EDGE_OFFSET = 6;

    /**
     * Every fluent method forwards to this single builder, so it receives calls in exactly the
     * order they are made on this builder.
     */
    private final TLinGridStyle.Builder<GridStyleTarget> gridStyleBuilder = TLinGridStyle.newBuilder().disallowDifferentAxesNonStyleRelatedMethods();
    /**
     * Created once per builder and shared by every target function this builder creates; build()
     * hands this instance to the resulting style.
     */
    private final TLinCGRSGridStyleTargetProvider styleTargetProvider = new TLinCGRSGridStyleTargetProvider();

    private Builder() {
    }

    /**
     * Applies the default body variant first and then the default label styling with a bold
     * 24-point font, white and black colours, and the remaining values passed through as given.
     */
    public B defaultCGRSGridStyle() {
      CGRSGridStyles.applyStyle(this, CGRSGridStyles.Variant.DEFAULT);
      CGRSGridStyles.applyLabelStyle(
          this,
          CGRSGridStyles.Variant.DEFAULT,
          new Font("Default", Font.BOLD, 24),
          Color.WHITE,
          0.5f,
          Color.BLACK,
          1
      );
      // Unchecked self-type cast used by every fluent method. It holds because the private
      // constructor is only reached through newBuilder().
      return (B) this;
    }

    /**
     * A null level makes the target function cover all four CGRS levels.
     */
    public B body() {
      gridStyleBuilder.body(createStyleTargetFunction(null));
      return (B) this;
    }

    public B body(CGRSLevel aCGRSLevel) {
      gridStyleBuilder.body(createStyleTargetFunction(aCGRSLevel));
      return (B) this;
    }

    public B label() {
      gridStyleBuilder.label(createStyleTargetFunction(null));
      return (B) this;
    }

    public B label(CGRSLevel aCGRSLevel) {
      gridStyleBuilder.label(createStyleTargetFunction(aCGRSLevel));
      return (B) this;
    }

    /**
     * Overlay targets are always resolved for the 30-minute cell level, whatever level other calls
     * used.
     */
    public B overlay() {
      gridStyleBuilder.overlay(createStyleTargetFunction(CGRSLevel.CELLS_30_MINUTES));
      return (B) this;
    }

    public B interval(double aMin, double aMax) {
      gridStyleBuilder.interval(aMin, aMax);
      return (B) this;
    }

    public B axes(EnumSet<Axis> aAxes) {
      // Translates the public axes into internal axes before forwarding.
      gridStyleBuilder.axes(Axis.toGridAxes(aAxes));
      return (B) this;
    }

    public B styles(Collection<ALspStyle> aStyles) {
      gridStyleBuilder.styles(aStyles);
      return (B) this;
    }

    public B styles(ALspStyle... aStyles) {
      // Rejects a null array before Arrays.asList would fail on it; null elements inside the array
      // are not checked here.
      if (aStyles == null) {
        throw new IllegalArgumentException("List of styles should not be null");
      }
      return styles(Arrays.asList(aStyles));
    }

    public B customizableStyles(Collection<TLspCustomizableStyle> aStyles) {
      gridStyleBuilder.customizableStyles(aStyles);
      return (B) this;
    }

    public B customizableStyles(TLspCustomizableStyle... aStyles) {
      if (aStyles == null) {
        throw new IllegalArgumentException("List of styles should not be null");
      }
      return customizableStyles(Arrays.asList(aStyles));
    }

    public B format(String aCoordinatePattern) {
      // The pattern is checked by the CGRS format utility before it reaches the internal builder.
      TLinCGRSFormatUtil.checkValidFormat(aCoordinatePattern);
      gridStyleBuilder.format(aCoordinatePattern);
      return (B) this;
    }

    private B applyLabelOrientation(LabelOrientation aOrientation) {
      // Each of these private helpers translates a private enum value into its internal
      // counterpart and forwards it.
      gridStyleBuilder.labelOrientation(aOrientation.getOrientation());
      return (B) this;
    }

    private B applyLabelPosition(LabelPosition aLabelPosition) {
      gridStyleBuilder.labelPosition(aLabelPosition.getPosition());
      return (B) this;
    }

    private B applyLabelLinePosition(LabelLinePosition aLinePosition) {
      gridStyleBuilder.labelLinePosition(aLinePosition.getLinePosition());
      return (B) this;
    }

    private B applyLabelGridOffset(double aGridOffset) {
      gridStyleBuilder.labelGridOffset(aGridOffset);
      return (B) this;
    }

    private B applyLabelEdgeOffset(double aEdgeOffset) {
      // Uses one value for all four sides: an offset of 6 becomes left 6, right 6, bottom 6 and
      // top 6.
      return applyLabelEdgeOffsets(aEdgeOffset, aEdgeOffset, aEdgeOffset, aEdgeOffset);
    }

    private B applyLabelEdgeOffsets(double aEdgeOffsetLeft, double aEdgeOffsetRight, double aEdgeOffsetBottom, double aEdgeOffsetTop) {
      gridStyleBuilder.labelEdgeOffset(aEdgeOffsetLeft, aEdgeOffsetRight, aEdgeOffsetBottom, aEdgeOffsetTop);
      return (B) this;
    }

    @SuppressWarnings("unchecked")
    public B all(TLspCGRSGridStyle aCGRSStyle) {
      // Builds a map with one entry per paint representation value, each holding that style's
      // customizable styles for that representation.
      Map<ELinGridPaintRepresentation, Collection<TLspCustomizableStyle>> customizableStyles = Arrays.stream(ELinGridPaintRepresentation.values())
                                                                                                     .collect(Collectors.toMap(Function.identity(), aCGRSStyle::getCustomizableStyles));
      // Hands the copied info and the customizable styles to the internal builder in one call.
      gridStyleBuilder.all(aCGRSStyle.getInfo(), customizableStyles);
      return (B) this;
    }

    public TLspCGRSGridStyle build() {
      // The internal style is built now, but the target functions it holds still refer to this
      // builder's provider.
      return new TLspCGRSGridStyle(gridStyleBuilder.build(), styleTargetProvider);
    }

    private Collection<TLinCGRSGridStyleTargetProvider.GridStyleTarget> getStyleTargets(CGRSLevel aCGRSLevel,
                                                                                        ELinGridPaintRepresentation aPaintRepresentation,
                                                                                        Collection<ELinGridAxis> aAxes) {
      // a null level means all levels
      Collection<ELinCGRSLevel> gridLevels;
      // Null stands for every level. For example, body() resolves targets for OUTLINE,
      // CELLS_30_MINUTES, KEYPADS_10_MINUTES and QUADRANTS_5_MINUTES, while
      // body(KEYPADS_10_MINUTES) resolves only that one.
      if (aCGRSLevel == null) {
        gridLevels = Arrays.stream(CGRSLevel.values())
                           .map(CGRSLevel::getLevel)
                           .collect(Collectors.toList());
      } else {
        // A one-element immutable list holding the internal form of the chosen level.
        gridLevels = Collections.singletonList(aCGRSLevel.getLevel());
      }

      // The provider combines the levels with the given paint representation and axes to produce
      // the targets.
      return styleTargetProvider.getStyleTargets(gridLevels, aPaintRepresentation, aAxes);
    }

    /**
     * Captures the level and resolves nothing yet. Resolution happens each time the internal
     * builder applies the function to a paint representation and axes, so it uses whatever values
     * it is given at that point.
     */
    private BiFunction<ELinGridPaintRepresentation, Collection<ELinGridAxis>, Collection<GridStyleTarget>> createStyleTargetFunction(CGRSLevel aCGRSLevel) {
      return (aPaintRepresentation, aAxes) -> getStyleTargets(aCGRSLevel, aPaintRepresentation, aAxes);
    }

  }
}
