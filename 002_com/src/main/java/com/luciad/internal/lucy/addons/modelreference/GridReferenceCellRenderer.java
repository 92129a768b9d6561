/*
 * List cell renderer for grid references. It shows the same display name as the geodetic list,
 * looked up through Language, in the list's selection or normal colours, reusing one opaque label
 * for every cell.
 */
package com.luciad.internal.lucy.addons.modelreference;

import com.luciad.lucy.util.language.Language;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Cell renderer for the grid reference list.
 */
class GridReferenceCellRenderer extends JLabel implements ListCellRenderer {
  public GridReferenceCellRenderer() {
    // Opaque so the background set for each cell is painted.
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
      // Uses GeodeticReferenceEditor.getDisplayName, so a grid reference that is not an
      // ALcdGeoReference shows the anonymous name.
      setText(Language.getString(GeodeticReferenceEditor.getDisplayName(value)));
    } else {
      setText("");
    }

    return this;
  }
}
