package com.luciad.view.lightspeed.georef;

import com.luciad.internal.samples.lightspeed.grid.GridLabelDefaults;
import com.luciad.internal.view.controls.lightspeed.coordinates.GridLabelStyles;
import com.luciad.internal.view.controls.lightspeed.coordinates.GridLabelStylesBuilder;
import com.luciad.view.lightspeed.georef.GridAxis;
import com.luciad.internal.view.grid.labels.GridLabelAlignment;
import com.luciad.internal.view.grid.labels.PaintRepresentation;
import com.luciad.internal.view.grid.styles.GridStyleIndex;
import com.luciad.internal.view.grid.styles.GridStyleKey;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ViewBounds;
import com.luciad.view.lightspeed.style.ViewStyle;
import com.luciad.view.lightspeed.style.composite.EnableableStyle;

import java.text.Format;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Fluent builder for LabelTemplate. B is the concrete builder type so that chained calls keep the
 * subclass type.
 */
public class LabelTemplateBuilder<B extends LabelTemplateBuilder<B>> {

  private static final double DEFAULT_MARGIN = 3.0;
  private static final double DEFAULT_PADDING = 6.0;
  private static final EnumSet<GridAxis> ALL_AXES = EnumSet.allOf(GridAxis.class);

  private final GridLabelStylesBuilder<GridStyleKey> styleBuilder = GridLabelStyles.<GridStyleKey>newBuilder()
                                       .setDefaultAlignment(GridLabelAlignment.ABOVE_OR_RIGHT);

  final Map<GridStyleKey, GridStyleKey> styleCache = new HashMap<>();

  ViewBounds bounds = null;
  ILcdPoint offset = null;

  LabelTemplateBuilder() {

  }

  /**
   * Resets everything to the defaults except bounds and offset. These are saved first because
   * applying the defaults would overwrite them.
   */
  public B reinitialize() {
    ViewBounds currentBounds = bounds;
    ILcdPoint currentOffset = offset;
    GridLabelDefaults.apply(this, false);
    setBounds(currentBounds);
    setOffset(currentOffset);

    return (B) this;
  }

  public B setBounds(ViewBounds viewBounds) {
    this.bounds = viewBounds;
    return (B) this;
  }

  public B setOffset(ILcdPoint offset) {
    // The offset is copied so the caller's point can be changed later without affecting this
    // builder.
    this.offset = offset == null ? null : offset.cloneAs3DEditablePoint();
    return (B) this;
  }

  public B setAxes(EnumSet<Axis> axes) {
    this.styleBuilder.setAxes(Axis.toAxes(axes));
    return (B) this;
  }

  public B setMinimumDistance(double aDouble) {
    this.styleBuilder.setMinimumDistance(createPlacer(aDouble));
    return (B) this;
  }

  public B setMaximumDistance(double aDouble) {
    this.styleBuilder.setMaximumDistance(createPlacer(aDouble));
    return (B) this;
  }

  public B setDefaultDistance() {
    // The default distance is a placer for 1.0 meter.
    this.styleBuilder.setDefaultDistance(createPlacer(1.0));
    return (B) this;
  }

  public B setPosition(double origin, double offset) {
    this.styleBuilder.setPosition(origin, offset);
    return (B) this;
  }

  public B setStyleCollection(Collection<ViewStyle> styles) {
    this.styleBuilder.setStyles(styles);
    return (B) this;
  }

  public B setStyles(ViewStyle... styles) {
    if (styles == null) {
      throw new IllegalArgumentException("List of styles should not be null");
    }
    return setStyleCollection(Arrays.asList(styles));
  }

  public B setStyleSpecCollection(Collection<EnableableStyle> styleSpecs) {
    this.styleBuilder.setStyleSpecs(styleSpecs);
    return (B) this;
  }

  public B setStyleSpecs(EnableableStyle... styleSpecs) {
    if (styleSpecs == null) {
      throw new IllegalArgumentException("List of styles should not be null");
    }
    return setStyleSpecCollection(Arrays.asList(styleSpecs));
  }

  public B setFormat(Format format) {
    this.styleBuilder.setFormat(format);
    return (B) this;
  }

  public B setLayout(LabelOrientation2 orientation) {
    this.styleBuilder.setOrientation(orientation.getOrientation());
    return (B) this;
  }

  public B setSide(LabelSide side) {
    this.styleBuilder.setSide(side.getSide());
    return (B) this;
  }

  public B setAlignment(LabelAlignment alignment) {
    this.styleBuilder.setAlignment(alignment.getAlignment());
    return (B) this;
  }

  public B setAngle(double angle) {
    this.styleBuilder.setAngle(angle);
    return (B) this;
  }

  public B setUniformMargin(double margin) {
    return setMargins(margin, margin, margin, margin);
  }

  public B setMargins(double top, double right, double bottom, double left) {
    this.styleBuilder.setMargins(top, right, bottom, left);
    return (B) this;
  }

  /**
   * Replaces the cache with the template's keys, each mapped to itself, so later computeStyles
   * calls reuse the same instances.
   */
  public B copyFrom(LabelTemplate copyFrom) {
    this.bounds = copyFrom.getBounds();
    this.offset = copyFrom.getOffset();

    this.styleCache.clear();
    for (GridStyleKey styleKey : copyFrom.getStyleMap().keySet()) {
      this.styleCache.put(styleKey, styleKey);
    }

    // Collects the styles of every PaintRepresentation value, so no representation is missing from
    // the copy.
    Map<PaintRepresentation, Collection<EnableableStyle>> styles = Arrays.stream(PaintRepresentation.values()).collect(Collectors.toMap(Function.identity(), copyFrom::getStylesFor));

    this.styleBuilder.initialize(copyFrom.getStyleMap(), styles);

    return (B) this;
  }

  public LabelTemplate build() {
    return new LabelTemplate(this, this.styleBuilder.build());
  }

  /**
   * Returns one key per axis, in the order of axes. Equal keys are interned through styleCache, so
   * repeated placers share instances. For example, 100.0 meters over X and Y gives two keys.
   */
  private Collection<GridStyleKey> computeStyles(double meters, PaintRepresentation state, Collection<GridAxis> axes) {
    Objects.requireNonNull(state, "Paint representation should not be null");
    Objects.requireNonNull(axes, "Axes should not be null");

    Collection<GridStyleKey> styles = new ArrayList<>();

    for (GridAxis axis : axes) {
      GridStyleKey style = GridStyleIndex.createKey(meters, state, axis);
      GridStyleKey cachedStyle = this.styleCache.get(style);

      if (cachedStyle == null) {
        cachedStyle = style;
        this.styleCache.put(cachedStyle, cachedStyle);
      }

      styles.add(cachedStyle);
    }
    return styles;
  }

  /**
   * The placer is evaluated later by the style builder; meters is captured now, and the cache at
   * call time.
   */
  private BiFunction<PaintRepresentation, Collection<GridAxis>, Collection<GridStyleKey>> createPlacer(double meters) {
    return (state, axes) -> computeStyles(meters, state, axes);
  }

}
