/*
 * Rebuilds the owning dialog's font preview on every list selection change.
 */
package com.luciad.internal.lucy.gui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class FontListSelectionHandler implements ListSelectionListener {

  final FontChooserDialog panel;

  FontListSelectionHandler(FontChooserDialog _panel) {
    panel = _panel;
  }

  @Override
  public void valueChanged(ListSelectionEvent e) {
    panel.updatePreview();
  }
}
