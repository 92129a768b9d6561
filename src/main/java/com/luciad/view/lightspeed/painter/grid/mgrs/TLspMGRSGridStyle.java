package com.luciad.view.lightspeed.painter.grid.mgrs;

import com.luciad.internal.samples.lightspeed.grid.mgrs.MGRSGridStyleDefaults;
import com.luciad.internal.view.ELinMGRSLevel;
import com.luciad.internal.view.ELinMGRSType;
import com.luciad.internal.view.lightspeed.painter.grid.TLinGridStyle;
import com.luciad.internal.view.lightspeed.painter.grid.common.GridStyleInfo;
import com.luciad.internal.view.map.grid.ELinGridAxis;
import com.luciad.internal.view.map.grid.ELinGridLabelLinePosition;
import com.luciad.internal.view.map.grid.ELinGridLabelOrientation;
import com.luciad.internal.view.map.grid.ELinGridLabelPosition;
import com.luciad.internal.view.map.grid.ELinGridPaintRepresentation;
import com.luciad.internal.view.map.mgrs.TLinMGRSFormatUtil;
import com.luciad.internal.view.map.grid.ELinGridTarget;
import com.luciad.internal.view.map.mgrs.TLinMGRSGridStyleProviderUtil;
import com.luciad.util.ILcdInterval;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle;

