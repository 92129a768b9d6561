/*
 * Swing slider that remembers the last value it reported, so callers can ask once per new value
 * whether it moved. Its constructor also registers an EditorMouseListener built from the given
 * customizer and this slider.
 */
package com.luciad.lucy.addons.aps;

import javax.swing.JSlider;

/**
 * A custom slider that keeps track of value changes.
 */
class ChangeTrackingSlider extends JSlider {
  private boolean suppressed = false;
  private int lastValue = getValue();
  final HoldingPatternCustomizer customizer;

  public ChangeTrackingSlider(HoldingPatternCustomizer customizer, int anOrientation) {
    super(anOrientation);
    this.customizer = customizer;
    addMouseListener(new EditorMouseListener(customizer, this));
  }

  public void setSuppressed(boolean suppressed) {
    this.suppressed = suppressed;
  }

  /**
   * Returns true only on the first call after the value moves, and records the new value so the
   * next call returns false. While suppressed it returns false and keeps lastValue unchanged, so a
   * move made during suppression is reported on the first call after suppression ends.
   */
  public boolean hasValueChanged() {
    if (!suppressed && lastValue != getValue()) {
      lastValue = getValue();
      return true;
    } else {
      return false;
    }
  }
}
