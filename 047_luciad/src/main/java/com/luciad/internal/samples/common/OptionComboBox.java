/*
 * Autocompleting text field that maps displayed strings to values for listeners. When the selected
 * text changes, it looks up the old and new strings among the choices, reports the values at the
 * same positions, then shows the new text.
 */
package com.luciad.internal.samples.common;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;

class OptionComboBox extends com.luciad.internal.samples.common.autocomplete.CompletionTextField {
  final String[] choices;
  final Object[] values;
  final PropertyChangeListener[] listeners;
  final String propertyName;
  final FormSectionBuilder section;

  OptionComboBox(FormSectionBuilder panel, int columns, String[] choices, Object[] values, PropertyChangeListener[] listeners, String what) {
    super(columns);
    this.section = panel;
    this.choices = choices;
    this.values = values;
    this.listeners = listeners;
    this.propertyName = what;
  }

  @Override
  protected void onSelectionChanged(String oldText, String e1) {
    // For example, with choices {"a", "b"} and values {A, B}, a change from "a" to "b" reports old
    // A and new B, and text not among the choices maps to null.
    int newIdx = Arrays.asList(choices).indexOf(e1);
    int oldIdx = Arrays.asList(choices).indexOf(oldText);
    Object newValue = newIdx >= 0 ? values[newIdx] : null;
    Object oldValue = oldIdx >= 0 ? values[oldIdx] : null;
    for (PropertyChangeListener listener : listeners) {
      listener.propertyChange(new PropertyChangeEvent(this, propertyName, oldValue, newValue));
    }
    // The text is set after notifying, so listeners run while the field still shows the old text.
    setText(e1);
  }
}
