package com.luciad.view.lightspeed.georef;

import com.luciad.internal.view.georef.labels.GridSquareResolution;
import com.luciad.internal.view.georef.labels.StyleKey;
import com.luciad.internal.view.georef.labels.TargetKeyResolver;
import com.luciad.internal.view.georef.layout.VisualizationType;
import com.luciad.internal.view.georef.layout.ZoomLevel;
import com.luciad.internal.view.lightspeed.layer.grid.GridLabelsBuilder;
import com.luciad.internal.view.labeling.LabelStyles;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.composite.EnableableStyle;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * This class offers a builder for {@link GeorefGridModel}.
 *
 * @param <B>The type of "this".
 *
 */
public class GridStyleBuilder<B extends GridStyleBuilder<B>> {

  /**
   * These limits are not read by any method in this class; label spacing is set only through
   * setSpacing.
   */
  private static final double MIN_LABEL_SPACING = 3;
  private static final double MAX_LABEL_SPACING = 6;

  /**
   * Every setter below forwards to this one builder, so build() reflects all calls made on this
   * instance in the order they were made.
   */
  private final GridLabelsBuilder<StyleKey> styleBuilder = LabelStyles
      .builder()
      .disallowAxes();
  /**
   * This resolver expands square sizes into label keys and is also passed to every model that
   * build() creates.
   */
  private final TargetKeyResolver labelCalculator = new TargetKeyResolver();

  GridStyleBuilder() {
  }

  /**
   * Use the default parameters for this builder.
   *
   * @return {@code this}
   */
  public B applyDefaults() {
    // Applies the DEFAULT preset to this very instance, so it may overwrite settings made before
    // this call.
    com.luciad.internal.samples.lightspeed.grid.GridDefaults.apply(this, com.luciad.internal.samples.lightspeed.grid.GridPreset.DEFAULT);
    //noinspection unchecked
    return (B) this;
  }

  /**
   * Add the labels for all square sizes.
   *
   * @return {@code this}
   */
  public B addAllSquares() {
    // A null size stands for every GridSquareSize value; see computeLabels.
    styleBuilder.addLabels(labelsFor(null));
    //noinspection unchecked
    return (B) this;
  }

  /**
   * Add the labels for the given square size.
   *
   * @param squareSize The level of details to consider.
   *
   * @return {@code this}.
   */
  public B addSquares(GridSquareSize squareSize) {
    // A function is passed rather than a list, so labels are resolved whenever the style builder
    // calls it with a visualization type and zoom levels.
    styleBuilder.addLabels(labelsFor(squareSize));
    //noinspection unchecked
    return (B) this;
  }

  /**
   * Remove the labels of all square sizes.
   *
   * @return {@code this}
   */
  public B removeAllSquares() {
    styleBuilder.removeLabels(labelsFor(null));
    //noinspection unchecked
    return (B) this;
  }

  /**
   * Remove the labels related to the given square size.
   *
   * @param squareSize The square size to remove the labels of.
   *
   * @return {@code this}
   */
  public B removeSquares(GridSquareSize squareSize) {
    styleBuilder.removeLabels(labelsFor(squareSize));
    //noinspection unchecked
    return (B) this;
  }

  /**
   * Use the labels of the 15 degree squares.
   *
   * @return {@code this}
   */
  public B useFifteenDegreeSquares() {
    // Unlike addSquares, this calls setLabels with the 15 degree size alone instead of adding to
    // the current labels.
    styleBuilder.setLabels(labelsFor(GridSquareSize.SQUARES_15_DEGREES));
    //noinspection unchecked
    return (B) this;
  }

  /**
   * <p>Indicate that the grid should only be visible in the given scale range.</p>
   *
   * @param minScale minimal scale for which the grid is visible
   * @param maxScale maximal scale for which the grid is visible
   *
   * @return {@code this}
   */
  public B setScaleRange(double minScale, double maxScale) {
    styleBuilder.setInterval(minScale, maxScale);

    //noinspection unchecked
    return (B) this;
  }

  /**
   * Set which axes the labels should follow.
   *
   * @param axes A flag set representing which axes the labels should follow.
   * @return {@code this}
   */
  public B setLabelFlags(EnumSet<GridAxis> axes) {
    styleBuilder.setAxes(GridAxis.toAxisCollection(axes));
    //noinspection unchecked
    return (B) this;
  }

  /**
   * Set the styles to use for the labels.
   *
   * @param styles The styles to use.
   *
   * @return {@code this}
   */
  public B setStyleCollection(Collection<ALspStyle> styles) {
    styleBuilder.setStyles(styles);
    //noinspection unchecked
    return (B) this;
  }

  /**
   * Set the styles to use for the labels.
   *
   * @param styles the styles to use.
   *
   * @return {@code this}
   */
  public B setStyles(ALspStyle... styles) {
    // An explicit null array is rejected here, because Arrays.asList would otherwise throw a
    // NullPointerException. An empty array is accepted and gives an empty list.
    if (styles == null) {
      throw new IllegalArgumentException("List of styles should not be null");
    }
    return setStyleCollection(Arrays.asList(styles));
  }

