/*
 * Combo entry that pairs a style key, possibly null, with the label it displays.
 */
package com.luciad.internal.lucy.util.connections.layers;

final class StyleItem {

  final String key;
  private final String label;

  StyleItem( String key, String label ) {
    this.key = key;
    this.label = label;
  }

  @Override
  public String toString() {
    return label;
  }
}
