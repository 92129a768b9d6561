/*
 * Renders each combo box entry with a label and an optional tooltip taken by position from
 * parallel arrays, so the stored item can differ from the text shown; the owner's original
 * renderer still draws the cell.
 */
package com.luciad.internal.lucy.gui.binding;

import java.awt.Component;
import java.util.Objects;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class ChoiceCellRenderer
  implements ListCellRenderer {

  final String[] labelArray;
  final String[] tooltipArray;
  final ChoiceComboBox owner;
  private final String[] labels;
  private final String[] tooltips;

  ChoiceCellRenderer(ChoiceComboBox aOwner, String[] aLabels, String[] aTooltips) {
    owner = aOwner;
    labelArray = aLabels;
    tooltipArray = aTooltips;
    labels = labelArray;
    tooltips = tooltipArray;
  }


  @Override
  public Component getListCellRendererComponent(JList aList, Object aValue, int aItemIndex, boolean aIsSelected, boolean aCellHasFocus) {
    String text = null;
    String tooltip = null;
    int index = aItemIndex;
    // A negative index is passed for the combo's own display area; e.g. with model items 10, 20,
    // 30 and value 20, the loop stops at i = 1 and the label at position 1 is shown.
    if (index < 0) {
      // No index given: look the value up in the combo box model.
      for (int i = 0; i < owner.getModel().getSize(); i++) {
        if (Objects.equals(aValue, owner.getModel().getElementAt(i))) {
          index = i;
          break;
        }
      }
      if (index < 0) {
        // If the value was not found, fall back to the selected index.
        index = aList.getSelectedIndex();
      }
    }
    if (index >= 0 && index < labels.length) {
      text = labels[index];
    } else {
      // An index past the end of the labels array, or one that stays unresolved, falls back to the
      // value's own text, which is "null" for a null value.
      text = Objects.toString(aValue);
    }
    if (index >= 0 && index < tooltips.length) {
      tooltip = tooltips[index];
    }
    Component component = owner.defaultRenderer.getListCellRendererComponent(aList, text, index, aIsSelected, aCellHasFocus);
    if (tooltip != null && component instanceof JComponent) {
      ((JComponent) component).setToolTipText(tooltip);
    }
    return component;
  }
}
