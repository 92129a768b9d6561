/*
 * Draws every list entry with one reused label. The label shows the translated display name of the
 * value and uses either the list's selection colours or its normal colours.
 */
package com.luciad.internal.lucy.addons.modelreference;

import com.luciad.lucy.util.language.Translator;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class ModelReferenceCellRenderer extends JLabel implements ListCellRenderer {

  public ModelReferenceCellRenderer() {
    super();
    // Without this, a JLabel is transparent and the background set for each cell would not be
    // painted.
    setOpaque(true);
  }

  @Override
  public Component getListCellRendererComponent(JList aList, Object aValue, int aIndex, boolean aIsSelected, boolean aCellHasFocus) {
    //Set the component appearance
    if (aIsSelected) {
      setBackground(aList.getSelectionBackground());
      setForeground(aList.getSelectionForeground());
    } else {
      setBackground(aList.getBackground());
      setForeground(aList.getForeground());
    }

    //Set the label text
    if (aValue != null) {
      setText(Translator.translate(DisplayNames.getDisplayName(aValue)));
    } else {
      // A null value gets empty text, so the reused label does not keep the previous cell's name.
      setText("");
    }
    // The same label instance is returned for every cell.
    return this;
  }
}
