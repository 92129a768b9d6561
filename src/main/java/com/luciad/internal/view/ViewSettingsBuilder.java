/*
 * Collects view settings through chained setters, each storing one value and returning this
 * builder. build passes all ten values to a new ViewQuery in constructor order. Fields that are
 * never set keep Java defaults, which are null for objects and 0 for scale and indices, while
 * enabled starts as true.
 */
package com.luciad.internal.view;

import com.luciad.shape.ILcdPoint;
import com.luciad.util.ILcdFilter;

import java.util.Collection;

/**
 * Class used to build ViewQuery objects.
 */
public class ViewSettingsBuilder {

  private Object anchor;
  private Object pivot;
  private double scale;
  private int firstIndex;
  private int lastIndex;
  private ILcdFilter bounds;
  private Collection<?> items;
  private ILcdPoint start;
  private ILcdPoint end;
  // enabled defaults to true
  private boolean enabled = true;

  public ViewSettingsBuilder setAnchor(Object anchor) {
    this.anchor = anchor;
    return this;
  }

  public ViewSettingsBuilder setPivot(Object pivot) {
    this.pivot = pivot;
    return this;
  }

  public ViewSettingsBuilder setScale(double scale) {
    this.scale = scale;
    return this;
  }

  public ViewSettingsBuilder setFirstIndex(int firstIndex) {
    this.firstIndex = firstIndex;
    return this;
  }

  public ViewSettingsBuilder setLastIndex(int lastIndex) {
    this.lastIndex = lastIndex;
    return this;
  }

  public ViewSettingsBuilder setBounds(ILcdFilter bounds) {
    this.bounds = bounds;
    return this;
  }

  /**
   * Keeps the caller's collection reference, so changes made to it before build are seen.
   */
  public ViewSettingsBuilder setItems(Collection<?> items) {
    this.items = items;
    return this;
  }

  public ViewSettingsBuilder setStart(ILcdPoint start) {
    this.start = start;
    return this;
  }

  public ViewSettingsBuilder setEnd(ILcdPoint end) {
    this.end = end;
    return this;
  }

  public ViewSettingsBuilder setEnabled(boolean enabled) {
    this.enabled = enabled;
    return this;
  }

  /**
   * Each call makes a new ViewQuery from the current field values, so the builder can be changed
   * and built again without touching earlier results.
   */
  public ViewQuery build() {
    return new ViewQuery(anchor, pivot, scale, firstIndex, lastIndex, bounds, items, start, end, enabled);
  }
}
