/*
 * Renders level count list items with the default styling, but shows the "Keep original" text in
 * place of the value 0.
 */
package com.luciad.internal.lucy.addons.s52settings;

import com.luciad.lucy.util.language.Language;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Displays "Keep original" instead of "0" in a LevelCount combo box.
 */
class LevelCountRenderer extends DefaultListCellRenderer {
  public LevelCountRenderer() {
  }

  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
    // Only an Integer 0 matches; every other value, including the String "0", renders as it is.
    if (value.equals(0)) {
      return super.getListCellRendererComponent(list, Language.getString("Keep original"), index, isSelected, cellHasFocus);
    } else {
      return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    }
  }
}
