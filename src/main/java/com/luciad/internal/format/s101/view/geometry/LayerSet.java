/*
 * Groups one SizeRule, one SymbolSource and one BorderSpec, each created with the set and never
 * replaced, plus a growing list of LayerItems. Getters return these live objects, so callers edit
 * them in place.
 */
package com.luciad.internal.format.s101.view.geometry;

import java.util.ArrayList;
import java.util.List;

public class LayerSet {
  private final SizeRule primary = new SizeRule();
  private final SymbolSource secondary = new SymbolSource();
  private final BorderSpec border = new BorderSpec();
  private final List<LayerItem> items = new ArrayList<>();


  public LayerSet() {
  }

  public SizeRule getPrimary() {
    return primary;
  }

  public SymbolSource getSecondary() {
    return secondary;
  }

  public BorderSpec getBorder() {
    return border;
  }

  public List<LayerItem> getItems() {
    return items;
  }

  public void addItem(String name, double start, double end, IntervalType interval) {
    items.add(new LayerItem(name, start, end, interval));
  }
}
