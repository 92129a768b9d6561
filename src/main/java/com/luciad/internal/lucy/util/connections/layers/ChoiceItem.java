/*
 * Combo entry that pairs an attribute name with one value; only the value is displayed.
 */
package com.luciad.internal.lucy.util.connections.layers;

final class ChoiceItem {

  final String key;
  final String value;

  ChoiceItem( String key, String value ) {
    this.key = key;
    this.value = value;
  }

  @Override
  public String toString() {
    return value;
  }
}
