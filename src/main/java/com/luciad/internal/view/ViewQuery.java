package com.luciad.internal.view;

import com.luciad.shape.ILcdPoint;
import com.luciad.util.ILcdFilter;
import java.util.Collection;

/**
 * Immutable set of parameters of a view query.
 * <p>
 * Instances are created with a {@link ViewSettingsBuilder} obtained from {@link #builder()}.
 * {@link #toBuilder()} returns a builder preset with the values of an existing query.
 * </p>
 */
public final class ViewQuery {

  /**
   * The owner is kept and copied by toBuilder, but equals and hashCode do not use it, so two
   * queries that differ only in owner are equal.
   */
  private final Object owner;
  private final Object target;
  private final double scale;
  private final int minLevel;
  private final int maxLevel;
  private final ILcdFilter layerFilter;
  private final Collection<?> items;
  private final ILcdPoint startShape;
  private final ILcdPoint endShape;
  private final boolean enabled;

  /**
   * Package-private, so instances are made through the builder. The items collection is stored as
   * it is given.
   */
  ViewQuery(Object owner,
            Object target,
            double scale,
            int minLevel,
            int maxLevel,
            ILcdFilter layerFilter,
            Collection<?> items,
            ILcdPoint startShape,
            ILcdPoint endShape,
            boolean enabled) {
    this.owner = owner;
    this.target = target;
    this.scale = scale;
    this.minLevel = minLevel;
    this.maxLevel = maxLevel;
    this.layerFilter = layerFilter;
    this.items = items;
    this.startShape = startShape;
    this.endShape = endShape;
    this.enabled = enabled;
  }

  /**
   * Creates a new {@link ViewSettingsBuilder}.
   *
   * @return A new builder
   */
  public static ViewSettingsBuilder builder() {
    return new ViewSettingsBuilder();
  }

  /**
   * Creates a new {@link ViewSettingsBuilder} to create a copy of this query.
   *
   * @return a builder configured with the properties of this query.
   */
  public ViewSettingsBuilder toBuilder() {
    // The builder setters have other names but map onto these fields in order; owner maps to
    // setAnchor and layerFilter maps to setBounds.
    return builder()
        .setAnchor(owner)
        .setPivot(target)
        .setScale(scale)
        .setFirstIndex(minLevel)
        .setLastIndex(maxLevel)
        .setBounds(layerFilter)
        .setItems(items)
        .setStart(startShape)
        .setEnd(endShape)
        .setEnabled(enabled);
  }

  /**
   * The object owning this query.
   *
   * @return Owner of this query.
   */
  public Object getOwner() {
    return owner;
  }

  /**
   * The target object of this query.
   *
   * @return target of this query.
   */
  public Object getTarget() {
    return target;
  }

  /**
   * The scale of this query.
   *
   * @return scale of this set of viewing parameters.
   */
  public double getScale() {
    return scale;
  }

  /**
   * Gets the minimum level of this query.
   *
   * @return the minimum level.
   */
  public int getMinLevel() {
    return minLevel;
  }

  /**
   * Gets the maximum level of this query.
   *
   * @return the maximum level.
   */
  public int getMaxLevel() {
    return maxLevel;
  }

  /**
   * The layer filter of this query.
   *
   * @return The layer filter.
   */
  public ILcdFilter getLayerFilter() {
    return layerFilter;
  }

  /**
   * The items of this query. Can be null.
   *
   * @return The items of this query.
   */
  public Collection<?> getItems() {
    return items;
  }

  /**
   * The start shape of this query.
   */
  public ILcdPoint getStartShape() {
    return startShape;
  }

  /**
   * The end shape of this query.
   */
  public ILcdPoint getEndShape() {
    return endShape;
  }

  /**
   * Gets whether this query has been enabled, or it is disabled.
   *
   * @return true when enabled or false when disabled.
   */
  public boolean isEnabled() {
    return enabled;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    ViewQuery that = (ViewQuery) o;

    // Double.compare treats NaN as equal to itself and separates 0.0 from -0.0, which keeps equals
    // consistent with doubleToLongBits in hashCode.
    if (Double.compare(that.scale, scale) != 0) return false;
    if (enabled != that.enabled) return false;
    if (minLevel != that.minLevel) return false;
    if (maxLevel != that.maxLevel) return false;
    if (target != null ? !target.equals(that.target) : that.target != null) return false;
    if (layerFilter != null ? !layerFilter.equals(that.layerFilter) : that.layerFilter != null) return false;
    if (items != null ? !items.equals(that.items) : that.items != null) return false;
    if (startShape != null ? !startShape.equals(that.startShape) : that.startShape != null) return false;
    return endShape != null ? endShape.equals(that.endShape) : that.endShape == null;
  }

  @Override
  public int hashCode() {
    int result;
    long temp;
    // The fields in the hash match those in equals, apart from enabled, which leaves the hash
    // valid but coarser.
    result = target != null ? target.hashCode() : 0;
    temp = Double.doubleToLongBits(scale);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    result = 31 * result + minLevel;
    result = 31 * result + maxLevel;
    result = 31 * result + (layerFilter != null ? layerFilter.hashCode() : 0);
    result = 31 * result + (items != null ? items.hashCode() : 0);
    result = 31 * result + (startShape != null ? startShape.hashCode() : 0);
    result = 31 * result + (endShape != null ? endShape.hashCode() : 0);
    return result;
  }
}
