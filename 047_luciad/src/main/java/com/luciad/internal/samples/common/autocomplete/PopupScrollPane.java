/*
 * Scroll pane for the popup whose preferred size follows the text field: the width is the field
 * width times widthRatio, rounded, and the height is a fixed 300 pixels.
 */
package com.luciad.internal.samples.common.autocomplete;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

class PopupScrollPane extends JScrollPane {

  final AutoCompleter owner;

  PopupScrollPane(AutoCompleter anOwner, Component aPopupComponent, int aVerticalPolicy, int aHorizontalPolicy) {
    super(aPopupComponent, aVerticalPolicy, aHorizontalPolicy);
    owner = anOwner;
  }

  @Override
  public Dimension getPreferredSize() {
    Dimension size = super.getPreferredSize();
    // Example: a field 250 pixels wide with ratio 1.2 gives round(300.0) = 300.
    size.width = (int) Math.round(owner.textComponent.getWidth() * owner.widthRatio);
    size.height = 300;
    return size;
  }
}
