package com.luciad.view.lightspeed.georef;

import java.util.Collection;
import java.util.Map;

/**
 * This model class can be used to construct a georef type grid.
 *
 * @see GeorefGridLayerBuilder
 */

public class GeorefGridModel {

  /**
   * Supplies both the per-level label map and the painters for each usage.
   */
  private final com.luciad.internal.view.e.l.e.q<com.luciad.internal.view.f.b.n> dataSource;
  private final com.luciad.internal.view.f.b.m reference;


  GeorefGridModel(com.luciad.internal.view.e.l.e.q<com.luciad.internal.view.f.b.n> aDataSource,
                  com.luciad.internal.view.f.b.m aReference) {
    dataSource = aDataSource;
    reference = aReference;
  }

  /**
   * Creates a new builder for a {@link GeorefGridModel}.
   *
   * @return a new builder instance.
   */
  public static Gate<?> builder() {
    return new Gate<>();
  }

  /**
   * Converts an existing {@link GeorefGridModel} to a builder, allowing users to reuse an instance and only set specific properties onto
   * the model.
   *
   * @return a builder that is already configured based on this instance's settings
   */
  public Gate<?> toBuilder() {
    // The builder starts from a copy of this model's settings, so callers only set what they
    // change.
    return builder().copyFrom(this);
  }

  /**
   * Keys are leaf keys, and each one maps scale ranges to label settings; createGridDataMap relies
   * on this.
   */
  Map<com.luciad.internal.view.f.b.n, Map<com.luciad.util.K, com.luciad.internal.view.e.l.e.a.h>> getLabelMap() {
    return dataSource.dYl();
  }

  Collection<com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle> getPainters(com.luciad.internal.view.f.c.n aUsage) {
    return dataSource.a(aUsage);
  }

  com.luciad.internal.view.f.b.m getReference() {
    return reference;
  }

}
