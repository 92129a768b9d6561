package com.luciad.lucy.addons.csv;

import javax.swing.JRadioButton;

/**
 * A combination of a radiobutton and a value.
 */
final class RadioOption {
  /**
   * Pairs a button with the value it stands for in a button group.
   */
  final JRadioButton button;
  final String value;

  RadioOption(JRadioButton button, String value) {
    this.button = button;
    this.value = value;
  }
}
