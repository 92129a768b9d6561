/*
 * Holds the styles for one sub-label key, along with the geometry, paint representation and style
 * target provider recorded when the entry is created. It also keeps a size and scale that
 * ObjectStyleCache reads and writes.
 */
package com.luciad.internal.view.label.placement;

import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.awt.geom.Dimension2D;
import java.util.List;

/**
 * Entry in the object style cache.
 */
class StyleCacheEntry {
  private final Object domainObject;
  /**
   * Package-visible so ObjectStyleCache.hasLayer can compare it directly.
   */
  final TLspPaintRepresentation layer;
  private final ALspStyleTargetProvider targetProvider;
  /**
   * Kept by reference; ObjectStyleCache appends later styles for the same key to this list.
   */
  private final List<ALspStyle> styles;

  /**
   * Null until ObjectStyleCache.setSizeAndScale stores a size.
   */
  private Dimension2D size;
  /**
   * Starts at 1, so a scale is returned even before one is set.
   */
  private double scale = 1;

  StyleCacheEntry(Object domainObject, TLspPaintRepresentation layer, ALspStyleTargetProvider targetProvider, List<ALspStyle> styles) {
    this.domainObject = domainObject;
    this.layer = layer;
    this.targetProvider = targetProvider;
    this.styles = styles;
  }

  public Object getDomainObject() {
    return domainObject;
  }

  public TLspPaintRepresentation getLayer() {
    return layer;
  }

  public ALspStyleTargetProvider getStyleTargetProvider() {
    return targetProvider;
  }

  public List<ALspStyle> getStyles() {
    return styles;
  }

  public Dimension2D getSize() {
    return size;
  }

  public void setSize(Dimension2D size) {
    this.size = size;
  }

  public double getScale() {
    return scale;
  }

  public void setScale(double scale) {
    this.scale = scale;
  }
}
