package com.luciad.view.lightspeed.style.composite;

import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.lightspeed.labeling.algorithm.CompassLabelLocationProvider;
import com.luciad.view.lightspeed.label.placement.PlacementStrategy;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TLspTextStyle;

/**
 * Builder for {@link ConfiguredStyler} instances.
 */
public class ConfiguredStylerBuilder {

  /**
   * These fields are package-private so the ConfiguredStyler constructor can read them directly.
   */
  String label;
  Integer priority;
  com.luciad.view.lightspeed.label.ILspLabelPriorityProvider extent;
  com.luciad.view.lightspeed.label.algorithm.ILspLabelingAlgorithm modelFilter;
  com.luciad.view.lightspeed.labeling.algorithm.LabelingAlgorithmProvider sorting;
  /**
   * The inner styler defaults to a text style, so build() still delegates without a setStyler
   * call. Pass null to setStyler to have no inner styler.
   */
  ILspStyler styler = TLspTextStyle.newBuilder().build();

  /**
   * @param label The label group to use for the resulting labels.
   */
  public ConfiguredStylerBuilder setLabel(String label) {
    this.label = label;
    return this;
  }

  /**
   * @param priority explicit priority of the resulting labels.
   */
  public ConfiguredStylerBuilder setPriority(int priority) {
    // The int is boxed. Once set, it cannot be reset to null through this builder except by
    // copyFrom.
    this.priority = priority;
    return this;
  }

  /**
   * @param extent priority provider for the resulting labels.
   */
  public ConfiguredStylerBuilder setExtent(com.luciad.view.lightspeed.label.ILspLabelPriorityProvider extent) {
    this.extent = extent;
    return this;
  }

  /**
   * Sets a {@link PlacementStrategy} based on a {@link CompassLabelLocationProvider} with the given filters
   * as labeling algorithm.
   *
   * @param freePositions number of free positions passed to the location provider.
   * @param filter        the location filters.
   */
  public ConfiguredStylerBuilder setFilterAt(int freePositions, com.luciad.view.lightspeed.labeling.algorithm.LabelLocationFilter... filter) {
    // setFilterAt, setFilter and setModelFilter all write modelFilter, so the last call wins.
    return this.setModelFilter(new PlacementStrategy(new CompassLabelLocationProvider(freePositions, filter)));
  }

  /**
   * Sets a {@link PlacementStrategy} based on a {@link CompassLabelLocationProvider} with the given filters
   * as labeling algorithm.
   *
   * @param filter the location filters.
   * @see #setModelFilter(com.luciad.view.lightspeed.label.algorithm.ILspLabelingAlgorithm)
   */
  public ConfiguredStylerBuilder setFilter(com.luciad.view.lightspeed.labeling.algorithm.LabelLocationFilter... filter) {
    return this.setModelFilter(new PlacementStrategy(new CompassLabelLocationProvider(filter)));
  }

  /**
   * Sets the labeling algorithm.
   *
   * @param filter A label location algorithm.
   */
  public ConfiguredStylerBuilder setModelFilter(com.luciad.view.lightspeed.label.algorithm.ILspLabelingAlgorithm filter) {
    this.modelFilter = filter;
    return this;
  }

  /**
   * @param sorting the labeling algorithm provider.
   */
  public ConfiguredStylerBuilder setSorting(com.luciad.view.lightspeed.labeling.algorithm.LabelingAlgorithmProvider sorting) {
    this.sorting = sorting;
    return this;
  }

  /**
   * @param styler The inner styler, may be {@code null}.
   */
  public ConfiguredStylerBuilder setStyler(ILspStyler styler) {
    this.styler = styler;
    return this;
  }

  /**
   * Configures an inner styler that encapsulates the given {@code styles}.
   *
   * @param styles the styles.
   * @see #setStyler(ILspStyler)
   */
  public ConfiguredStylerBuilder setStyles(ALspStyle... styles) {
    // This overwrites any earlier inner styler, including the default text style.
    this.styler = new GroupedStyle(styles);
    return this;
  }

  /**
   * Configures an inner styler that encapsulates the given {@code stylers}.
   *
   * @param stylers the styles.
   * @see #setStyler(ILspStyler)
   */
  public ConfiguredStylerBuilder setStylers(EnableableStyle... stylers) {
    this.styler = new GroupedStyle(stylers);
    return this;
  }

  /**
   * Copies the state of the given styler into this builder.
   *
   * @param other the styler to copy from
   * @return this builder
   */
  public ConfiguredStylerBuilder copyFrom(ConfiguredStyler other) {
    // References are copied, not the objects, so the styles and algorithms are shared with the
    // source styler.
    this.label = other.label;
    this.priority = other.priority;
    this.extent = other.extent;
    this.modelFilter = other.modelFilter;
    this.sorting = other.sorting;
    this.styler = other.styler;
    return this;
  }

  /**
   * @return a new {@link ConfiguredStyler} with the state of this builder.
   */
  public ConfiguredStyler build() {
    // build() can be called repeatedly. Each result shares these field objects and adds its own
    // forwarder to the shared inner styler.
    return new ConfiguredStyler(this);
  }
}