  /**
   * Set the text styles to use for the labels.
   *
   * @param styles The styles to use for the labels.
   *
   * @return {@code this}
   */
  public B setTextStyleCollection(Collection<EnableableStyle> styles) {
    styleBuilder.setCustomizableStyles(styles);
    //noinspection unchecked
    return (B) this;
  }

  /**
   * Set the text styles to use for the labels.
   *
   * @param styles The styles to use.
   *
   * @return {@code this}
   */
  public B setTextStyles(EnableableStyle... styles) {
    // Same null check as setStyles. An empty array passes through as an empty list.
    if (styles == null) {
      throw new IllegalArgumentException("List of styles should not be null");
    }
    return setTextStyleCollection(Arrays.asList(styles));
  }

  /**
   * Change the pattern used to create each label.
   *
   * @param pattern The pattern for labels to follow.
   *
   * @return {@code this}
   */
  public B setPattern(String pattern) {
    // The pattern is validated before it reaches the style builder.
    com.luciad.internal.view.georef.labels.LabelPatterns.validate(pattern, true);
    styleBuilder.text(pattern);
    //noinspection unchecked
    return (B) this;
  }

  /**
   * Select the mode to use to orient labels.
   *
   * @param orientation The orientation to apply.
   * @return {@code this}.
   */
  public B setOrientation(LabelOrientation orientation) {
    // A null orientation throws a NullPointerException here.
    styleBuilder.setLabelAlignment(orientation.getInternalOrientation());
    //noinspection unchecked
    return (B) this;
  }

  /**
   * Indicate where the line/column should start to choose longitude/latitude from, in order to position the created label.
   *
   * @param corner The corner to consider when computing where the line/column start to place the label.
   *
   * @return {@code this}
   */
  public B setCornerPosition(LabelCorner corner) {
    styleBuilder.setLabelLayout(corner.getInternalCorner());
    //noinspection unchecked
    return (B) this;
  }

  /**
   * Indicate where the label should be placed on the line/column.
   *
   * @param placement The position of the label among the line/column.
   *
   * @return {@code this}
   */
  public B setPlacement(LabelPlacement placement) {
    styleBuilder.setLabelPosition(placement.getInternalPlacement());
    //noinspection unchecked
    return (B) this;
  }

  /**
   * Set the spacing of the labels.
   *
   * @param spacing The spacing to use.
   *
   * @return {@code this}
   */
  public B setSpacing(double spacing) {
    styleBuilder.setLabelGridOffset(spacing);
    //noinspection unchecked
    return (B) this;
  }

  /**
   * Set the margin to all sides of the view.
   *
   * @param remMargin The margin to leave on all sides.
   * @return {@code this}
   */
  public B setUniformMargins(double remMargin) {
    // One value fills all four sides, so 1.5 gives top, right, bottom and left margins of 1.5
    // each.
    return setMargins(remMargin, remMargin, remMargin, remMargin);
  }

  /**
   * Set the margin to all sides of the view.
   *
   * @param top Margin to the top.
   * @param right Margin to the right.
   * @param bottom Margin to the bottom.
   * @param left Margin to the left.
   * @return {@code this}
   */
  public B setMargins(double top, double right, double bottom, double left) {
    // Argument order is top, right, bottom, left, running clockwise from the top.
    styleBuilder.setLabelEdgeOffset(top, right, bottom, left);
    //noinspection unchecked
    return (B) this;
  }

  /**
   * Use the same styles and content related to the given model.
   *
   * @param model The model to use the same text and styles of.
   *
   * @return {@code this}
   */
  public B setFormatter(GeorefGridModel model) {
    // Builds one entry per VisualizationType, keyed by the type itself. Enum keys cannot collide,
    // but Collectors.toMap throws a NullPointerException if getPainters returns null for a type.
    Map map = Arrays
        .stream(VisualizationType.values())
        .collect(Collectors.toMap(Function.identity(), model::getPainters));
    //noinspection unchecked
    styleBuilder.restore(model.getLabelMap(), map);
    //noinspection unchecked
    return (B) this;
  }

  /**
   * Build a new model from the current settings of this builder.
   *
   * @return A new model with the given set of settings.
   */
  public GeorefGridModel build() {
    // Each call returns a new model, but all of them share this builder's labelCalculator.
    return new GeorefGridModel(styleBuilder.build(), labelCalculator);
  }

  /**
   * A null size expands to every GridSquareSize in declaration order; any other size gives a
   * single-element list.
   */
  private Collection<StyleKey> computeLabels(GridSquareSize size, VisualizationType type, Collection<ZoomLevel> zoomLevels) {
    Collection<GridSquareResolution> intsize;
    if(size == null) {
      intsize = Arrays.stream(GridSquareSize.values())
                      .map(GridSquareSize::getInternalSize)
                      .collect(Collectors.toList());
    } else {
      intsize = Collections.singletonList(size.getInternalSize());
    }
    return labelCalculator
        .resolve(intsize, type, zoomLevels);
  }

  /**
   * The size is captured as given, null included, and resolved only when the returned function is
   * applied.
   */
  private BiFunction<VisualizationType, Collection<ZoomLevel>, Collection<StyleKey>> labelsFor(GridSquareSize size) {
    return (type, levels) -> computeLabels(size, type, levels);
  }

}
