package com.luciad.view.lightspeed.painter.grid.gars;

import com.luciad.internal.samples.lightspeed.grid.gars.PatternPlacement;
import com.luciad.internal.view.lightspeed.painter.grid.TLinGridStyle;
import com.luciad.internal.view.lightspeed.painter.grid.common.TLinGridStyleInfo;
import com.luciad.internal.view.map.gars.ELinGARSLevel;
import com.luciad.internal.view.map.gars.TLinGARSFormatUtil;
import com.luciad.internal.view.map.gars.TLinGARSGridStyleTargetProvider;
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
 * {@link TLspGARSGridStyle} holds all relevant style info for the different parts of a GARS Grid.
 *
 * <p>Styling for the grid or its labels can be done through either {@link ALspStyle} or {@link TLspCustomizableStyle}.
 * Styles are added for a part of the grid together with the interval in which they apply.</p>
 *
 * <p>This class distinguishes between three parts of a GARS Grid, to which styling can be applied:</p>
 * <ul>
 * <li> Grid body</li>
 * <li> Grid labels</li>
 * <li> Grid overlay label</li>
 * </ul>
 *
 * <p>The {@link Builder} selects a part with its {@code body}, {@code label} and {@code overlay} methods, optionally restricted
 * to a single {@link GARSLevel}. The methods called after such a selector configure the selected part, until another part is
 * selected or the style is built using {@link Builder#build()}.</p>
 *
 * <p> For more information, see {@link TLspGARSGridLayerBuilder} </p>
 */
public class TLspGARSGridStyle {

  /**
   * All style data lives in the delegate; this class adds GARS levels and the target provider used
   * to resolve them.
   */
  private final TLinGridStyle<TLinGARSGridStyleTargetProvider.GridStyleTarget> delegateStyle;
  /**
   * The same provider that resolved the builder's style targets, so later lookups match the
   * targets stored in the style info.
   */
  private final TLinGARSGridStyleTargetProvider styleTargetProvider;

  /**
   * Model of the different layers of the GARS grid that can be displayed.
   * This is equivalent to {@link ELinGARSLevel}
   */
  public enum GARSLevel {
    /**
     * Levels from coarse to fine; values() order is also the order in which findStyleTargets hands
     * levels to the provider.
     */
    CELLS_30_MINUTES(ELinGARSLevel.CELLS_30_MINUTES),
    QUADRANTS_15_MINUTES(ELinGARSLevel.QUADRANTS_15_MINUTES),
    KEYPADS_5_MINUTES(ELinGARSLevel.KEYPADS_5_MINUTES);

    private final ELinGARSLevel level;

    GARSLevel(ELinGARSLevel aLevel) {
      level = aLevel;
    }

    ELinGARSLevel getLevel() {
      return level;
    }
  }

  /**
   * Model of the ordinal directions orthogonal to each other.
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
     * Collecting into a set keeps each axis once; an empty EnumSet gives an empty collection, and
     * a null set throws.
     */
    private static Collection<ELinGridAxis> toLibraryAxes(EnumSet<Axis> aAxes) {
      Collection<ELinGridAxis> axes = new HashSet<>();
      for (Axis axis : aAxes) {
        axes.add(axis.getAxis());
      }
      return axes;
    }
  }

  /**
   * Model of the general orientation of a label.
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
   * Model of in which corner of the grid cell the label will be rendered.
   */
  public enum LabelPosition {
    EAST_AND_SOUTH(ELinGridLabelPosition.EAST_AND_SOUTH),
    EAST_AND_NORTH(ELinGridLabelPosition.EAST_AND_NORTH),
    WEST_AND_SOUTH(ELinGridLabelPosition.WEST_AND_SOUTH),
    WEST_AND_NORTH(ELinGridLabelPosition.WEST_AND_NORTH);
    private final ELinGridLabelPosition internalPosition;

    LabelPosition(ELinGridLabelPosition aInternalPosition) {
      internalPosition = aInternalPosition;
    }

    ELinGridLabelPosition getLabelPosition() {
      return internalPosition;
    }
  }

  /**
   * Model of the side of the border or center of a geometry the label will be rendered.
   */
  public enum LinePosition {
    ABOVE_OR_LEFT(ELinGridLabelLinePosition.ABOVE_OR_LEFT),
    CENTER(ELinGridLabelLinePosition.CENTER),
    BELOW_OR_RIGHT(ELinGridLabelLinePosition.BELOW_OR_RIGHT),
    ABOVE_OR_RIGHT(ELinGridLabelLinePosition.ABOVE_OR_RIGHT),
    BELOW_OR_LEFT(ELinGridLabelLinePosition.BELOW_OR_LEFT);
    private final ELinGridLabelLinePosition internalPosition;

    LinePosition(ELinGridLabelLinePosition aInternalPosition) {
      internalPosition = aInternalPosition;
    }

    ELinGridLabelLinePosition getLinePosition() {
      return internalPosition;
    }
  }

  private TLspGARSGridStyle(TLinGridStyle<TLinGARSGridStyleTargetProvider.GridStyleTarget> aDelegateGridStyle, TLinGARSGridStyleTargetProvider aStyleTargetProvider) {
    this.delegateStyle = aDelegateGridStyle;
    this.styleTargetProvider = aStyleTargetProvider;
  }

  /**
   * Bootstrap method that creates an empty builder.
   *
   * @return A new Builder instance
   */
  public static Builder<?> newBuilder() {
    return new Builder<>();
  }

  /**
   * Creates a new builder that is initialized with all values of this style.
   *
   * @return a new Builder that uses all values from this style.
   */
  public Builder<?> asBuilder() {
    // Copies the style info and the customizable styles of every paint representation into a new
    // builder.
    return newBuilder().all(this);
  }

  /**
   * Returns the style info of this style, per style target and per interval.
   *
   * @return The map with key a style target and value another map mapping intervals
   * to the {@link TLinGridStyleInfo} for that interval.
   */
  Map<TLinGARSGridStyleTargetProvider.GridStyleTarget, Map<ILcdInterval, TLinGridStyleInfo>> getInfo() {
    return this.delegateStyle.getInfo();
  }

  Collection<TLspCustomizableStyle> getCustomizableStyles(ELinGridPaintRepresentation aPaintRepresentation) {
    return this.delegateStyle.getCustomizableStyles(aPaintRepresentation);
  }

  TLinGARSGridStyleTargetProvider getStyleTargetProvider() {
    return styleTargetProvider;
  }

  /**
   * A builder class that can be used to configure the style for each part of a GARS Grid.
   * <br>
   * For a general information on using the builder please see the {@link TLspGARSGridStyle} class description.
   */
  public static class Builder<B extends Builder<B>> {

    /**
     * These bounds are not used by any builder method; interval() forwards its values unchanged.
     */
    private static final double MIN_INTERVAL = 3.0;
    private static final double MAX_INTERVAL = 6.0;

    /**
     * The delegate is created in restricted mode through
     * disallowDifferentAxesNonStyleRelatedMethods; what that restricts is decided by the delegate.
     */
    private final TLinGridStyle.Builder<TLinGARSGridStyleTargetProvider.GridStyleTarget> gridStyleBuilder = TLinGridStyle.newBuilder().disallowDifferentAxesNonStyleRelatedMethods();
    /**
     * Each builder has its own provider, and build() gives that same provider to the style, so
     * resolved targets and the provider stay paired.
     */
    private final TLinGARSGridStyleTargetProvider styleTargetProvider = new TLinGARSGridStyleTargetProvider();

    private Builder() {
    }

    /**
     * Applies the default styling for the GARS Grid layer, including the default label styling.
     *
     * @return A reference to <code>this</code> Builder instance.
     */
    public B defaultGARSGridStyle() {
      // Grid styles go first and label styles after them, matching the order in which the presets
      // are applied here; each preset selects its own parts.
      PatternPlacement.applyGridStyles(this, PatternPlacement.StylePreset.DEFAULT);
      PatternPlacement.applyLabelStyles(this, PatternPlacement.StylePreset.DEFAULT, new Font("Default", Font.BOLD, 24), Color.white, 0.5f, Color.black, 1);
      return (B) this;
    }

    /**
     * Selector method that selects the grid body of all the {@link GARSLevel}s for the next steps in the builder chain.
     *
     * @return A reference to <code>this</code> Builder instance.
     */
    public B body() {
      // The cast picks the GARSLevel overload; null means every level, as handled in
      // findStyleTargets.
      this.gridStyleBuilder.body(this.styleTargetFinder((GARSLevel) null));
      return (B) this;
    }

    /**
     * Selector method that selects the grid body of the given {@link GARSLevel} for the next steps in the builder chain.
     *
     * @param aGARSLevel Specifies for which GARS Grid level the body styling should be applied.
     *
     * @return A reference to <code>this</code> Builder instance.
     */
    public B body(GARSLevel aGARSLevel) {
      this.gridStyleBuilder.body(this.styleTargetFinder(aGARSLevel));
      return (B) this;
    }

    /**
     * Selector method that selects the grid-labelling of all the {@link GARSLevel}s for the next steps in the builder chain.
     *
     * @return A reference to <code>this</code> Builder instance.
     */
    public B label() {
      this.gridStyleBuilder.label(this.styleTargetFinder((GARSLevel) null));
      return (B) this;
    }

    /**
     * Selector method that selects the grid-labelling of the given {@link GARSLevel} for the next steps in the builder chain.
     *
     * @param aGARSLevel Specifies for which GARS Grid level the label styling should be applied.
     *
     * @return A reference to <code>this</code> Builder instance.
     */
    public B label(GARSLevel aGARSLevel) {
      this.gridStyleBuilder.label(this.styleTargetFinder(aGARSLevel));
      return (B) this;
    }

    /**
     * Selector method that selects the overlay label displayed in the view for the next steps in the builder chain.
     * The overlay uses the style targets of the {@link GARSLevel#CELLS_30_MINUTES} level.
     *
     * @return A reference to <code>this</code> Builder instance.
     */
    public B overlay() {
      // The overlay always uses the targets of the 30-minute cell level, whatever level was
      // selected before.
      gridStyleBuilder.overlay(this.styleTargetFinder(GARSLevel.CELLS_30_MINUTES));
      return (B) this;
    }

    /**
     * Sets the interval for this style.
     *
     * @param aMin minimum value for this style
     * @param aMax maximum value for this style
     *
     * @return A reference to <code>this</code> Builder instance.
     */
    public B interval(double aMin, double aMax) {
      this.gridStyleBuilder.interval(aMin, aMax);
      return (B) this;
    }

    /**
     * Sets the axes for this style.
     * Once the axes are set, that means that the styling of this particular style applies to the geometries belonging to the
     * axes specified here.
     *
     * @param aAxes the axes to which the styling applies.
     * @return A reference to <code>this</code> Builder instance
     */
    public B axes(EnumSet<Axis> aAxes) {
      this.gridStyleBuilder.axes(Axis.toLibraryAxes(aAxes));
      return (B) this;
    }

    /**
     * Adds a list of styles to the selected part of the GARS grid for the previously specified interval.
     *
     * @param aStyles List of {@link ALspStyle}s to add.
     *
     * @return A reference to <code>this</code> Builder instance.
     */
    public B styles(Collection<ALspStyle> aStyles) {
      this.gridStyleBuilder.styles(aStyles);
      return (B) this;
    }

    /**
     * Adds a list of styles to the selected part of the GARS grid for the previously specified interval.
     *
     * @param aStyles The {@link ALspStyle}s to add; must not be null.
     *
     * @return A reference to <code>this</code> Builder instance
     */
    public B styles(ALspStyle... aStyles) {
      // A null array is rejected here, before Arrays.asList, with a clear message instead of a
      // NullPointerException.
      if (aStyles == null) {
        throw new IllegalArgumentException("List of styles should not be null");
      }
      return this.styles(Arrays.asList(aStyles));
    }

    /**
     * Adds a list of {@link TLspCustomizableStyle}s to the selected part of the GARS grid for the previously specified interval.
     *
     * @param aStyles List of {@link TLspCustomizableStyle}s to add.
     *
     * @return A reference to <code>this</code> Builder instance
     */
    public B customizableStyles(Collection<TLspCustomizableStyle> aStyles) {
      this.gridStyleBuilder.customizableStyles(aStyles);
      return (B) this;
    }

    /**
     * Adds a list of {@link TLspCustomizableStyle}s to the selected part of the GARS grid for the previously specified interval.
     *
     * @param aStyles The {@link TLspCustomizableStyle}s to add; must not be null.
     *
     * @return A reference to <code>this</code> Builder instance
     */
    public B customizableStyles(TLspCustomizableStyle... aStyles) {
      if (aStyles == null) {
        throw new IllegalArgumentException("List of styles should not be null");
      }
      return this.customizableStyles(Arrays.asList(aStyles));
    }

    /**
     * Sets a format string that can be used by styles that require to format a coordinate.
     * The format is validated before it is set.
     *
     * @param aCoordinatePattern The String detailing which coordinates should be picked up for formatting.
     *
     * @return A reference to <code>this</code> Builder instance.
     */
    public B format(String aCoordinatePattern) {
      // Checked before it is stored, so a bad pattern throws and leaves the previous format in
      // place.
      TLinGARSFormatUtil.checkValidFormat(aCoordinatePattern);
      this.gridStyleBuilder.format(aCoordinatePattern);
      return (B) this;
    }

    /**
     * The private setters are not called by any public method in this class.
     */
    private B setLabelOrientation(Orientation aOrientation) {
      this.gridStyleBuilder.labelOrientation(aOrientation.getOrientation());
      return (B) this;
    }

    private B setLabelPosition(LabelPosition aLabelPosition) {
      this.gridStyleBuilder.labelPosition(aLabelPosition.getLabelPosition());
      return (B) this;
    }

    private B setLinePosition(LinePosition aLinePosition) {
      this.gridStyleBuilder.labelLinePosition(aLinePosition.getLinePosition());
      return (B) this;
    }

    private B setLabelGridOffset(double aGridOffset) {
      this.gridStyleBuilder.labelGridOffset(aGridOffset);
      return (B) this;
    }

    private B setLabelEdgeOffset(double aEdgeOffset) {
      // One value sets all four edges; for example 2.0 gives left, right, bottom and top offsets
      // of 2.0 each.
      return setLabelEdgeOffsets(aEdgeOffset, aEdgeOffset, aEdgeOffset, aEdgeOffset);
    }

    private B setLabelEdgeOffsets(double aEdgeOffsetLeft, double aEdgeOffsetRight, double aEdgeOffsetBottom, double aEdgeOffsetTop) {
      this.gridStyleBuilder.labelEdgeOffset(aEdgeOffsetLeft, aEdgeOffsetRight, aEdgeOffsetBottom, aEdgeOffsetTop);
      return (B) this;
    }

    /**
     * Sets all attributes of the given style to the builder whose {@link #all(TLspGARSGridStyle)} method was called.
     *
     * @param aGARSStyle Style to copy from.
     *
     * @return A reference to <code>this</code> Builder instance
     */
    public B all(TLspGARSGridStyle aGARSStyle) {
      // Builds one entry per paint representation, even when its collection is empty, so all
      // customizable styles are copied together with the info map.
      Map<ELinGridPaintRepresentation, Collection<TLspCustomizableStyle>> customizableStyles = Arrays.stream(ELinGridPaintRepresentation.values()).collect(Collectors.toMap(Function.identity(), aGARSStyle::getCustomizableStyles));
      this.gridStyleBuilder.all(aGARSStyle.getInfo(), customizableStyles);
      return (B) this;
    }

    /**
     * Creates a new {@link TLspGARSGridStyle} based on the current builder state.
     *
     * @return A new {@link TLspGARSGridStyle} instance
     */
    public TLspGARSGridStyle build() {
      // A builder can be built more than once; each style shares this builder's provider.
      return new TLspGARSGridStyle(this.gridStyleBuilder.build(), this.styleTargetProvider);
    }

    // A null level selects the style targets of all GARS levels
    private Collection<TLinGARSGridStyleTargetProvider.GridStyleTarget> findStyleTargets(GARSLevel aGARSLevel, ELinGridPaintRepresentation aPaintRepresentation, Collection<ELinGridAxis> aAxes) {
      // Lookup is lazy: it runs when the delegate calls the finder with a paint representation and
      // axes, not when body(), label() or overlay() is called.
      Collection<ELinGARSLevel> gridLevels;
      if (aGARSLevel == null) {
        gridLevels = Arrays.stream(GARSLevel.values()).map(GARSLevel::getLevel).collect(Collectors.toList());
      } else {
        gridLevels = Collections.singletonList(aGARSLevel.getLevel());
      }
      return this.styleTargetProvider.getStyleTargets(gridLevels, aPaintRepresentation, aAxes);
    }

    private BiFunction<ELinGridPaintRepresentation, Collection<ELinGridAxis>, Collection<TLinGARSGridStyleTargetProvider.GridStyleTarget>> styleTargetFinder(GARSLevel aGARSLevel) {
      // The level is captured now, but targets are resolved later for the representation and axes
      // the delegate asks for.
      return (aPaintRepresentation, aAxes) -> this.findStyleTargets(aGARSLevel, aPaintRepresentation, aAxes);
    }

  }

}
