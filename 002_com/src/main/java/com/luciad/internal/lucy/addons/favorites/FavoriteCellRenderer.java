/*
 * Renders each favorites list entry with the default text and colours, then sets its icon to a
 * filled or an outline star depending on whether the cast Connection is marked favorite.
 */
package com.luciad.internal.lucy.addons.favorites;

import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.swing.TLcdSWIcon;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;

class FavoriteCellRenderer extends DefaultListCellRenderer {
  private Icon favoriteIcon = new TLcdSWIcon(TLcdIconFactory.create("favorite"));
  private Icon favoriteOutlineIcon = new TLcdSWIcon(TLcdIconFactory.create("favorite_outline"));

  public Component rendererComponent;

  public Component getListCellRendererComponent(JList aList, Object aRecentUrlModel, int aIndex, boolean isSelected, boolean cellHasFocus) {
    // DefaultListCellRenderer returns itself, so the setIcon calls below change the component that
    // is returned.
    rendererComponent = super.getListCellRendererComponent(aList, aRecentUrlModel, aIndex, isSelected, cellHasFocus);
    // Throws ClassCastException if the list holds anything other than Connection objects.
    Connection connection = (Connection) aRecentUrlModel;
    if (connection.isFavorite()) {
      setIcon(favoriteIcon);
    } else {
      setIcon(favoriteOutlineIcon);
    }
    return rendererComponent;
  }
}
