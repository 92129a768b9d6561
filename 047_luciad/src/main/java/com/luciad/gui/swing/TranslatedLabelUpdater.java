/*
 * Sets the transparency panel's label to the holder's translation of a fixed key, once at
 * construction and again on every "translator" property change of the holder.
 */
package com.luciad.gui.swing;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class TranslatedLabelUpdater implements PropertyChangeListener {
  private String key;
  final TransparencyPanel panel;

  public TranslatedLabelUpdater(TransparencyPanel panel, String key) {
    this.panel = panel;
    this.key = key;
    updateText();
    panel.editor.addPropertyChangeListener("translator", this);
  }

  public void propertyChange(PropertyChangeEvent e) {
    updateText();
  }

  private void updateText() {
    panel.label.setText(panel.editor.translate(key));
  }
}
