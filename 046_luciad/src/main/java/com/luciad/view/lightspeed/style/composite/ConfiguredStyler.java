package com.luciad.view.lightspeed.style.composite;

import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.labeling.algorithm.CompassLabelLocationProvider;
import com.luciad.view.lightspeed.label.placement.PlacementStrategy;
import com.luciad.view.lightspeed.style.ALspStyle;

import java.util.Collection;
import java.util.Collections;

/**
 * Styler that sets label properties (group, priority and labeling algorithms) on the styled
 * objects and then delegates to an optional inner styler. Instances are created with a
 * {@link ConfiguredStylerBuilder}.
 */
public final class ConfiguredStyler extends AbstractStyler implements StylesProvider {

  /**
   * These fields are package-private so ConfiguredStylerBuilder.copyFrom can read them directly.
   */
  String label;
  Integer priority;
  com.luciad.view.lightspeed.label.ILspLabelPriorityProvider extent;
  com.luciad.view.lightspeed.label.algorithm.ILspLabelingAlgorithm modelFilter;
  com.luciad.view.lightspeed.labeling.algorithm.LabelingAlgorithmProvider sorting;
  ILspStyler styler;
  private final StyleChangeForwarder forwarder = new StyleChangeForwarder(this);

  /**
   * Instances are only created through the builder. The inner styler listener is registered here,
   * and setStyler moves it to a replacement styler.
   */
  ConfiguredStyler(ConfiguredStylerBuilder builder) {
    this.label = builder.label;
    this.priority = builder.priority;
    this.extent = builder.extent;
    this.modelFilter = builder.modelFilter;
    this.sorting = builder.sorting;
    this.styler = builder.styler;
    //since the content of this style can change without doing a fireStyleChangeEvent on this style
    //we have to propagate those changes by decorating the inner styler.
    if (styler != null) {
      styler.addStyleChangeListener(forwarder);
    }
  }

  public static ConfiguredStylerBuilder builder() {
    return new ConfiguredStylerBuilder();
  }

  public ConfiguredStylerBuilder toBuilder() {
    // References are copied, so a styler built from this builder shares the inner styler and
    // registers its own forwarder on it.
    return builder().copyFrom(this);
  }

  /**
   * Applies the configured label properties to the objects and then delegates to the inner styler, if any.
   *
   * @param objects   Objects to style.
   * @param builder   Style builder.
   * @param viewRef   Current view reference.
   */
  @Override
  public void style(Collection<?> objects, AbstractLabelBuilder builder, TLspContext viewRef) {
    //set labeling params.
    builder
        .withObjects(objects).markHidden();
    // The whole batch is marked hidden first. Fields left null keep whatever the builder defaults
    // to.
    if (label != null) builder.withGroup(label);
    if (priority != null) builder.withPriority(priority);
    if (extent != null) builder.withPriorityProvider(extent);
    if (modelFilter != null) builder.withAlgorithm(modelFilter);
    if (sorting != null) builder.withAlgorithmProvider(sorting);
    // The label settings are submitted before the inner styler receives the same builder and
    // objects.
    builder.submit();

    //propagate style call in case of a "hybrid" styler.
    if (styler != null) {
      styler.style(objects, builder, viewRef);
    }
  }

  /**
   * Sets a {@link PlacementStrategy} based on a {@link CompassLabelLocationProvider} with the given filters
   * as labeling algorithm.
   *
   * @param freePositions     number of free positions passed to the location provider.
   * @param filter            the location filters.
   */
  public void setFilterAt(int freePositions, com.luciad.view.lightspeed.labeling.algorithm.LabelLocationFilter... filter) {
    // This goes through setModelFilter, so it replaces any previously set algorithm and fires a
    // change.
    setModelFilter(new PlacementStrategy(new CompassLabelLocationProvider(freePositions, filter)));
  }

  /**
   * Sets a {@link PlacementStrategy} based on a {@link CompassLabelLocationProvider} with the given filters
   * as labeling algorithm.
   *
   * @param filter            the location filters.
   */
  public void setFilter(com.luciad.view.lightspeed.labeling.algorithm.LabelLocationFilter... filter) {
    setModelFilter(new PlacementStrategy(new CompassLabelLocationProvider(filter)));
  }

  /**
   * Sets the labeling algorithm.
   *
   * @param algorithm algorithm for determining a position for a label
   */
  public void setModelFilter(com.luciad.view.lightspeed.label.algorithm.ILspLabelingAlgorithm algorithm) {
    this.modelFilter = algorithm;
    // Every setter fires a style change so that the objects are styled again with the new value.
    fireStyleChangeEvent();
  }

  /**
   * @return the labeling algorithm.
   * @see #setModelFilter(com.luciad.view.lightspeed.label.algorithm.ILspLabelingAlgorithm)
   */
  public com.luciad.view.lightspeed.label.algorithm.ILspLabelingAlgorithm getModelFilter() {
    return modelFilter;
  }

  /**
   * @param algorithm the labeling algorithm provider.
   */
  public void setSorting(com.luciad.view.lightspeed.labeling.algorithm.LabelingAlgorithmProvider algorithm) {
    this.sorting = algorithm;
    fireStyleChangeEvent();
  }

  /**
   * @return the labeling algorithm provider.
   * @see #setSorting(com.luciad.view.lightspeed.labeling.algorithm.LabelingAlgorithmProvider)
   */
  public com.luciad.view.lightspeed.labeling.algorithm.LabelingAlgorithmProvider getSorting() {
    return sorting;
  }

  /**
   * @param styler a styler that will be applied for every item in the layer.
   * @see #getStyler()
   */
  public void setStyler(ILspStyler styler) {
    if (this.styler != null) {
      this.styler.removeStyleChangeListener(forwarder);
    }
    this.styler = styler;
    if (styler != null) {
      styler.addStyleChangeListener(forwarder);
    }
    fireStyleChangeEvent();
  }

  /**
   * @return the styler that will be applied for every item in the layer.
   */
  public ILspStyler getStyler() {
    return this.styler;
  }

  public void setStyles(ALspStyle... styles) {
    // This replaces the current inner styler with a GroupedStyle holding the given styles.
    setStyler(new GroupedStyle(styles));
  }

  public void setStylers(EnableableStyle... stylers) {
    setStyler(new GroupedStyle(stylers));
  }

  public void setLabel(String label) {
    this.label = label;
    fireStyleChangeEvent();
  }

  public String getLabel() {
    return label;
  }

  /**
   * Passing null clears the priority, and style() then leaves it unset on the builder.
   */
  public void setPriority(Integer priority) {
    this.priority = priority;
    fireStyleChangeEvent();
  }

  public Integer getPriority() {
    return priority;
  }

  public void setExtent(com.luciad.view.lightspeed.label.ILspLabelPriorityProvider extent) {
    this.extent = extent;
    fireStyleChangeEvent();
  }

  public com.luciad.view.lightspeed.label.ILspLabelPriorityProvider getExtent() {
    return this.extent;
  }

  @Override
  public Collection<EnableableStyle> getStyles() {
    // A null inner styler fails the instanceof check, so it also yields the empty list.
    if (styler instanceof StylesProvider) {
      return ((StylesProvider) styler).getStyles();
    } else {
      return Collections.emptyList();
    }
  }
}
