/*
 * Pairs a value with the layer filter that decides whether the value receives events for a given
 * layer.
 */
package com.luciad.internal.lucy.provider;

import com.luciad.util.ILcdFilter;

class FilteredEntry<T> {

  private ILcdFilter layerFilter;
  private T value;

  FilteredEntry(ILcdFilter layerFilter, T value) {
    this.layerFilter = layerFilter;
    this.value = value;
  }

  public ILcdFilter getLayerFilter() {
    return layerFilter;
  }

  public T getValue() {
    return value;
  }

  @Override
  public int hashCode() {
    // Both fields must be non-null before the entry goes into a hash set. An equal filter and
    // value give an equal hash.
    return layerFilter.hashCode() + value.hashCode();
  }

  @Override
  public boolean equals(Object o) {
    // Both filter and value must match, so one value registered under two filters forms two
    // entries.
    return (o instanceof FilteredEntry &&
            layerFilter.equals(((FilteredEntry) o).getLayerFilter()) &&
            value.equals(((FilteredEntry) o).getValue()));
  }
}
