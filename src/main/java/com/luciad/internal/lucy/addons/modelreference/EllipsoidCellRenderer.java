/*
 * Draws each list entry as this single reused JLabel, showing the ellipsoid's name translated
 * through TLcyLang. The label uses the list's selection colors or its normal colors depending on
 * the cell's state.
 */
package com.luciad.internal.lucy.addons.modelreference;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Renders the name of the <code>ILcdEllipsoid</code> as given in {@link
 * com.luciad.geodesy.ILcdEllipsoid#getName()}.
 * <p/>
 */
class EllipsoidCellRenderer extends JLabel implements ListCellRenderer {

  public EllipsoidCellRenderer() {
    super();
    // A JLabel is transparent by default, so without this the selection background set below would
    // not be painted.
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
      // The value is cast unchecked, so the list must hold only ILcdEllipsoid entries. The name is
      // used as a translation key.
      setText(com.luciad.lucy.util.language.TLcyLang.getString(((com.luciad.geodesy.ILcdEllipsoid) value).getName()));
    } else {
      // Null entries show as blank text; the text is reset so a name from an earlier cell does not
      // remain on the reused label.
      setText(""); //$NON-NLS-1$
    }
    return this;
  }
}
