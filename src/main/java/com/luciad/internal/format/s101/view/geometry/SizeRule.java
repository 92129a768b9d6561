/*
 * Holds a count, a selection mode and a size starting at 0.0; LayerSet owns one.
 */
package com.luciad.internal.format.s101.view.geometry;

final class SizeRule {
  private int count;
  private SelectionMode mode;
  private double size = 0.0;
}
