/*
 * List cell renderer that shows each geodetic datum by its name, looked up through Language, in
 * the list's selection or normal colours. One opaque label is reused for every cell.
 */
package com.luciad.internal.lucy.addons.modelreference;

import com.luciad.geodesy.GeodeticDatum;
import com.luciad.lucy.util.language.Language;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Cell renderer for the datums.
 */
class DatumCellRenderer extends JLabel implements ListCellRenderer {
  public DatumCellRenderer() {
    // Opaque so the per-cell background is painted.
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
      // Every non-null value is cast to GeodeticDatum, so any other element type throws
      // ClassCastException.
      setText(Language.getString(((GeodeticDatum) value).getName()));
    } else {
      setText("");
    }

    return this;
  }
}
