/*
 * List cell renderer that shows a geodetic reference by its display name, looked up through
 * Language, using the list's selection or normal colours. One opaque label is reused for every
 * cell, so its colours and text are reset on each call.
 */
package com.luciad.internal.lucy.addons.modelreference;

import com.luciad.lucy.util.language.Language;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Cell renderer for the geodetic reference list.
 */
class GeodeticReferenceCellRenderer extends JLabel implements ListCellRenderer {
  public GeodeticReferenceCellRenderer() {
    // A JLabel is not opaque by default, and the per-cell background would not be painted without
    // this.
    setOpaque(true);
  }

  @Override
  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
    if (isSelected) {
      setBackground(list.getSelectionBackground());
      setForeground(list.getSelectionForeground());
    } else {
      setBackground(list.getBackground());
      setForeground(list.getForeground());
    }

    if (value != null) {
      setText(Language.getString(GeodeticReferenceEditor.getDisplayName(value)));
    } else {
      // A null value shows empty text, not the anonymous name.
      setText("");
    }

    return this;
  }
}