import java.util.ArrayList;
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
 * Represents the styling information of an MGRS grid.
 *
 * <p>
 *   The style of an MGRS grid is defined by several parameters:
 *   <ul>
 *     <li>body - defines how the grid lines are styled.</li>
 *     <li>label - defines how the grid labels are styled.</li>
 *     <li>overlay - defines how the grid overlay is styled.</li>
 *   </ul>
 *   Each of the above can be additionally parametrized:
 *   <ul>
 *     <li>by MGRS type. See {@link MGRSType}</li>
 *     <li>by MGRS level. See {@link MGRSLevel}</li>
 *     <li>by grid axes. See {@link Axis}</li>
 *   </ul>
 *  The style also defines the scale intervals at which it is valid.
 * </p>
 * <p>
 *   Default styles can be configured using {@link TLspMGRSGridStyle.Builder#defaultMGRSGridStyle()}
 *   and {@link TLspMGRSGridStyle.Builder#defaultUtmUpsGridStyle()}.
 * </p>
 */
public class TLspMGRSGridStyle {

  /**
   * The levels used to configure the MGRS grid style in a {@link Builder}.
   * There are two super levels of the <i>MGRS</i> grid -
   * {@link MGRSLevel#ZONES ZONES} and {@link MGRSLevel#BANDS BANDS}.
   * There are also several levels mapping the different squares layout:
   * <ul>
   *   <li>{@link MGRSLevel#SQUARES_1000M SQUARES_1000M} covers area of 1000x1000 meters.</li>
   *   <li>...</li>
   *   <li>{@link MGRSLevel#SQUARES_1M SQUARES_1M} covers area of 1x1 meters.</li>
   * </ul>
   */
  public enum MGRSLevel {
    /**
     * The order of these constants is the order in which a null level expands to all levels in
     * getStyleTargets, from the coarsest grid to the finest.
     */
    ZONES(ELinMGRSLevel.ZONES),
    BANDS(ELinMGRSLevel.BANDS),
    SQUARES_1000000M(ELinMGRSLevel.SQUARES_1000000M),
    SQUARES_100000M(ELinMGRSLevel.SQUARES_100000M),
    SQUARES_10000M(ELinMGRSLevel.SQUARES_10000M),
    SQUARES_1000M(ELinMGRSLevel.SQUARES_1000M),
    SQUARES_100M(ELinMGRSLevel.SQUARES_100M),
    SQUARES_10M(ELinMGRSLevel.SQUARES_10M),
    SQUARES_1M(ELinMGRSLevel.SQUARES_1M);

    /**
     * Internal counterpart of this public level; the builder passes only this value on to the
     * target provider.
     */
    private final ELinMGRSLevel level;

    MGRSLevel(ELinMGRSLevel aLevel) {
      level = aLevel;
    }

    ELinMGRSLevel getLevel() {
      return level;
    }

  }

  /**
   * Defines the type of <i>MGRS</i> to be used:
   * <ul>
   * <li>{@link #UTM UTM} - for traditional <i>MGRS</i> method</li>
   * <li>{@link #UPS UPS} - for the polar system used when covering latitudes that are above 84°N or below 80°S</li>
   * </ul>
   */
  public enum MGRSType {
    /**
     * A null type in the builder expands to both constants, in this order, so body() and label()
     * cover UTM and UPS alike.
     */
    UTM(ELinMGRSType.UTM),
    UPS(ELinMGRSType.UPS);

    private final ELinMGRSType type;

    MGRSType(ELinMGRSType aType) {
      type = aType;
    }

    ELinMGRSType getType() {
      return type;
    }
  }

  /**
   * Represents geometry axis.
   * <p>The grid lines can correspond to either the geometry <em>Y axis</em> or <em>X axis</em>.</p>
   * <ul>
   *   <li>{@link #X X} - for vertical lines.</li>
   *   <li>{@link #Y Y} - for horizontal lines.</li>
   * </ul>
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
     * Collects into a set, so the result has at most two entries and an empty EnumSet gives an
     * empty collection; a null argument throws when the loop starts.
     */
    private static Collection<ELinGridAxis> toInternalAxes(EnumSet<Axis> aAxes) {
      Collection<ELinGridAxis> axes = new HashSet<>();
      for (Axis axis : aAxes) {
        axes.add(axis.getAxis());
      }
      return axes;
    }
  }

  /**
   * Defines the orientation of the label.
   * <ul>
   * <li>{@link #HORIZONTAL HORIZONTAL} - orients the text from left to right.</li>
   * <li>{@link #ALONG_LINE ALONG_LINE} - orients the text along the grid line.</li>
   * </ul>
   */
  public enum Orientation {
    ALONG_LINE(ELinGridLabelOrientation.ALONG_LINE),
    HORIZONTAL(ELinGridLabelOrientation.HORIZONTAL);

    private final ELinGridLabelOrientation orientation;

    Orientation(ELinGridLabelOrientation aOrientation) {
      orientation = aOrientation;
    }

    private ELinGridLabelOrientation getOrientation() {
      return orientation;
    }
  }

  /**
   * Defines the positions of the labels relative to the points they belong to.
   * The position is defined by the two anchor points described by cardinal direction.
   */
  public enum LabelPosition {
    /**
     * The labels will be placed east and south from the grid point they belong to.
     */
    EAST_AND_SOUTH(ELinGridLabelPosition.EAST_AND_SOUTH),
    /**
     * The labels will be placed east and north from the grid point they belong to.
     */
    EAST_AND_NORTH(ELinGridLabelPosition.EAST_AND_NORTH),
    /**
     * The labels will be placed west and south from the grid point they belong to.
     */
    WEST_AND_SOUTH(ELinGridLabelPosition.WEST_AND_SOUTH),
    /**
     * The labels will be placed west and north from the grid point they belong to.
     */
    WEST_AND_NORTH(ELinGridLabelPosition.WEST_AND_NORTH);

    private final ELinGridLabelPosition position;

    LabelPosition(ELinGridLabelPosition aInternalPosition) {
      position = aInternalPosition;
    }

    ELinGridLabelPosition getPosition() {
      return position;
    }
  }

  /**
   * Defines the position of the grid label on the grid line about which the labels are positioned.
   * The {@link #CENTER} position means that the label text is centered
   * around the line. The other positions refer to either their horizontal (<i>above</i> or <i>below</i> the line)
   * or vertical (<i>left</i> or <i>right</i> of the line) position.
   *
   * <ul>
   *   <li>{@link #ABOVE_OR_LEFT ABOVE_OR_LEFT}</li>
   *   <li>{@link #BELOW_OR_RIGHT BELOW_OR_RIGHT}</li>
   *   <li>{@link #ABOVE_OR_RIGHT ABOVE_OR_RIGHT}</li>
   *   <li>{@link #BELOW_OR_LEFT BELOW_OR_LEFT}</li>
   *   <li>{@link #CENTER CENTER}</li>
   * </ul>
   */
  public enum LinePosition {
    /**
     * The labels will be placed above the line for horizontally oriented lines or left of the grid line  for vertically oriented lines.
     */
    ABOVE_OR_LEFT(ELinGridLabelLinePosition.ABOVE_OR_LEFT),
    /**
     * The labels will be centered on the grid line.
     */
    CENTER(ELinGridLabelLinePosition.CENTER),
    /**
     * The labels will be placed below the line for horizontally oriented lines or right of the grid line for vertically oriented lines.
     */
    BELOW_OR_RIGHT(ELinGridLabelLinePosition.BELOW_OR_RIGHT),
    /**
     * The labels will be placed above the line for horizontally oriented lines or right of the grid line  for vertically oriented lines.
     */
    ABOVE_OR_RIGHT(ELinGridLabelLinePosition.ABOVE_OR_RIGHT),
    /**
     * The labels will be placed below the line for horizontally oriented lines or left of the grid line for vertically oriented lines.
     */
    BELOW_OR_LEFT(ELinGridLabelLinePosition.BELOW_OR_LEFT);

    private final ELinGridLabelLinePosition linePosition;

    LinePosition(ELinGridLabelLinePosition aInternalPosition) {
      linePosition = aInternalPosition;
    }

    ELinGridLabelLinePosition getLinePosition() {
      return linePosition;
    }
  }

  /**
   * The delegate holds all style rules keyed by style target; this class only adds the
   * MGRS-specific mapping of types, levels and axes on top of it.
   */
  private final TLinGridStyle<TLinMGRSGridStyleProviderUtil.GridType> gridStyle;

  /**
   * Constructor.
   *
   * @param aDelegateGridStyle delegate grid style
   */
  private TLspMGRSGridStyle(TLinGridStyle<TLinMGRSGridStyleProviderUtil.GridType> aDelegateGridStyle) {
    gridStyle = aDelegateGridStyle;
  }

  /**
   * Utility method to instantiate a {@link TLspMGRSGridStyle TLspMGRSGridStyle} builder.
   *
   * @return A {@link TLspMGRSGridStyle TLspMGRSGridStyle} {@link Builder}.
   */
  public static Builder<?> newBuilder() {
    return new Builder<>();
  }

  /**
   * Returns a new {@link TLspMGRSGridStyle TLspMGRSGridStyle} {@link Builder} with the current style rules.
   *
   * @return a new {@link TLspMGRSGridStyle TLspMGRSGridStyle} {@link Builder} with the current style rules.
   */
  public Builder<?> asBuilder() {
    // Copies both the per-target info and the customizable styles of every paint representation,
    // so the new builder starts from the complete current rule set.
    return newBuilder().all(this);
  }

  Map<TLinMGRSGridStyleProviderUtil.GridType, Map<ILcdInterval, GridStyleInfo>> getInfo() {
    return gridStyle.getInfo();
  }

  Collection<TLspCustomizableStyle> getCustomizableStyles(ELinGridPaintRepresentation aPaintRepresentation) {
    return gridStyle.getCustomizableStyles(aPaintRepresentation);
  }

  /**
   * Builder class for {@link TLspMGRSGridStyle}.
   */
  public static class Builder<B extends Builder<B>> {

    /**
     * Declared here but not read by any method of this builder.
     */
    private static final double minLabelSpacing = 3.0;
    private static final double maxLabelSpacing = 6.0;

    private final TLinGridStyle.Builder<TLinMGRSGridStyleProviderUtil.GridType> gridStyleBuilder;

    private Builder() {
      // The delegate is told to reject axis-dependent calls that are not about styling, so only
      // style rules may differ between X and Y lines.
      gridStyleBuilder = TLinGridStyle.newBuilder()
                                      .disallowDifferentAxesNonStyleRelatedMethods();
    }

    /**
     * Sets the default styling rules of the MGRS grid.
     *
     * @return a builder configured with these basic styling rules
     */
    public B defaultMGRSGridStyle() {
      // The shared configurator receives this builder and calls its public methods; the flag
      // selects the MGRS rule set rather than the UTM/UPS one.
      MGRSGridStyleDefaults.configure(this, true);
      return (B) this;
    }

    /**
     * Sets the default styling rules of the UTM/UPS grid.
     *
     * @return a builder configured with these basic styling rules
     */
    public B defaultUtmUpsGridStyle() {
      // Same configurator as the MGRS default, with the flag set to false for the UTM/UPS rule
      // set.
      MGRSGridStyleDefaults.configure(this, false);
      return (B) this;
    }

    /**
     * Sets the styling of the body for the grid lines for all mgrs types (UPS/UTM) and levels {@link MGRSLevel MGRSLevel}.
     *
     * @return the builder with the new body line styling rules.
     *
     * @see #body(MGRSType)
     * @see #body(MGRSLevel)
     * @see #body(MGRSType, MGRSLevel)
     */
    public B body() {
      // Null type and null level mean every type and every level; the targets are computed lazily
      // once the delegate supplies paint representation and axes.
      gridStyleBuilder.body(getStyleTargetFunction(null, null));
      return (B) this;
    }

    /**
     * Sets the styling of the body for the grid lines for the given {@link MGRSType MGRSType}.
     *
     * @param aMgrsType {@link MGRSType MGRSType} type for which the line body style will be set.
     *
     * @return the builder with the new body line styling rules.
     *
     * @see #body()
     * @see #body(MGRSLevel)
     * @see #body(MGRSType, MGRSLevel)
     */
    public B body(MGRSType aMgrsType) {
      gridStyleBuilder.body(getStyleTargetFunction(aMgrsType, null));
      return (B) this;
    }

    /**
     * Sets the styling of the body for the grid lines for the given {@link MGRSLevel MGRSLevel}.
     *
     * @param aMGRSLevel {@link MGRSLevel MGRSLevel} for which the line body style will be set.
     *
     * @return the builder with the new body line styling rules.
     *
     * @see #body()
     * @see #body(MGRSType)
     * @see #body(MGRSType, MGRSLevel)
     */
    public B body(MGRSLevel aMGRSLevel) {
      gridStyleBuilder.body(getStyleTargetFunction(null, aMGRSLevel));
      return (B) this;
    }

    /**
     * Sets the styling of the body for the grid lines for the given {@link MGRSType MGRSType} and {@link MGRSLevel MGRSLevel}.
     *
     * @param aMgrsType {@link MGRSType MGRSType} for which the line body style will be set.
     * @param aMGRSLevel {@link MGRSLevel MGRSLevel} for which the line body style will be set.
     *
     * @return the builder with the new body line styling rules.
     *
     * @see #body()
     * @see #body(MGRSType)
     * @see #body(MGRSLevel)
     */
    public B body(MGRSType aMgrsType, MGRSLevel aMGRSLevel) {
      gridStyleBuilder.body(getStyleTargetFunction(aMgrsType, aMGRSLevel));
      return (B) this;
    }

    /**
     * Sets the styling of the label for the grid lines for all {@link MGRSType MGRSType} and {@link MGRSLevel MGRSLevel}.
     *
     * @return the builder with the new label styling rules.
     *
     * @see #label(MGRSType)
     * @see #label(MGRSLevel)
     * @see #label(MGRSType, MGRSLevel)
     */
    public B label() {
      gridStyleBuilder.label(getStyleTargetFunction(null, null));
      return (B) this;
    }

    /**
     * Sets the styling of the label for the grid lines for the given {@link MGRSType MGRSType}.
     *
     * @param aMgrsType {@link MGRSType MGRSType} type for which the line label style will be set.
     *
     * @return the builder with the new label styling rules.
     *
     * @see #label()
     * @see #label(MGRSLevel)
     * @see #label(MGRSType, MGRSLevel)
     */
    public B label(MGRSType aMgrsType) {
      gridStyleBuilder.label(getStyleTargetFunction(aMgrsType, null));
      return (B) this;
    }

    /**
     * Sets the styling of the label for the grid lines for the given {@link MGRSLevel MGRSLevel}.
     *
     * @param aMGRSLevel {@link MGRSLevel MGRSLevel} for which the line label style will be set.
     *
     * @return the builder with the new label styling rules.
     *
     * @see #label()
     * @see #label(MGRSType)
     * @see #label(MGRSType, MGRSLevel)
     */
    public B label(MGRSLevel aMGRSLevel) {
      gridStyleBuilder.label(getStyleTargetFunction(null, aMGRSLevel));
      return (B) this;
    }

    /**
     * Sets the styling of the label for the grid lines for the given {@link MGRSType MGRSType} and {@link MGRSLevel MGRSLevel}.
     *
     * @param aMgrsType {@link MGRSType MGRSType} for which the line label style will be set.
     * @param aMGRSLevel {@link MGRSLevel MGRSLevel} for which the line label style will be set.
     *
     * @return the builder with the new label styling rules.
     *
     * @see #label()
     * @see #label(MGRSType)
     * @see #label(MGRSLevel)
     */
    public B label(MGRSType aMgrsType, MGRSLevel aMGRSLevel) {
      gridStyleBuilder.label(getStyleTargetFunction(aMgrsType, aMGRSLevel));
      return (B) this;
    }

    /**
     * Sets the styling of the overlay for the grid lines for the {@link MGRSType#UTM UTM} type and the {@link MGRSLevel#SQUARES_100000M SQUARES_100000M} level.
     *
     * @return the builder with the new overlay styling rules.
     */
    public B overlay() {
      // The overlay is fixed to UTM at the 100 km square level; no other type or level can receive
      // overlay rules through this builder.
      gridStyleBuilder.overlay(getStyleTargetFunction(MGRSType.UTM, MGRSLevel.SQUARES_100000M));
      return (B) this;
    }

    /**
     * Adds a scale interval that indicates when this style is active.
     *
     * @param aMin The minimum scale.
     * @param aMax The maximum scale.
     *
     * @return The current {@link Builder Builder}.
     */
    public B interval(double aMin, double aMax) {
      gridStyleBuilder.interval(aMin, aMax);
      return (B) this;
    }

    /**
     * Sets the axes to which the current style rules apply.
     *
     * @param aAxes The axes for which the style rules should be valid.
     *
     * @return The current {@link Builder Builder}.
     */
    public B axes(EnumSet<Axis> aAxes) {
      // Converts the public axes to internal ones; an empty set gives an empty internal
      // collection, and what the delegate does with that is left to it.
      gridStyleBuilder.axes(Axis.toInternalAxes(aAxes));
      return (B) this;
    }

    /**
     * Adds the given styles.
     *
     * @param aStyles the styles
     *
     * @return The current {@link Builder Builder}.
     */
    public B styles(Collection<ALspStyle> aStyles) {
      gridStyleBuilder.styles(aStyles);
      return (B) this;
    }

    /**
     * Adds the given styles.
     *
     * @param aStyles the styles
     *
     * @return The current {@link Builder Builder}.
     */
    public B styles(ALspStyle... aStyles) {
      // Rejected here because Arrays.asList would throw a NullPointerException on a null array; a
      // null element inside the array is still passed on.
      if (aStyles == null) {
        throw new IllegalArgumentException("List of styles should not be null");
      }
      return styles(Arrays.asList(aStyles));
    }

    /**
     * Adds the given customizable styles.
     *
     * @param aStyles the customizable styles
     *
     * @return The current {@link Builder Builder}.
     */
    public B customizableStyles(Collection<TLspCustomizableStyle> aStyles) {
      gridStyleBuilder.customizableStyles(aStyles);
      return (B) this;
    }

    /**
     * Adds the given customizable styles.
     *
     * @param aStyles the customizable styles
     *
     * @return The current {@link Builder Builder}.
     */
    public B customizableStyles(TLspCustomizableStyle... aStyles) {
      if (aStyles == null) {
        throw new IllegalArgumentException("List of styles should not be null");
      }
      return customizableStyles(Arrays.asList(aStyles));
    }

    /**
     * Sets the format string. The pattern is validated before it is used.
     *
     * @param aCoordinatePattern the pattern
     *
     * @return The current {@link Builder Builder}.
     */
    public B format(String aCoordinatePattern) {
      // Validation runs before the delegate is updated, so an invalid pattern leaves the builder's
      // format unchanged.
      TLinMGRSFormatUtil.checkValidFormat(aCoordinatePattern);
      gridStyleBuilder.format(aCoordinatePattern);
      return (B) this;
    }

    /**
     * Sets the orientation for labels.
     *
     * @param aOrientation the label orientation
     *
     * @return The current {@link Builder Builder}.
     */
    public B labelOrientation(Orientation aOrientation) {
      // A null orientation throws a NullPointerException here, before the delegate is reached; the
      // same holds for the position setters below.
      gridStyleBuilder.labelOrientation(aOrientation.getOrientation());
      return (B) this;
    }

    /**
     * Sets the label position.
     *
     * @param aLabelPosition the label position
     *
     * @return The current {@link Builder Builder}.
     */
    public B labelPosition(LabelPosition aLabelPosition) {
      gridStyleBuilder.labelPosition(aLabelPosition.getPosition());
      return (B) this;
    }

    /**
     * Sets the position of the label that indicates where the labels are placed
     * relative to the grid lines.
     *
     * @param aLinePosition The new label line position.
     *
     * @return The current builder.
     */
    public B labelLinePosition(LinePosition aLinePosition) {
      gridStyleBuilder.labelLinePosition(aLinePosition.getLinePosition());
      return (B) this;
    }

    /**
     * Sets the gap between the grid mesh and the grid label along the grid line.
     * @param aGridOffset The gap.
     *
     * @return The current builder.
     */
    public B labelGridOffset(double aGridOffset) {
      gridStyleBuilder.labelGridOffset(aGridOffset);
      return (B) this;
    }

    /**
     * Sets the offset from the edge of the view that should be respected by any drawn grid
     * label (in pixels).
     *
     * @param aEdgeOffset The new edge offset in the four directions, in pixels.
     * @return The current builder.
     *
     * @see #labelEdgeOffset(double, double, double, double)
     */
    public B labelEdgeOffset(double aEdgeOffset) {
      // Applies one offset to all four sides; for example 10 gives left, right, bottom and top
      // offsets of 10 pixels each.
      return labelEdgeOffset(aEdgeOffset, aEdgeOffset, aEdgeOffset, aEdgeOffset);
    }

    /**
     * Sets the offsets from the edges of the view that should be respected by any
     * drawn grid label (in pixels).
     *
     * @param aEdgeOffsetLeft The left edge offset, in pixels.
     * @param aEdgeOffsetRight The right edge offset, in pixels.
     * @param aEdgeOffsetBottom The bottom edge offset, in pixels.
     * @param aEdgeOffsetTop The top edge offset, in pixels.
     * @return The current builder.
     *
     * @see #labelEdgeOffset(double)
     */
    public B labelEdgeOffset(double aEdgeOffsetLeft, double aEdgeOffsetRight, double aEdgeOffsetBottom, double aEdgeOffsetTop) {
      gridStyleBuilder.labelEdgeOffset(aEdgeOffsetLeft, aEdgeOffsetRight, aEdgeOffsetBottom, aEdgeOffsetTop);
      return (B) this;
    }

    /**
     * Sets whether drawn labels that fall outside the actual view should be kept in the view.
     *
     * @param aKeepLabelsInView The flag instructing if the labels should be drawn even if they fall
     *                          outside of the actual view.
     * @return The current builder.
     */
    public B keepLabelsInView(boolean aKeepLabelsInView) {
      gridStyleBuilder.keepLabelsInView(aKeepLabelsInView);
      return (B) this;
    }

    /**
     * This method configures the builder to start from all the style rules
     * defined in the given grid style.
     *
     * @param aMGRSStyle The style that provides for all the initial configuration of the builder.
     * @return The initialized builder.
     *
     * @see TLspMGRSGridStyle#asBuilder()
     */
    public B all(TLspMGRSGridStyle aMGRSStyle) {
      // Queries the source style once for every paint representation, so the map has one entry per
      // enum constant, even when a collection is empty.
      Map<ELinGridPaintRepresentation, Collection<TLspCustomizableStyle>> customizableStyles = Arrays.stream(ELinGridPaintRepresentation.values())
                                                                                                     .collect(Collectors.toMap(Function.identity(), aMGRSStyle::getCustomizableStyles));
      gridStyleBuilder.all(aMGRSStyle.getInfo(), customizableStyles);
      return (B) this;
    }

    /**
     * Creates a {@link TLspMGRSGridStyle TLspMGRSGridStyle} object from the current builder configuration.
     * @return The {@link TLspMGRSGridStyle TLspMGRSGridStyle} object.
     */
    public TLspMGRSGridStyle build() {
      // The delegate is built at this point; later calls on this builder do not change the
      // returned style through these fields, unless the delegate builder itself shares state.
      return new TLspMGRSGridStyle(gridStyleBuilder.build());
    }

    private Collection<TLinMGRSGridStyleProviderUtil.GridType> getStyleTargets(
            MGRSType aMGRSType,
            MGRSLevel aMGRSLevel,
            ELinGridPaintRepresentation aPaintRepresentation,
            Collection<ELinGridAxis> aAxes
    ) {
      Collection<ELinMGRSType> mgrsTypes;
      // Null acts as a wildcard: it expands to every MGRS type instead of being rejected.
      if (aMGRSType == null) {
        mgrsTypes = Arrays.stream(MGRSType.values())
                          .map(MGRSType::getType)
                          .collect(Collectors.toList());
      } else {
        mgrsTypes = Collections.singletonList(aMGRSType.getType());
      }

      Collection<ELinMGRSLevel> mgrsLevels;
      // Null expands to all nine levels; for example body(MGRSType.UPS) covers the UPS type at
      // every level, ZONES through SQUARES_1M.
      if (aMGRSLevel == null) {
        mgrsLevels = Arrays.stream(MGRSLevel.values())
                           .map(MGRSLevel::getLevel)
                           .collect(Collectors.toList());
      } else {
        mgrsLevels = Collections.singletonList(aMGRSLevel.getLevel());
      }

      // MGRS style types hold for both axes.
      Collection<TLinMGRSGridStyleProviderUtil.GridType> targets = new ArrayList<>();
      for (ELinMGRSType type : mgrsTypes) {
        for (ELinMGRSLevel level : mgrsLevels) {
          TLinMGRSGridStyleProviderUtil.GridType target = TLinMGRSGridStyleProviderUtil.getType(type, level, ELinGridTarget.valueOf(aPaintRepresentation.name()));
          if (!targets.contains(target)) {
            targets.add(target);
          }
        }
      }
      return targets;
    }

    private BiFunction<ELinGridPaintRepresentation, Collection<ELinGridAxis>, Collection<TLinMGRSGridStyleProviderUtil.GridType>> getStyleTargetFunction(
            MGRSType aMGRSType,
            MGRSLevel aMGRSLevel) {
      // Captures type and level now; the delegate later supplies the paint representation and
      // axes, so one rule can expand into body, label or overlay targets.
      return (aPaintRepresentation, aAxes) -> getStyleTargets(aMGRSType, aMGRSLevel, aPaintRepresentation, aAxes);
    }
  }

}
