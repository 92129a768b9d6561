/*
 * Stores a name, a start and end value and an IntervalType; LayerSet.addItem creates each one.
 */
package com.luciad.internal.format.s101.view.geometry;

final class LayerItem {
  private String name;
  private double start;
  private double end;
  private IntervalType interval;

  public LayerItem(String name, double start, double end, IntervalType interval) {
    this.name = name;
    this.start = start;
    this.end = end;
    this.interval = interval;
  }
}
