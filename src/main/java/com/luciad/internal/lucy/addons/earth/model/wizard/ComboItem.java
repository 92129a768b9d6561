/*
 * Combo entry shown through its text; equals stays identity, so lookups need the exact instance.
 */
package com.luciad.internal.lucy.addons.earth.model.wizard;

class ComboItem {
  private final String text;

  public ComboItem(String text) {
    this.text = text;
  }

  public String toString() {
    return text;
  }
}
